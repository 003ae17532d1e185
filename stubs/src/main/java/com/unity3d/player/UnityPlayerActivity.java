// Stand-in for Unity's com.unity3d.player.UnityPlayerActivity (Unity player library): a plain Activity with no game view.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
