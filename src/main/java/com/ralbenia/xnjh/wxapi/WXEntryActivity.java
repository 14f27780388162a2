/*
 * Passes the intent it was started with to WeChatModule.handleIntent and finishes straight away,
 * so it never shows a screen of its own.
 */
package com.ralbenia.xnjh.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ralbenia.xnjh.react_navite_wechat.WeChatModule;

public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Log.e("WxEntryActivity", "onCreate..........");
        WeChatModule.handleIntent(getIntent());
        finish();
    }
}
