package com.ralbenia.xnjh.react_native_faceid_liveness;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;

import com.megvii.livenessdetection.LivenessDetector;
import com.ralbenia.xnjh.common_utils.CameraActivity;

import java.util.HashMap;

/**
 * Shows the front camera and hands each preview frame to the liveness engine. It finishes with
 * RESULT_OK, "delta" and "img_map" once a live face is seen, with RESULT_FIRST_USER when the
 * detection fails, and with RESULT_CANCELED on back.
 */
public class LivenessActivity extends CameraActivity implements LivenessDetector.Listener {

    private final LivenessDetector mDetector = new LivenessDetector(this);

    public LivenessActivity() {
        super(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    @Override
    protected void onFrame(byte[] data, int width, int height) {
        mDetector.detect(data, width, height);
    }

    @Override
    public void onDetectionSuccess(String delta, HashMap<String, byte[]> images) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("img_map", images);
        setResult(RESULT_OK, new Intent().putExtra("delta", delta).putExtra("img_map", bundle));
        finish();
    }

    @Override
    public void onDetectionFailed() {
        setResult(RESULT_FIRST_USER);
        finish();
    }
}
