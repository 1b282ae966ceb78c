/*
 * Main Unity activity that links the bridge and tool classes to itself, records logcat to a file,
 * makes startup wait on a privacy agreement and handles runtime permission results. onCreate
 * registers the activity with LTUnityCallNative and LTTool, requests the permissions in
 * requiredPermission, and starts a logcat child process writing to a timestamped file; onDestroy
 * kills that process. onStart runs checkUserAgreement once per instance: a stored acceptance or
 * the cloud-game channel goes straight to LTUnityCallNative.userAgreedPrivacyAgreement, otherwise
 * LTUserAgreementActivity is started and its answer is handled in onActivityResult. Pausing and
 * resuming the Unity player are skipped while LTGlobalVariable.isPurchasing is true.
 */
package com.lt.framework;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.app.ActivityCompat;

import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class LTUnityPlayerActivity
        extends UnityPlayerActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    // 权限标识
	private String[] requiredPermission = {

    };
    // 授权权限提示框请求码
    private int CHECK_USER_AGREEMENT_REQUEST_CODE = 1024;
    private boolean isRequireCheck; // 是否需要系统权限检测

    private String SHAREDPREFERENCE_NAME = "SP";
    /**
     * An absent or true value means the agreement is not yet accepted; onActivityResult writes
     * false once it is accepted.
     */
    private String SP_KEY_AGREEMENT_NOT_ACCEPT = "SP";

    /**
     * Per-instance guard: onStart runs each time the activity becomes visible, but the agreement
     * check runs at most once per instance.
     */
    boolean userAgreementChecked = false;
    // The logcat process that writes this instance's log file, stopped at destroy.
    private Process logcatProcess;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any LTUnityCallNative call that uses the activity, since those
        // dereference the registered field.
        LTUnityCallNative.setChannelActivity(this);
        LTTool.setActivity(this);

        LTTool.requestDynamicPermission(requiredPermission);
        
        // 保存log到文件
        String logPath = getExternalFilesDir(null).getPath() + "/Log";
        File path = new File(logPath);
        if (!path.exists())
        {
            // mkdir creates only the final "Log" folder; its parent, the app's external files
            // directory, is created by getExternalFilesDir.
            path.mkdir();
        }

        // Locale.ENGLISH keeps the digits in the file name ASCII whatever the device locale is;
        // names change once per second.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.ENGLISH);
        String date = df.format(new Date());

        String logFilePath = logPath + "/" + date + ".txt";
        try {
            // logcat -f writes to the file, -r 20480 rotates it at 20480 KB and -n 25 keeps up to
            // 25 rotated files. If exec throws, logcatProcess stays null, which onDestroy checks.
            logcatProcess = Runtime.getRuntime().exec(new String[]{"logcat", "-f", logFilePath, "-r", "20480", "-n", "25"});
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (logcatProcess != null)
            logcatProcess.destroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        //检测用户协议
        checkUserAgreement();
    }

    /**
     * 主页面暂停
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume: both check the same flag, so while a purchase is in progress the
        // player is neither paused nor resumed here.
        if (canUnityBePause())
            mUnityPlayer.pause();
    }

    /**
     * 主页面恢复
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, before the player resume check; with no service
        // set it only logs.
        LTUnityCallNative.resumePurchase();
        if (canUnityBePause())
            mUnityPlayer.resume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Denials are collected only for the dynamic-permission request code; for any other code
        // allPermissionGranted stays true and no dialog appears.
        ArrayList<String> deniedPermission = new ArrayList<String>();
        boolean allPermissionGranted = true;
        if (requestCode == LTConstant.REQUEST_CODE_DYNAMIC_PERMISSION) {
            LTTool.log("授权结果如下：");
            for (int i = 0; i < grantResults.length; i++) {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    LTTool.log("允许" + permission);
                    // Granted permissions are reported at once; denied ones are reported only if
                    // the user declines in the dialog below.
                    LTTool.tryToFirePermissionRequestCompleteEvent(permission, true);
                }
                else {
                    LTTool.log("拒绝" + permission);
                    deniedPermission.add(permission);
                    allPermissionGranted = false;
                }
            }
        }
        if(!allPermissionGranted) {
            // 如果有一个未授权
            // 显示缺失权限对话框
            LTTool.showMissingPermissionDialog("", "", "", "", deniedPermission, new LTTool.OnYesListener() {
                @Override
                public void onYes(DialogInterface dialog) {
                    // 用户点了授予权限，需要再次检查
                    isRequireCheck = true;
                }
            }, new LTTool.OnNoListener() {
                @Override
                public void onNo(DialogInterface dialog, ArrayList<String> deniedPermission) {
                    // 用户点了拒绝，把被拒绝的权限回调给客户端
                    for (String permission : deniedPermission) {
                        LTTool.tryToFirePermissionRequestCompleteEvent(permission, false);
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == CHECK_USER_AGREEMENT_REQUEST_CODE){
            if(data!=null){
                // A missing extra counts as refusal. If data is null nothing is recorded, and
                // userAgreementChecked stops onStart from showing the screen again.
                Boolean result = data.getBooleanExtra("result", false);
                if (result) {
                    SharedPreferences sp = getSharedPreferences(SHAREDPREFERENCE_NAME, MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    // Writing false makes isUserAgreedPrivacy return true on later launches, so
                    // the agreement screen is skipped.
                    edit.putBoolean(SP_KEY_AGREEMENT_NOT_ACCEPT, false);
                    edit.apply();
                    //同意隐私协议
                    LTUnityCallNative.userAgreedPrivacyAgreement();
                }else{
                    // Refusing the agreement closes the main activity.
                    this.finish();
                }
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        View decorView = getWindow().getDecorView();
        Log.d("getSafeArea", "SDK_INT:" + Build.VERSION.SDK_INT);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // getRootWindowInsets needs API 23 and getDisplayCutout needs API 28, hence the two
            // checks. The cutout is stored for LTUnityCallNative.getAndroidScreenSafeArea.
            WindowInsets rootWindowInsets = decorView.getRootWindowInsets();

            if (rootWindowInsets != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                LTGlobalVariable.displayCutout = rootWindowInsets.getDisplayCutout();
            }
        }
    }

    public boolean canUnityBePause() {
        return !LTGlobalVariable.isPurchasing;
    }

    public boolean isUserAgreedPrivacy() {
        SharedPreferences sp = getSharedPreferences(SHAREDPREFERENCE_NAME, MODE_PRIVATE);
        // The default of true means a fresh install counts as not agreed.
        return !sp.getBoolean(SP_KEY_AGREEMENT_NOT_ACCEPT, true);
    }

    private void checkUserAgreement() {
        if (userAgreementChecked)
            return;
        userAgreementChecked = true;

        SharedPreferences sp = getSharedPreferences(SHAREDPREFERENCE_NAME, MODE_PRIVATE);
        String channelName = LTUnityCallNative.getChannelName();
        // getChannelName returns "" when no service is set, so this is false and the stored flag
        // alone decides.
        boolean isCloudGame = channelName.equals("lt_cloud_game");
        // 判断是否弹出协议
        if(isUserAgreedPrivacy() || isCloudGame)
        {
            // The cloud-game channel skips the screen but stores no acceptance, so the stored flag
            // stays unset.
            LTUnityCallNative.userAgreedPrivacyAgreement();
        }
        else
        {
            Intent intent = new Intent(LTUnityPlayerActivity.this, LTUserAgreementActivity.class);
            // The answer arrives in onActivityResult with request code 1024.
            LTUnityPlayerActivity.this.startActivityForResult(intent, CHECK_USER_AGREEMENT_REQUEST_CODE);
        }
    }
}
