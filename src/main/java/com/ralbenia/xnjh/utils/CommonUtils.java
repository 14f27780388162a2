package com.ralbenia.xnjh.utils;

import android.os.Build;

public class CommonUtils {
    /**
     * True on API level 23 (Android 6.0) and above.
     */
    public static boolean isMarshmallow(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
