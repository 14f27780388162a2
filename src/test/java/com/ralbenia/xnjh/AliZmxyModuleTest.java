/*
 * Checks AliZmxyModule.doCreditRequest through ReactHost. The started intent must carry appId,
 * params and sign. An OK result with extras must resolve JS with those extras as a map. Cancel, an
 * OK result without extras and a missing host activity must each reject with their own code and
 * message.
 */
package com.ralbenia.xnjh;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.ralbenia.xnjh.react_native_ali_zmxy.AliZmxyModule;

import org.junit.Test;

public class AliZmxyModuleTest extends ReactHost {

    @Test
    public void completedAuthorizationReachesJsAsMap() {
        module(AliZmxyModule.class).doCreditRequest("app", "params", "sign", promise());
        Intent request = started();
        assertEquals("app params sign", request.getStringExtra("appId") + " "
                + request.getStringExtra("params") + " " + request.getStringExtra("sign"));
        returnResult(Activity.RESULT_OK, new Intent().putExtra("open_id", "u1").putExtra("score", "700"));
        assertEquals("[[resolve, {score=700, open_id=u1}]]", settled.toString());
    }

    @Test
    public void cancelEmptyResultAndMissingActivityReject() {
        AliZmxyModule module = module(AliZmxyModule.class);
        module.doCreditRequest("app", "params", "sign", promise());
        started();
        // Cancel rejects with code 2, while an OK result with an empty intent rejects with code 1.
        returnResult(Activity.RESULT_CANCELED, null);
        module.doCreditRequest("app", "params", "sign", promise());
        started();
        returnResult(Activity.RESULT_OK, new Intent());
        // With no current activity, the third request rejects at once and starts nothing, so
        // started() is not called for it.
        context.onHostDestroy();
        module.doCreditRequest("app", "params", "sign", promise());
        assertEquals("[[reject, 2, 用户取消授权], [reject, 1, 返回结果为空], [reject, 2, Activity doesn't exist]]",
                settled.toString());
    }
}
