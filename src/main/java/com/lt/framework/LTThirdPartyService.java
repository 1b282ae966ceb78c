/*
 * Contract that each channel adapter implements: channel and platform codes and a name, login and
 * logout, purchases, privacy consent, forwarding of activity results and the native quit dialog.
 * init hands the adapter its activity.
 */
package com.lt.framework;

import android.app.Activity;
import android.content.Intent;

public interface LTThirdPartyService {
    void init(Activity activity);

    int getChannelID();

    String getChannelName();

    int getPlatformId();

    void login();

    void logout();

    void deleteTicket(String accesstoken);

    void resumePurchase();

    void purchase(String productID, String json);

    void onPrivacyAgreed();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean showNativeQuitDialog();
}
