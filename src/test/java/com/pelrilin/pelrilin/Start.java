package com.pelrilin.pelrilin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrilin.pelrilin.ui.activity.AppIntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, as the README's start command runs it: the host's part only. It starts the backend
 * stand-in, launches the manifest's launcher activity under Robolectric, prints the texts on screen and
 * saves a PNG of the window to target/start.png. (Not a test: surefire runs it only when named.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // The server has to be up first, because get() is also what points Config.BASE_URL at it.
        TestServer.get();
        Activity activity = Robolectric.buildActivity(AppIntroActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // Runs the work posted during start-up, so the window shows its state after the first
        // frames and not just after onCreate.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        printTexts(root);
        // Uses the laid-out size of the decor view. At xxhdpi (3x), a 360 by 640 dp window is 1080
        // by 1920 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start.png");
        try (FileOutputStream png = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("== window saved to " + out.getAbsolutePath() + " ==");
    }

    private static void printTexts(View view) {
        // A hidden view's whole subtree is skipped, so texts under a GONE or INVISIBLE parent are
        // never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews print nothing, so no blank lines come out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
