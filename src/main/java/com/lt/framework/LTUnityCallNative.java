/*
 * Static entry points that keep the activity and third-party service registered at startup and
 * pass queries and actions on to them, or to the shared static fields of LTGlobalVariable. Methods
 * that use the activity (browser, version, locale) must run after setChannelActivity, which
 * LTUnityPlayerActivity.onCreate calls. Methods that use the service check it for null first:
 * getters fall back to "", -1 or 0, and actions are skipped or only logged. enterGame and
 * setWebServerAddress write player and host data into LTGlobalVariable, and
 * getAndroidScreenSafeArea reads the cutout that the activity stored there.
 */
package com.lt.framework;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.DisplayCutout;

public class LTUnityCallNative {
    //安卓活动对象
    private static LTUnityPlayerActivity channelActivity;
    //安卓第三方服务对象
    private static LTThirdPartyService channelService;

    /**
     * 设置活动对象
     * @param activity 安卓活动对象
     */
    public static void setChannelActivity(LTUnityPlayerActivity activity) {
        channelActivity = activity;
    }

    /**
     * 设置第三方服务对象
     * @param service 安卓第三方服务对象
     */
    public static void setChannelService(LTThirdPartyService service) {
        channelService = service;
    }

    /**
     * 设置服务器地址
     */
    public static void setWebServerAddress(String address) {
        // enterGame also writes serverHost, so whichever of the two runs last decides the host.
        LTGlobalVariable.serverHost = address;
    }

    /**
     * 打开内部浏览器 android专用
     * @param url 网址
     */
    public static void openNativeBrowser(String url) {
        // TITLE and URL are the keys LTWebViewActivity.onCreate reads; an empty TITLE makes it
        // show the page's own title instead.
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", "");
        // getChannelName returns "" when no service is set, so equals never throws here and the
        // plain url is used.
        if (getChannelName().equals("lt_cloud_game")) {
            // The suffix starts with '&', so it joins as a parameter only when url already has a
            // query, e.g. "a?x=1" becomes "a?x=1&isCloudGame=1".
            bundle.putString("URL", url + "&isCloudGame=1");
        } else {
            bundle.putString("URL", url);
        }
        // The web view opens as a new activity on top of channelActivity, which must already be
        // set.
        Intent intent = new Intent(channelActivity, LTWebViewActivity.class);
        intent.putExtras(bundle);
        channelActivity.startActivity(intent);
    }

    /**
     * 进入游戏
     * @param uid           用户ID
     * @param lev           玩家等级
     * @param rn            玩家名称
     * @param host          服务器地址
     * @param extra         额外数据
     * @param isDebug       是否开启Debug日志
     */
    public static void enterGame(int uid, int lev, String rn, String host, String extra, boolean isDebug) {
        LTGlobalVariable.playerId = uid;
        LTGlobalVariable.playerLevel = lev;
        LTGlobalVariable.playerName = rn;
        LTGlobalVariable.serverHost = host;
        LTGlobalVariable.isDebug = isDebug;
    }

    /**
     * 获取应用版本号
     * @return 应用版本号
     */
    public static String getAppVersion() {
        PackageManager pm = channelActivity.getPackageManager();
        String appVersion;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(channelActivity.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (Exception e) {
            // Any failure yields an empty string rather than null, so callers can always compare
            // or concatenate the result.
            appVersion = "";
            Log.e("LTFramework", "获取应用版本号异常");
            e.printStackTrace();
        }
        return appVersion;
    }

    /**
     * 获取设备国家
     * @return 国家ISO 3166-1
     */
    public static String getDeviceCountry() {
        // Takes the region code of the configuration's primary locale, e.g. "US"; it is empty when
        // that locale has no region.
        return channelActivity.getResources().getConfiguration().locale.getCountry();
    }

    /**
     * 获取设备系统语言
     * @return 语言ISO 639-[1-3]
     */
    public static String getDeviceLanguage(){ return channelActivity.getResources().getConfiguration().locale.getLanguage(); }

    /**
     * 获取设备安全区域
     * @return 用英文逗号连接的字符串
     */
    public static String getAndroidScreenSafeArea() {
        // Filled by LTUnityPlayerActivity.onAttachedToWindow; it is null before that or on a
        // screen without a cutout.
        DisplayCutout displayCutout = LTGlobalVariable.displayCutout;
        String safeArea = "";
        // Below API 28, or with no cutout, the result is "", so callers must read an empty string
        // as no inset data.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && displayCutout != null){
            Log.d("getSafeArea", "getBoundingRects:" + displayCutout.getBoundingRects());
            // Insets come in the order left, top, right, bottom, in pixels, e.g. "0,80,0,0" for a
            // top notch 80 px tall.
            safeArea += displayCutout.getSafeInsetLeft() + ",";
            Log.d("getSafeArea", "getSafeInsetLeft:" + displayCutout.getSafeInsetLeft());
            safeArea += displayCutout.getSafeInsetTop() + ",";
            Log.d("getSafeArea", "getSafeInsetTop:" + displayCutout.getSafeInsetTop());
            safeArea += displayCutout.getSafeInsetRight() + ",";
            Log.d("getSafeArea", "getSafeInsetRight:" + displayCutout.getSafeInsetRight());
            safeArea += displayCutout.getSafeInsetBottom();
            Log.d("getSafeArea", "getSafeInsetBottom:" + displayCutout.getSafeInsetBottom());
        }
        return safeArea;
    }

    /**
     * 获取SDK标识
     * @return SDK标识
     */
    public static String getChannelName() {
        // Fallbacks when no service is set: "" for the name here, -1 for the ID and 0 for the
        // platform ID below.
        return channelService!=null?channelService.getChannelName():"";
    }

    /**
     * 获取SDK ID
     * @return SDK ID
     */
    public static int getChannelID() {
        return channelService!=null?channelService.getChannelID():-1;
    }

    /**
     * 获取账号类型ID
     * @return 账号类型ID
     */
    public static int getPlatformId(int platformIndex) {
        return channelService!=null?channelService.getPlatformId():0;
    }

    /**
     * 获取AAID（Google广告标识符）
     * @return AAID
     */
    public static String getAAID() {
        return "";
    }

    /**
     * 检测设备权限
     * @param permissionType 权限类型
     * @return 是否拥有此权限
     */
    public static boolean checkDeviceAuthority(int permissionType) {
        return false;
    }

    /**
     * 跳转安卓应用市场评分
     */
    public static void gotoRate() {

    }

    /**
     * 强制重启应用
     */
    public static void restart() {
        LTTool.restart();
    }

    public static void loginIntent(int state){
        if (channelService != null)
            channelService.login();
    }

    public static void logout(int state){
        if (channelService != null)
            channelService.logout();
    }

    /**
     * 显示原生的退出确认框 android专用
     * @return 是否成功显示
     */
    public static boolean showNativeQuitDialog() {
        // Returns false with no service, so the caller learns that no native dialog was shown.
        if (channelService != null)
            return channelService.showNativeQuitDialog();
        else
            return false;
    }
    public static void purchase(String order, String product) {
        // With no service the order is not passed on anywhere; it is only logged.
        if (channelService != null)
            channelService.purchase(order, product);
        else
            Log.d("LTFramework", "未接入支付平台");
    }

    /**
     * LTUnityPlayerActivity.onResume calls this on every resume.
     */
    public static void resumePurchase(){
        if (channelService != null)
            channelService.resumePurchase();
        else
            Log.d("LTFramework", "未接入支付平台");
    }

    /**
     * LTUnityPlayerActivity calls this both when acceptance is already stored and when the
     * agreement screen returns true.
     */
    public static void userAgreedPrivacyAgreement() {
        if (channelService != null)
            channelService.onPrivacyAgreed();
    }

    /**
     * 检查未完成订单
     */
    public static void checkUnfinishedOrders() {

    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
