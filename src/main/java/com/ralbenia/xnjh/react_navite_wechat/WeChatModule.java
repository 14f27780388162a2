/*
 * Bridges WeChat's SDK to JS. JS first calls registerApp, which creates the shared API object.
 * When WeChat later returns to the app, handleIntent gives its intent to that object, which calls
 * onResp here. The response's error fields, its type and, for a login, its code and state are then
 * emitted as one device event. The state is static because handleIntent is called without a module
 * instance.
 */
package com.ralbenia.xnjh.react_navite_wechat;

import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Registers the app with WeChat as "RCTWeChat" and sends WeChat's responses, which WXEntryActivity
 * hands on, to JS as the device event "WeChat_Resp".
 */
public class WeChatModule extends ReactContextBaseJavaModule implements IWXAPIEventHandler {

    public static final String EVENT_RESP = "WeChat_Resp";

    /**
     * Both fields are static so the static handleIntent can reach them: sModule is the last
     * instance created, and sApi stays null until registerApp runs.
     */
    private static IWXAPI sApi;
    private static WeChatModule sModule;

    public WeChatModule(ReactApplicationContext reactContext) {
        super(reactContext);
        sModule = this;
    }

    @Override
    public String getName() {
        return "RCTWeChat";
    }

    @ReactMethod
    public void registerApp(String appId, Promise promise) {
        // Each call replaces the previous API object; the promise resolves with the SDK's boolean
        // registration result.
        sApi = WXAPIFactory.createWXAPI(getReactApplicationContext(), appId, true);
        promise.resolve(sApi.registerApp(appId));
    }

    /**
     * Hands the intent that WeChat started WXEntryActivity with to the SDK, which calls back
     * onReq or onResp. Nothing happens before registerApp.
     */
    public static void handleIntent(Intent intent) {
        if (sApi != null) {
            sApi.handleIntent(intent, sModule);
        }
    }

    /**
     * Requests from WeChat are ignored; only responses reach JS.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        WritableMap map = Arguments.createMap();
        map.putInt("errCode", baseResp.errCode);
        map.putString("errStr", baseResp.errStr);
        map.putInt("type", baseResp.getType());
        // Only login (SendAuth) responses carry code and state; other types send just errCode,
        // errStr and type.
        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            map.putString("code", resp.code);
            map.putString("state", resp.state);
        }
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(EVENT_RESP, map);
    }
}
