// Stand-in for TDialog (com.timmy.tdialog), which no registry here serves: a DialogFragment built
// from a layout res, sized, placed, dimmed and animated as its Builder says.
package com.timmy.tdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;

public class TDialog extends DialogFragment {

    private static final String DEFAULT_TAG = "TDialog";

    // Configuration, copied from the Builder. It holds listeners, so it is not saved in state.
    private FragmentManager fragmentManager;
    private int layoutRes;
    private int width;
    private int height;
    private int gravity = Gravity.CENTER;
    private float dimAmount = 0.5f;
    private boolean cancelableOutside = true;
    private int animationRes;
    private String tag = DEFAULT_TAG;
    private OnBindViewListener bindViewListener;
    private OnViewClickListener viewClickListener;
    private int[] clickIds = new int[0];
    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnKeyListener keyListener;

    public TDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        if (layoutRes == 0) {
            // Recreated by the FragmentManager after a configuration change or process death:
            // the layout and listeners are gone, so drop the dialog instead of showing it empty.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(cancelableOutside);
        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener);
        }
        Window window = dialog.getWindow();
        if (window != null) {
            // The layout draws its own background; drop the theme's framed, inset one.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (layoutRes == 0) {
            return null;
        }
        View view = inflater.inflate(layoutRes, container, false);
        final BindViewHolder holder = new BindViewHolder(view);
        if (bindViewListener != null) {
            bindViewListener.bindView(holder);
        }
        if (viewClickListener != null) {
            View.OnClickListener router = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewClickListener.onViewClick(holder, v, TDialog.this);
                }
            };
            for (int id : clickIds) {
                View target = holder.getView(id);
                if (target != null) {
                    target.setOnClickListener(router);
                }
            }
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width > 0 ? width : WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = height > 0 ? height : WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = gravity;
        params.dimAmount = dimAmount;
        if (animationRes != 0) {
            params.windowAnimations = animationRes;
        }
        window.setAttributes(params);
        if (dimAmount > 0f) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /** Adds this dialog to the FragmentManager given to the Builder. */
    public TDialog show() {
        if (fragmentManager.isStateSaved()) {
            // show(FragmentManager, String) would throw once state is saved.
            fragmentManager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        } else {
            show(fragmentManager, tag);
        }
        return this;
    }

    public static class Builder {

        private final FragmentManager fragmentManager;
        private int layoutRes;
        private int width;
        private int height;
        private int gravity = Gravity.CENTER;
        private float dimAmount = 0.5f;
        private boolean cancelableOutside = true;
        private int animationRes;
        private OnBindViewListener bindViewListener;
        private OnViewClickListener viewClickListener;
        private int[] clickIds = new int[0];
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnKeyListener keyListener;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        /** Window width in pixels. */
        public Builder setWidth(int widthPx) {
            this.width = widthPx;
            return this;
        }

        /** Window height in pixels. */
        public Builder setHeight(int heightPx) {
            this.height = heightPx;
            return this;
        }

        /** Window width as a fraction of the screen width. */
        public Builder setScreenWidthAspect(Context context, float aspect) {
            this.width = (int) (context.getResources().getDisplayMetrics().widthPixels * aspect);
            return this;
        }

        /** Window height as a fraction of the screen height. */
        public Builder setScreenHeightAspect(Context context, float aspect) {
            this.height = (int) (context.getResources().getDisplayMetrics().heightPixels * aspect);
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** How much the content behind the dialog is dimmed, 0 (none) to 1 (black). */
        public Builder setDimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        public Builder setCancelableOutside(boolean cancelableOutside) {
            this.cancelableOutside = cancelableOutside;
            return this;
        }

        /** A style holding the window's enter/exit animations. */
        public Builder setDialogAnimationRes(int animationRes) {
            this.animationRes = animationRes;
            return this;
        }

        public Builder setOnBindViewListener(OnBindViewListener listener) {
            this.bindViewListener = listener;
            return this;
        }

        /** View ids whose clicks go to the OnViewClickListener. */
        public Builder addOnClickListener(int... ids) {
            int[] merged = new int[clickIds.length + ids.length];
            System.arraycopy(clickIds, 0, merged, 0, clickIds.length);
            System.arraycopy(ids, 0, merged, clickIds.length, ids.length);
            clickIds = merged;
            return this;
        }

        public Builder setOnViewClickListener(OnViewClickListener listener) {
            this.viewClickListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            this.keyListener = listener;
            return this;
        }

        public TDialog create() {
            if (layoutRes == 0) {
                throw new IllegalStateException("TDialog needs a layout: call setLayoutRes");
            }
            TDialog dialog = new TDialog();
            dialog.fragmentManager = fragmentManager;
            dialog.layoutRes = layoutRes;
            dialog.width = width;
            dialog.height = height;
            dialog.gravity = gravity;
            dialog.dimAmount = dimAmount;
            dialog.cancelableOutside = cancelableOutside;
            dialog.animationRes = animationRes;
            dialog.bindViewListener = bindViewListener;
            dialog.viewClickListener = viewClickListener;
            dialog.clickIds = clickIds.clone();
            dialog.dismissListener = dismissListener;
            dialog.keyListener = keyListener;
            return dialog;
        }
    }
}
