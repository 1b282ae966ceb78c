/*
 * Builds the launcher activity through Robolectric and checks what its start sets up: the channel
 * values the bridge then reports, a Log folder under the app's external files directory, and a
 * request for the agreement screen when no consent is recorded. The second test follows the
 * activity's pause and resume into the Unity player's log.
 */
package com.lt.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * The start: the launcher activity as Unity's Android player runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class LTMiUnityPlayerActivityTest {
    @Test
    public void startRegistersXiaomiServiceAndOpensAgreement() {
        // MiCommplatform is one shared instance, so this clears any consent an earlier test
        // recorded; with consent recorded, no agreement screen is requested.
        MiCommplatform.getInstance().reset();
        LTMiUnityPlayerActivity activity = Robolectric.buildActivity(LTMiUnityPlayerActivity.class).setup().get();

        assertEquals("xiaomi", LTUnityCallNative.getChannelName());
        assertEquals(8, LTUnityCallNative.getChannelID());
        assertEquals(24, LTUnityCallNative.getPlatformId(0));
        assertTrue(new File(activity.getExternalFilesDir(null), "Log").isDirectory());
        // getNextStartedActivityForResult returns a launch made with startActivityForResult, so
        // the agreement screen is opened for a result.
        Intent agreement = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LTUserAgreementActivity.class.getName(), agreement.getComponent().getClassName());
        assertFalse(MiCommplatform.getInstance().isUserAgreed());
    }

    @Test
    public void unityPlayerPausesAndResumesUnlessPurchasing() {
        ActivityController<LTMiUnityPlayerActivity> controller = Robolectric.buildActivity(LTMiUnityPlayerActivity.class).setup();
        // setup runs create, start and resume, so the log holds resume and then pause.
        controller.pause();
        assertEquals("[resume, pause]", UnityMessages.sent().toString());

        ShadowLog.clear();
        // While isPurchasing is true, neither resume nor pause reaches the player. The flag is
        // reset at once because the static field outlives this test.
        LTGlobalVariable.isPurchasing = true;
        controller.resume().pause();
        LTGlobalVariable.isPurchasing = false;
        assertTrue(UnityMessages.sent().isEmpty());
    }
}
