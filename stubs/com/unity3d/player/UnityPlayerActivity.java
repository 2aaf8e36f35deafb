// Stand-in for the Unity engine's UnityPlayerActivity: the plain Activity the game's activity
// extends; the engine's player view is not part of this build.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
