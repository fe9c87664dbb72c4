// Stand-in for TDialog's OnBindViewListener (com.timmy.tdialog.listener), which no registry here
// serves: called once with a holder over the dialog's inflated layout so the caller can fill it.
package com.timmy.tdialog.listener;

import com.timmy.tdialog.base.BindViewHolder;

public interface OnBindViewListener {

    void bindView(BindViewHolder viewHolder);
}
