/*
 * Lists members from the spreadPeopleList request in pages of 20, with a header above the list
 * that shows the total count. init inflates the header, keeps its text1 view in count and adds it
 * before the first load. reqData then fills the list and updates count from the same reply, and
 * the adapter builds one row per member.
 */
package com.pelrilin.pelrilin.ui.fragment.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.UserApi;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseRefeshFragment;
import com.pelrilin.pelrilin.common.bean.SpreadBean;

public class spreadPeopleListFragment extends BaseRefeshFragment {

    /**
     * The header's count text; it is set in init, so reqData relies on init having run first.
     */
    private TextView count;

    @Override
    public void init(Bundle savedInstanceState) {
        setTitle("我的成员");
        View head_view = View.inflate(getActivity(), R.layout.head_spreadpeople_list_layout, null);
        count = head_view.findViewById(R.id.text1);
        addMiddleView(head_view);
        autoRefresh();
    }

    @Override
    public void reqData(int pageIndex) {
        HttpUtils.getInstance().create(UserApi.class).spreadPeopleList(pageIndex + "", "20").observe(this, data -> {
            if (data == null) {
                refreshData(null);
            } else {
                refreshData(data.getList());
                // count changes only on a non-null reply, so a failed load leaves the previous
                // total on screen.
                count.setText(data.getCount()+"");
            }
        });
    }

    @Override
    public QuickAdapter<SpreadBean.ListBean> initAdapter() {
        return new QuickAdapter<SpreadBean.ListBean>(R.layout.item_spreadpeople_list_layout) {

            @Override
            protected void convert(ViewHolder holder, int position, SpreadBean.ListBean item) {
                // A spreadNum of 0 is shown as "-" and any other value as its digits, e.g. 3 gives
                // "3", inside the brackets after the member name.
                String spreadNum = item.getSpreadNum() == 0 ? "-" : String.valueOf(item.getSpreadNum());
                holder.setText(R.id.text1, item.getMemberName() + "(已发展:" + spreadNum + "人)");
                holder.setText(R.id.text2, "注册时间：" + item.getRegTime());
                holder.setText(R.id.text4, item.getPrice());
                
            }
        };
    }
}
