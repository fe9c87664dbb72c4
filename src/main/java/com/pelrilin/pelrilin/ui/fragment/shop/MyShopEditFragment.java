/*
 * Edit screen for the user's own shop, laid out as eight fixed rows: a header (logo, name,
 * specialties) and seven content sections. Shop data comes from an activity-scoped ShopController.
 * init observes its detail LiveData, saves the detail in shopDetail and redraws the adapter. The
 * logo and specialty saves post the server's returned detail back into that same LiveData, so the
 * screen refreshes through one path. Positions 1 to 7 index the section title, text, field name,
 * nested adapter and edit destination, so these switch statements must stay aligned. Specialty
 * types are fetched once and cached; the user's picks live in checkedShopType while the picker is
 * open.
 */
package com.pelrilin.pelrilin.ui.fragment.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;

import androidx.lifecycle.ViewModelProviders;

import com.kongzue.dialogx.dialogs.InputDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnInputDialogButtonClickListener;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.ShopApi;
import com.pelrilin.pelrilin.common.Utils.GlideUtils;
import com.pelrilin.pelrilin.common.Utils.MultipartBodyUtils;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
import com.pelrilin.pelrilin.common.Utils.pictureselector.PictureBean;
import com.pelrilin.pelrilin.common.Utils.pictureselector.PictureSelector;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.adapter.AbsAdapter;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseRefeshFragment;
import com.pelrilin.pelrilin.common.bean.ShopDetail;
import com.pelrilin.pelrilin.common.bean.ShopType;
import com.pelrilin.pelrilin.common.view.GridView;
import com.pelrilin.pelrilin.common.view.ListView;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.MultipartBody;

//我的店铺
public class MyShopEditFragment extends BaseRefeshFragment {

    /**
     * Null until the first detail with a non-null goods list arrives. Until then the header stays
     * blank and the section rows are hidden.
     */
    private ShopDetail shopDetail;
    /**
     * Taken from the activity's ViewModelProvider, so every fragment of the same activity shares
     * this instance and its LiveData.
     */
    private ShopController shopController;
    /**
     * Cached after the first non-empty query, so later openings of the picker skip the network.
     */
    private ShopType shopType;
    /**
     * Picks made in the specialty dialog. Refilled from typeBest each time the dialog opens, and
     * cleared after a successful save.
     */
    private Set<ShopType.DetailDTOSBean> checkedShopType = new HashSet<ShopType.DetailDTOSBean>();


    @Override
    public void init(Bundle savedInstanceState) {
        setTitle("我的店铺");
        getRefreshView().setEnablePureScrollMode(true);
        shopController = ViewModelProviders.of(getActivity()).get(ShopController.class);
        // Details without a goods list are ignored, and the previously shown detail stays. The
        // waiting dialog is closed for every value, so any save whose result arrives here ends its
        // spinner.
        shopController.getShopDetailLiveData().observe(this, shopDetail -> {
            dissWaitingDialog();
            if (shopDetail != null && shopDetail.getGoodsDTOList() != null) {
                this.shopDetail = shopDetail;
                getAdapter().notifyDataSetChanged();
            }
        });
    }

    /**
     * Left empty because this screen's data arrives only through the controller's LiveData, not by
     * page requests.
     */
    @Override
    public void reqData(int pageIndex) {

    }

    @Override
   public QuickAdapter initAdapter() {
        return new QuickAdapter() {
            @Override
            protected void convert(ViewHolder holder, int position, Object item) {
                // Position 0 is the shop header; positions 1 to 7 are the content sections.
                if (position == 0) {
                    inituserLayout(holder);
                } else {
                    iniItemLayoutByPostion(holder, position);
                }
            }

            @Override
            protected int getLayoutId(int viewType) {
                // getItemViewType returns only 1 or 2, so the default branch is not reached.
                switch (viewType) {
                    case 1:
                        return R.layout.my_shop_item_layout1;
                    case 2:
                        return R.layout.my_shop_item_layout2;
                    default:
                        return 0;
                }
            }



            @Override
            public int getItemCount() {
                // One header plus seven sections, matching the cases 1 to 7 used by the title,
                // text and navigation switches.
                return 8;
            }

            @Override
            public int getItemViewType(int position) {
                return position == 0 ? 1 : 2;
            }
        };
    }

    //当前用户
    private void inituserLayout(ViewHolder holder) {
        // The fields are filled only once a detail exists, but the click listeners below are bound
        // either way.
        if (shopDetail != null) {
            holder.setText(R.id.typeBest, shopDetail.getTypeBestName());
            GlideUtils.getInstance().LoadContextCircleBitmap(shopDetail.getLogoUrl(),
                    holder.getView(R.id.head_image));
            //4.昵称
            holder.setText(R.id.user_name, shopDetail.getName());
        }

        //1.头像
        holder.setOnClickListener(R.id.ll1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 21 is the value onActivityResult checks to pick up the chosen
                // image.
                PictureSelector.create(MyShopEditFragment.this, 21).selectPicture(
                        true, 200, 200, 1, 1);
            }
        });

        //2.昵称
        holder.setOnClickListener(R.id.ll2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputDialog.build().setTitle("修改店铺名称")
                        .setMessage(null)
                        .setInputHintText("请输入店铺名称")
                        .setOkButton("确定", new OnInputDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                // For empty input, a toast is shown and returning true keeps the
                                // dialog open. Otherwise the name goes to the controller under the
                                // key "shopName" and returning false closes the dialog.
                                if (!TextUtils.isEmpty(inputStr)) {
                                    Map<String, String> map = new HashMap<>();
                                    map.put("shopName", inputStr);
                                    showWaitingDialog();
                                    shopController.shopDataPerfect(map);
                                } else {
                                    ToastUtils.error("内容不能为空");
                                    return true;
                                }
                                return false;
                            }
                        }).setCancelButton("取消", new OnInputDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                        return false;
                    }
                }).show();
            }
        });



        //5.擅长领域
        holder.setOnClickListener(R.id.ll3, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing before the detail has loaded. The shop's type selects which
                // specialty list the server returns.
                if (shopDetail != null) {
                    getShopTypes(shopDetail.getType());
                }
            }
        });
    }


    private void getShopTypes(String type) {
        // Once cached, the dialog opens at once without a new query.
        if (shopType != null) {
            showdialog();
            return;
        } else {
            HttpUtils.getInstance().create(ShopApi.class).queryShopType(type)
                    .observe(this, data -> {
                        // Only the first returned type is used. A null or empty response leaves
                        // shopType null, and no dialog opens.
                        if (data != null && data.size() > 0) {
                            shopType = data.get(0);
                            showdialog();
                        }
                    });
        }
    }

    //选择擅长领域
    private void showdialog() {
        // typeBest is a comma-separated list of values; a null string or type list is caught here,
        // and the dialog then opens with nothing preselected. Picks of an earlier, discarded
        // opening are dropped first.
        checkedShopType.clear();
        try {
            String[] bestIds = shopDetail.getTypeBest().split(",");
            // Each id from typeBest is compared with every option's value. For example, typeBest
            // "3,7" preselects the options whose values are "3" and "7".
            for (String bestId : bestIds) {
                for (ShopType.DetailDTOSBean bean : shopType.getDetailDTOS()) {
                    if (bestId.equals(bean.getValue())) {
                        checkedShopType.add(bean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A bottom sheet at full screen width and half screen height, with a 0.6 dim; tapping
        // outside closes it.
        new TDialog.Builder(getActivity().getSupportFragmentManager())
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
                                R.layout.item_myshop_shoptypes_layout, shopType.getDetailDTOS()
                        ) {
                            @Override
                            protected void bindView(View view, int position, ShopType.DetailDTOSBean item) {
                                CheckedTextView checkedTextView = view.findViewById(R.id.text1);
                                // The check is cleared before each bind, so a reused cell does not
                                // keep the state of the option it showed before.
                                checkedTextView.setChecked(false);
                                checkedTextView.setText(item.getLabel());
                                // An option counts as picked when any bean in checkedShopType has
                                // the same value. The match is by value, not by object.
                                if (checkedShopType.size() > 0) {
                                    for (ShopType.DetailDTOSBean bean : checkedShopType) {
                                        if (item.getValue().equals(bean.getValue())) {
                                            checkedTextView.setChecked(true);
                                        }
                                    }
                                }

                                checkedTextView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The set is updated from the current visual state first,
                                        // then the state is flipped. This keeps the set and the
                                        // checkmarks in step.
                                        if (checkedTextView.isChecked()) {
                                            checkedShopType.remove(item);
                                        } else {
                                            checkedShopType.add(item);
                                        }
                                        checkedTextView.setChecked(!checkedTextView.isChecked());
                                    }
                                });
                            }
                        });
                    }
                })
                .addOnClickListener(R.id.text1, R.id.text2)
                .setOnViewClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        if (view.getId() == R.id.text1) {
                            tDialog.dismiss();
                        } else {
                            saveShopType(tDialog);
                        }
                    }
                })
                .create()
                .show();
    }

    private void saveShopType(TDialog tDialog) {
        showWaitingDialog();
        // The picks are sent as the "bestId" field in a multipart body with no files.
        Map<String, String> map = new HashMap<>();
        map.put("bestId", getCheckedShopTypeText());
        MultipartBody multipartBody = MultipartBodyUtils.createMultipartBody(map, null);
        HttpUtils.getInstance().create(ShopApi.class).shopDataPerfect(multipartBody)
                .observe(this, data -> {
                    dissWaitingDialog();
                    // On success the dialog closes, the picks are cleared, and the returned detail
                    // is posted so the header redraws. On a null result the dialog stays open with
                    // the picks kept.
                    if (data != null) {
                        tDialog.dismiss();
                        //发信息给当前界面
                        checkedShopType.clear();
                        shopController.getShopDetailLiveData().postValue(data);
                    }
                });
    }


    //多选设置选中的数据
    public String getCheckedShopTypeText() {
        // A comma is added after every value. For example, values "3" and "7" give "3,7," (the
        // order follows HashSet iteration), and no picks give "". split(",") in showdialog drops
        // the trailing empty string when reading this back.
        StringBuffer sb = new StringBuffer();
        for (ShopType.DetailDTOSBean bean : checkedShopType) {
            sb.append(bean.getValue() + ",");
        }
        return sb.toString();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the logo picker's request code is handled; a null Intent means nothing was picked.
        if (requestCode == 21) {
            if (data != null) {
                PictureBean pictureBean = data.getParcelableExtra("picture_result");
                // The chosen file path comes from the "picture_result" extra.
                uploadphoto(pictureBean.getPath());
            }
        }
    }

    private void uploadphoto(String path) {
        try {
            showWaitingDialog();
            File file = new File(path);
            Map<String, File> filemap = new HashMap<>();
            filemap.put("logo", file);
            // The image goes in the part named "logo", with no text fields. Any exception while
            // building or sending the request closes the spinner and shows an error toast.
            MultipartBody multipartBody = MultipartBodyUtils.createMultipartBody(null, filemap);
            HttpUtils.getInstance().create(ShopApi.class).shopDataPerfect(multipartBody)
                    .observe(this, data -> {
                        dissWaitingDialog();
                        // A success toast appears, and the returned detail is posted so the header
                        // reloads the logo. A null result only closes the spinner.
                        if (data != null) {
                            ToastUtils.success("保存成功");
                            shopController.getShopDetailLiveData().postValue(data);
                        }
                    });
        } catch (Exception e) {
            dissWaitingDialog();
            ToastUtils.error("图片保存失败");
            e.printStackTrace();
        }
    }


    /**
     * The title and edit link are set on every bind. The nested list is attached only when a
     * detail exists; otherwise the row is made invisible.
     */
    private void iniItemLayoutByPostion(ViewHolder holder, int position) {
        holder.setText(R.id.text1, getItemTitle(position));
        holder.setVisible(R.id.text2, true);
        ListView listView = holder.getView(R.id.list_view);
        // A divider height of 0 removes the lines between entries of the nested list.
        listView.setDividerHeight(0);
        if (shopDetail != null) {
            listView.setAdapter(getAdapterByPostion(position));
            holder.setVisible(true);
        } else {
            holder.setVisible(false);
        }
        holder.setOnClickListener(R.id.text2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpEditByPositon(position);
            }
        });
    }


    /**
     * Positions 1, 3, 4 and 6 are single-text fields edited in ShopEditTextFragment, which
     * receives the title, the current text and the server field name. Positions 2, 5 and 7 open
     * their own list editors.
     */
    private void jumpEditByPositon(int position) {
        switch (position) {
            case 1:
            case 3:
            case 4:
            case 6:
                NavigationUtils.jump(getFragment(), R.id.nav_shop_edit_text
                        , ShopEditTextFragment.param(getItemTitle(position), getItemText(position), getParamName(position)));
                break;
            case 2:
                NavigationUtils.jump(getFragment(), R.id.nav_shop_edit_serviceList);
                break;
            case 5:
                NavigationUtils.jump(getFragment(), R.id.nav_shop_edit_textList);
                break;
            case 7:
                NavigationUtils.jump(getFragment(), R.id.nav_shop_edit_question_List);
                break;
        }
    }

    /**
     * The text sections (1, 3, 4, 6) get a one-entry string adapter. The list sections (2, 5, 7)
     * get an adapter over the matching list in the detail. Callers reach this only when shopDetail
     * is non-null.
     */
    private ListAdapter getAdapterByPostion(int position) {
        AbsAdapter<String> stringAbsAdapter = new AbsAdapter<String>(getActivity()
                , R.layout.my_shop_item_layout_list_item1) {
            @Override
            protected void bindView(View view, int position, String item) {
                setText(view, R.id.text1, item);
            }
        };
        switch (position) {
            case 1:
                stringAbsAdapter.add(getdefultText(shopDetail.getComment()));
                return stringAbsAdapter;
            case 2:
                // Each service shows its name, its price per use, and its VIP price per use.
                return new AbsAdapter<ShopDetail.GoodsDTOListBean>(getActivity(),
                        R.layout.my_shop_item_layout_list_item2, shopDetail.getGoodsDTOList()) {
                    @Override
                    protected void bindView(View view, int position, ShopDetail.GoodsDTOListBean item) {
                        setText(view, R.id.text1, item.getName());
                        setText(view, R.id.text2, item.getPrice() + "/次");
                        setText(view, R.id.text3, item.getPriceVip() + "/次 VIP");
                    }
                };
            case 3:
                stringAbsAdapter.add(getdefultText(shopDetail.getInfo()));
                return stringAbsAdapter;
            case 4:
                stringAbsAdapter.add(getdefultText(shopDetail.getMatters()));
                return stringAbsAdapter;
            case 5:
                return new AbsAdapter<ShopDetail.CaseDTOListBean>(getActivity()
                        , R.layout.my_shop_item_layout_list_item1, shopDetail.getCaseDTOList()) {
                    @Override
                    protected void bindView(View view, int position, ShopDetail.CaseDTOListBean item) {
                        setText(view, R.id.text1, item.getCaseContent());
                    }
                };
            case 6:
                // The welcome title is shown as stored when the welcome object exists. A missing
                // object shows the placeholder through getdefultText("").
                if (shopDetail.getWelcomeText() != null) {
                    stringAbsAdapter.add(shopDetail.getWelcomeText().getTitle());
                } else {
                    stringAbsAdapter.add(getdefultText(""));
                }
                return stringAbsAdapter;
            case 7:
                return new AbsAdapter<ShopDetail.WelcomeQuestionBean>(getActivity(),
                        R.layout.item_shop_question_list_edit_layout, shopDetail.getWelcomeQuestion()) {
                    @Override
                    protected void bindView(View view, int position, ShopDetail.WelcomeQuestionBean item) {
                        setText(view, R.id.text2, item.getTitle());
                        setText(view, R.id.text4, item.getContent());
                        setVisibility(view, R.id.image1, false);
                    }
                };
        }
        // Any position outside 1 to 7 gets an empty string adapter.
        return stringAbsAdapter;
    }

    private String getdefultText(String text) {
        // Null and empty text both show the "not filled in yet" placeholder.
        return TextUtils.isEmpty(text) ? "暂未填写，快去编辑吧" : text;
    }

    private String getItemText(int position) {
        // The value passed to the text editor. It is "" before the detail loads, and for positions
        // that are not text sections.
        if (shopDetail == null) {
            return "";
        }
        String text = "";
        switch (position) {
            case 1:
                text = shopDetail.getComment();
                break;
            case 3:
                text = shopDetail.getInfo();
                break;
            case 4:
                text = shopDetail.getMatters();
                break;
            case 6:
                if (shopDetail.getWelcomeText() != null) {
                    text = shopDetail.getWelcomeText().getTitle();
                }
                break;
        }

        return text;
    }

    /**
     * Positions without a case, including the header at 0, get "".
     */
    private String getItemTitle(int position) {
        String title = "";
        switch (position) {
            case 1:
                title = "小编点评";
                break;
            case 2:
                title = "服务项目编辑";
                break;
            case 3:
                title = "老师简介编辑";
                break;
            case 4:
                title = "注意事项";
                break;
            case 5:
                title = "超准案例";
                break;
            case 6:
                title = "欢迎语";
                break;
            case 7:
                title = "常见问题";
                break;
        }
        return title;
    }

    /**
     * The field name the text editor saves under. It must match the same positions as getItemTitle
     * and getItemText.
     */
    private String getParamName(int position) {
        switch (position) {
            case 1:
                return "comment";
            case 2:
                return "services";
            case 3:
                return "info";
            case 4:
                return "matters";
            case 5:
                return "cases";
            case 6:
                return "welcomeText";
            default:
                return "";
        }
    }

}
