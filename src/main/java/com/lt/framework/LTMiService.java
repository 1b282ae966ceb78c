/*
 * Adapts the Xiaomi game-center SDK to the LTThirdPartyService contract. init must run first,
 * because the stored activity is handed to every SDK call. Login runs the SDK's login UI, then
 * posts the returned uid and session to the game server for checking. It reports the outcome to
 * Unity as a LoginIntentCallback_Successful or LoginIntentCallback_Failed message. The
 * privacy-consent and quit hooks forward straight to the SDK.
 */
package com.lt.framework;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public class LTMiService implements LTThirdPartyService {
    /**
     * Set only by init and null until then, so login, onPrivacyAgreed and showNativeQuitDialog
     * need init called first.
     */
    Activity activity;

    @Override
    public void init(Activity activity) {
        this.activity = activity;
    }
    @Override
    public int getChannelID() {
        return LTConstant.Channel_XiaoMi;
    }

    @Override
    public String getChannelName() {
        return "xiaomi";
    }

    @Override
    public int getPlatformId() {
        return LTConstant.Platform_XiaoMi;
    }

    @Override
    public void login() {
        // The SDK reports the result through finishLoginProcess with a code. Only code 0 reads
        // accountInfo, and each other listed code reports a failure straight to Unity.
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {

            @Override
            public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                switch (code) {
                    case 0:
                        //登录成功
                        String uid = accountInfo.getUid();
                        String session = accountInfo.getSessionId();
                        //调用自己服务器接口，验证uid和session是否有效
                        String url = LTGlobalVariable.serverHost + "/api/v1/sdk/check/xiaomiSession";
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("session", session);
                        jsonObject.put("uid", uid);
                        // The server check runs asynchronously, so Unity hears the result only
                        // when this callback fires, after finishLoginProcess has already returned.
                        LTNetwork.postJsonAsync(url, jsonObject.toString(), (ltHttpResponse -> {
                            // Two checks must pass: the HTTP status must be 200, and then the
                            // body's errcode must also be 200. A non-200 status is reported as a
                            // network error that carries the whole response text.
                            if (ltHttpResponse.code == 200) {
                                LTTool.log("服务器校验session结果:" + ltHttpResponse.toString());
                                try {
                                    // A malformed body raises JSONException, which is caught below
                                    // and reported to Unity as a bad-format failure.
                                    JSONObject json = JSONObject.parseObject(ltHttpResponse.result);
                                    int errcode = json.getInteger("errcode");
                                    if (errcode == 200) {
                                        LTTool.log("小米session验证正确");
                                        // When adult is 409 the account is not real-name
                                        // verified, so the login fails.
                                        if (json.getInteger("adult") == 409) {
                                            LTTool.log("账号未实名认证，SDK也没接口");
                                            LTTool.sendMessageToUnity("LoginIntentCallback_Failed", "账号未实名认证");
                                        } else {
                                            LTTool.log("账号已经实名认证过了");
                                            //发送登录信息，进行下一步操作
                                            LTLoginInfo loginInfo = new LTLoginInfo();
                                            // The login info sent to Unity uses the Xiaomi uid as
                                            // its id, the SDK nickname, and an empty avatarUrl,
                                            // and is serialized with its toString.
                                            loginInfo.id = uid;
                                            loginInfo.nickName = accountInfo.getNikename();
                                            loginInfo.avatarUrl = "";
                                            LTTool.sendMessageToUnity("LoginIntentCallback_Successful", loginInfo.toString());
                                        }
                                    } else {
                                        LTTool.log("小米session验证失败");
                                        LTTool.sendMessageToUnity("LoginIntentCallback_Failed", "小米session验证失败" + ltHttpResponse.toString());
                                    }
                                } catch (JSONException e) {
                                    LTTool.log("服务器返回的用户验证数据格式有误" + e.getMessage());
                                    LTTool.sendMessageToUnity("LoginIntentCallback_Failed", "服务器返回的用户验证数据格式有误" + e.getMessage());
                                }
                            } else {
                                LTTool.log("WebServiceCheckMiLogin 网络请求错误:" + ltHttpResponse.toString());
                                LTTool.sendMessageToUnity("LoginIntentCallback_Failed", "网络请求错误" + ltHttpResponse.toString());
                            }
                        }));
                        break;
                    case -102:
                        //登陆失败
                        LTTool.sendMessageToUnity("LoginIntentCallback_Failed", "登陆失败");
                        break;
                    case -12:
                        //取消登陆
                        LTTool.sendMessageToUnity("LoginIntentCallback_Failed", "取消登录");
                        break;
                    case -18006:
                        //登录操作正在进行中
                        LTTool.sendMessageToUnity("LoginIntentCallback_Failed", "登录操作正在进行中");
                        break;
                    // Codes not listed above send no message to Unity.
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void logout() {

    }

    @Override
    public void deleteTicket(String ticket) {

    }

    @Override
    public void resumePurchase() {

    }

    @Override
    public void purchase(String productID, String propertyJsonString) {

    }

    @Override
    public void onPrivacyAgreed() {
        // Forwards the user's privacy consent to the Xiaomi SDK, using the activity stored by
        // init.
        MiCommplatform.getInstance().onUserAgreed(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean showNativeQuitDialog() {
        // The SDK shows its own exit dialog and calls onExit with a result code. The game quits
        // only when that code is 10001.
        MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
            @Override
            public void onExit(int code) {
                if (code == 10001) {
                    //用户确认退出，可以直接退出游戏；
                    LTTool.quitApplication();
                }
            }
        });
        // Returns true at once, while the SDK dialog is still open. Quitting happens later, in
        // onExit.
        return true;
    }
}
