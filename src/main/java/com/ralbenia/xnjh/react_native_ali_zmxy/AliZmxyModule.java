/*
 * Exposes a promise-based credit authorization call to JavaScript as the module RCTAliZmxy.
 * doCreditRequest passes the app id, params and sign to CreditAuthHelper together with a listener.
 * Each listener callback settles the promise and then calls CreditAuthHelper.destroy(). The module
 * also listens for activity results and passes those with request code 8001 on to
 * CreditApp.onActivityResult, ignoring every other code.
 */
package com.ralbenia.xnjh.react_native_ali_zmxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;
import com.android.moblie.zmxy.antgroup.creditsdk.app.ICreditListener;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;
import java.util.Set;

public class AliZmxyModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    public static final String TAG = AliZmxyModule.class.getSimpleName();

    public AliZmxyModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registering here sends every activity result in the React context to onActivityResult,
        // which filters by request code.
        reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        // JavaScript finds the module under this name, for example NativeModules.RCTAliZmxy.
        return "RCTAliZmxy";
    }

    @ReactMethod
    public void doCreditRequest(String appId, String params, String sign, final Promise promise){
        // Rejects with code "2" before any SDK work, because the helper is given the current
        // activity.
        if (getCurrentActivity() == null) {
            promise.reject("2", "Activity doesn't exist");
            return;
        }

        try{
            // Rejection codes are "2" for no activity or user cancel, "1" for an empty result, "3"
            // for an SDK error and "4" for an exception while starting. An empty HashMap is passed
            // as the fifth argument.
            CreditAuthHelper.creditAuth(getCurrentActivity(), appId, params,
                    sign, new HashMap<String, String>(), new ICreditListener() {
                        @Override
                        public void onCancel() {
                            promise.reject("2", "用户取消授权");
                            CreditAuthHelper.destroy();
                        }

                        @Override
                        public void onComplete(Bundle result) {
                            // Each bundle key is copied with getString, so a value that is not a
                            // String arrives in JavaScript as null.
                            if (result != null) {
                                Set<String> keys = result.keySet();
                                WritableMap map = Arguments.createMap();
                                for(String key : keys){
                                    map.putString(key, result.getString(key));
                                }

                                promise.resolve(map);
                            } else {
                                promise.reject("1", "返回结果为空");
                            }

                            // destroy runs after the promise is settled, on both the null and the
                            // non-null result path.
                            CreditAuthHelper.destroy();
                        }

                        @Override
                        public void onError(Bundle result) {
                            promise.reject("3", "授权过程出错");
                            CreditAuthHelper.destroy();
                        }
                    });
        } catch (Exception e) {
            // Only exceptions thrown synchronously while starting the request land here; later
            // failures arrive through the listener instead.
            e.printStackTrace();
            promise.reject("4", "调用授权出错");
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results for other request codes, such as 2002 or 1003 used by the other modules, pass
        // through untouched.
        if(requestCode == 8001) {
            CreditApp.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }
}
