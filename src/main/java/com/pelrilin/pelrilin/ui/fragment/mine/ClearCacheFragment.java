/*
 * Shows how much cache the app holds and clears it on request. The size text is filled once when
 * the content is built; a click on the clear view wipes the cache through DataCleanManager, reads
 * the size back into the same text, then empties Glide's disk cache on a new thread and its memory
 * cache on the calling thread, and always ends with a success toast.
 */
package com.pelrilin.pelrilin.ui.fragment.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrilin.pelrilin.App;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Utils.DataCleanManager;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.basics.BaseToolbarFragment;

public class ClearCacheFragment extends BaseToolbarFragment {

    @Override
    public void initContent(View contentView, Bundle savedInstanceState) {
        setTitle("清理");

        final TextView cache = findViewById(R.id.text2);
        TextView clearView = findViewById(R.id.clear);

        // If the size cannot be read, the text keeps whatever the layout gave it.
        try {
            cache.setText(DataCleanManager.getTotalCacheSize(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCleanManager.clearAllCache(getActivity());
                    cache.setText(DataCleanManager.getTotalCacheSize(getActivity()));

                    // Glide refuses to clear its disk cache on the main thread.
                    new Thread(() -> Glide.get(App.getInstance()).clearDiskCache()).start();
                    Glide.get(App.getInstance()).clearMemory();

                } catch (Exception e) {
                    // Any failure in clearing or re-reading falls back to showing zero instead of
                    // a size.
                    cache.setText("0M");
                }
                ToastUtils.success("清理完成");
            }
        });

    }

    @Override
    public int bindContentView() {
        return R.layout.clear_cache_layout;
    }
}
