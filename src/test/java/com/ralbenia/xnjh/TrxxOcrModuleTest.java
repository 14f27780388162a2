/*
 * Checks TrxxOcrModule's ID-card and bank-card scans without the real scanner. The test builds the
 * scan screen the module started and sets the scanner's static TakeBitmap picture. It then returns
 * a CardInfo whose fields hold their own enum names. Results are compared field by field, the
 * returned card image must be the picture mirrored left to right, and unrecognized or cancelled
 * scans must reject. The expected maps show the JS key that each TFieldID becomes.
 */
package com.ralbenia.xnjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import com.facebook.react.bridge.ReadableMap;
import com.idcard.CardInfo;
import com.idcard.TFieldID;
import com.ralbenia.xnjh.react_native_trxx_ocr.TrxxOcrModule;
import com.turui.bank.ocr.CaptureActivity;
import com.ui.card.TRCardScan;

import org.junit.Test;

public class TrxxOcrModuleTest extends ReactHost {

    /** A picture whose left half is red and right half blue. */
    private static Bitmap redBlue() {
        // 16 by 8 pixels: columns 0 to 7 stay red and columns 8 to 15 are painted blue.
        Bitmap bitmap = Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = 8; x < 16; x++) {
            for (int y = 0; y < 8; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        return bitmap;
    }

    /** The scanner's output: a card whose fields hold their own names, with these fields left empty. */
    private static Intent scanned(TFieldID[] fields, TFieldID... empty) {
        CardInfo card = new CardInfo();
        for (TFieldID field : fields) {
            // Each field holds its own name, for example NAME holds "NAME", so the expected maps
            // show which JS key each field lands under.
            card.setFieldString(field, field.name());
        }
        for (TFieldID field : empty) {
            // Empty fields are set after the filled ones and override them: scanned(ID_FIELDS,
            // TFieldID.NAME) gives a card with every field filled except NAME.
            card.setFieldString(field, "");
        }
        return new Intent().putExtra("cardinfo", card);
    }

    /**
     * The eight ID-card and seven bank-card fields whose JS keys the expected maps list.
     */
    private static final TFieldID[] ID_FIELDS = {TFieldID.NAME, TFieldID.SEX, TFieldID.FOLK, TFieldID.BIRTHDAY,
            TFieldID.ADDRESS, TFieldID.NUM, TFieldID.ISSUE, TFieldID.PERIOD};
    private static final TFieldID[] BANK_FIELDS = {TFieldID.TBANK_NUM, TFieldID.TBANK_NAME, TFieldID.TBANK_ORGCODE,
            TFieldID.TBANK_CLASS, TFieldID.TBANK_CARD_NAME, TFieldID.TBANK_NUM_REGION, TFieldID.TBANK_NUM_CHECKSTATUS};

    /** True when the Base64 JPEG is blue on the left and red on the right: redBlue mirrored. */
    private static boolean mirrored(String base64) {
        byte[] jpeg = Base64.decode(base64, Base64.DEFAULT);
        Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Samples the middle row at x 2 and x 13, well inside each half, so JPEG blur around the
        // colour edge at column 8 doesn't affect the check.
        return Color.blue(image.getPixel(2, 4)) > 200 && Color.red(image.getPixel(13, 4)) > 200;
    }

    @Test
    public void idCardResolvesSideFieldsAndMirroredImage() {
        TrxxOcrModule module = module(TrxxOcrModule.class);
        module.doOcrIdCard("FRONT", promise());
        startedScreen(TRCardScan.class);
        // TakeBitmap is set after the screen is created and before the result is returned, where
        // the module reads it.
        TRCardScan.TakeBitmap = redBlue();
        returnResult(Activity.RESULT_OK, scanned(ID_FIELDS));
        module.doOcrIdCard("BACK", promise());
        startedScreen(TRCardScan.class);
        // The BACK scan has an empty name yet still resolves with side 1, so an empty NAME alone
        // doesn't reject an ID-card scan.
        returnResult(Activity.RESULT_OK, scanned(ID_FIELDS, TFieldID.NAME));
        ReadableMap front = (ReadableMap) settled.get(0).get(1);
        assertEquals(0, front.getInt("side"));
        assertEquals("{birthday=BIRTHDAY, period=PERIOD, address=ADDRESS, issue=ISSUE, sex=SEX, num=NUM, "
                + "name=NAME, folk=FOLK}", front.getMap("card_info").toString());
        assertTrue(mirrored(front.getString("card_img")));
        assertEquals(1, ((ReadableMap) settled.get(1).get(1)).getInt("side"));
    }

    @Test
    public void bankCardResolvesFieldsAndClearsImage() {
        module(TrxxOcrModule.class).doOcrBankCard(promise());
        startedScreen(CaptureActivity.class);
        CaptureActivity.TakeBitmap = redBlue();
        returnResult(Activity.RESULT_OK, scanned(BANK_FIELDS));
        ReadableMap result = (ReadableMap) settled.get(0).get(1);
        assertEquals("{num_region=TBANK_NUM_REGION, num=TBANK_NUM, orgcode=TBANK_ORGCODE, name=TBANK_NAME, "
                + "card_name=TBANK_CARD_NAME, class=TBANK_CLASS, num_checkstatus=TBANK_NUM_CHECKSTATUS}",
                result.getMap("card_info").toString());
        assertTrue(mirrored(result.getString("card_img")));
        // The module must clear the static picture after reading it, so a later scan can't pick up
        // a stale image.
        assertNull(CaptureActivity.TakeBitmap);
    }

    @Test
    public void unrecognizedCardsReject() {
        TrxxOcrModule module = module(TrxxOcrModule.class);
        module.doOcrIdCard("FRONT", promise());
        // Returning the untouched screen gives RESULT_CANCELED with no data, which rejects the ID
        // scan with code 1.
        returnResult(startedScreen(TRCardScan.class));
        module.doOcrBankCard(promise());
        startedScreen(CaptureActivity.class);
        // A bank card with an empty number is rejected as having no bank card information, even
        // though its other fields are filled.
        returnResult(Activity.RESULT_OK, scanned(BANK_FIELDS, TFieldID.TBANK_NUM));
        assertEquals("[[reject, 1, 识别失败], [reject, 1, 未检测出银行卡信息]]", settled.toString());
    }

    @Test
    public void backOnScanScreensRejectsAndLetsNextScanStart() {
        TrxxOcrModule module = module(TrxxOcrModule.class);
        module.doOcrIdCard("FRONT", promise());
        started();
        // Cancelling each scan rejects it. The third call then starts the scanner again, showing
        // the module doesn't stay busy after a cancel, and only the two cancels appear in settled.
        returnResult(Activity.RESULT_CANCELED, null);
        module.doOcrBankCard(promise());
        started();
        returnResult(Activity.RESULT_CANCELED, null);
        module.doOcrBankCard(promise());
        startedScreen(CaptureActivity.class);
        assertEquals("[[reject, 1, 识别失败], [reject, 1, 未检测出银行卡信息]]", settled.toString());
    }
}
