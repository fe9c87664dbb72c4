/*
 * Stand-in for the image selector's ImageSelector (com.waterfairy.imageselect), which no registry here
 * serves: with(activity).options(..).compress(..).execute() opens ImageSelectorActivity for a result
 * under request code 18121; the chosen file paths come back as the ArrayList<String> extra "data".
 */
package com.waterfairy.imageselect;

import android.app.Activity;
import android.content.Intent;

import com.waterfairy.imageselect.options.CompressOptions;
import com.waterfairy.imageselect.options.SelectImgOptions;

public class ImageSelector {
    /** request code of the chooser; the caller's onActivityResult looks for it */
    static final int REQUEST_CODE = 18121;
    /** result extra: ArrayList<String> of the chosen file paths */
    static final String RESULT_DATA = "data";
    static final String EXTRA_OPTIONS = "imageselect_options";
    static final String EXTRA_COMPRESS = "imageselect_compress";

    private final Activity activity;
    private SelectImgOptions options;
    private CompressOptions compressOptions;

    private ImageSelector(Activity activity) {
        this.activity = activity;
    }

    public static ImageSelector with(Activity activity) {
        if (activity == null) throw new IllegalArgumentException("activity is null");
        return new ImageSelector(activity);
    }

    public ImageSelector options(SelectImgOptions options) {
        this.options = options;
        return this;
    }

    /** Chosen pictures over the options' bounds are returned compressed; without this, as they are. */
    public ImageSelector compress(CompressOptions compressOptions) {
        this.compressOptions = compressOptions;
        return this;
    }

    /** Opens the chooser; the result goes to the activity's onActivityResult. */
    public void execute() {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(EXTRA_OPTIONS, options != null ? options : new SelectImgOptions());
        if (compressOptions != null) intent.putExtra(EXTRA_COMPRESS, compressOptions);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
