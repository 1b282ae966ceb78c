/*
 * Shared integer codes: Platform_ values identify login platforms, Channel_ values identify
 * distribution channels, and one request code tags runtime permission requests.
 */
package com.lt.framework;

public class LTConstant {
    public static final String TAG = "LTFramework";
    public static final int Platform_Nil = 0;
    public static final int Platform_Facebook = 1;
    public static final int Platform_Twitter = 2;
    public static final int Platform_Google = 3;
    public static final int Platform_GameCenter = 4;
    public static final int Platform_Apple = 5;

    public static final int Platform_Wechat = 20;
    public static final int Platform_Weibo = 21;
    public static final int Platform_QQ = 22;
    public static final int Platform_VIVO = 23;
    public static final int Platform_XiaoMi = 24;
    public static final int Platform_APP360 = 25;
    public static final int Platform_OPPO = 26;
    public static final int Platform_Huawei = 27;
    public static final int Platform_MyappWechat = 28;
    public static final int Platform_MyappQQ = 29;

    /**
     * Channel codes are a separate numbering from platform codes, so the same store has different
     * values in each; for example, XiaoMi is platform 24 but channel 8.
     */
    public static final int Channel_Apple = 2;
    public static final int Channel_Tt = 3;
    public static final int Channel_GDT = 4;
    public static final int Channel_KS = 5;
    public static final int Channel_Taptap = 6;
    public static final int Channel_Huawei = 7;
    public static final int Channel_XiaoMi = 8;
    public static final int Channel_OPPO = 9;
    public static final int Channel_VIVO = 10;

    /**
     * LTTool.requestDynamicPermission passes this to ActivityCompat.requestPermissions, so the
     * permission result can be matched to its request by this code.
     */
    public static final int REQUEST_CODE_DYNAMIC_PERMISSION = 1334;
}
