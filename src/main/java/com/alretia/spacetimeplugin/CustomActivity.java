package com.alretia.spacetimeplugin;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The Unity screen that PreActivity starts: the project's Unity player activity.
 */
public class CustomActivity extends UnityPlayerActivity {
}
