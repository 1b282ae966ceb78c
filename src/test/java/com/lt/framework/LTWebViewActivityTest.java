/*
 * Tests the in-app browser activity, which takes a TITLE and a URL from its intent, loads the URL
 * in its WebView and shows a title above it. The helpers build the activity from an intent and
 * call the WebView's clients directly, since Robolectric's WebView loads no pages and fires no
 * callbacks of its own.
 */
package com.lt.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import com.unity3d.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * The in-app browser, opened as the game opens it through the bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class LTWebViewActivityTest {
    private LTWebViewActivity browser;
    private WebView webView;

    private void open(Intent intent) {
        browser = Robolectric.buildActivity(LTWebViewActivity.class, intent).setup().get();
        webView = browser.findViewById(R.id.web_view);
    }

    /** The title shown once the page reports its own. */
    private CharSequence titleAfterPageTitle(String pageTitle) {
        // Calls the chrome client the activity installed, as a real WebView would once a page
        // reports its title.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, pageTitle);
        return ((TextView) browser.findViewById(R.id.title_name_txt)).getText();
    }

    @Test
    public void openNativeBrowserLoadsTheUrlUnderThePageTitle() {
        LTMiUnityPlayerActivity host = Robolectric.buildActivity(LTMiUnityPlayerActivity.class).setup().get();
        // Takes the agreement screen's launch out of the way, so that the next launch read is the
        // browser.
        shadowOf(host).getNextStartedActivityForResult();
        LTUnityCallNative.openNativeBrowser("https://game.example/notice");
        open(shadowOf(host).getNextStartedActivity());

        assertEquals("https://game.example/notice", shadowOf(webView).getLastLoadedUrl());
        // Without a title from the caller, the page's own title is shown.
        assertEquals("Notice", titleAfterPageTitle("Notice").toString());
    }

    @Test
    public void callersTitleWinsOverThePageTitle() {
        // A non-empty TITLE from the caller stays, whatever title the page reports.
        open(new Intent().putExtra("TITLE", "Rules").putExtra("URL", "https://game.example/rules"));
        assertEquals("Rules", titleAfterPageTitle("Page").toString());
    }

    @Test
    public void backWalksHistoryThenLeavesAndCloseOrSslErrorsStop() {
        open(new Intent().putExtra("TITLE", "").putExtra("URL", "https://game.example/a"));
        ShadowWebView shadowWebView = shadowOf(webView);
        // Robolectric's WebView records no loads in its history: push what a real one holds.
        shadowWebView.pushEntryToHistory("https://game.example/a");
        shadowWebView.pushEntryToHistory("https://game.example/b");
        // With two history entries, the on-screen back button steps back in the WebView instead of
        // closing.
        browser.findViewById(R.id.backward).performClick();
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertFalse(browser.isFinishing());
        // After that one step no earlier page is left, so system back finishes the activity.
        browser.onBackPressed();
        assertTrue(browser.isFinishing());

        final boolean[] cancelled = {false};
        // On an untrusted certificate the activity's client cancels, and the page is not loaded.
        shadowWebView.getWebViewClient().onReceivedSslError(webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://game.example/a"));
        assertTrue(cancelled[0]);

        // The intent has no TITLE and the history is new; the close button finishes the activity
        // at once.
        open(new Intent().putExtra("URL", "https://game.example/a"));
        browser.findViewById(R.id.close).performClick();
        assertTrue(browser.isFinishing());
    }
}
