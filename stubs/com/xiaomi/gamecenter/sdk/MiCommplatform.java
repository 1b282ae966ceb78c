// Stand-in for the Xiaomi game-center SDK (a sign-in service), which is not rebuilt here. It shows
// no screens: miLogin and miAppExit answer their listener at once with what a test's own call has
// set, and a login that no test has set fails (-102). onUserAgreed records the user's consent.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public class MiCommplatform {
    private static final MiCommplatform instance = new MiCommplatform();

    private int loginCode;
    private MiAccountInfo loginAccount;
    private int exitCode;
    private boolean userAgreed;

    private MiCommplatform() {
        reset();
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    /** For tests: forgets every answer set and the recorded consent. */
    public void reset() {
        loginCode = -102;
        loginAccount = null;
        exitCode = 0;
        userAgreed = false;
    }

    /** For tests: the answer that the next logins give. */
    public void setLoginAnswer(int code, MiAccountInfo account) {
        loginCode = code;
        loginAccount = account;
    }

    /** For tests: the code that the exit dialog answers with. */
    public void setExitAnswer(int code) {
        exitCode = code;
    }

    public boolean isUserAgreed() {
        return userAgreed;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        listener.finishLoginProcess(loginCode, loginAccount);
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(exitCode);
    }
}
