/*
 * Shows a title and a block of text taken from the fragment arguments. param builds a Bundle under
 * the "mark" and "title" keys, and initContent reads them back, using empty strings when they are
 * missing.
 */
package com.pelrilin.pelrilin.ui.fragment.bagualou;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.basics.BaseToolbarFragment;

public class BagualouInfofragment extends BaseToolbarFragment {

    public static Bundle param(String title,String mark){
        Bundle bundle=new Bundle();
        bundle.putString("mark",mark);
        bundle.putString("title",title);
        return bundle;
    }
    @Override
    public void initContent(View mContentView, Bundle savedInstanceState) {

        // getArguments is used without a null check, so this fragment must be opened with a Bundle
        // such as one from param.
        String mark=getArguments().getString("mark","");
        setTitle(getArguments().getString("title",""));

        TextView textView=findViewById(R.id.text1);
        textView.setText(mark);
    }

    @Override
    public int bindContentView() {
        return R.layout.text_info_layout;
    }
}
