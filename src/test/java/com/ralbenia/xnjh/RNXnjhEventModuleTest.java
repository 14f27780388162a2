/*
 * Checks RNXnjhEventModule. Bus messages tagged EVENT_NOTIFY_MESSAGE must become a JS event only
 * while the host is resumed. Stored notify data must be handed to JS once and then rejected.
 * openNetWorkSetting must open the Wi-Fi settings.
 */
package com.ralbenia.xnjh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import com.ralbenia.xnjh.common_utils.rxbus.RxBus;
import com.ralbenia.xnjh.react_native_xnjh_event.RNXnjhEventModule;

import org.junit.Test;

public class RNXnjhEventModuleTest extends ReactHost {

    @Test
    public void busMessageReachesJsOnlyWhileHostIsResumed() {
        RxBus.getDefault().post("EVENT_NOTIFY_MESSAGE", "order/42");
        // A different tag is filtered out by RxBus.toObservable and never reaches JS.
        RxBus.getDefault().post("OTHER_TAG", "order/43");
        idle();
        // After the pause, order/44 is posted but must not be emitted.
        context.onHostPause();
        RxBus.getDefault().post("EVENT_NOTIFY_MESSAGE", "order/44");
        idle();
        assertEquals("[[emit, EVENT_NOTIFY_MESSAGE, {router=order/42, event_type=eventNotify}]]",
                context.events.toString());
    }

    @Test
    public void notifyDataIsReadOnce() {
        RNXnjhEventModule.setNotifyData(7, "order/42");
        module(RNXnjhEventModule.class).getNotifyData(promise());
        module(RNXnjhEventModule.class).getNotifyData(promise());
        // The id set as 7 reads back from the map as 7.0; the second read finds nothing and
        // rejects with code 1.
        assertEquals("[[resolve, {router=order/42, notify_id=7.0}], [reject, 1, no notify data]]", settled.toString());
    }

    @Test
    public void openNetWorkSettingOpensWifiSettings() {
        // The first call runs with no current activity and must not throw; the assertion checks
        // the intent started after the host resumes.
        context.onHostDestroy();
        module(RNXnjhEventModule.class).openNetWorkSetting();
        context.onHostResume(activity);
        module(RNXnjhEventModule.class).openNetWorkSetting();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
