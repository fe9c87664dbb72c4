package com.pelrilin.pelrilin.common.Utils.pictureselector;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pelrilin.pelrilin.common.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Asks "拍照 / 从相册选择 / 取消" and returns the chosen picture, copied into the app's cache
 * dir, as a PictureBean in the "picture_result" extra (RESULT_OK). Cancelling returns
 * RESULT_CANCELED with no data.
 * - 拍照: not available in this build (tells the user and asks again).
 * - 从相册选择: ACTION_GET_CONTENT for image/*, falling back to ACTION_PICK.
 * Cropping is not done: the crop values from PictureSelector are read but the picture is
 * returned uncropped.
 * Meant to be declared with the translucent theme @style/PictureSelectTheme.
 */
public class PictureSelectActivity extends AppCompatActivity {
    /**
     * The only request this activity handles; other results are ignored.
     */
    private static final int REQUEST_ALBUM = 3001;
    private static final String STATE_WAITING = "waiting_for_album";
    private static final String CACHE_DIR = "picture_select";

    // Dialog rows, in order, mapped to the Constant actions.
    private static final int[] ACTIONS = {Constant.CAMERA, Constant.ALBUM, Constant.CANCEL};

    /**
     * Replaced by each showChooser() call; the camera row opens a new one.
     */
    private AlertDialog chooser;
    // True while the album app is open, so a recreated activity doesn't ask again.
    private boolean waitingForAlbum;
    // Crop request from PictureSelector; kept for reference only, no crop is done.
    private boolean crop;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        crop = getIntent().getBooleanExtra(PictureSelector.EXTRA_CROP, false);
        // After recreation while the album is open, the result still arrives here, so the chooser
        // is not shown a second time.
        waitingForAlbum = savedInstanceState != null && savedInstanceState.getBoolean(STATE_WAITING);
        if (!waitingForAlbum) {
            showChooser();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_WAITING, waitingForAlbum);
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window.
        if (chooser != null && chooser.isShowing()) {
            chooser.dismiss();
        }
        super.onDestroy();
    }

    private void showChooser() {
        // Row order must match ACTIONS, since the clicked index is looked up there.
        String[] items = {
                getString(R.string.picture_select_camera),
                getString(R.string.picture_select_album),
                getString(R.string.picture_select_cancel)
        };
        // An item click dismisses the dialog without firing onCancel; back or touching outside
        // fires onCancel and ends with RESULT_CANCELED.
        chooser = new AlertDialog.Builder(this)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onAction(ACTIONS[which]);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finishCancelled();
                    }
                })
                .create();
        chooser.show();
    }

    private void onAction(int action) {
        switch (action) {
            case Constant.CAMERA:
                // No camera capture in this build: say so and offer the choice again.
                Toast.makeText(this, R.string.picture_select_camera_unavailable, Toast.LENGTH_SHORT).show();
                showChooser();
                break;
            case Constant.ALBUM:
                openAlbum();
                break;
            case Constant.CANCEL:
            default:
                finishCancelled();
                break;
        }
    }

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(intent, REQUEST_ALBUM);
            // Set only once an app has actually been started, so a failed launch leaves the flag
            // off.
            waitingForAlbum = true;
            return;
        } catch (ActivityNotFoundException ignored) {
            // Try the older gallery action below.
        }
        // Reached only when no app handles ACTION_GET_CONTENT for images.
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pick.setType("image/*");
        try {
            startActivityForResult(pick, REQUEST_ALBUM);
            waitingForAlbum = true;
        } catch (ActivityNotFoundException e) {
            // Neither action has a handler: the activity ends cancelled.
            Toast.makeText(this, R.string.picture_select_no_album, Toast.LENGTH_SHORT).show();
            finishCancelled();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_ALBUM) return;
        // Cleared first so every outcome below leaves the flag off.
        waitingForAlbum = false;
        final Uri uri = data != null ? data.getData() : null;
        // Backing out of the album or an empty result counts as cancelled.
        if (resultCode != RESULT_OK || uri == null) {
            finishCancelled();
            return;
        }
        // Copy off the main thread; big photos can take a moment.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String path = copyToCache(uri);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have finished or been destroyed while copying; nothing
                        // is delivered then.
                        if (isFinishing() || isDestroyed()) return;
                        if (path == null) {
                            Toast.makeText(PictureSelectActivity.this, R.string.picture_select_read_failed, Toast.LENGTH_SHORT).show();
                            finishCancelled();
                        } else {
                            finishWithPicture(path);
                        }
                    }
                });
            }
        }, "PictureSelectCopy").start();
    }

    /**
     * Copies the picked image to cacheDir/picture_select/ and returns the file path, or null
     * on failure.
     */
    @Nullable
    private String copyToCache(Uri uri) {
        // The file is named from the current time in ms, e.g. IMG_<ms>.png for an image/png uri.
        File dir = new File(getCacheDir(), CACHE_DIR);
        if (!dir.exists() && !dir.mkdirs()) return null;
        File out = new File(dir, "IMG_" + System.currentTimeMillis() + "." + extensionOf(uri));
        InputStream in = null;
        OutputStream os = null;
        try {
            in = getContentResolver().openInputStream(uri);
            // openInputStream can return null; nothing has been written yet at this point.
            if (in == null) return null;
            os = new FileOutputStream(out);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            os.flush();
            return out.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            out.delete();
            return null;
        } finally {
            // Both streams are closed even on early return; close errors are ignored since the
            // result is already decided.
            closeQuietly(in);
            closeQuietly(os);
        }
    }

    /**
     * Prefers the MIME type, e.g. image/png gives "png"; then the uri's own extension; then "jpg".
     */
    private String extensionOf(Uri uri) {
        String type = getContentResolver().getType(uri);
        String ext = type != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(type) : null;
        if (TextUtils.isEmpty(ext)) {
            ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        }
        return TextUtils.isEmpty(ext) ? "jpg" : ext;
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    private void finishWithPicture(String path) {
        // PictureBean is Parcelable, so it travels in the result Intent under PICTURE_RESULT.
        Intent result = new Intent();
        result.putExtra(PictureSelector.PICTURE_RESULT, new PictureBean(path));
        setResult(RESULT_OK, result);
        finish();
    }

    private void finishCancelled() {
        // No data: callers treat null data as cancelled.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // No exit animation, so every way out of this activity closes it without a transition.
        overridePendingTransition(0, 0);
    }
}
