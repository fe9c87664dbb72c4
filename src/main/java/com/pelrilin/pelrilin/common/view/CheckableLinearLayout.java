package com.pelrilin.pelrilin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * A LinearLayout row that can be checked (e.g. a pay-type row or a reason row). The checked
 * state is shown through:
 * - the drawable state (state_checked) of this layout, so a selector background changes, and
 *   children with android:duplicateParentState="true" follow it;
 * - every Checkable child (CheckBox, RadioButton, ...), which is checked along with the row.
 * Checkable children are made non-clickable so a tap anywhere reaches the row's listener.
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean checked;

    public CheckableLinearLayout(Context context) {
        super(context);
    }

    public CheckableLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once, after XML inflation. Children added in code later are never made
        // non-clickable, and they are synced only on the next setChecked.
        prepareChildren(this);
        syncChildren(this, checked);
    }

    @Override
    public void setChecked(boolean checked) {
        // The drawable state is refreshed only on a real change.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
        // Always pushed down, in case a child was changed on its own.
        syncChildren(this, checked);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved, since mergeDrawableStates needs room in the array for
        // state_checked.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }

    /**
     * Recursive, so Checkables inside nested groups are found too.
     */
    private static void prepareChildren(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // A Checkable ViewGroup is treated as a leaf; its own children are not searched.
            if (child instanceof Checkable) {
                child.setClickable(false);
                child.setFocusable(false);
            } else if (child instanceof ViewGroup) {
                prepareChildren((ViewGroup) child);
            }
        }
    }

    /**
     * Same walk as prepareChildren: a Checkable ViewGroup is set itself and not searched further.
     */
    private static void syncChildren(ViewGroup parent, boolean checked) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(checked);
            } else if (child instanceof ViewGroup) {
                syncChildren((ViewGroup) child, checked);
            }
        }
    }
}
