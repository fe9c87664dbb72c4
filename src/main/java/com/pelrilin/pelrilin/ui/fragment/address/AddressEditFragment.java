/*
 * Shows a form for adding a new shipping address or editing an existing one. The address passed in
 * the arguments picks the mode. When it is present, its values go into the param map and the
 * fields, and submit calls the edit API; when it is absent, submit calls the add API. The city
 * picker and the submit click write into the same param map, and add, edit and delete all send
 * that map. After a save or delete, the shared AddressController list is patched and reloaded, and
 * the screen navigates back.
 */
package com.pelrilin.pelrilin.ui.fragment.address;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.UserApi;
import com.pelrilin.pelrilin.common.Http.callback.ApiStatusCallBack;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.basics.BaseToolbarFragment;
import com.pelrilin.pelrilin.common.bean.CityBean;
import com.pelrilin.pelrilin.common.bean.DistrictBean;
import com.pelrilin.pelrilin.common.bean.ProvinceBean;
import com.pelrilin.pelrilin.common.bean.ShippingAddress;
import com.pelrilin.pelrilin.common.view.cityjd.JDCityConfig;
import com.pelrilin.pelrilin.common.view.cityjd.JDCityPicker;
import com.pelrilin.pelrilin.common.view.cityjd.OnCityItemClickListener;
import com.suke.widget.SwitchButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements TextWatcher so that one listener on all four text views rechecks whether submit can
 * be enabled.
 */
public class AddressEditFragment extends BaseToolbarFragment implements TextWatcher {

    private EditText mEdit1;
    private EditText mEdit2;
    private TextView mText1;
    private LinearLayout mLl1;
    private EditText mEdit3;
    private SwitchButton mSwitchButton;
    private TextView mSubmit;
    private View delete;

    /**
     * Request body for add, edit and delete. It is filled from the passed address, the city picker
     * and the submit click. A key set earlier stays until something overwrites it.
     */
    private Map<String, String> param = new HashMap<>();

    private AddressController addressController;
    /**
     * Null in add mode. When non-null, it selects the edit call and lets a successful delete leave
     * the screen.
     */
    private ShippingAddress shippingAddress;

    @Override
    public int bindContentView() {
        return R.layout.fragment_address_edit_layout;
    }

    /**
     * Builds the arguments that initContent reads back under the same "shippingAddress" key.
     */
    public static Bundle param(ShippingAddress shippingAddress) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("shippingAddress", shippingAddress);
        return bundle;
    }

    @Override
    public void initContent(View contentView, Bundle savedInstanceState) {
        setTitle("编辑收货地址");
        // The controller is scoped to the activity, so it is the same instance the list screen
        // observes, and the reloads started here update that list.
        addressController = ViewModelProviders.of(getActivity()).get(AddressController.class);
        // Missing arguments, or a missing parcelable, leave shippingAddress null, which means add
        // mode.
        shippingAddress = getArguments() == null ? null : (ShippingAddress) getArguments().getParcelable("shippingAddress");
        if (shippingAddress != null) {
            // Prefilling the ids and region codes means an edit that never reopens the city picker
            // still sends the stored region.
            param.put("id", shippingAddress.getId());
            param.put("defaultAddress", shippingAddress.getDefaultAddress() + "");
            param.put("provinceName", shippingAddress.getProvinceName());
            param.put("provinceCode", shippingAddress.getProvinceCode());
            param.put("cityName", shippingAddress.getCityName());
            param.put("cityCode", shippingAddress.getCityCode());
            param.put("areaName", shippingAddress.getAreaName());
            param.put("areaCode", shippingAddress.getAreaCode());
        }
        // initView must run after shippingAddress is set, because it prefills the fields from it.
        initView();
    }


    private void initView() {

        mEdit1 = findViewById(R.id.edit1);
        mEdit2 = findViewById(R.id.edit2);
        mText1 = findViewById(R.id.text1);
        mLl1 = findViewById(R.id.ll1);
        mEdit3 = findViewById(R.id.edit3);
        delete = findViewById(R.id.delete);
        mSwitchButton = findViewById(R.id.switch_button);

        mSubmit = findViewById(R.id.submit);

        mEdit1.addTextChangedListener(this);
        mEdit2.addTextChangedListener(this);
        mEdit3.addTextChangedListener(this);
        // mText1 is watched as well, because the picker sets the region text in code rather than
        // through typing.
        mText1.addTextChangedListener(this);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAddress();
            }
        });

        // The watchers are already attached, so these setText calls run checkSubmitEnable and can
        // enable submit for a complete stored address.
        if (shippingAddress != null) {
            mEdit1.setText(shippingAddress.getName());
            mEdit2.setText(shippingAddress.getPhone());
            mEdit3.setText(shippingAddress.getDetailAddress());
            mText1.setText(String.format("%s %s %s", shippingAddress.getProvinceName(), shippingAddress.getCityName(), shippingAddress.getAreaName()));
            // A defaultAddress of 1 shows as checked, and any other value shows as unchecked.
            mSwitchButton.setChecked(shippingAddress.getDefaultAddress() == 1);
        }

        mLl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCityPick();
            }
        });


        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch state replaces the prefilled defaultAddress, so the value sent always
                // matches what is on screen.
                String defaultAddress = mSwitchButton.isChecked() ? "1" : "0";
                String name = mEdit1.getText().toString();
                String phone = mEdit2.getText().toString();
                String detailAddress = mEdit3.getText().toString();
                param.put("defaultAddress", defaultAddress);
                param.put("name", name);
                param.put("phone", phone);
                param.put("detailAddress", detailAddress);
                upDataAddress();
            }
        });
    }

    /**
     * Picks the add call when no address was passed and the edit call otherwise. Both send the
     * same param map and are observed with this fragment as owner. Inside the lambda,
     * shippingAddress is the address the server returned, not the field; a null result only closes
     * the dialog and leaves the form open.
     */
    private void upDataAddress() {
        showWaitingDialog();
        (shippingAddress == null ? HttpUtils.getInstance().create(UserApi.class).shippingAddressAdd(param) : HttpUtils.getInstance().create(UserApi.class).shippingAddressEdit(param)).observe(this, shippingAddress -> {
            dissWaitingDialog();
            if (shippingAddress != null) {
                // Patching the current list first makes the change visible at once. The full
                // reload after it then replaces the list with the server's copy.
                refrashData(shippingAddress);
                ToastUtils.success("保存成功");
                addressController.getShippingAddressList();
                // When there is no back destination to return to, the whole activity is finished
                // instead.
                if (!NavigationUtils.goBack(getFragment())) {
                    requireActivity().finish();
                }
            }
        });
    }

    /**
     * Sends the current param map to the delete API. On success, it shows a toast, reloads the
     * list and leaves only in edit mode; in add mode, success just closes the dialog.
     */
    private void deleteAddress() {
        showWaitingDialog();
        HttpUtils.getInstance().create(UserApi.class).shippingAddressDel(param).onActive(new ApiStatusCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                dissWaitingDialog();
                if (shippingAddress != null) {
                    ToastUtils.success("删除成功");
                    addressController.getShippingAddressList();
                    if (!NavigationUtils.goBack(getFragment())) {
                        requireActivity().finish();
                    }
                }
            }

            @Override
            public void onFailure(String errMsg) {
                dissWaitingDialog();
            }
        });
    }

    /**
     * Changes the list held by the LiveData in place, then posts the same object again. For
     * example, with ids [a, b] and a new id c, the list becomes [c, a, b]. If the new id is a,
     * nothing is inserted, because an edited entry keeps its old fields until the reload replaces
     * them.
     */
    private void refrashData(ShippingAddress newAddress) {
        // With no list loaded yet there is nothing to patch; the full reload that follows brings it.
        List<ShippingAddress> list = addressController.getShippingAddressListLiveData().getValue();
        if (list == null) {
            return;
        }
        boolean add = true;
        for (ShippingAddress address : list) {
            if (address.getId().equals(newAddress.getId())) {
                add = false;
                break;
            }
        }
        if (add) {
            list.add(0, newAddress);
        }
        addressController.getShippingAddressListLiveData().postValue(list);
    }

    private void showCityPick() {
        JDCityPicker cityPicker = new JDCityPicker();
        JDCityConfig cityConfig = new JDCityConfig.Builder().build();
        // PRO_CITY_DIS asks for three levels, so onSelected receives a province, a city and a
        // district.
        cityConfig.setShowType(JDCityConfig.ShowType.PRO_CITY_DIS);
        cityPicker.init(getActivity());
        cityPicker.setConfig(cityConfig);
        cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // A new pick overwrites the names and codes prefilled from the passed address.
                param.put("provinceName", province.getName());
                param.put("provinceCode", province.getId());
                param.put("cityName", city.getName());
                param.put("cityCode", city.getId());
                param.put("areaName", district.getName());
                param.put("areaCode", district.getId());
                mText1.setText(String.format("%s %s %s", province.getName(), city.getName(), district.getName()));
            }

            @Override
            public void onCancel() {

            }
        });
        // The keyboard is hidden first so it does not cover the picker.
        hideKeyBoard();
        cityPicker.showCityPicker();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change to any of the four watched views.
        checkSubmitEnable();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Submit is enabled only when name, phone, detail address and region are all non-empty. For
     * example, with the name and phone filled but the detail address empty, submit stays disabled.
     * The region is empty in add mode until the picker sets it.
     */
    private void checkSubmitEnable() {
        String name = mEdit1.getText().toString();
        String phone = mEdit2.getText().toString();
        String detailAddress = mEdit3.getText().toString();
        String region = mText1.getText().toString();
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(detailAddress) && !TextUtils.isEmpty(region)) {
            mSubmit.setEnabled(true);
        } else {
            mSubmit.setEnabled(false);
        }
    }
}
