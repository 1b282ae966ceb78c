/*
 * Unity activity for the Xiaomi build: it creates and initializes an LTMiService and registers it
 * with LTUnityCallNative before the base onCreate runs.
 */
package com.lt.framework;

import android.os.Bundle;

public class LTMiUnityPlayerActivity extends LTUnityPlayerActivity {
    LTMiService miService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        miService = new LTMiService();
        miService.init(this);
        LTUnityCallNative.setChannelService(miService);
        super.onCreate(savedInstanceState);
    }
}
