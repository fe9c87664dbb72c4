/*
 * Opens the clear-cache screen through TestServer.open and checks its size label before and after
 * a file is put in the app's cache directory. It then taps clear and checks the label, the
 * directory and the toast.
 */
package com.pelrilin.pelrilin.ui.fragment.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.pelrilin.pelrilin.MyApp;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.TestServer;
import com.pelrilin.pelrilin.common.navigation.NavAttr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ClearCacheFragmentTest {

    /**
     * Each call opens a new screen, so the label shows the cache size as it is when that screen
     * opens.
     */
    private static TextView openCacheSize() {
        return TestServer.open(new NavAttr.Builder().graphRes(R.navigation.nav_mine).navId(R.id.nav_clear_cache).build())
                .get().findViewById(R.id.text2);
    }

    @Test
    public void showsCacheSizeAndClearsIt() throws Exception {
        assertEquals("0K", openCacheSize().getText().toString());

        File cacheDir = MyApp.getInstance().getCacheDir();
        File images = new File(cacheDir, "images");
        images.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(images, "a.png"))) {
            // 50 × 1024 = 51200 bytes, which the screen shows as 51200 / 1024 = 50.00 KB.
            out.write(new byte[50 * 1024]);
        }
        TextView size = openCacheSize();
        assertEquals("50.00KB", size.getText().toString());

        size.getRootView().findViewById(R.id.clear).performClick();
        // Running the main looper lets the clearing and the label update finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0K", size.getText().toString());
        assertFalse(images.exists());
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
    }
}
