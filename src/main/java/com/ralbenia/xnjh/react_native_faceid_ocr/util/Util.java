/*
 * Gives this package the same string that CommonUtils.getUUIDString returns for the given context.
 */
package com.ralbenia.xnjh.react_native_faceid_ocr.util;

import android.content.Context;

import com.ralbenia.xnjh.common_utils.CommonUtils;

public class Util {
    public static String getUUIDString(Context context) {
        return CommonUtils.getUUIDString(context);
    }
}
