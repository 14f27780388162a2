/*
 * Base screen that opens a camera of the requested facing, shows its preview full screen and
 * passes each preview frame to the subclass's onFrame. The preview needs two things: the camera,
 * opened in onCreate or after permission is granted, and the surface, which arrives in
 * surfaceCreated. startPreview is called from both places and acts only once both are set, so they
 * may come in either order. onDestroy detaches the frame callback and releases the camera.
 */
package com.ralbenia.xnjh.common_utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * A screen that shows one camera's preview and hands each preview frame to onFrame. The camera
 * is released when the screen closes.
 */
public abstract class CameraActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * One of the Camera.CameraInfo.CAMERA_FACING_* values, fixed by the subclass constructor.
     */
    private final int mFacing;
    private Camera mCamera;
    private SurfaceHolder mHolder;

    protected CameraActivity(int facing) {
        mFacing = facing;
    }

    /**
     * Receives each NV21 preview frame until the screen finishes.
     */
    protected abstract void onFrame(byte[] data, int width, int height);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        setContentView(preview);
        // The runtime check runs only when CommonUtils.isMarshmallow is true, since
        // checkSelfPermission and requestPermissions exist from API 23; otherwise the camera opens
        // at once.
        if (CommonUtils.isMarshmallow()
                && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
        } else {
            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as after an interrupted request, counts as refusal and closes the
        // screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            finish();
        }
    }

    private void openCamera() {
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Keeps the last camera whose facing matches, because the loop never breaks; if none
        // matches, id 0 is opened. With camera 0 facing back and camera 1 facing front, a front
        // request gives cameraId 1.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == mFacing) {
                cameraId = i;
            }
        }
        mCamera = Camera.open(cameraId);
        mCamera.setPreviewCallback(this);
        startPreview();
    }

    private void startPreview() {
        if (mCamera != null && mHolder != null) {
            try {
                mCamera.setPreviewDisplay(mHolder);
                mCamera.startPreview();
            } catch (IOException e) {
                // If the surface can't be attached the screen finishes, and onDestroy then
                // releases the camera.
                finish();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder makes a later startPreview wait until surfaceCreated supplies a new
        // one.
        mHolder = null;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames can still arrive after finish(), for example right after a subclass has set its
        // result; they are dropped so onFrame sees nothing after the result.
        if (!isFinishing()) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            onFrame(data, size.width, size.height);
        }
    }

    @Override
    protected void onDestroy() {
        if (mCamera != null) {
            // The callback is removed before release so that no frame reaches onPreviewFrame with
            // a released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        super.onDestroy();
    }
}
