/*
 * Fragment base that inflates bindLayout() and calls init() only once, then returns the same view
 * on later onCreateView calls, so state held in the view survives a return from the back stack. It
 * also sends the back key to an optional listener, hides the keyboard, and drives a StatusView
 * that the layout must contain under R.id.status_view.
 */
package com.pelrilin.pelrilin.common.basics;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelrilin.pelrilin.common.R;
import com.pelrilin.pelrilin.common.Utils.WaitDialogUtils;
import com.pelrilin.pelrilin.common.view.StatusView;

/**
 * 页面基类：布局只加载、初始化一次，返回本页时沿用
 */
public abstract class BaseFragment extends Fragment {
    private View mContentView;
    private String title;
    private OnBackClickListener onBackClickListener;
    /**
     * Starts disabled; setBackClickListener enables it only for a non-null listener, so
     * handleOnBackPressed never sees null.
     */
    private final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            onBackClickListener.onBackClick();
        }
    };

    public abstract int bindLayout();

    public abstract void init(View view, Bundle savedInstanceState);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With this fragment as the lifecycle owner, the callback works only while the fragment is
        // started and is dropped when it is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mContentView == null) {
            mContentView = inflater.inflate(bindLayout(), container, false);
            // savedInstanceState reaches init only on the first creation; later calls reuse the
            // view without it.
            init(mContentView, savedInstanceState);
        } else if (mContentView.getParent() != null) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
        // A reused view is first taken out of its old parent, because a View can have only one
        // parent and adding it again would throw IllegalStateException.
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        // Searches the kept content view; before the first onCreateView it is null, and this call
        // throws.
        return (V) mContentView.findViewById(id);
    }

    public View getContentView() {
        return mContentView;
    }

    public Fragment getFragment() {
        return this;
    }

    public String getTitle() {
        return title;
    }

    public BaseFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    public void showWaitingDialog() {
        WaitDialogUtils.showWaitingDialog();
    }

    public void dissWaitingDialog() {
        WaitDialogUtils.dissWaitingDialog();
    }

    public void hideKeyBoard() {
        // Uses the focused view's window token; it does nothing when there is no activity or no
        // focused view.
        View view = getActivity() == null ? null : getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 设置后，返回键交给 listener 处理
     */
    public void setBackClickListener(OnBackClickListener listener) {
        this.onBackClickListener = listener;
        // Null disables the callback, so the back key goes back to the activity's default
        // handling.
        backPressedCallback.setEnabled(listener != null);
    }

    public interface OnBackClickListener {
        void onBackClick();
    }

    private StatusView getStatusView() {
        // Any layout that uses the status methods below must include a StatusView with this id.
        return findViewById(R.id.status_view);
    }

    public void showLoading() {
        getStatusView().showLoading();
    }

    public void showContent() {
        getStatusView().showContent();
    }

    public void showEmpty() {
        getStatusView().showEmpty();
    }

    public void showErr() {
        getStatusView().showErr();
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        getStatusView().setOnRetryClickListener(listener);
    }
}
