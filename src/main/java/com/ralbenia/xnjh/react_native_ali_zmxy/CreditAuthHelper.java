/*
 * Wraps the credit SDK: creditAuth starts an authorization for the given app id, params and sign
 * and reports to the listener, and destroy frees the SDK's shared instance.
 */
package com.ralbenia.xnjh.react_native_ali_zmxy;

import android.app.Activity;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;
import com.android.moblie.zmxy.antgroup.creditsdk.app.ICreditListener;

import java.util.HashMap;

/**
 * Starts credit authorization through the credit SDK and releases its instance afterwards.
 */
public class CreditAuthHelper {

    public static void creditAuth(Activity activity, String appId, String params, String sign,
                                  HashMap<String, String> extParams, ICreditListener listener) {
        // The instance is obtained on the application context rather than the activity, so it can
        // outlive the screen until destroy is called.
        CreditApp.getOrCreateInstance(activity.getApplicationContext())
                .authenticate(activity, appId, params, sign, extParams, listener);
    }

    public static void destroy() {
        CreditApp.destroy();
    }
}
