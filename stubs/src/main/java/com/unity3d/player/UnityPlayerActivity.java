/*
 * Stand-in for Unity's player activity (the Unity engine is not part of this project): a plain
 * Activity with no engine and no game view, so that the host activity's own code runs.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
