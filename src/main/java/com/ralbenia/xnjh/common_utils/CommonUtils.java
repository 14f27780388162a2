package com.ralbenia.xnjh.common_utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.megvii.licensemanager.Manager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import rx.Observable;

public class CommonUtils {
    /**
     * True on API level 23 (Android 6.0) and above.
     */
    public static boolean isMarshmallow(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * A random id made on the first call and kept in SharedPreferences, so every later call
     * returns the same string.
     */
    public static String getUUIDString(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("common_utils", Context.MODE_PRIVATE);
        String uuid = preferences.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    /**
     * Takes the licence from the network only when subscribed, so the call runs on the
     * scheduler that the caller chooses.
     */
    public static Observable<Map<String, Long>> takeLicenseFromNetwork(final Manager manager, final String uuid) {
        return Observable.fromCallable(new Callable<Map<String, Long>>() {
            @Override
            public Map<String, Long> call() {
                return manager.takeLicenseFromNetwork(uuid);
            }
        });
    }
}
