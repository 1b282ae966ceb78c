/*
 * Holds process-wide values as plain static fields, which default to null, zero or false and keep
 * whatever was last set for the whole run, so code that sets one briefly must set it back.
 */
package com.lt.framework;

import android.view.DisplayCutout;

/**
 * Values shared across the bridge. The game sets them through LTUnityCallNative, and the
 * activity stores the display cutout when it is attached to its window.
 */
public class LTGlobalVariable {
    public static String serverHost;
    public static int playerId;
    public static int playerLevel;
    public static String playerName;
    public static boolean isDebug;
    /**
     * While true the Unity player is not paused, so it keeps running behind the payment screen.
     */
    public static boolean isPurchasing;
    /**
     * The safe-area query reads this cutout, and the answer is empty when no cutout is stored.
     */
    public static DisplayCutout displayCutout;
}
