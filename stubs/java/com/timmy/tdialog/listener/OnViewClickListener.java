// Stand-in for TDialog's OnViewClickListener (com.timmy.tdialog.listener), which no registry here
// serves: receives clicks on the view ids registered with TDialog.Builder.addOnClickListener.
package com.timmy.tdialog.listener;

import android.view.View;

import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;

public interface OnViewClickListener {

    void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog);
}
