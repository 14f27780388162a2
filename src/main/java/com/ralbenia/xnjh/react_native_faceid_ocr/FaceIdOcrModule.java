/*
 * Exposes ID card capture to JavaScript as RCTFaceIdOcr. doWarranty fetches an ID card quality
 * license, and doOcrIdCard opens IDCardScanActivity and resolves with the card side and a Base64
 * card image. mPromise holds the one pending scan: it is set when a scan starts and cleared when
 * request code 1002 comes back to onActivityResult. License fetches run on an io thread and report
 * on the main thread, and mSubscriptions keeps only the latest one.
 */
package com.ralbenia.xnjh.react_native_faceid_ocr;

import android.app.Activity;
import android.content.Intent;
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
import com.ralbenia.xnjh.react_native_faceid_ocr.util.Util;
import com.megvii.idcardquality.IDCardQualityLicenseManager;
import com.megvii.licensemanager.Manager;

import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class FaceIdOcrModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    /**
     * onActivityResult compares against this request code to recognize results from the scan
     * screen.
     */
    public static final int INTO_FACEID_IDCARDSCAN_PAGE = 1002; // 进入ocr_identfiy 页

    /**
     * Non-null only while a scan started by doOcrIdCard is waiting for its result.
     */
    private Promise mPromise;

    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    public FaceIdOcrModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(this);
    }

    @ReactMethod
    public void doWarranty(final Promise promise) {
        // The UUID is used only for the license fetch and, unlike in the liveness module, is not
        // returned with scan results.
        String uuid = Util.getUUIDString(getReactApplicationContext());

        final Manager manager = new Manager(getReactApplicationContext());
        final IDCardQualityLicenseManager idCardLicenseManager = new IDCardQualityLicenseManager(getReactApplicationContext());
        manager.registerLicenseManager(idCardLicenseManager);

        Observable<Map<String, Long>> observable = CommonUtils.takeLicenseFromNetwork(manager, uuid);

        // Clearing first unsubscribes any fetch still running, so only the latest doWarranty call
        // can settle its promise.
        mSubscriptions.clear();
        Subscription subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Map<String, Long>>() {
                    @Override
                    public void call(Map<String, Long> stringLongMap) {
                        // The emitted map is ignored: a positive cached license check resolves
                        // with null, and anything else rejects with "1".
                        if (idCardLicenseManager.checkCachedLicense() > 0)
                            promise.resolve(null);
                        else
                            promise.reject("1", "faceid ocr 授权失败");
                    }
                });

        mSubscriptions.add(subscription);
    }

    @ReactMethod
    public void doOcrIdCard(String mode, Promise promise) {
        // A call made with no activity, or while a scan is pending, returns without settling its
        // promise.
        if (getCurrentActivity() != null && mPromise == null) {
            mPromise = promise;

            Intent intent = new Intent(getCurrentActivity(), IDCardScanActivity.class);

            // Mode "FRONT" maps to side 0, and any other value, including null, maps to side 1;
            // for example, "BACK" gives 1.
            if ("FRONT".equals(mode)) {
                intent.putExtra("side", 0);
            } else {
                intent.putExtra("side", 1);
            }

            intent.putExtra("isvertical", false);
            // 跳转检测
            getCurrentActivity().startActivityForResult(intent, INTO_FACEID_IDCARDSCAN_PAGE);
        }
    }

    @Override
    public String getName() {
        return "RCTFaceIdOcr";
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == INTO_FACEID_IDCARDSCAN_PAGE) {
            if (resultCode == Activity.RESULT_OK) {
                // 识别成功，得到的照片保存在bundle里面
                // Intent 对象识别成功返回的结果数据
                WritableMap map = Arguments.createMap();

                // side falls back to -1 when the result intent has no "side" extra.
                int side = data.getIntExtra("side", -1);
                map.putInt("side", side);
                // 获取截取的卡片图像的byte[]
                byte[] idcardImg = data.getByteArrayExtra("idcardImg");
                // card_img is added only when the screen returned image bytes, which are mirrored
                // before Base64 encoding.
                if (idcardImg != null) {
                    map.putString("card_img", Base64.encodeToString(ImageUtils.mirrorImage(idcardImg), Base64.DEFAULT));
                }

                mPromise.resolve(map);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancel and any other non-OK code both reject with "1", each with its own
                // message.
                mPromise.reject("1", "已取消检测");
            } else {
                mPromise.reject("1", "检测失败");
            }

            // Clearing the field lets the next doOcrIdCard call start a scan.
            mPromise = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }
}
