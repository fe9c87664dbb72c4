package com.pelrilin.pelrilin.common.Utils.pictureselector;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Starts PictureSelectActivity for a result:
 * {@code PictureSelector.create(fragment, requestCode).selectPicture()}.
 * The fragment's onActivityResult then gets an Intent with a PictureBean under
 * {@link #PICTURE_RESULT}, or null data when the user cancelled.
 */
public class PictureSelector {
    /** Result extra holding the PictureBean. */
    public static final String PICTURE_RESULT = "picture_result";

    /**
     * Package-private keys shared with PictureSelectActivity; renaming one side alone loses the
     * value.
     */
    static final String EXTRA_CROP = "crop";
    static final String EXTRA_CROP_WIDTH = "crop_width";
    static final String EXTRA_CROP_HEIGHT = "crop_height";
    static final String EXTRA_ASPECT_X = "aspect_x";
    static final String EXTRA_ASPECT_Y = "aspect_y";

    private final Fragment fragment;
    private final int requestCode;

    private PictureSelector(Fragment fragment, int requestCode) {
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    public static PictureSelector create(Fragment fragment, int requestCode) {
        return new PictureSelector(fragment, requestCode);
    }

    /**
     * Picks a picture as it is.
     */
    public void selectPicture() {
        // Crop off; the four sizes are 0 and unused.
        selectPicture(false, 0, 0, 0, 0);
    }

    /**
     * Picks a picture; crop asks for a cropWidth x cropHeight crop at aspectX:aspectY.
     * The values are passed on, but PictureSelectActivity does not crop (see there).
     */
    public void selectPicture(boolean crop, int cropWidth, int cropHeight, int aspectX, int aspectY) {
        // When the fragment has no context this does nothing, and no result ever comes back.
        if (fragment.getContext() == null) return;
        Intent intent = new Intent(fragment.getContext(), PictureSelectActivity.class);
        intent.putExtra(EXTRA_CROP, crop);
        intent.putExtra(EXTRA_CROP_WIDTH, cropWidth);
        intent.putExtra(EXTRA_CROP_HEIGHT, cropHeight);
        intent.putExtra(EXTRA_ASPECT_X, aspectX);
        intent.putExtra(EXTRA_ASPECT_Y, aspectY);
        // Started from the fragment so the result reaches the fragment's onActivityResult with
        // this requestCode.
        fragment.startActivityForResult(intent, requestCode);
    }
}
