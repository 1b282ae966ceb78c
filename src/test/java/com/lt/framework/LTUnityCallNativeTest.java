/*
 * Checks the device queries that the bridge answers once the launcher activity runs, under the
 * zh-rCN locale so that the country and language answers are known. The static displayCutout is
 * set both before and after the activity starts. This shows that starting the activity overwrites
 * the stored cutout, and that the safe-area answer is built from whatever cutout is stored.
 */
package com.lt.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Insets;
import android.view.DisplayCutout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The device queries that the game's scripts make through the bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class LTUnityCallNativeTest {
    @Test
    @Config(qualifiers = "zh-rCN")
    public void deviceQueries() {
        LTGlobalVariable.displayCutout = new DisplayCutout(Insets.of(9, 9, 9, 9), null, null, null, null);
        Robolectric.buildActivity(LTMiUnityPlayerActivity.class).setup();

        assertEquals("1.0.0", LTUnityCallNative.getAppVersion());
        assertEquals("CN", LTUnityCallNative.getDeviceCountry());
        assertEquals("zh", LTUnityCallNative.getDeviceLanguage());
        // Attached to a window without a cutout, the activity has replaced the one stored before.
        assertEquals("", LTUnityCallNative.getAndroidScreenSafeArea());
        LTGlobalVariable.displayCutout = new DisplayCutout(Insets.of(1, 80, 3, 4), null, null, null, null);
        // The safe area is the cutout's left, top, right and bottom insets, joined by commas.
        assertEquals("1,80,3,4", LTUnityCallNative.getAndroidScreenSafeArea());
        // Reset because the static field outlives this test.
        LTGlobalVariable.displayCutout = null;
        // Under Robolectric these two queries answer "" and false.
        assertEquals("", LTUnityCallNative.getAAID());
        assertFalse(LTUnityCallNative.checkDeviceAuthority(0));
    }

    @Test
    public void loginAndLogoutWithoutServiceDoNothing() {
        LTUnityCallNative.setChannelService(null);
        // An empty log shows that neither call reached Unity, not even with a failure message.
        LTUnityCallNative.loginIntent(0);
        LTUnityCallNative.logout(0);
        assertTrue(UnityMessages.sent().isEmpty());
    }
}
