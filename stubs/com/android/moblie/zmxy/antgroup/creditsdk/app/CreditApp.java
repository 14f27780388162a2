// Stand-in for the credit SDK's entry point, which no registry serves. Like a sign-in service, it
// asks the credit app's authorization screen for a result on request code 8001 and hands that
// answer to the listener; a device without that screen makes authenticate throw.
package com.android.moblie.zmxy.antgroup.creditsdk.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

public class CreditApp {

    public static final String ACTION_AUTHORIZE = "com.android.moblie.zmxy.antgroup.creditsdk.AUTHORIZE";
    public static final int REQUEST_CODE = 8001;

    private static CreditApp sInstance;

    private ICreditListener mListener;

    public static synchronized CreditApp getOrCreateInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CreditApp();
        }
        return sInstance;
    }

    public static synchronized void destroy() {
        sInstance = null;
    }

    public void authenticate(Activity activity, String appId, String params, String sign,
                             Map<String, String> extParams, ICreditListener listener) {
        Intent intent = new Intent(ACTION_AUTHORIZE)
                .putExtra("appId", appId)
                .putExtra("params", params)
                .putExtra("sign", sign);
        for (Map.Entry<String, String> entry : extParams.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        mListener = listener;
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * RESULT_OK completes with the data's extras (null when there are none), RESULT_CANCELED
     * cancels, and any other code is an error.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        CreditApp app = sInstance;
        if (app == null || app.mListener == null) {
            return;
        }
        Bundle extras = data == null ? null : data.getExtras();
        if (resultCode == Activity.RESULT_OK) {
            app.mListener.onComplete(extras);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            app.mListener.onCancel();
        } else {
            app.mListener.onError(extras);
        }
    }
}
