/*
 * A reusable popup that shows a ListView inside a height-capped scroll view inflated from
 * window_list_com, and tapping layout1 dismisses it. The data methods pass straight through to an
 * AbsAdapter set with setAdapter. The popup can be shown at fixed offsets, at a position computed
 * above or below an anchor, or as a plain drop-down that re-lays out the list once shown.
 */
package com.pelrilin.pelrilin.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pelrilin.pelrilin.common.R;
import com.pelrilin.pelrilin.common.adapter.AbsAdapter;

import java.util.List;

/**
 * 简单封装listview的popwindow，可复用
 */

public class ListPopupWindow<T> extends PopupWindow {
    /**
     * This is null until setAdapter is called. getItem, clear, add, addAll, getData and
     * notifyDataSetChanged use it without a check, so setAdapter must come first. Only
     * getDataCount handles null, returning 0.
     */
    private AbsAdapter<T> adapter;
    private ListView listView;
    private MaxHeigthScrollView myScrollView;

    public ListPopupWindow(Context context) {
        super(context);
        init(context);

    }

    private void init(Context context) {
        View popMenu = LayoutInflater.from(context).inflate(R.layout.window_list_com, null);
        listView = popMenu.findViewById(R.id.listView);
        myScrollView = popMenu.findViewById(R.id.myscrollview);
        listView.setBackgroundResource(R.color.white);
        View layout1 = popMenu.findViewById(R.id.layout1);
        layout1.setOnClickListener(v -> dismiss());
        this.setFocusable(true);
        // A transparent background, together with the focusable and outside-touchable flags, lets
        // a tap outside the popup close it.
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        setContentView(popMenu);
    }

    public void setMaxHeight(int height) {
        // A height of 0 leaves the scroll view's half-screen default cap in place.
        myScrollView.setHeight(height);
    }



    public T getItem(int position) {
        return adapter.getItem(position);
    }

    public int getDataCount() {
        return adapter != null ? adapter.getCount() : 0;
    }

    public void setAdapter(AbsAdapter<T> adapter) {
        listView.setAdapter(this.adapter = adapter);
    }

    public void clear() {
        adapter.clear();
    }

    public void add(T data) {
        adapter.add(data);
    }

    public void addAll(List<T> data) {
        adapter.addCollection(data);
    }

    public List<T> getData() {
        return adapter.getData();
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    public void setDivider(Drawable divider) {
        // A null divider is ignored and the current one is kept.
        if (divider != null)
            listView.setDivider(divider);
    }


    /**
     * This colors the list, not the popup window itself.
     */
    public void setBackgroundResource(int resid) {
        listView.setBackgroundResource(resid);
    }

    /**
     * 设置分割线高度
     */
    public void setDividerHeight(int height) {
        listView.setDividerHeight(height);
    }


    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * @param horizontalOffset 水平方向的偏移量
     * @param verticalOffset   竖直方向的偏移量
     */
    public void showAtLocation(View parent, int horizontalOffset, int verticalOffset) {
        super.showAtLocation(parent, Gravity.NO_GRAVITY, horizontalOffset, verticalOffset);
    }

    /**
     * 计算好view的位置，自动展示在图标的下面或上面
     */
    public void showAtLocation(View parent) {
        // The offsets are absolute screen coordinates computed from the anchor, so no gravity is
        // applied.
        int[] location = calculatePopWindowPos(parent, getContentView(), 0);
        showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1]);
    }

    /***
     * @param bottomMargin 未使用
     */
    public void showAtLocation(View view, int bottomMargin) {
        /* 展示在图标下面*/
        showAsDropDown(view);
    }


    /**
     * @param bottomMargin 下面预留的位置，比如下面有tabbar就预留一部分空间
     */
    private int[] calculatePopWindowPos(final View anchorView, final View contentView, int bottomMargin) {
        // The result is {x, y} in screen pixels for the popup's top-left corner.
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        final int anchorWidth = anchorView.getWidth();
        // 获取屏幕的高宽
        final int screenHeight = anchorView.getContext().getResources().getDisplayMetrics().heightPixels;
        final int screenWidth = anchorView.getContext().getResources().getDisplayMetrics().widthPixels;
        //测量contentView的高宽
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int windowHeight = contentView.getMeasuredHeight();
        // Width is the popup's configured width, not a measurement, while height comes from the
        // unconstrained measure above.
        final int windowWidth = getWidth();
        // 判断需要向上弹出还是向下弹出显示
        final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight - bottomMargin < windowHeight);
        if (isNeedShowUp) {
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        int x_offset = 0;
        // The popup is centred on the anchor, and a popup narrower than the anchor is moved
        // further left by the width difference. Example: anchor x 50, anchor width 200 and window
        // width 100 give x_offset -100, so x = 50 + 100 - 50 - 100 = 0.
        if (windowWidth < anchorWidth) {
            x_offset = windowWidth - anchorWidth;
        }
        windowPos[0] = anchorLoc[0] + anchorWidth / 2 - windowWidth / 2 + x_offset;
        return windowPos;
    }

    /*    展示后刷新列表布局*/
    @Override
    public void showAsDropDown(View anchor) {
        try {
            super.showAsDropDown(anchor);
            // The list is laid out again after the window is attached and sized, by posting
            // requestLayout to the content view.
            update();

            getContentView().post(new Runnable() {
                @Override
                public void run() {
                    listView.requestLayout();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
