/*
 * Shows the security screen as a one-row list whose row reports whether a bank card is bound and
 * opens BindCardFragment to edit it. init gets the activity-scoped SafeController and observes its
 * list, redrawing the adapter on each change, including changes posted by BindCardFragment after a
 * save. Clicking the row passes its position as the type string, together with any matching
 * record.
 */
package com.pelrilin.pelrilin.ui.fragment.safe;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseRefeshFragment;
import com.pelrilin.pelrilin.common.bean.BindCardInfo;

import java.util.Arrays;
import java.util.List;

public class UserSafefragment extends BaseRefeshFragment {

    private List<BindCardInfo> cardInfos;
    private SafeController safeController;

    @Override
    public void init(Bundle savedInstanceState) {
        setTitle("安全");
        getRefreshView().setEnablePureScrollMode(true);
        getRecyclerView().setBackgroundColor(0XFFF3F0E9);
        safeController = ViewModelProviders.of(getActivity()).get(SafeController.class);
        getdata();
    }

    private void getdata() {
        safeController.getBindBankCardListLiveData().observe(this, list -> {
            cardInfos = list;
            getAdapter().notifyDataSetChanged();
        });
    }

    @Override
    public void reqData(int pageIndex) {

    }

    @Override
    public QuickAdapter initAdapter() {
        // The item list holds one label and getItemCount returns 1, so position 0 is the only
        // position, and it maps to type "0" and "BANK".
        return new QuickAdapter<String>(R.layout.item_safe_bind_layout, Arrays.asList("绑定银行卡")) {

            @Override
            public int getItemCount() {
                return 1;
            }

            @Override
            protected void convert(ViewHolder holder, int position, String item) {
                holder.setText(R.id.text1, item);
                holder.setText(R.id.text2, getBindStatus(position));
                holder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position + "" turns 0 into "0", the bank-card type that BindCardFragment
                        // expects.
                        NavigationUtils.jump(getFragment(), R.id.nav_safe_bind_edit, BindCardFragment.param(position + "", getBindInfo(position)));
                    }
                });
            }
        };
    }

    /**
     * Maps the row position to the server account type, then returns "已绑定" when the list has that
     * type, "未绑定" when it does not, and "" before the list has loaded.
     */
    private String getBindStatus(int pos) {
        String type = "";
        if (pos == 0)
            type = "BANK";
        else if (pos == 1)
            type = "WECHAT";
        else if (pos == 2)
            type = "ALIPAY";
        if (cardInfos != null) {
            for (BindCardInfo cardInfo : cardInfos) {
                if (type.equals(cardInfo.getAccountType()))
                    return "已绑定";
            }
            return "未绑定";
        }
        return "";
    }

    /**
     * Uses the same position mapping as getBindStatus and returns the first matching record, or
     * null, in which case BindCardFragment starts with empty fields.
     */
    private BindCardInfo getBindInfo(int pos) {
        String type = "";
        if (pos == 0)
            type = "BANK";
        else if (pos == 1)
            type = "WECHAT";
        else if (pos == 2)
            type = "ALIPAY";
        if (cardInfos != null) {
            for (BindCardInfo cardInfo : cardInfos) {
                if (type.equals(cardInfo.getAccountType()))
                    return cardInfo;
            }
        }
        return null;
    }
}
