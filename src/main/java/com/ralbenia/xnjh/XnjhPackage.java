/*
 * Builds what a React Native host registers from this package: one instance of each of seven
 * native modules, all bound to the same application context, and no view managers. ReactHost in
 * the tests calls createNativeModules the same way and finds modules by class, so each class
 * should appear only once in the list.
 */
package com.ralbenia.xnjh;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.ralbenia.xnjh.react_native_ali_zmxy.AliZmxyModule;
import com.ralbenia.xnjh.react_native_faceid_liveness.FaceIdLivenessModule;
import com.ralbenia.xnjh.react_native_faceid_ocr.FaceIdOcrModule;
import com.ralbenia.xnjh.react_native_trxx_ocr.TrxxOcrModule;
import com.ralbenia.xnjh.react_native_upgrade.RNUpgradeModule;
import com.ralbenia.xnjh.react_native_xnjh_event.RNXnjhEventModule;
import com.ralbenia.xnjh.react_navite_wechat.WeChatModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The package that a React Native app registers: it creates every module of this project.
 */
public class XnjhPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Arrays.asList returns a fixed-size list: callers can read it and replace elements, but
        // not add or remove modules.
        return Arrays.<NativeModule>asList(
                new AliZmxyModule(reactContext),
                new FaceIdLivenessModule(reactContext),
                new FaceIdOcrModule(reactContext),
                new TrxxOcrModule(reactContext),
                new RNUpgradeModule(reactContext),
                new RNXnjhEventModule(reactContext),
                new WeChatModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An empty immutable list, so this package adds no native views.
        return Collections.emptyList();
    }
}
