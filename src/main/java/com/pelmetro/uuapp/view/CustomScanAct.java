/*
 * Hosts the ZXing embedded scanner. onCreate builds a CaptureManager from the launch intent and
 * starts decoding. Each lifecycle, state-saving and permission callback is forwarded to the
 * manager, so scanning follows the activity's life.
 */
package com.pelmetro.uuapp.view;

import android.app.Activity;
import android.os.Bundle;

import com.google.zxing.client.android.R;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * 扫码页：由 IntentIntegrator.setCaptureActivity 启动，结果经 CaptureManager 以
 * IntentIntegrator.parseActivityResult 能读取的形式返回
 */
public class CustomScanAct extends Activity {

    private CaptureManager capture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the library's own capture layout and scanner view id.
        setContentView(R.layout.zxing_capture);
        DecoratedBarcodeView barcodeView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        capture = new CaptureManager(this, barcodeView);
        // Reads scan options from the launch intent and any state saved by onSaveInstanceState;
        // this must happen before decode() starts scanning.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards permission results so the capture manager can react to its camera permission
        // request.
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
