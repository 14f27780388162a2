/*
 * Offers two promise calls to JavaScript as RCTFaceIdLiveness: doWarranty fetches a liveness
 * license over the network, and doLiveness opens LivenessActivity and resolves with its result.
 * doWarranty stores the device UUID in mUuid, and onActivityResult returns that value with each
 * detection, so uuid is null unless a warranty call came first. mPromise tracks the single pending
 * detection; doLiveness sets it and onActivityResult clears it when request code 2002 comes back.
 * License subscriptions are kept in mSubscriptions, which each new fetch clears first.
 */
package com.ralbenia.xnjh.react_native_faceid_liveness;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.ralbenia.xnjh.common_utils.CommonUtils;
import com.ralbenia.xnjh.common_utils.ImageUtils;
import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class FaceIdLivenessModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    /**
     * onActivityResult uses this request code to pick out results of the liveness screen from all
     * other activity results.
     */
    private int PAGE_INTO_FACEID_LIVENESS = 2002; // 进入liveness identify 页面
    /**
     * Holds at most one license subscription, because doWarranty clears it before adding a new
     * one. Clearing unsubscribes any earlier fetch that is still running.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();
    private String mUuid;

    /**
     * Non-null exactly while a liveness screen started by doLiveness is waiting for its result.
     */
    private Promise mPromise;

    public FaceIdLivenessModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return "RCTFaceIdLiveness";
    }

    @ReactMethod
    public void doWarranty(final Promise promise) {
        mUuid = CommonUtils.getUUIDString(getReactApplicationContext());
        Manager manager = new Manager(getReactApplicationContext());
        final LivenessLicenseManager livenessLicenseManager = new LivenessLicenseManager(getReactApplicationContext());
        manager.registerLicenseManager(livenessLicenseManager);

        // The fetch runs on the io scheduler and its callback on the main thread. The emitted map
        // is not read; success is judged only by the registered license manager.
        Observable<Map<String, Long>> observable = CommonUtils.takeLicenseFromNetwork(manager, mUuid);

        mSubscriptions.clear();
        Subscription subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Map<String, Long>>() {
                    @Override
                    public void call(Map<String, Long> stringLongMap) {
                        // A positive checkCachedLicense value resolves with null, and zero or a
                        // negative value rejects with "1".
                        if (livenessLicenseManager.checkCachedLicense() > 0)
                            promise.resolve(null);
                        else
                            promise.reject("1", "faceid liveness 授权失败");
                    }
                });

        mSubscriptions.add(subscription);
    }

    @ReactMethod
    public void doLiveness(Promise promise) {
        // A call made while a detection is pending is ignored, and its promise is never settled.
        // Without a foreground activity the call rejects with "2".
        if (mPromise == null) {
            if (getCurrentActivity() == null) {
                promise.reject("2", "Activity doesn't exist");
                return;
            }
            mPromise = promise;
            // Starting it for a result routes the outcome back through onActivityResult with
            // request code 2002.
            Intent intent = new Intent(getCurrentActivity(), LivenessActivity.class);
            getCurrentActivity().startActivityForResult(intent, PAGE_INTO_FACEID_LIVENESS);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == PAGE_INTO_FACEID_LIVENESS) {
            if (resultCode == Activity.RESULT_OK) {
                // 活体检测成功，得到的照片保存在bundle里面
                WritableMap map = Arguments.createMap();
                // The resolved map holds "delta", "uuid" and "imgs". imgs maps each key of the
                // serialized img_map to the Base64 text of its mirrored image bytes.
                String delta = data.getStringExtra("delta");
                map.putString("delta", delta);
                map.putString("uuid", mUuid);

                Bundle bundle = data.getBundleExtra("img_map");
                HashMap<String, byte[]> maps = (HashMap<String, byte[]>) bundle.getSerializable("img_map");
                Set<String> keys = maps.keySet();
                WritableMap imgs = Arguments.createMap();
                for (String key : keys) {
                    imgs.putString(key, Base64.encodeToString(ImageUtils.mirrorImage(maps.get(key)), Base64.DEFAULT));
                }
                map.putMap("imgs", imgs);
                mPromise.resolve(map);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancel and any other non-OK code both reject with "1", each with its own
                // message.
                mPromise.reject("1", "用户取消检测");
            } else {
                mPromise.reject("1", "活体检测失败");
            }

            // Clearing the field lets the next doLiveness call start a new detection.
            mPromise = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }
}
