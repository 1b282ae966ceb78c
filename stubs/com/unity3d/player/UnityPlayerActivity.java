// Stand-in for the Unity engine's player activity, which is not rebuilt here: an Activity whose
// onCreate makes the (stand-in) UnityPlayer, so that the project's host activity can run.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Unity's activity, no content view is set here.
        mUnityPlayer = new UnityPlayer(this);
    }
}
