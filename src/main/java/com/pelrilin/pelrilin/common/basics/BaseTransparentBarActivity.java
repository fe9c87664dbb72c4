/*
 * Activity base that, right after the parent onCreate, makes the status bar transparent and lets
 * the window content lay out beneath it.
 */
package com.pelrilin.pelrilin.common.basics;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

/**
 * 透明状态栏，内容画到状态栏下面（标题栏自己留出状态栏高度）
 */
public class BaseTransparentBarActivity extends BaseAppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN lets content extend under the status bar; LAYOUT_STABLE keeps the
        // insets steady while system bars show or hide.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
