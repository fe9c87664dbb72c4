/*
 * Vertical layout made of a tab bar, a one-pixel divider and a container that fills the rest. The
 * constructor builds these along with a mask and a popup frame, and setDropDownMenu fills them; no
 * tabs exist until it runs, and each call resets all state. Tab i and popup view i are paired by
 * index: tapping tab i runs switchMenu(i), which shows only popup i and the mask, while closeMenu
 * hides them all. currentTab and lastTab hold the open state that setTabMenuText, isShowing and
 * closeMenu read.
 */
package com.pelrilin.pelrilin.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.pelrilin.pelrilin.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs over a content view. Tapping a tab opens its popup view over the top of the
 * content (with a dimmed mask below it); tapping the same tab again, the mask, or calling
 * closeMenu() closes it.
 */
public class DropDownMenu extends LinearLayout {
    private final LinearLayout tabBar;
    private final FrameLayout containerView;
    private final FrameLayout popupContainer;
    private final View maskView;
    /**
     * One TextView per tab, in the same order as the popup views in popupContainer.
     */
    private final List<TextView> tabs = new ArrayList<>();

    private final int textColor;
    /**
     * Text colour of the open tab; all other tabs use textColor.
     */
    private final int selectedTextColor;

    // Tab whose popup is showing, -1 when closed.
    private int currentTab = -1;
    // Tab last opened; setTabMenuText works on it after the menu is closed too.
    private int lastTab = 0;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownMenu(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        textColor = ContextCompat.getColor(context, R.color.dropdown_tab_text);
        selectedTextColor = ContextCompat.getColor(context, R.color.colorPrimary);

        tabBar = new LinearLayout(context);
        tabBar.setOrientation(HORIZONTAL);
        tabBar.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));

        View divider = new View(context);
        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.dropdown_divider));
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        // Content, mask and popups are stacked in this frame, in that order.
        containerView = new FrameLayout(context);
        // Zero height with weight 1 lets the container take all the height left under the tab bar
        // and divider.
        addView(containerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        maskView = new View(context);
        maskView.setBackgroundColor(ContextCompat.getColor(context, R.color.dropdown_mask));
        maskView.setVisibility(GONE);
        // Tapping the dimmed area outside the popup closes the menu.
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });

        // Created here but added to containerView only by setDropDownMenu, above the mask.
        popupContainer = new FrameLayout(context);
        popupContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        popupContainer.setVisibility(GONE);
    }

    /**
     * Builds the tabs and places the content. tabTexts and popupViews must have the same size.
     */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View content) {
        // Example: two texts with three popup views throws, because tab i must open popup i.
        if (tabTexts == null || popupViews == null || tabTexts.size() != popupViews.size()) {
            throw new IllegalArgumentException("tabTexts and popupViews must have the same size");
        }
        // Clears earlier tabs, content and popups so the menu can be rebuilt with new lists.
        tabBar.removeAllViews();
        tabs.clear();
        containerView.removeAllViews();
        popupContainer.removeAllViews();
        currentTab = -1;
        lastTab = 0;

        for (int i = 0; i < tabTexts.size(); i++) {
            addTab(tabTexts.get(i), i);
        }

        if (content != null) {
            // A view still inside another parent cannot be added again, so it is removed from that
            // parent first.
            detach(content);
            containerView.addView(content, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Added after the content and before the popup frame, so FrameLayout draws the mask over
        // the content and the popups over the mask.
        containerView.addView(maskView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        containerView.addView(popupContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        for (View popup : popupViews) {
            detach(popup);
            // Popups start hidden; switchMenu shows only the one whose index matches the tapped
            // tab.
            popup.setVisibility(GONE);
            popupContainer.addView(popup, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        maskView.setVisibility(GONE);
        popupContainer.setVisibility(GONE);
    }

    /**
     * Sets the text of the open tab (or of the tab opened last when the menu is closed).
     */
    public void setTabMenuText(String text) {
        // Example: open tab 2, then close the menu; currentTab is -1, so the text goes to tab 2
        // through lastTab. Before any tab has been opened it goes to tab 0, and with no tabs
        // nothing happens.
        int index = currentTab != -1 ? currentTab : lastTab;
        if (index >= 0 && index < tabs.size()) {
            tabs.get(index).setText(text);
        }
    }

    /**
     * Hides the open popup, if any.
     */
    public void closeMenu() {
        // Returns early when the menu is already closed, since a currentTab of -1 cannot index
        // tabs.
        if (currentTab == -1) return;
        setTabSelected(tabs.get(currentTab), false);
        currentTab = -1;
        for (int i = 0; i < popupContainer.getChildCount(); i++) {
            popupContainer.getChildAt(i).setVisibility(GONE);
        }
        popupContainer.setVisibility(GONE);
        maskView.setVisibility(GONE);
    }

    public boolean isShowing() {
        return currentTab != -1;
    }

    private void addTab(String text, final int index) {
        TextView tab = new TextView(getContext());
        tab.setSingleLine(true);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setPadding(dp(8), 0, dp(8), 0);
        tab.setCompoundDrawablePadding(dp(4));
        tab.setText(text);
        setTabSelected(tab, false);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is captured for each tab, so each listener opens its own popup.
                switchMenu(index);
            }
        });
        // A LinearLayout lets the text and its arrow stay centred together in the tab's cell.
        LinearLayout cell = new LinearLayout(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        tabBar.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        tabs.add(tab);
    }

    private void switchMenu(int index) {
        // Tapping the open tab again closes the menu. Tapping another tab switches directly: with
        // tab 0 open, a tap on tab 1 deselects tab 0, hides popup 0 and shows popup 1, and the
        // mask stays visible.
        if (currentTab == index) {
            closeMenu();
            return;
        }
        if (currentTab != -1) {
            setTabSelected(tabs.get(currentTab), false);
        }
        currentTab = index;
        lastTab = index;
        setTabSelected(tabs.get(index), true);
        for (int i = 0; i < popupContainer.getChildCount(); i++) {
            // Relies on popup child i belonging to tab i, which is the order setDropDownMenu adds
            // them in.
            popupContainer.getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
        }
        popupContainer.setVisibility(VISIBLE);
        maskView.setVisibility(VISIBLE);
    }

    private void setTabSelected(TextView tab, boolean selected) {
        tab.setTextColor(selected ? selectedTextColor : textColor);
        // The arrow points up on the open tab and down on the others.
        Drawable arrow = AppCompatResources.getDrawable(getContext(),
                selected ? R.drawable.dropdown_arrow_up : R.drawable.dropdown_arrow_down);
        tab.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private int dp(float value) {
        // Rounds to the nearest pixel, so 44dp at density 2.75 gives 121px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
