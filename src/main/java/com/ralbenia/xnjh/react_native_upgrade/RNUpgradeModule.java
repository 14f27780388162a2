/*
 * Exposes app version data to React Native under the name RNUpgrade, and every method answers
 * through a promise. getUpgradeInfo reports whether Bugly's Beta holds upgrade info.
 * getCurrentInfo returns the installed version and an MD5 fingerprint of the signing certificate.
 * startUpgrade asks Beta to check for an upgrade.
 */
package com.ralbenia.xnjh.react_native_upgrade;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class RNUpgradeModule extends ReactContextBaseJavaModule {
    private final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public RNUpgradeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNUpgrade";
    }


    @ReactMethod
    public void getUpgradeInfo(Promise promise) {
        UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
        WritableMap map = Arguments.createMap();
        // A null result from Beta means there is no pending upgrade, so msg carries a fixed
        // message instead of a version name.
        if (upgradeInfo == null) {
            map.putBoolean("has_new", false);
            map.putString("msg", "已经是最新版本");
        } else {
            map.putBoolean("has_new", true);
            map.putString("msg", upgradeInfo.versionName);
        }
        promise.resolve(map);
    }

    @ReactMethod
    public void getCurrentInfo(Promise promise){
        PackageManager pm = getReactApplicationContext().getPackageManager();
        WritableMap map = Arguments.createMap();
        try {
            // GET_SIGNATURES is what fills packageInfo.signatures. The promise rejects with code
            // "1" when the package name is not found and with code "2" when MD5 is unavailable.
            PackageInfo packageInfo = pm.getPackageInfo(getReactApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
            map.putString("versionName", packageInfo.versionName);
            map.putInt("versionCode", packageInfo.versionCode);
            Signature sign =  packageInfo.signatures[0];
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(sign.toByteArray());
            String signature = toHexString(md5.digest());
            map.putString("signatures", signature);
            promise.resolve(map);
        } catch (PackageManager.NameNotFoundException e) {
            promise.reject("1",e.getMessage(),e);
        } catch (NoSuchAlgorithmException e){
            promise.reject("2",e.getMessage(),e);
        }
    }

    /**
     * Emits two uppercase hex characters per byte, high nibble first, so a 16-byte MD5 digest
     * becomes 32 characters. For example, byte -89 (0xA7) gives index 10, which is 'A', then index
     * 7, which is '7'; the masks keep sign extension out of the indexes.
     */
    private String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    @ReactMethod
    public void startUpgrade(Promise promise) {
        // Resolves with "ok" at once, without waiting for the check's outcome.
        Beta.checkUpgrade(false, false);
        promise.resolve("ok");
    }
}
