/*
 * Stand-in for lib_zxing's CaptureActivity (com.uuzuche.lib_zxing.activity), which no registry here
 * serves. There is no camera here: the screen shows a title and a cancel button and returns
 * RESULT_CANCELED when left. A test hands it the next code "in front of the camera" with setNextScan;
 * when the screen resumes it reads that code if its format is among DecodeFormatManager's sets and
 * returns it as the library does: RESULT_OK with extras result_type = 1 and result_string = the text.
 * setNextScanFailed makes the next scan fail: RESULT_OK with result_type = 2 and result_string "".
 */
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uuzuche.lib_zxing.decoding.DecodeFormatManager;

public class CaptureActivity extends Activity {
    // result extras, as the library's callers read them
    private static final String RESULT_TYPE = "result_type";
    private static final String RESULT_STRING = "result_string";
    private static final int RESULT_SUCCESS = 1;
    private static final int RESULT_FAILED = 2;

    /** the code the next scan sees; a null text with scanPending means the decode fails */
    private static String nextFormat;
    private static String nextText;
    private static boolean scanPending;

    /** The next scan reads this barcode text (a CODE_128 barcode). */
    public static void setNextScan(String text) {
        setNextScan("CODE_128", text);
    }

    /**
     * The next scan sees a code of this format (its ZXing name, e.g. "QR_CODE", "EAN_13") holding text.
     * A format missing from DecodeFormatManager's sets is not read and the screen stays open.
     */
    public static synchronized void setNextScan(String format, String text) {
        if (text == null) throw new IllegalArgumentException("text is null");
        nextFormat = format;
        nextText = text;
        scanPending = true;
    }

    /** The next scan finds a code but cannot decode it. */
    public static synchronized void setNextScanFailed() {
        nextFormat = null;
        nextText = null;
        scanPending = true;
    }

    /** Drops a scan set up but not yet taken. */
    public static synchronized void clearNextScan() {
        nextFormat = null;
        nextText = null;
        scanPending = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.BLACK);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setTag("zxing_title");
        title.setText("扫一扫");
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        root.addView(title);

        TextView hint = new TextView(this);
        hint.setTag("zxing_hint");
        hint.setText("将条形码放入框内，即可自动扫描");
        hint.setTextColor(0xFFCCCCCC);
        hint.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams hintLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        root.addView(hint, hintLp);

        Button cancel = new Button(this);
        cancel.setTag("zxing_cancel");
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the "camera" sees whatever code the test put in front of it
        String format;
        String text;
        synchronized (CaptureActivity.class) {
            if (!scanPending) return;
            format = nextFormat;
            text = nextText;
            clearNextScan();
        }
        Bundle extras = new Bundle();
        if (text == null) {
            extras.putInt(RESULT_TYPE, RESULT_FAILED);
            extras.putString(RESULT_STRING, "");
        } else if (DecodeFormatManager.isDecoded(format)) {
            extras.putInt(RESULT_TYPE, RESULT_SUCCESS);
            extras.putString(RESULT_STRING, text);
        } else {
            // a format the scanner does not read: nothing is recognised, the screen stays
            return;
        }
        Intent data = new Intent();
        data.putExtras(extras);
        setResult(RESULT_OK, data);
        finish();
    }
}
