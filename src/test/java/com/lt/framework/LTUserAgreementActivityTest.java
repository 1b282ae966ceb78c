/*
 * Tests the consent screen that the launcher asks for. setUp resets recorded consent, builds the
 * launcher, takes the intent it started for a result and builds LTUserAgreementActivity from that
 * intent. Robolectric does not deliver a finished activity's result, so returnResult hands the
 * result code and intent to the launcher by hand. The launcher then either keeps running or
 * finishes, and consent is read back through MiCommplatform.isUserAgreed.
 */
package com.lt.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.unity3d.player.R;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The privacy agreement that the launcher activity opens on a first start.
 */
@RunWith(RobolectricTestRunner.class)
public class LTUserAgreementActivityTest {
    private LTMiUnityPlayerActivity host;
    private Intent request;
    private LTUserAgreementActivity agreement;

    @Before
    public void setUp() {
        MiCommplatform.getInstance().reset();
        start();
    }

    /** Starts the host and the agreement screen that it asks for. */
    private void start() {
        host = Robolectric.buildActivity(LTMiUnityPlayerActivity.class).setup().get();
        // receiveResult later matches the screen's result to this same request intent.
        request = shadowOf(host).getNextStartedActivityForResult().intent;
        agreement = Robolectric.buildActivity(LTUserAgreementActivity.class, request).setup().get();
    }

    /** Hands the finished screen's result back to the host, as Android does. */
    private void returnResult() {
        // The screen must have finished itself before its result is handed over.
        assertTrue(agreement.isFinishing());
        shadowOf(host).receiveResult(request, shadowOf(agreement).getResultCode(), shadowOf(agreement).getResultIntent());
    }

    @Test
    public void agreeIsStoredAndSkipsTheScreenNextTime() {
        // dialog_btn2 agrees: consent is recorded with the SDK and the launcher keeps running.
        agreement.findViewById(R.id.dialog_btn2).performClick();
        returnResult();
        assertTrue(MiCommplatform.getInstance().isUserAgreed());
        assertFalse(host.isFinishing());

        // reset clears only the SDK's record. The next launcher asks for no agreement and consent
        // reads true again, so the launcher kept consent elsewhere and reported it again.
        MiCommplatform.getInstance().reset();
        host = Robolectric.buildActivity(LTMiUnityPlayerActivity.class).setup().get();
        assertNull(shadowOf(host).getNextStartedActivityForResult());
        assertTrue(MiCommplatform.getInstance().isUserAgreed());
    }

    @Test
    public void declineAndBackFinishTheHostAndStoreNothing() {
        // dialog_btn1 declines, and the launcher finishes.
        agreement.findViewById(R.id.dialog_btn1).performClick();
        returnResult();
        assertTrue(host.isFinishing());

        // A fresh launcher and screen are needed because the first launcher has finished.
        start();
        // Back acts like decline, and neither path records consent.
        agreement.onBackPressed();
        returnResult();
        assertTrue(host.isFinishing());
        assertFalse(MiCommplatform.getInstance().isUserAgreed());
    }

    @Test
    public void linkedPhrasesOpenTheWebView() {
        TextView message = agreement.findViewById(R.id.dialog_msg_txt);
        Spanned text = (Spanned) message.getText();
        String[][] expected = {
                {agreement.getString(R.string.privacy_policy), "https://policy.example/privacy"},
                {agreement.getString(R.string.user_agreement), "https://policy.example/service"}};
        for (String[] link : expected) {
            // Each phrase is found by its text in the message, and exactly one ClickableSpan must
            // cover it.
            int start = text.toString().indexOf(link[0]);
            ClickableSpan[] spans = text.getSpans(start, start + link[0].length(), ClickableSpan.class);
            assertEquals(1, spans.length);
            // The click opens LTWebViewActivity with the phrase as TITLE and its link as URL.
            spans[0].onClick(message);

            Intent intent = shadowOf(agreement).getNextStartedActivity();
            assertEquals(LTWebViewActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(link[0], intent.getStringExtra("TITLE"));
            assertEquals(link[1], intent.getStringExtra("URL"));
        }
    }
}
