// Stand-in for the ShareTrace install-attribution SDK, which no registry serves: init only logs
// that the SDK was started, and for which package.
package cn.net.shoot.sharetracesdk;

import android.app.Application;
import android.util.Log;

public class ShareTrace {

    public static void init(Application application) {
        Log.i("ShareTrace", "started for " + application.getPackageName());
    }
}
