/*
 * Gates the app behind a privacy-agreement screen before launching the Unity activity. onCreate
 * shows the agreement text with three tappable document links, then checks a stored flag, and if
 * it is set goes straight to CustomActivity. Agreeing stores the flag and opens CustomActivity.
 * Refusing shows a confirmation dialog: its agree button only returns to the agreement screen,
 * while a second refusal kills the process.
 */
package com.alretia.spacetimeplugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.net.shoot.sharetracesdk.ShareTrace;

import com.alretia.spacetime.R;

public class PreActivity extends Activity {

    /**
     * Preferences file "is", holding the hasAcceptPrivacy flag; it is assigned in onCreate before
     * any button can reach SaveAgree.
     */
    SharedPreferences shared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pre);
        ModifyText();
        //判断是否同意隐私协议
        shared = getSharedPreferences("is", Activity.MODE_PRIVATE);
        // Defaults to false, so a first launch or cleared app data shows the agreement; when true,
        // OpenUnityActivity finishes this activity, though the listeners below are still attached.
        if (shared.getBoolean("hasAcceptPrivacy", false)) {
            OpenUnityActivity();
        }
        findViewById(R.id.btnAgree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before leaving so the next launch skips this screen.
                SaveAgree();
                OpenUnityActivity();
            }
        });
        findViewById(R.id.btnDisagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowAlertDialog();
            }
        });
    }

    //打开Unity界面
    private void OpenUnityActivity() {
        // ShareTrace is initialized only here, and this runs only after the stored flag or the
        // agree button shows consent.
        ShareTrace.init(getApplication());
        Intent intent = new Intent();
        intent.setClass(PreActivity.this, CustomActivity.class);
        startActivity(intent);
        // The agreement screen is done once Unity is open; back must not return to it.
        finish();
    }

    private void SaveAgree() {
        // 保存已同意状态
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("hasAcceptPrivacy", true);
        // commit() writes synchronously, so the flag is stored before CustomActivity starts.
        editor.commit();
    }

    //显示弹窗
    private void ShowAlertDialog() {
        // The confirm layout reuses the btnAgree and btnDisagree ids, so they are looked up on the
        // inflated view rather than on the activity.
        View view = LayoutInflater.from(PreActivity.this).inflate(R.layout.layout_confirm, null);
        AlertDialog alertDialog = new AlertDialog.Builder(PreActivity.this).setView(view).create();
        view.findViewById(R.id.btnAgree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog, leaving the user on the agreement screen to choose
                // again.
                alertDialog.dismiss();
            }
        });
        view.findViewById(R.id.btnDisagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出程序
                alertDialog.dismiss();
                // Ends the process with nothing saved, so the next launch shows the agreement
                // again.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        alertDialog.show();
        // Size is set after show(); for example, a 1920x1080 portrait display gives a dialog 1152
        // tall and 702 wide.
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        Display display = getWindowManager().getDefaultDisplay();
        params.height = (int) (display.getHeight() * 0.6);
        params.width = (int) (display.getWidth() * 0.65);
        window.setAttributes(params);
    }

    private void ModifyText() {
        TextView tv = findViewById(R.id.tv_privacy);
        tv.setText("感谢您选择星河学堂。我们非常重视您的个人信息和隐私保护。为了更好的保障您的个人权益、在使用我们的服务前，请您务必打开链接，并审慎阅读《星河用户隐私政策》、《星河用户服务协议》和《星河儿童隐私保护指引》的全部内容。如您已详细阅读并同意全部条款，即可开始使用我们的产品。\n" +
                "\n" +
                "当您点击\"同意并继续”并开始使用本产品时，即表示您已理解并同意该条款内容。");

        // The spans below use fixed character offsets into this text, so any change to the wording
        // before or inside the titles must move them.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("感谢您选择星河学堂。我们非常重视您的个人信息和隐私保护。为了更好的保障您的个人权益、在使用我们的服务前，请您务必打开链接，并审慎阅读《星河用户隐私政策》、《星河用户服务协议》和《星河儿童隐私保护指引》的全部内容。如您已详细阅读并同意全部条款，即可开始使用我们的产品。\n" +
                "\n" +
                "当您点击\"同意并继续”并开始使用本产品时，即表示您已理解并同意该条款内容。");
        // Offsets 66 to 76 cover the first bracketed title with its marks, the ten characters
        // right after 并审慎阅读. Each span opens its own agreement URL, differing only by type.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Uri uri = Uri.parse("https://agreements.example/common/currencyAgreement/?type=1");
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Drops the underline but keeps the link color the superclass applies.
                ds.setUnderlineText(false);
            }
        }, 66, 76, 0);
        // 77 to 87 skips the 、 separator at 76 and covers the second title.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Uri uri = Uri.parse("https://agreements.example/common/currencyAgreement/?type=2");
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, 77, 87, 0);
        // 88 to 100 skips 和 at 87 and covers the twelve-character third title.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Uri uri = Uri.parse("https://agreements.example/common/currencyAgreement/?type=3");
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, 88, 100, 0);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // Replaces the plain text set at the top of this method with the spanned version.
        tv.setText(builder, TextView.BufferType.SPANNABLE);
    }

}
