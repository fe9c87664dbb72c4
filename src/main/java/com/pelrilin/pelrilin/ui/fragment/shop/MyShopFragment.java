/*
 * Shows the current user's shop as a fixed list of nine rows: row 0 is a grid of module shortcuts,
 * row 1 shows the shop's name, logo and specialty, and rows 2 to 8 are titled sections, each with
 * a nested list built from the shop detail. The detail comes from the activity-scoped
 * ShopController's LiveData, and each emission that carries a goods list replaces shopDetail and
 * rebinds every row. The specialty flow has three steps: getShopTypes loads the shop types once,
 * showdialog offers them as checkable labels collected in checkedShopType, and saveShopType sends
 * the chosen values and keeps the returned detail. A picture result from another screen is
 * uploaded as the user's photo.
 */
package com.pelrilin.pelrilin.ui.fragment.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.ShopApi;
import com.pelrilin.pelrilin.common.Http.api.UserApi;
import com.pelrilin.pelrilin.common.Utils.GlideUtils;
import com.pelrilin.pelrilin.common.Utils.MultipartBodyUtils;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
import com.pelrilin.pelrilin.common.Utils.UserCache;
import com.pelrilin.pelrilin.common.Utils.pictureselector.PictureBean;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.adapter.AbsAdapter;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseRefeshFragment;
import com.pelrilin.pelrilin.common.bean.MyShopModule;
import com.pelrilin.pelrilin.common.bean.ShopDetail;
import com.pelrilin.pelrilin.common.bean.ShopType;
import com.pelrilin.pelrilin.common.bean.User;
import com.pelrilin.pelrilin.common.view.GridView;
import com.pelrilin.pelrilin.common.view.ListView;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

public class MyShopFragment extends BaseRefeshFragment {

    /**
     * Stays null until the first emission with a non-null goods list; rows 1 to 8 check it before
     * reading any field.
     */
    private ShopDetail shopDetail;
    /**
     * Cached after the first non-empty type query, so later dialogs open without a new request.
     */
    private ShopType shopType;
    /**
     * Holds the labels currently ticked in the specialty dialog; getCheckedShopTypeText joins
     * them, and a successful save clears them.
     */
    private List<ShopType.DetailDTOSBean> checkedShopType = new ArrayList<>();

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        setTitle("我的店铺");
        getRefreshView().setEnablePureScrollMode(true);
        // Scoping the controller to the activity gives the edit screens the same instance, so a
        // detail they post also arrives in the observer below.
        ShopController shopController = ViewModelProviders.of(getActivity()).get(ShopController.class);
        shopController.getShopDetailLiveData().observe(this, new Observer<ShopDetail>() {
            @Override
            public void onChanged(ShopDetail shopDetailObserve) {
                dissWaitingDialog();
                // An emission without a goods list is ignored and the previous shopDetail is kept,
                // but the waiting dialog is still closed.
                if (shopDetailObserve != null && shopDetailObserve.getGoodsDTOList() != null) {
                    shopDetail = shopDetailObserve;
                    getAdapter().notifyDataSetChanged();
                }
            }
        });
        // The waiting dialog is closed when the LiveData emits, which the controller also does when
        // the request fails.
        showWaitingDialog();
        shopController.getShopDetail();
    }

    /**
     * Nothing is paged here; all rows are filled from the controller's LiveData instead.
     */
    @Override
    public void reqData(int pageIndex) {
    }

    @Override
    public QuickAdapter initAdapter() {
        return new QuickAdapter() {
            @Override
            protected void convert(ViewHolder v, final int postion, @NonNull Object object) {
                // Position 0 is the shortcut grid, position 1 is the shop header, and positions 2
                // to 8 are the section rows.
                if (postion == 0) {
                    initHeadLayout(v);
                } else if (postion == 1) {
                    inituserLayout(v);
                } else {
                    iniItemLayoutByPostion(v, postion);
                }
            }

            @Override
            public int getItemViewType(int position) {
                // Clamps positions to three view types: 0 stays 0, 1 stays 1, and every position
                // from 2 to 8 becomes 2, so position 5 uses my_shop_item_layout2.
                return Math.min(position, 2);
            }

            @Override
            public int getItemCount() {
                // The row count is fixed at nine whatever the data holds; convert works from the
                // position alone and ignores the bound object.
                return 9;
            }

            @Override
            protected int getLayoutId(int viewType) {
                switch (viewType) {
                    case 0:
                        return R.layout.my_shop_head_layout;
                    case 1:
                        return R.layout.my_shop_item_layout1;
                    case 2:
                        return R.layout.my_shop_item_layout2;
                }
                // getItemViewType only yields 0, 1 or 2, so this fallback is not reached for the
                // shown rows.
                return 0;
            }
        };
    }

    /**
     * A section row takes its title from getItemTitle and hides text2; until the detail is loaded
     * the whole row is hidden rather than shown half-filled.
     */
    private void iniItemLayoutByPostion(ViewHolder v, int postion) {
        v.setText(R.id.text1, getItemTitle(postion));
        v.setVisible(R.id.text2, false);
        ListView listView = v.getView(R.id.list_view);
        listView.setDividerHeight(0);
        if (shopDetail != null) {
            v.setVisible(true);
            // A new nested adapter is built on every bind, so each rebind after a detail change
            // shows current data.
            listView.setAdapter(getAdapterByPostion(postion));
        } else {
            v.setVisible(false);
        }
    }

    /**
     * Sections 2, 4, 5 and 7 use a one-line string adapter, and sections 3, 6 and 8 wrap lists
     * held by shopDetail; any other position gets the empty string adapter.
     */
    private ListAdapter getAdapterByPostion(int postion) {
        AbsAdapter<String> adapter = new AbsAdapter<String>(getActivity(), R.layout.my_shop_item_layout_list_item1) {
            @Override
            protected void bindView(View v, int position, String item) {
                setText(v, R.id.text1, item);
            }
        };
        switch (postion) {
            case 2:
                adapter.add(getdefultText(shopDetail.getComment()));
                return adapter;
            case 3:
                return new AbsAdapter<ShopDetail.GoodsDTOListBean>(getActivity(),
                        R.layout.my_shop_item_layout_list_item2, shopDetail.getGoodsDTOList()) {
                    @Override
                    protected void bindView(View v, int position, ShopDetail.GoodsDTOListBean item) {
                        setText(v, R.id.text1, item.getName());
                        // Each price gets a per-time suffix; a price of 50 and a VIP price of 30
                        // show as "50/次" and "30/次 VIP".
                        setText(v, R.id.text2, item.getPrice() + "/次");
                        setText(v, R.id.text3, item.getPriceVip() + "/次 VIP");
                    }
                };
            case 4:
                adapter.add(getdefultText(shopDetail.getInfo()));
                return adapter;
            case 5:
                adapter.add(getdefultText(shopDetail.getMatters()));
                return adapter;
            case 6:
                return new AbsAdapter<ShopDetail.CaseDTOListBean>(getActivity(),
                        R.layout.my_shop_item_layout_list_item1, shopDetail.getCaseDTOList()) {
                    @Override
                    protected void bindView(View v, int position, ShopDetail.CaseDTOListBean item) {
                        setText(v, R.id.text1, item.getCaseContent());
                    }
                };
            case 7:
                // When a welcome object exists its title is shown as it stands, even if empty;
                // only a missing object falls back to the placeholder.
                if (shopDetail.getWelcomeText() != null) {
                    adapter.add(shopDetail.getWelcomeText().getTitle());
                } else {
                    adapter.add(getdefultText(""));
                }
                return adapter;
            case 8:
                return new AbsAdapter<ShopDetail.WelcomeQuestionBean>(getActivity(),
                        R.layout.item_shop_question_list_edit_layout, shopDetail.getWelcomeQuestion()) {
                    @Override
                    protected void bindView(View v, int position, ShopDetail.WelcomeQuestionBean item) {
                        setText(v, R.id.text2, item.getTitle());
                        setText(v, R.id.text4, item.getContent());
                        // image1 is hidden on every question row in this listing.
                        setVisibility(v, R.id.image1, false);
                    }
                };
        }
        return adapter;
    }

    private String getdefultText(String text) {
        // TextUtils.isEmpty treats null and "" alike, so both show the not-filled-in prompt.
        return TextUtils.isEmpty(text) ? "暂未填写，快去编辑吧" : text;
    }

    private void inituserLayout(ViewHolder v) {
        // Before the detail arrives, the header keeps its layout defaults; the three images are
        // hidden in either case.
        if (shopDetail != null) {
            v.setText(R.id.typeBest, shopDetail.getTypeBestName());
            GlideUtils.getInstance().LoadContextCircleBitmap(shopDetail.getLogoUrl(),
                    v.getView(R.id.head_image));
            v.setText(R.id.user_name, shopDetail.getName());
        }
        v.setVisible(R.id.image1, false);
        v.setVisible(R.id.image2, false);
        v.setVisible(R.id.image3, false);

    }

    /**
     * The ids reach the server only on the first call; once shopType is cached, later calls reuse
     * it and ignore their argument. Only the first element of the response is kept, and a null or
     * empty response shows no dialog.
     */
    private void getShopTypes(final String ids) {
        if (shopType != null) {
            showdialog();
        } else {
            HttpUtils.getInstance().create(ShopApi.class).queryShopType(ids).observe(this, new
                    Observer<List<ShopType>>() {
                        @Override
                        public void onChanged(List<ShopType> list) {
                            if (list != null && list.size() > 0) {
                                shopType = list.get(0);
                                showdialog();
                            }
                        }
                    });
        }
    }

    /**
     * Builds a full-width, half-height dialog anchored to the bottom that closes on an outside tap
     * and lists the cached shop type's entries as checkable labels.
     */
    private void showdialog() {
        TDialog.Builder builder = new TDialog.Builder(getActivity().getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_good_at_layout)
                .setScreenWidthAspect(getActivity(), 1.0f)
                .setScreenHeightAspect(getActivity(), 0.5f)
                .setGravity(Gravity.BOTTOM)
                .setDimAmount(0.6f)
                .setCancelableOutside(true)
                .setDialogAnimationRes(R.style.animate_dialog)
                .setOnBindViewListener(new OnBindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {

                        GridView gridView = viewHolder.getView(R.id.gridView);
                        gridView.setAdapter(new AbsAdapter<ShopType.DetailDTOSBean>(getActivity(),
                                R.layout.item_myshop_shoptypes_layout1, shopType.getDetailDTOS()) {
                            @Override
                            protected void bindView(View v, int position, ShopType.DetailDTOSBean item) {
                                final CheckedTextView textView = v.findViewById(R.id.text1);
                                textView.setText(item.getLabel());
                                // Pre-checks each label whose value appears in the comma-separated
                                // typeBest; for typeBest "3,7" the entries with values "3" and "7"
                                // are checked and added to checkedShopType.
                                if (shopDetail != null) {
                                    String[] bestids = shopDetail.getTypeBest().split(",");
                                    for (String bestId : bestids) {
                                        if (bestId.equals(item.getValue())) {
                                            textView.setChecked(true);
                                            checkedShopType.add(item);
                                        }
                                    }
                                }
                                textView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The state is read before it is flipped, so the list
                                        // change and the new checkmark always agree.
                                        if (textView.isChecked()) {
                                            checkedShopType.remove(item);
                                        } else {
                                            checkedShopType.add(item);
                                        }
                                        textView.setChecked(!textView.isChecked());
                                    }
                                });
                            }
                        });
                    }
                }).addOnClickListener(R.id.text1, R.id.text2)
                .setOnViewClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        // Only text1 and text2 are registered for clicks: text1 closes the dialog
                        // without saving, and the other one saves.
                        if (view.getId() == R.id.text1) {
                            tDialog.dismiss();
                        } else {
                            saveShopType(tDialog);
                        }
                    }
                });
        TDialog tDialog = builder.create();
        tDialog.show();
    }

    /**
     * On a null response the dialog stays open so the choice can be retried; on success it closes
     * and the returned detail replaces this fragment's own copy, without being posted to
     * ShopController.
     */
    private void saveShopType(final TDialog tDialog) {
        showWaitingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("bestId", getCheckedShopTypeText());
        MultipartBody body = MultipartBodyUtils.createMultipartBody(params, null);
        HttpUtils.getInstance().create(ShopApi.class).shopDataPerfect(body).observe(this, new Observer<ShopDetail>() {
            @Override
            public void onChanged(ShopDetail savedShopDetail) {
                dissWaitingDialog();
                if (savedShopDetail != null) {
                    tDialog.dismiss();
                    shopDetail = savedShopDetail;
                    checkedShopType.clear();
                    getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Appends a comma after every value, so the values "3" and "7" give "3,7," and an empty
     * selection gives "".
     */
    public String getCheckedShopTypeText() {
        StringBuffer typeText = new StringBuffer();
        for (ShopType.DetailDTOSBean dto : checkedShopType) {
            typeText.append(dto.getValue() + ",");
        }
        return typeText.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 21 that carries an intent starts an upload.
        if (requestCode == 21) {
            if (data != null) {
                PictureBean pictureBean = data.getParcelableExtra("picture_result");
                uploadphoto(pictureBean.getPath());
            }
        }
    }

    private void uploadphoto(String path) {
        // The catch only covers exceptions thrown while the request is being built; a failure
        // reported later as a null user just closes the waiting dialog.
        try {
            showWaitingDialog();
            Map<String, File> files = new HashMap<>();
            files.put("file", new File(path));
            MultipartBody body = MultipartBodyUtils.createMultipartBody(null, files);
            HttpUtils.getInstance().create(UserApi.class).uploadPhoto(body).observe(this, new Observer<User>() {
                @Override
                public void onChanged(User user) {
                    dissWaitingDialog();
                    if (user != null) {
                        ToastUtils.success("保存成功");
                        // The returned user replaces the cached one, so other screens reading
                        // UserCache see the new photo.
                        UserCache.getInstance().saveUser(user);
                    }
                }
            });
        } catch (Exception e) {
            dissWaitingDialog();
            ToastUtils.error("图片保存失败");
            e.printStackTrace();
        }
    }

    private void initHeadLayout(ViewHolder v) {
        // One cell per MyShopModule constant, in declaration order, which is the order the click
        // positions below depend on.
        GridView gridView = v.getView(R.id.gridView);
        gridView.setAdapter(new AbsAdapter<MyShopModule>(getActivity(), R.layout.item_myshop_module_layout, Arrays.asList
                (MyShopModule.values())) {
            @Override
            protected void bindView(View v, int position, MyShopModule item) {
                setText(v, R.id.text1, item.getName());
                setImageResource(v, R.id.image1, item.getIcon_res_id());
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only positions 0, 1 and 2 navigate; a tap on any further cell does nothing.
                if (position == 0) {
                    //营销活动
                    NavigationUtils.jump(MyShopFragment.this, R.id.nav_shop_marketing_activities);

                } else if (position == 1) {
                    //提现
                    NavigationUtils.jump(MyShopFragment.this, R.id.nav_shop_withdrawal);
                } else if (position == 2) {
                    //店铺装修
                    NavigationUtils.jump(MyShopFragment.this, R.id.nav_shop_edit_shop);
                }
            }
        });
    }

    /**
     * The titles match the cases in getAdapterByPostion; any position outside 2 to 8 gets an empty
     * title.
     */
    private String getItemTitle(int postion) {
        switch (postion) {
            case 2:
                return "小编点评";
            case 3:
                return "服务项目编辑";
            case 4:
                return "老师简介编辑";
            case 5:
                return "注意事项";
            case 6:
                return "超准案例";
            case 7:
                return "欢迎语";
            case 8:
                return "常见问题";
        }
        return "";
    }

}
