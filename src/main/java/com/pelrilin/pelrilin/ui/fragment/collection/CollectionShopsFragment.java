/*
 * Shows the user's shop collection as a paged list of 20 rows per request, using collection type
 * "2". Each row shows the shop logo, the name and a star rating taken from the credit evaluation.
 * Tapping a row opens the zhouyi detail screen with the shop id and shop member id. The row's
 * delete button cancels that single entry. On success the row is dropped from the adapter's data
 * and the list is re-applied locally instead of being requested again.
 */
package com.pelrilin.pelrilin.ui.fragment.collection;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.UserApi;
import com.pelrilin.pelrilin.common.Http.callback.ApiStatusCallBack;
import com.pelrilin.pelrilin.common.Utils.GlideUtils;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseRefeshFragment;
import com.pelrilin.pelrilin.common.bean.CollectionBean;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.view.ViewStar;
import com.pelrilin.pelrilin.ui.fragment.zhouyi.ZhouyiDetailFragment;

import java.util.ArrayList;

/**
 * 描述:店铺收藏
 */
public class CollectionShopsFragment extends BaseRefeshFragment<CollectionBean> {

    @Override
    public void init(Bundle savedInstanceState) {
        setTitle("店铺收藏");
        autoRefresh();
    }

    @Override
    public void reqData(int pageIndex) {
        // Type "2" here and in cancleCollection keeps shop entries apart from the goods list,
        // which uses "1".
        HttpUtils.getInstance().create(UserApi.class)
                .collectList("2", "" + pageIndex, "20").observe(this, data -> {
            if (data != null) {
                refreshData(data.getData());
            }
        });
    }

    @Override
    public QuickAdapter<CollectionBean> initAdapter() {
        return new QuickAdapter<CollectionBean>(R.layout.item_collection_shop_layout) {
            @Override
            protected void convert(ViewHolder holder, int position, CollectionBean item) {
                GlideUtils.getInstance().loadImage(holder.getView(R.id.shop_logo), item.getShopLogo());
                holder.setText(R.id.shop_title, item.getShopName());
                ViewStar viewStar = holder.getView(R.id.shop_star);
                // The credit evaluation value feeds the star view directly, with no scaling.
                viewStar.setRating(item.getCreditEval());
                holder.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen needs both the shop id and the shop member id from the
                        // same bean.
                        NavigationUtils.toNavigation(getActivity(), new NavAttr.Builder()
                                .graphRes(R.navigation.nav_zhouyi).navId(R.id.nav_zhouyi_detail)
                                .params(ZhouyiDetailFragment.param(item.getShopId(), item.getShopMemberId())).build());
                    }
                });
                holder.setOnClickListener(R.id.delete, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each delete button removes only its own row, unlike the goods screen's
                        // bulk removal.
                        cancleCollection(item);
                    }
                });
            }
        };
    }

    private void cancleCollection(CollectionBean bean) {
        showWaitingDialog();
        // Only this one collect id is sent, not a comma list.
        HttpUtils.getInstance().create(UserApi.class).cancelCollect(bean.getCollectId(), "2")
                .onActive(new ApiStatusCallBack() {
                    @Override
                    public void onSuccess(String res, String msg) {
                        dissWaitingDialog();
                        // The row is dropped locally and the current data is re-applied from page
                        // index reset, instead of reloading from the server; a copy, since page 1
                        // clears the adapter's own list first.
                        getAdapter().getData().remove(bean);
                        resetPageIndex();
                        refreshData(new ArrayList<>(getAdapter().getData()));
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        dissWaitingDialog();
                        // A fixed message is shown and the server's errMsg is not displayed.
                        ToastUtils.error("请求失败");
                    }
                });
    }

}
