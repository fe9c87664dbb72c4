/*
 * Keeps a list of Checkable items in single-choice mode: setChecked turns one on and the rest off,
 * and getChenkedView finds the one that is on.
 */
package com.pelrilin.pelrilin.common.bean;

import android.widget.Checkable;

import java.util.List;

public class CheckableGroup {
    private List<Checkable> checkableList;

    public CheckableGroup(List<Checkable> checkableList) {
        this.checkableList = checkableList;
    }

    /**
     * Matches by equals; if the argument is not in the list, every item ends up unchecked.
     */
    public void setChecked(Checkable checkableView) {
        for (Checkable checkable : checkableList) {
            if (checkable.equals(checkableView)) {
                checkable.setChecked(true);
            } else {
                checkable.setChecked(false);
            }
        }
    }

    /**
     * Returns the first checked item in list order, or null when none is checked.
     */
    public Checkable getChenkedView() {
        for (Checkable checkable : checkableList) {
            if (checkable.isChecked()) {
                return checkable;
            }
        }
        return null;
    }

}
