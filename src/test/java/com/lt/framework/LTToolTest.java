/*
 * Tests LTTool's permission flow and helpers, with the launcher activity as the host that requests
 * permissions and shows dialogs. setUp registers one list per permission, so each result LTTool
 * reports for CAMERA or RECORD_AUDIO is appended as true or false. tearDown removes both callbacks
 * again. Results are passed straight to the activity's onRequestPermissionsResult, as Android
 * would pass them after its own prompt.
 */
package com.lt.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime permissions and the helpers, with the launcher activity as LTTool's activity.
 */
@RunWith(RobolectricTestRunner.class)
public class LTToolTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;
    private LTMiUnityPlayerActivity host;
    private final List<Boolean> camera = new ArrayList<>();
    private final List<Boolean> audio = new ArrayList<>();

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(LTMiUnityPlayerActivity.class).setup().get();
        // Drops the launches made during setup, such as the agreement screen, so that
        // getNextStartedActivity later returns only the settings screen.
        shadowOf(host).clearNextStartedActivities();
        // Each result is appended in order, so a string such as "[true]" shows both the value and
        // that it came only once.
        LTTool.registerPermissionRequestComplete(CAMERA, camera::add);
        LTTool.registerPermissionRequestComplete(AUDIO, audio::add);
    }

    @After
    public void tearDown() {
        LTTool.unRegisterPermissionRequestComplete(CAMERA);
        LTTool.unRegisterPermissionRequestComplete(AUDIO);
    }

    @Test
    public void grantedPermissionFiresOnceAndMissingOneIsRequested() {
        // Only CAMERA is granted. After both calls, the CAMERA callback has fired exactly once
        // with true, and RECORD_AUDIO has no answer yet.
        shadowOf(host.getApplication()).grantPermissions(CAMERA);
        LTTool.requestDynamicPermission(new String[]{CAMERA, AUDIO});
        LTTool.requestDynamicPermission(new String[]{CAMERA});

        assertEquals("[true]", camera.toString());
        assertTrue(audio.isEmpty());
        // The last request uses request code 1334 and lists only the permission still missing.
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertEquals(1334, request.requestCode);
        assertArrayEquals(new String[]{AUDIO}, request.requestedPermissions);
    }

    @Test
    public void deniedResultShowsTheMissingPermissionDialog() {
        // In a mixed result, the granted permission is reported as true and the denied one brings
        // up a dialog.
        host.onRequestPermissionsResult(1334, new String[]{CAMERA, AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("[true]", camera.toString());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button opens this package's app details screen in system settings. Idling
        // the main looper lets anything the click posted run first.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(host).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.lt.dddcz.mi", settings.getDataString());
        // The denied permission's callback has now received false once.
        assertEquals("[false]", audio.toString());

        // After a second denial, the negative button closes the dialog and opens nothing, and the
        // list still holds a single false.
        host.onRequestPermissionsResult(1334, new String[]{AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals("[false]", audio.toString());
    }

    @Test
    public void helpers() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("b", "2");
        params.put("a", "x y");
        // The true, true call sorts the keys and URL-encodes the values, so the space becomes "+".
        // The false, false call keeps insertion order and raw values.
        assertEquals("a=x+y&b=2", LTTool.createURLParamString(params, true, true));
        assertEquals("b=2&a=x y", LTTool.createURLParamString(params, false, false));
        // An empty map gives "" with no separator.
        assertEquals("", LTTool.createURLParamString(new HashMap<String, String>(), true, true));

        ShadowLog.clear();
        LTTool.sendLogToUnity("log");
        LTTool.sendTipToUnity("tip");
        // Both helpers send to the object LTTool.SEND_TO_UNITY_OBJECT, whose name the player logs
        // as LTNativeCallUnity.
        assertEquals("[LTNativeCallUnity LogMessage log, LTNativeCallUnity TipMessage tip]", UnityMessages.sent().toString());
        LTTool.toast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // An empty array counts as having every permission, and CAMERA is never granted in this
        // test.
        assertTrue(LTTool.hasPermission(new String[0]));
        assertFalse(LTTool.hasPermission(CAMERA));

        // toString gives seven keys, and a string field that was never set comes out as "", as in
        // LTLoginInfo.
        LTPayProductInfoWrapper product = new LTPayProductInfoWrapper();
        product.appId = "app";
        JSONObject json = JSONObject.parseObject(product.toString());
        assertEquals(7, json.size());
        assertEquals("app", json.getString("appId"));
        assertEquals("", json.getString("orderAmount"));
    }
}
