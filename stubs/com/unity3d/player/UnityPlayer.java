// Stand-in for the Unity engine's player, which is not rebuilt here: it runs no game, and writes
// each call it gets to the Android log under the tag "Unity", so a run shows what the game would
// receive.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;

public class UnityPlayer {
    private static final String TAG = "Unity";

    /**
     * This ignores the context, whereas Unity's player is a view built on it.
     */
    public UnityPlayer(Context context) {
    }

    public static void UnitySendMessage(String obj, String method, String message) {
        Log.i(TAG, obj + " " + method + " " + message);
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }
}
