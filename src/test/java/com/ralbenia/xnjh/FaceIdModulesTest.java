/*
 * Drives the FaceID liveness and card-scan modules end to end. JS calls a module, the module
 * starts LivenessActivity or IDCardScanActivity, the test feeds synthetic camera frames, and the
 * screen's result goes back through the host activity. The settled promises are then compared.
 * Each frame's left and right halves have fixed lumas, so the returned JPEGs can be checked for
 * mirroring. Camera permission is granted before every test, so CameraActivity opens the camera at
 * once.
 */
package com.ralbenia.xnjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.Base64;

import com.facebook.react.bridge.ReadableMap;
import com.ralbenia.xnjh.common_utils.CommonUtils;
import com.ralbenia.xnjh.react_native_faceid_liveness.FaceIdLivenessModule;
import com.ralbenia.xnjh.react_native_faceid_liveness.LivenessActivity;
import com.ralbenia.xnjh.react_native_faceid_ocr.FaceIdOcrModule;
import com.ralbenia.xnjh.react_native_faceid_ocr.IDCardScanActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class FaceIdModulesTest extends ReactHost {

    @Before
    public void grantCamera() {
        // With the permission already granted, onCreate opens the camera directly, and the test
        // can read mCamera right after the screen is set up.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Feeds the screen's camera one preview frame whose left and right halves have these lumas. */
    private static void feedFrame(Activity screen, int left, int right) {
        Camera camera = ReflectionHelpers.getField(screen, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 is a full-size luma plane followed by a half-size chroma plane, so a 4x2 preview
        // needs 4*2*3/2 = 12 bytes. Only the luma plane is filled; the chroma bytes stay 0.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < size.width * size.height; i++) {
            // Columns left of width/2 get the left luma: with width 4, columns 0 and 1 take left
            // and columns 2 and 3 take right.
            frame[i] = (byte) (i % size.width < size.width / 2 ? left : right);
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** True when the Base64 JPEG is bright on the left and dark on the right. */
    private static boolean brightOnLeft(String base64) {
        byte[] jpeg = Base64.decode(base64, Base64.DEFAULT);
        Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        int y = image.getHeight() / 2;
        // Samples the middle row at a quarter and at three quarters of the width. It tests the
        // blue channel, the low byte of the ARGB pixel: above 200 on the left and below 50 on the
        // right.
        return (image.getPixel(image.getWidth() / 4, y) & 0xff) > 200
                && (image.getPixel(image.getWidth() * 3 / 4, y) & 0xff) < 50;
    }

    @Test
    public void licenceServerRefusesBothWarranties() {
        module(FaceIdLivenessModule.class).doWarranty(promise());
        module(FaceIdOcrModule.class).doWarranty(promise());
        // Both licence checks are refused here, so each warranty rejects with code 1 and its own
        // module's message.
        idle();
        assertEquals("[[reject, 1, faceid liveness 授权失败], [reject, 1, faceid ocr 授权失败]]", settled.toString());
    }

    @Test
    public void changedFrameAfterStillOneReachesJsMirrored() {
        FaceIdLivenessModule module = module(FaceIdLivenessModule.class);
        module.doWarranty(promise());
        idle();
        module.doLiveness(promise());
        LivenessActivity screen = startedScreen(LivenessActivity.class);
        // The detector gets the same frame twice and then a changed one, and the test expects that
        // sequence to end in success. The input is dark on the left, so both returned images must
        // be bright on the left, that is, mirrored.
        feedFrame(screen, 10, 250);
        feedFrame(screen, 10, 250);
        feedFrame(screen, 20, 240);
        returnResult(screen);
        // settled.get(0) holds the warranty's answer, so index 1 is the liveness call, and element
        // 1 of that entry is the resolved map.
        ReadableMap result = (ReadableMap) settled.get(1).get(1);
        assertEquals(CommonUtils.getUUIDString(app), result.getString("uuid"));
        assertTrue(result.getString("delta").length() > 0);
        ReadableMap imgs = result.getMap("imgs");
        assertTrue(brightOnLeft(imgs.getString("still")) && brightOnLeft(imgs.getString("live")));
    }

    @Test
    public void livenessWithoutActivityRejectsAndLetsNextStart() {
        // With no host activity the first call rejects with code 2. After the host resumes, the
        // second call still starts the screen, so the failed call left nothing blocking.
        context.onHostDestroy();
        module(FaceIdLivenessModule.class).doLiveness(promise());
        context.onHostResume(activity);
        module(FaceIdLivenessModule.class).doLiveness(promise());
        startedScreen(LivenessActivity.class);
        assertEquals("[[reject, 2, Activity doesn't exist]]", settled.toString());
    }

    @Test
    public void backRejectsBothScreens() {
        module(FaceIdLivenessModule.class).doLiveness(promise());
        LivenessActivity liveness = startedScreen(LivenessActivity.class);
        liveness.onBackPressed();
        returnResult(liveness);
        module(FaceIdOcrModule.class).doOcrIdCard("FRONT", promise());
        IDCardScanActivity scan = startedScreen(IDCardScanActivity.class);
        scan.onBackPressed();
        returnResult(scan);
        // Back rejects each screen with code 1 and a message specific to its module.
        assertEquals("[[reject, 1, 用户取消检测], [reject, 1, 已取消检测]]", settled.toString());
    }

    @Test
    public void cardScanResolvesRequestedSideWithImage() {
        FaceIdOcrModule module = module(FaceIdOcrModule.class);
        for (String mode : new String[]{"FRONT", "BACK"}) {
            module.doOcrIdCard(mode, promise());
            IDCardScanActivity screen = startedScreen(IDCardScanActivity.class);
            // The test expects the flat mid-grey frame to be ignored and the split frame to pass
            // the quality check and finish the screen.
            feedFrame(screen, 128, 128);
            feedFrame(screen, 10, 250);
            returnResult(screen);
        }
        ReadableMap front = (ReadableMap) settled.get(0).get(1);
        ReadableMap back = (ReadableMap) settled.get(1).get(1);
        // FRONT comes back as side 0 and BACK as side 1, carried through the screen's "side"
        // extra.
        assertEquals(0, front.getInt("side"));
        assertEquals(1, back.getInt("side"));
        assertTrue(brightOnLeft(front.getString("card_img")));
    }
}
