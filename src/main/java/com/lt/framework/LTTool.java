/*
 * Static helpers for the Android side of the Unity game: logging, toasts, query-string building,
 * messages to the Unity object LTNativeCallUnity, permission checks and requests, a
 * missing-permission dialog, the app settings page and restart. The toast, permission, dialog and
 * restart helpers use the static activity, so setActivity must be called before them. Permission
 * listeners are kept per permission name, and each one fires at most once per registration.
 */
package com.lt.framework;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.unity3d.player.UnityPlayer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LTTool {
    //region 字段
    private final static String defaultTitle = "帮助";
    private final static String defaultContent = "当前应用缺少必要权限。\n \n 请点击 \"设置\"-\"权限\"-打开所需权限。";
    private final static String defaultCancel = "取消";
    private final static String defaultEnsure = "设置";
    /**
     * Set by setActivity and null until then.
     */
    private static LTUnityPlayerActivity activity;
    /**
     * Keyed by permission name, with one listener per permission. The paired map below records
     * whether that listener has already fired, and the two maps are filled and cleared together.
     */
    private static final Map<String, RequestPermissionCompleteListener> permissionListeners = new HashMap<>();
    private static final Map<String, Boolean> permissionListenersFired = new HashMap<>();
    //endregion

    //region 回调接口
    public interface RequestPermissionCompleteListener {
        void requestComplete(boolean granted);
    }

    public interface OnYesListener {
        void onYes(DialogInterface dialog);
    }

    public interface OnNoListener {
        void onNo(DialogInterface dialog, ArrayList<String> deniedPermissions);
    }
    //endregion

    public static void setActivity(LTUnityPlayerActivity _activity) {
        activity = _activity;
    }

    public static final String SEND_TO_UNITY_OBJECT = "LTNativeCallUnity";
    public static final String STRING_SPLIT = "&";    //字符串拼接的分隔符
    public static final String STRING_EQUAL = "=";

    public static void log(String message) {
        Log.v("LTFramework", message);
    }

    public static void toast(final String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }

    //以URL的方式，把键值对拼接起来
    public static String createURLParamString(Map<String, String> params, boolean sort, boolean encode) {
        // The keys are copied into a list so they can be sorted without touching the map. When
        // sort is false, the map's own iteration order is used.
        List<String> keys = new ArrayList<String>(params.keySet());
        if (sort) {
            Collections.sort(keys);
        }
        StringBuilder prestr = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);
            if (encode) {
                try {
                    // Only values are encoded, never keys; for example, "a b&c" becomes "a+b%26c".
                    value = URLEncoder.encode(value, "utf-8");
                } catch (UnsupportedEncodingException ignored) {
                }
            }
            // The separator goes after every pair except the last. For example, {b=2, a=1} with
            // sort set gives "a=1&b=2", and an empty map gives "".
            if (i == keys.size() - 1) {
                prestr.append(key).append(STRING_EQUAL).append(value);
            } else {
                prestr.append(key).append(STRING_EQUAL).append(value).append(STRING_SPLIT);
            }
        }
        return prestr.toString();
    }

    public static void sendMessageToUnity(String methodName, String message) {
        // Every message is also logged at error level, then delivered to the method of the Unity
        // object named by methodName.
        Log.e("LTFramework", message);
        UnityPlayer.UnitySendMessage(SEND_TO_UNITY_OBJECT, methodName, message);
    }

    public static void sendLogToUnity(String message) {
        sendMessageToUnity("LogMessage", message);
    }

    public static void sendTipToUnity(String message) {
        sendMessageToUnity("TipMessage", message);
    }

    public static void quitApplication() {
        // Quitting is handed to Unity with an empty message. This method does not stop the process
        // itself.
        sendMessageToUnity("QuitApplication", "");
    }

    public static boolean hasPermission(String permission) {
        return (PermissionChecker.checkSelfPermission(activity, permission) == PermissionChecker.PERMISSION_GRANTED);
    }

    public static boolean hasPermission(String[] permissions) {
        // An empty array counts as granted. Otherwise, any single missing permission makes the
        // result false.
        if (permissions.length == 0) {
            return true;
        }
        for (String permission : permissions) {
            if (PermissionChecker.checkSelfPermission(activity, permission) != PermissionChecker.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请指定的权限.
     */
    public static void requestDynamicPermission(String[] permissions) {
        //收集未授予的权限
        ArrayList<String> deniedPermissions = new ArrayList<>();
        // The rationale check only changes the log line. Both of its branches add the permission
        // to the denied list.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                Log.v("LTFramework", permission + "未批准");
                //权限没有授予
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    Log.v("LTFramework", permission + "用户拒绝了，弹出说明窗口");
                    //用户拒绝过这个权限了。应该提示用户，为什么需要这个权限。
                } else {
                    //申请授权。
                    Log.v("LTFramework", permission + "可以请求");
                }
                deniedPermissions.add(permission);
            } else {
                Log.v("LTFramework", permission + "已批准");
                // An already granted permission fires its registered listener with true at once,
                // because no system request is made for it.
                tryToFirePermissionRequestCompleteEvent(permission, true);
            }
        }

        // All denied permissions are requested in one call, and none is requested when all are
        // granted. Their listeners are not fired here.
        if (deniedPermissions.size() > 0) {
            String[] deniedPermissionArray = new String[deniedPermissions.size()];
            deniedPermissions.toArray(deniedPermissionArray);
            //申请授权。
            ActivityCompat.requestPermissions(activity, deniedPermissionArray, LTConstant.REQUEST_CODE_DYNAMIC_PERMISSION);
        }
    }

    public static void registerPermissionRequestComplete(String permission, RequestPermissionCompleteListener listener) {
        // A second registration for the same permission is logged and ignored, and the first
        // listener is kept. Unregister before replacing it.
        if (permissionListeners.containsKey(permission)) {
            Log.e("LTFramework", "Permission :" + permission + " already has listener");
            return;
        }
        permissionListeners.put(permission, listener);
        permissionListenersFired.put(permission, false);
    }

    public static void unRegisterPermissionRequestComplete(String permission) {
        permissionListeners.remove(permission);
        permissionListenersFired.remove(permission);
    }

    public static void tryToFirePermissionRequestCompleteEvent(String permission, boolean success) {
        // Does nothing when the permission has no listener or its listener has already fired. The
        // fired flag is set before the listener runs, so a re-entrant call from inside the
        // listener cannot fire it twice.
        if (!permissionListeners.containsKey(permission)) {
            return;
        }

        RequestPermissionCompleteListener listener = permissionListeners.get(permission);
        if (permissionListenersFired.get(permission)) {
            return;
        }
        permissionListenersFired.remove(permission);
        permissionListenersFired.put(permission, true);
        listener.requestComplete(success);
    }

    /**
     * 显示提示缺少权限对话框.
     *
     * @param title               标题
     * @param content             帮助文字
     * @param cancelText          取消文本
     * @param ensureText          确认文本
     * @param deniedPermissions   被拒绝的权限
     * @param onYesListener       点击取消时的接口
     * @param missingPermissionOK 前往设置后的接口
     */
    public static void showMissingPermissionDialog(String title, String content, String cancelText, String ensureText, final ArrayList<String> deniedPermissions, final OnYesListener onYesListener, final OnNoListener missingPermissionOK) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(TextUtils.isEmpty(title) ? defaultTitle : title);
        builder.setMessage(TextUtils.isEmpty(content) ? defaultContent : content);

        //取消
        builder.setNegativeButton(TextUtils.isEmpty(cancelText) ? defaultCancel : cancelText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cancel button runs onYesListener, and the settings button opens the
                        // app settings and then runs missingPermissionOK with the denied list.
                        // Both buttons dismiss the dialog first.
                        dialog.dismiss();
                        onYesListener.onYes(dialog);
                    }
                });

        builder.setPositiveButton(TextUtils.isEmpty(ensureText) ? defaultEnsure : ensureText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        gotoSetting(activity);
                        missingPermissionOK.onNo(dialog, deniedPermissions);
                    }
                });

        // Back presses and outside touches do not close the dialog, so the user must pick one of
        // the two buttons.
        builder.setCancelable(false);
        builder.show();
    }

    public static void gotoSetting(Context activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    public static void restart() {

        Intent launchIntent = LTTool.activity.getPackageManager().getLaunchIntentForPackage(LTTool.activity.getPackageName());

        // makeRestartActivityTask builds an intent that clears the task and starts the launcher
        // activity again.
        Intent intent = Intent.makeRestartActivityTask(launchIntent.getComponent());
        LTTool.activity.startActivity(intent);
        // Exiting right after startActivity drops all in-memory state, including the static
        // activity and the listener maps, before the app is relaunched.
        java.lang.Runtime.getRuntime().exit(0);
    }
}
