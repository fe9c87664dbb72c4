/*
 * Shows a swipeable, zoomable gallery of image URLs from the intent, opening at a given position.
 * onCreate checks the extras, attaches PhotoAdapter to a ViewPager and keeps an "n/total"
 * indicator in step with page changes. Each page downloads its image to a file through Glide and
 * hands it to the zoomable view. destroyItem clears that request and recycles the view. Tapping
 * the image or the page closes the activity.
 */
package com.pelrilin.pelrilin.ui.activity;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.basics.BaseAppActivity;
import com.pelrilin.pelrilin.common.view.ScaleImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * Full-screen photos (extra "photo_list", a list of URLs) opened at "photo_curent"; swipe between
 * them, pinch or double-tap to zoom, tap to close.
 */
public class PhotoShowActivity extends BaseAppActivity {
    private ArrayList<String> photos;
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_show);
        // With no list, the pager has no pages and the indicator stays hidden.
        photos = getIntent().getStringArrayListExtra("photo_list");
        if (photos == null) {
            photos = new ArrayList<>();
        }
        // An out-of-range start falls back to the first page; for example, 5 with three photos
        // becomes 0.
        int current = getIntent().getIntExtra("photo_curent", 0);
        if (current < 0 || current >= photos.size()) {
            current = 0;
        }
        indicator = findViewById(R.id.text1);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new PhotoAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // Jumps without animation. The indicator is also set directly, because the page listener
        // is not called when the start item is already the current one.
        viewPager.setCurrentItem(current, false);
        showIndicator(current);
    }

    private void showIndicator(int position) {
        // Hidden when there are fewer than two photos; position 1 of three photos reads "2/3".
        indicator.setVisibility(photos.size() > 1 ? View.VISIBLE : View.GONE);
        indicator.setText((position + 1) + "/" + photos.size());
    }

    private class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Not attached yet; the page is added to the container at the end of this method.
            View page = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.activity_photo_show_item, container, false);
            ScaleImageView imageView = page.findViewById(R.id.image1);
            ProgressBar progressBar = page.findViewById(R.id.progress);
            TextView failed = page.findViewById(R.id.text1);
            imageView.setOnClickListener(v -> finish());
            // The page backdrop closes too, so a tap around a small or unloaded image also exits.
            page.setOnClickListener(v -> finish());
            imageView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
                @Override
                public void onReady() {
                    try {
                        // Runs once the image is ready and passes the source width and height in
                        // pixels; on an exception the default zoom limits stay in place.
                        imageView.suitMaxScaleWithSize(imageView.getSWidth(), imageView.getSHeight());
                    } catch (RuntimeException e) {
                        // No GL here to ask the texture limit: keep the default scales.
                        e.printStackTrace();
                    }
                }
            });
            // The zoomable view reads a file, so the picture is fetched into Glide's disk cache.
            CustomTarget<File> target = new CustomTarget<File>() {
                @Override
                public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                    progressBar.setVisibility(View.GONE);
                    imageView.setImage(ImageSource.uri(Uri.fromFile(resource)));
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    progressBar.setVisibility(View.GONE);
                    failed.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            };
            // The target is kept on the page so destroyItem can find it and clear its request.
            page.setTag(target);
            // download fetches the URL into a File; Glide.with tied to the activity links the
            // request to its lifecycle.
            Glide.with(PhotoShowActivity.this).download(photos.get(position)).into(target);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View page = (View) object;
            Object target = page.getTag();
            // Glide.with throws on a destroyed activity, so clearing is skipped once the activity
            // is gone.
            if (target instanceof CustomTarget && !isDestroyed()) {
                Glide.with(PhotoShowActivity.this).clear((CustomTarget<?>) target);
            }
            ((ScaleImageView) page.findViewById(R.id.image1)).recycle();
            // Removed only after the request is cleared and the image view recycled.
            container.removeView(page);
        }
    }
}
