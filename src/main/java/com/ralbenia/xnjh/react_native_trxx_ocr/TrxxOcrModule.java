/*
 * Bridges ID card and bank card scanning to JavaScript as RCTTrxxOcr, sharing one recognition
 * engine that is started in the constructor and cleared in onHostDestroy. doOcrIdCard and
 * doOcrBankCard each launch a capture activity with the engine as an extra, and each stores its
 * promise in its own field, so one ID scan and one bank scan can be pending at the same time.
 * onActivityResult routes results by request codes 1003 and 1013. Scanned images are read from
 * static Bitmap fields on the capture activities, mirrored and Base64-encoded, then returned with
 * the recognized fields.
 */
package com.ralbenia.xnjh.react_native_trxx_ocr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.ralbenia.xnjh.common_utils.ImageUtils;
import com.idcard.CardInfo;
import com.idcard.TFieldID;
import com.idcard.TRECAPIImpl;
import com.idcard.TStatus;
import com.idcard.TengineID;
import com.turui.bank.ocr.CaptureActivity;
import com.ui.card.TRCardScan;

public class TrxxOcrModule extends ReactContextBaseJavaModule implements ActivityEventListener, LifecycleEventListener {

    public static final String TAG = TrxxOcrModule.class.getSimpleName();

    /**
     * One engine instance serves both scan types for the module's lifetime and is handed to each
     * capture screen through the intent.
     */
    private TRECAPIImpl engine = new TRECAPIImpl();

    /**
     * Separate request codes let onActivityResult send each result to its own promise.
     */
    private int INTO_TRXX_IDCARDSCAN_PAGE = 1003; // 进入ocr_idcard_identfiy 页
    private int INTO_TRXX_BANKCARDSCAN_PAGE = 1013; // 进入ocr_bankcard_identfiy 页

    /**
     * mPromise holds the pending ID scan and mBankCardPromise the pending bank scan; each is
     * non-null only while its screen is open.
     */
    private Promise mPromise;
    private Promise mBankCardPromise;

    public TrxxOcrModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // The lifecycle listener is needed to release the engine in onHostDestroy, and the
        // activity listener is needed to receive scan results.
        reactContext.addLifecycleEventListener(this);
        reactContext.addActivityEventListener(this);
        //打开引擎
        TStatus ts = engine.TR_StartUP();
        if (ts == TStatus.TR_TIME_OUT) {
        } else if (ts == TStatus.TR_FAIL) {
        }
    }

    @Override
    public String getName() {
        return "RCTTrxxOcr";
    }

    @ReactMethod
    public void doOcrIdCard(String mode, Promise promise) {
        // A call made while an ID scan is pending returns without settling its promise, and a call
        // with no activity rejects with "2".
        if (mPromise == null) {
            if (getCurrentActivity() == null) {
                promise.reject("2", "Activity doesn't exist");
            } else {
                mPromise = promise;

                //设置识别引擎类型
                TRCardScan.SetEngineType(TengineID.TIDCARD2);
                Intent cardscan = new Intent(getCurrentActivity(), TRCardScan.class);
                cardscan.putExtra("engine", engine);
                getCurrentActivity().startActivityForResult(cardscan, INTO_TRXX_IDCARDSCAN_PAGE);
            }
        }
    }

    @ReactMethod
    public void doOcrBankCard(Promise promise) {
        // This field is tracked apart from mPromise, so a bank scan can start while an ID scan is
        // still pending.
        if (mBankCardPromise == null) {
            if (getCurrentActivity() == null) {
                promise.reject("2", "Activity doesn't exist");
            } else {
                mBankCardPromise = promise;

                // The bank engine type is written to a static field of CaptureActivity before the
                // screen is launched.
                CaptureActivity.tengineID = TengineID.TIDBANK;
                Intent intent = new Intent(getCurrentActivity(), CaptureActivity.class);
                intent.putExtra("engine", engine);
                getCurrentActivity().startActivityForResult(intent, INTO_TRXX_BANKCARDSCAN_PAGE);
            }
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == INTO_TRXX_IDCARDSCAN_PAGE) {
            // The image is taken from a static field, because the code reads only "cardinfo" from
            // the intent.
            Bitmap bitmap = TRCardScan.HeadImgBitmap;
            Bitmap takeimg = TRCardScan.TakeBitmap;

            // resultCode is not checked. The outcome depends only on whether "cardinfo" is
            // present, and a screen left with back returns no intent at all.
            CardInfo cardinfo = data == null ? null : (CardInfo) data.getSerializableExtra("cardinfo");
            WritableMap map = Arguments.createMap();

            // Missing card info rejects with "1" and leaves the static bitmaps as they were.
            if (cardinfo == null) {
                mPromise.reject("1", "识别失败");
            } else {
                if (takeimg != null) {
                    map.putString("card_img", Base64.encodeToString(ImageUtils.mirrorImage(takeimg), Base64.DEFAULT));
                }

                // Each ID field is copied with getFieldString into card_info under a fixed key;
                // for example, TFieldID.NUM becomes "num".
                WritableMap info = Arguments.createMap();

                String name = cardinfo.getFieldString(TFieldID.NAME);
                info.putString("name", name);

                String sex = cardinfo.getFieldString(TFieldID.SEX);
                info.putString("sex", sex);

                String folk = cardinfo.getFieldString(TFieldID.FOLK);
                info.putString("folk", folk);

                String birthday = cardinfo.getFieldString(TFieldID.BIRTHDAY);
                info.putString("birthday", birthday);

                String address = cardinfo.getFieldString(TFieldID.ADDRESS);
                info.putString("address", address);

                String number = cardinfo.getFieldString(TFieldID.NUM);
                info.putString("num", number);

                String issue = cardinfo.getFieldString(TFieldID.ISSUE);
                info.putString("issue", issue);

                String period = cardinfo.getFieldString(TFieldID.PERIOD);
                info.putString("period", period);

                // The side is inferred from the name field: a null or empty name reports side 1,
                // and any recognized name reports side 0.
                if (TextUtils.isEmpty(name)) {
                    map.putInt("side", 1);
                } else {
                    map.putInt("side", 0);
                    // The static bitmaps are cleared only on this side-0 path, so after a side-1
                    // or failed scan they stay set until a later scan replaces them.
                    TRCardScan.HeadImgBitmap = null;
                    TRCardScan.TakeBitmap = null;
                }

                map.putMap("card_info", info);
                mPromise.resolve(map);
            }

            // Cleared on both outcomes so the next doOcrIdCard call can start.
            mPromise = null;
        } else if (requestCode == INTO_TRXX_BANKCARDSCAN_PAGE) {
            //从相机中获取返回的结果
            // A screen left with back returns no intent, which counts as no card info.
            CardInfo cardinfo = data == null ? null : (CardInfo) data.getSerializableExtra("cardinfo");
            Bitmap takeimg = CaptureActivity.TakeBitmap;

            WritableMap map = Arguments.createMap();

            // Missing card info and an empty card number both reject with "1" and the same
            // message.
            if (cardinfo != null) {
                WritableMap info = Arguments.createMap();

                String num = cardinfo.getFieldString(TFieldID.TBANK_NUM);
                String name = cardinfo.getFieldString(TFieldID.TBANK_NAME);
                String orgcode = cardinfo.getFieldString(TFieldID.TBANK_ORGCODE);
                String clazz = cardinfo.getFieldString(TFieldID.TBANK_CLASS);
                String cardName = cardinfo.getFieldString(TFieldID.TBANK_CARD_NAME);

                if (TextUtils.isEmpty(num)) {
                    mBankCardPromise.reject("1", "未检测出银行卡信息");
                } else {
                    info.putString("num", num);
                    info.putString("name", name);
                    info.putString("orgcode", orgcode);
                    info.putString("class", clazz);
                    info.putString("card_name", cardName);
                    info.putString("num_region", cardinfo.getFieldString(TFieldID.TBANK_NUM_REGION));
                    info.putString("num_checkstatus", cardinfo.getFieldString(TFieldID.TBANK_NUM_CHECKSTATUS));

                    map.putMap("card_info", info);

                    // The image is added only when the card number was recognized and a bitmap is
                    // present.
                    if (takeimg != null) {
                        map.putString("card_img", Base64.encodeToString(ImageUtils.mirrorImage(takeimg), Base64.DEFAULT));
                    }

                    mBankCardPromise.resolve(map);
                }
            } else {
                mBankCardPromise.reject("1", "未检测出银行卡信息");
            }

            //清空静态数据，避免占用内存
            CaptureActivity.TakeBitmap = null;
            // Cleared on every path so the next doOcrBankCard call can start.
            mBankCardPromise = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {
        // Releases the engine started in the constructor once the host is destroyed.
        engine.TR_ClearUP();
    }
}
