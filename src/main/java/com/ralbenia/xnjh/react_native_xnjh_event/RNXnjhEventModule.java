/*
 * Bridges native notification events to React Native under the name RNXnjhEvent. While the host is
 * in the foreground, a subscription to RxBus "EVENT_NOTIFY_MESSAGE" string events forwards each
 * router string to JavaScript as a device event with the same name. onHostResume creates that
 * subscription and onHostPause drops it. Separately, setNotifyData parks one pending notification
 * in a static field, and JavaScript collects it once through getNotifyData; both sides lock on the
 * class.
 */
package com.ralbenia.xnjh.react_native_xnjh_event;

import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.ralbenia.xnjh.common_utils.rxbus.RxBus;
import com.ralbenia.xnjh.common_utils.rxbus.RxBusSubscriber;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RNXnjhEventModule extends ReactContextBaseJavaModule implements LifecycleEventListener {
    public final static String TAG = RNXnjhEventModule.class.getSimpleName();
    public static final String RNXNJH_EVENT = "RNXnjhEvent";
    public static final String EVENT_NOTIFY = "eventNotify";
    public static final String EVENT_CLICK = "eventClick";
    Subscription mSubscriptionNotify;
    /**
     * Shared by all instances and guarded by the class lock, this field holds at most one pending
     * notification.
     */
    public static NotifyData sNotifyData = null;

    /**
     * A read-only pair of notification id and router string, copied into the map that
     * getNotifyData resolves.
     */
    private static class NotifyData{
        public NotifyData(int notifyId, String router){
            this.router = router;
            this.notifyId = notifyId;
        }

        public String getRouter() {
            return router;
        }

        private String router;

        public int getNotifyId() {
            return notifyId;
        }

        private int notifyId;
    }

    /**
     * Registering here lets the host lifecycle callbacks start and stop the RxBus subscription.
     */
    public RNXnjhEventModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addLifecycleEventListener(this);
    }

    @Override
    public String getName() {
        return RNXNJH_EVENT;
    }

    @Override
    public void onHostResume() {
        // Events are taken on the io scheduler and delivered on the main thread. Each one becomes
        // a map with event_type "eventNotify" and router set to the bus string, and is emitted as
        // "EVENT_NOTIFY_MESSAGE".
        mSubscriptionNotify = RxBus.getDefault().toObservable(String.class, "EVENT_NOTIFY_MESSAGE")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxBusSubscriber<String>() {
                    @Override
                    public void receive(String str) {
                        WritableMap map = Arguments.createMap();
                        map.putString("event_type", EVENT_NOTIFY);
                        map.putString("router", str);
                        getReactApplicationContext()
                                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit("EVENT_NOTIFY_MESSAGE", map);
                    }
                });
    }

    @Override
    public void onHostPause() {
        // Ending the subscription on pause means this module does not forward bus events posted
        // while the host is paused.
        mSubscriptionNotify.unsubscribe();
        mSubscriptionNotify = null;
    }

    @Override
    public void onHostDestroy() {

    }

    @ReactMethod
    public void openNetWorkSetting() {
        // Without a foreground activity there is no screen to open the settings from.
        if (getCurrentActivity() != null)
            getCurrentActivity().startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
    }

    @ReactMethod
    public void getNotifyData(Promise promise) {
        // One-shot read: the data is cleared whether or not it existed, so a second call rejects
        // with "1" until setNotifyData runs again. It locks the class, as the static
        // setNotifyData does.
        synchronized (RNXnjhEventModule.class) {
            if (sNotifyData != null) {
                WritableMap map = Arguments.createMap();
                map.putString("router", sNotifyData.getRouter());
                map.putInt("notify_id", sNotifyData.getNotifyId());
                promise.resolve(map);
            } else {
                promise.reject("1", "no notify data");
            }
            sNotifyData = null;
        }
    }

    /**
     * Each call replaces any pending data, so only the latest notification is kept until
     * getNotifyData consumes it.
     */
    public synchronized static void setNotifyData(int notifyId, String router){
        if(null != sNotifyData){
            sNotifyData = null;
        }
        sNotifyData = new NotifyData(notifyId, router);
    }
}
