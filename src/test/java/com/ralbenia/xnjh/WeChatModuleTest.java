/*
 * Checks that WeChat sign-in answers reach JavaScript. The test registers the app, then twice
 * plays the WeChat client by delivering a SendAuth response to WXEntryActivity the way the SDK
 * would. It then expects one WeChat_Resp event per answer, in the order they were sent.
 */
package com.ralbenia.xnjh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.ralbenia.xnjh.react_navite_wechat.WeChatModule;
import com.ralbenia.xnjh.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WeChatModuleTest extends ReactHost {

    /** Plays WeChat: sends the response to WXEntryActivity through the SDK's own channel. */
    private void answerAsWeChat(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "login";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        MMessageActV2.send(app, args);
        // Robolectric records the started activity instead of running it. So the intent is taken
        // back, tagged with the SDK's message token, and used to create WXEntryActivity by hand.
        Intent intent = shadowOf(app).getNextStartedActivity()
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        Robolectric.buildActivity(WXEntryActivity.class, intent).create();
    }

    @Test
    public void authResponsesReachJs() {
        module(WeChatModule.class).registerApp("wx0123456789", promise());
        answerAsWeChat(0, "c0de");
        // A failed answer without a code checks that errors are forwarded, not only successes.
        answerAsWeChat(-2, null);
        // The expected text shows every number as a double, such as 0 becoming 0.0.
        assertEquals("[[emit, WeChat_Resp, {code=c0de, errCode=0.0, errStr=null, state=login, type=1.0}], "
                + "[emit, WeChat_Resp, {code=null, errCode=-2.0, errStr=null, state=login, type=1.0}]]",
                context.events.toString());
    }
}
