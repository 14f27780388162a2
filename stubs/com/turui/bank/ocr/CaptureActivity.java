// Stand-in for the card OCR SDK's bank-card camera screen, which no registry serves. It recognizes
// nothing: started on its own, it finishes at once with extras that hold no "cardinfo".
package com.turui.bank.ocr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.idcard.TengineID;

public class CaptureActivity extends Activity {

    public static TengineID tengineID;
    public static Bitmap TakeBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtras(new Bundle()));
        finish();
    }
}
