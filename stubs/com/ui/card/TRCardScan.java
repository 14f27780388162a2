// Stand-in for the card OCR SDK's ID-card camera screen, which no registry serves. It recognizes
// nothing: started on its own, it finishes at once with extras that hold no "cardinfo".
package com.ui.card;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.idcard.TengineID;

public class TRCardScan extends Activity {

    public static Bitmap HeadImgBitmap;
    public static Bitmap TakeBitmap;

    /**
     * It recognizes nothing, so the engine type is not kept.
     */
    public static void SetEngineType(TengineID engineType) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtras(new Bundle()));
        finish();
    }
}
