package com.ralbenia.xnjh.react_native_faceid_ocr;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;

import com.megvii.idcardquality.IDCardQualityChecker;
import com.ralbenia.xnjh.common_utils.CameraActivity;

/**
 * Shows the back camera, in portrait when "isvertical" is set, and hands each preview frame to the
 * card-quality engine. The first frame that passes finishes it with RESULT_OK, "side" and
 * "idcardImg"; back finishes it with RESULT_CANCELED.
 */
public class IDCardScanActivity extends CameraActivity {

    private final IDCardQualityChecker mChecker = new IDCardQualityChecker();

    public IDCardScanActivity() {
        super(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(getIntent().getBooleanExtra("isvertical", false)
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onFrame(byte[] data, int width, int height) {
        byte[] card = mChecker.check(data, width, height);
        if (card != null) {
            setResult(RESULT_OK, new Intent()
                    .putExtra("side", getIntent().getIntExtra("side", 0))
                    .putExtra("idcardImg", card));
            finish();
        }
    }
}
