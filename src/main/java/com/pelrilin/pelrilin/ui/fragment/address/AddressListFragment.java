/*
 * Lists the shipping addresses from the activity-scoped AddressController, with pull-to-refresh
 * and no paging. init starts a fetch, shows the loading state and observes the list LiveData,
 * passing each posted list to refreshData. Each row opens the edit screen. In select mode, tapping
 * a row returns that address to the calling activity and finishes it.
 */
package com.pelrilin.pelrilin.ui.fragment.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseRefeshFragment;
import com.pelrilin.pelrilin.common.bean.ShippingAddress;

public class AddressListFragment extends BaseRefeshFragment<ShippingAddress> {

    private AddressController addressController;
    /**
     * When true, tapping a row returns its address as the activity result instead of only
     * displaying it.
     */
    private boolean select;

    public static Bundle param(boolean select) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("select", select);
        return bundle;
    }

    @Override
    public void init(Bundle state) {
        // Sharing the controller through the activity means saves and deletes in
        // AddressEditFragment, which reload or patch this same LiveData, update this list without
        // a manual refresh.
        addressController = ViewModelProviders.of(getActivity()).get(AddressController.class);
        select = getArguments() == null ? false : getArguments().getBoolean("select", false);
        // The whole list comes back in one request, so loading more pages is turned off.
        getRefreshView().setEnableLoadMore(false);
        getToolbar().setRightText("添加新地址");
        getToolbar().setRightTextClickListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.jump(getFragment(), R.id.nav_address_edit);
            }
        });
        setTitle("收货地址");
        setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        getData();
        showLoading();
        // The request is asynchronous, and LiveData hands the latest value to a new active
        // observer, so observing after the fetch has started still delivers the reply.
        addressController.getShippingAddressListLiveData().observe(this, list -> refreshData(list));
    }

    private void getData() {
        addressController.getShippingAddressList();
    }

    @Override
    public void reqData(int pageIndex) {
        getData();
    }

    @Override
    public QuickAdapter<ShippingAddress> initAdapter() {
        return new QuickAdapter<ShippingAddress>(R.layout.item_address_list_layout) {
            @Override
            protected void convert(ViewHolder holder, int position, ShippingAddress item) {

                holder.setText(R.id.text1, item.getName());
                holder.setText(R.id.text2, item.getPhone());
                holder.setText(R.id.text3, String.format("%s %s %s %s", item.getProvinceName(), item.getCityName(), item.getAreaName(), item.getDetailAddress()));
                holder.setVisible(R.id.text5, item.getDefaultAddress() == 1);
                holder.setOnClickListener(R.id.text4, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigationUtils.jump(getFragment(), R.id.nav_address_edit, AddressEditFragment.param(item));
                    }
                });
                // Only select mode gets a row click; otherwise, only the edit button on the row
                // responds.
                if (select) {
                    holder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The caller receives the chosen address as a parcelable extra under
                            // "address", together with RESULT_OK.
                            Intent intent = new Intent();
                            intent.putExtra("address", item);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        }
                    });
                }
            }

            @Override
            public int getItemCount() {
                return super.getItemCount();
            }
        };
    }
}
