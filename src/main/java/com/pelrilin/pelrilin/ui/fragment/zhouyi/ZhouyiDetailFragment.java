/*
 * Shows a shop detail page for the id passed in the arguments: initContent wires the toolbar, the
 * collapsing header and a six-row RecyclerView, then shows loading and calls getdata. A successful
 * fetch stores shopDetail, preselects the first goods item, and sets up the footer, the collect
 * label, the logo and the title. A null result shows the error view, whose retry calls getdata
 * again. Rows render only while shopDetail is set, and the goods row writes the shared
 * checkedGoodds field that the footer price and ConfirmOrder read. The toolbar's right text adds
 * or cancels a collection and keeps shopDetail's flag in sync.
 */
package com.pelrilin.pelrilin.ui.fragment.zhouyi;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.GoodsApi;
import com.pelrilin.pelrilin.common.Http.api.ShopApi;
import com.pelrilin.pelrilin.common.Http.api.UserApi;
import com.pelrilin.pelrilin.common.Http.callback.ApiStatusCallBack;
import com.pelrilin.pelrilin.common.Utils.GlideUtils;
import com.pelrilin.pelrilin.common.Utils.LoginHelp;
import com.pelrilin.pelrilin.common.Utils.NavigationUtils;
import com.pelrilin.pelrilin.common.Utils.ShapeUtils;
import com.pelrilin.pelrilin.common.Utils.UserCache;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.adapter.AbsAdapter;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseToolbarFragment;
import com.pelrilin.pelrilin.common.bean.ShopDetail;
import com.pelrilin.pelrilin.common.navigation.NavAttr;
import com.pelrilin.pelrilin.common.view.ListView;
import com.pelrilin.pelrilin.common.view.ViewStar;
import com.pelrilin.pelrilin.ui.chat.ChatHelp;
import com.pelrilin.pelrilin.ui.fragment.goods.ConfirmOrderFragment;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ZhouyiDetailFragment extends BaseToolbarFragment {


    /**
     * Both keys are read back in initContent with an empty-string default, so a missing id or
     * memberId becomes "" rather than null.
     */
    public static Bundle param(String id,String memberId) {
        Bundle bundle = new Bundle();
        bundle.putString("id",id);
        bundle.putString("memberId",memberId);
        return bundle;
    }

    private CollapsingToolbarLayout collapsing;
    private AppBarLayout appBarLayout;
    private View homearcview;
    /**
     * Cached heights, where zero means not yet captured; each is taken once from the first usable
     * offset callback and then reused as the fixed reference.
     */
    private int homearcviewHeight = 0;
    private int collapsingHeight = 0;
    private ImageView head_image;
    private TextView goods_name;
    private TextView goods_price;

    @Override
    public void initContent(View contentView, Bundle savedInstanceState) {
        setTitle("");
        getToolbar().setRightText("收藏");
        getToolbar().setRightTextClickListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until the user is logged in and the detail has loaded.
                if (LoginHelp.islogin() && shopDetail != null) {
                    // Asks for the opposite of the current flag; type "2" is passed unchanged to
                    // both collect endpoints.
                    Collect(!shopDetail.isCollectFlag(),shopDetail.getId(),"2");
                }
            }
        });
        id = getArguments().getString("id","");
        memberId = getArguments().getString("memberId","");
        setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getdata();
            }
        });
        collapsing = findViewById(R.id.collapsing);
        appBarLayout = findViewById(R.id.appbar);
        homearcview = findViewById(R.id.homearcview);
        // Called as the app bar scrolls; verticalOffset is 0 when fully expanded and grows more
        // negative as it collapses.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Shrink the arc view in step with the collapsing app bar
                ViewGroup.LayoutParams layoutParams = homearcview.getLayoutParams();
                int oldHeight = layoutParams.height;
                // The first height seen becomes the full height that every later offset is
                // measured against.
                if (homearcviewHeight == 0) {
                    homearcviewHeight = layoutParams.height;
                }
                if (collapsingHeight == 0 && collapsing.getHeight() != 0) {
                    collapsingHeight = collapsing.getHeight();
                }
                // Until the collapsing layout has a measured height, offsets are ignored and the
                // arc view keeps its size.
                if (collapsingHeight == 0) {
                    return;
                }
                if (homearcviewHeight + verticalOffset < 0) {
                    layoutParams.height = 0;
                } else {
                    // The ratio cancels out to homearcviewHeight + verticalOffset. With a 200 px
                    // arc and an offset of -50, 200 * (150 / 200.0) gives 150. At -250 the branch
                    // above clamps the height to 0.
                    layoutParams.height = (int) (homearcviewHeight * ((homearcviewHeight + verticalOffset) / (homearcviewHeight * 1.0)));
                }
                // Offsets come with every layout; an unchanged height must not ask for another.
                if (layoutParams.height == oldHeight) {
                    return;
                }
                homearcview.setLayoutParams(layoutParams);
                homearcview.requestLayout();
            }
        });
        head_image = findViewById(R.id.head_image);
        RecyclerView rcv = findViewById(R.id.recycler_view);
        rcv.setAdapter(new QuickAdapter() {
            @Override
            protected int getLayoutId(int itemType) {
                // Maps each position-based view type to a layout; rows 3 and 4 share one layout
                // and differ only in the texts set in convert.
                switch (itemType) {
                    case 0:
                        return R.layout.item_zhouyi_detail_head;
                    case 1:
                        return R.layout.item_zhouyi_detail_item1_layout;
                    case 2:
                        return R.layout.item_zhouyi_detail_item2_layout;
                    case 3:
                    case 4:
                        return R.layout.item_zhouyi_detail_item3_layout;
                    case 5:
                        return R.layout.item_zhouyi_detail_item4_layout;
                }
                // Any other type gets 0; getItemCount never exceeds 6, so only types 0 to 5 reach
                // this switch.
                return 0;
            }

            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @Override
            protected void convert(ViewHolder holder, int position, Object o) {
                if (shopDetail == null) return;
                switch (position) {
                    case 0:
                        holder.setText(R.id.text1, shopDetail.getTitleName());
                        holder.setText(R.id.text2, shopDetail.getConsultCount() + "");
                        holder.setText(R.id.text3, shopDetail.getEvaluateCount() + "");
                        holder.setText(R.id.text4, shopDetail.getReplyString() + "分钟");
                        break;
                    case 1:
                        ViewStar viewStar = holder.getView(R.id.ViewStar);
                        TextView ViewStar_score = holder.getView(R.id.ViewStar_score);
                        viewStar.setRating((float) shopDetail.getCreditEval());
                        ViewStar_score.setText("总体评分" + shopDetail.getCreditEval());
                        holder.setText(R.id.text1, shopDetail.getComment());
                        QMUIFloatLayout float_layout = holder.getView(R.id.float_layout);
                        // The row can be rebound, so old tags are cleared before the
                        // comma-separated list is rebuilt; "a,b" yields two tag views.
                        float_layout.removeAllViews();
                        if(!TextUtils.isEmpty(shopDetail.getTypeBestName())){
                            String[] tags = shopDetail.getTypeBestName().split(",");
                            if (tags != null && tags.length > 0) {
                                for (String tag : tags) {
                                    TextView content = (TextView) getFragment().getLayoutInflater().inflate(R.layout.item_tag_layout, null);
                                    // Each tag gets a radius-5 background in F1F1F1 from the
                                    // shared ShapeUtils builder, which is reset before it is
                                    // configured.
                                    ShapeUtils.getInstance().reset().setRadius(5).setNormalColor(R.color.F1F1F1).intoView(content);
                                    content.setText(tag);
                                    float_layout.addView(content);
                                }
                            }
                        }
                        break;
                    case 2:
                        ListView listView_goods = holder.getView(R.id.listView);
                        listView_goods.setDividerHeight(0);
                        // The goods list is a nested ListView, and its adapter is recreated on
                        // every bind of this row.
                        listView_goods.setAdapter(new AbsAdapter<ShopDetail.GoodsDTOListBean>(getActivity(), R.layout.item_service_goods_layout, shopDetail.getGoodsDTOList()) {
                            @Override
                            protected void bindView(View view, int position, ShopDetail.GoodsDTOListBean item) {
                                setText(view, R.id.text1, item.getName());
                                // Shows the regular price and the vip price per use, e.g. "99/次
                                // 79/次 vip".
                                setText(view, R.id.text2, String.format("%s/次    %s/次 vip", item.getPrice(), item.getPriceVip()));
                                CheckBox checkbox = view.findViewById(R.id.checkbox);
                                // Views are reused, so every row is unchecked first and only the
                                // one whose id equals checkedGoodds' id is checked again.
                                checkbox.setChecked(false);
                                if (checkedGoodds != null && checkedGoodds.getId().equals(item.getId())) {
                                    checkbox.setChecked(true);
                                }
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Tapping an unchecked row makes it the selected goods and
                                        // updates the footer. notifyDataSetChanged then rebinds
                                        // all rows, so the check moves to the new row. Tapping the
                                        // checked row changes nothing.
                                        if (!checkbox.isChecked()) {
                                            checkbox.setChecked(false);
                                            checkedGoodds = item;
                                            refrshFootGoodsInfo();
                                        }
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        });
                        break;
                    case 3:
                        holder.setText(R.id.text1, "老师简介");
                        holder.setText(R.id.text2, shopDetail.getInfo());
                        break;
                    case 4:
                        holder.setText(R.id.text1, "超准案例");
                        // get(0) throws when the case list is null or empty; the catch leaves
                        // text2 with its layout default.
                        try{
                            String caseContent = shopDetail.getCaseDTOList().get(0).getCaseContent();
                            holder.setText(R.id.text2, caseContent);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    case 5:
                        holder.setText(R.id.text1, "用户评价");
                        ListView listView_pinjia = holder.getView(R.id.listView);
                        listView_pinjia.setDividerHeight(0);
                        // With no evaluations the whole row is hidden, but its list and its more
                        // button are still set up below.
                        if(shopDetail == null || shopDetail.getGoodsEvalDTOList() == null || shopDetail.getGoodsEvalDTOList().size() == 0){
                            holder.setVisible(false);
                        }else{
                            holder.setVisible(true);
                        }
                        // More opens the full paged evaluation list for this shop's id.
                        holder.setOnClickListener(R.id.more, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NavigationUtils.jump(getFragment(),R.id.nav_zhouyi_evaluation, ZYEvaluationListFragment.param(shopDetail.getId())
                                );
                            }
                        });
                        listView_pinjia.setAdapter(new AbsAdapter<ShopDetail.GoodsEvalDTOListBean>(getActivity(), R.layout.item_pingjia_layout, shopDetail.getGoodsEvalDTOList()) {
                            @Override
                            protected void bindView(View view, int position, ShopDetail.GoodsEvalDTOListBean evaluation) {
                                ImageView head_image = view.findViewById(R.id.head_image);
                                GlideUtils.getInstance().loadImage(head_image,evaluation.getMemberHeadUrl());
                                setText(view, R.id.pj_name, evaluation.getMemberName());
                                setText(view, R.id.pj_text, evaluation.getContent());

                                SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                // Parsed as epoch milliseconds and shown in the device time zone,
                                // as in the evaluation list.
                                long createTime = Long.valueOf(evaluation.getCreateTime());
                                setText(view, R.id.pj_date, sdr.format(new Date(createTime)));

                                ViewStar viewStar_pinjia = view.findViewById(R.id.ViewStar);
                                viewStar_pinjia.setRating(evaluation.getScore());
                            }
                        });
                        break;
                }

            }

            @Override
            public int getItemCount() {
                // Zero rows before a fetch succeeds, then always exactly six, one per position
                // type.
                if (shopDetail == null) return 0;
                return 6;
            }
        });
        // The loading view stays up until getdata's result calls showContent or showErr.
        showLoading();
        getdata();
    }


    /**
     * Runs after each successful fetch. It looks up the footer views, shows the current selection
     * and reattaches both click listeners.
     */
    private void initfootView(){
        View shopConsult = findViewById(R.id.ll1);
        View confirmOrder  = findViewById(R.id.ll2);
        goods_price = findViewById(R.id.text1);
        goods_name = findViewById(R.id.text2);
        refrshFootGoodsInfo();
        shopConsult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LoginHelp.islogin() && shopDetail != null){
                    // Records a shop view first, then opens a private chat with memberId, titled
                    // with the shop name.
                    ShopViewHelp.shopView(shopDetail.getId());
                    ChatHelp.toPrivateChat(getActivity(),memberId,shopDetail.getName());
                }
            }
        });
        confirmOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only logged-in users reach ConfirmOrder, which makes its own checks.
                if(LoginHelp.islogin()){
                    ConfirmOrder();
                }
            }
        });
    }

    private void refrshFootGoodsInfo(){
        try{
            if(checkedGoodds != null){
                goods_price.setText(String.format("￥%s",checkedGoodds.getPrice()));
                goods_name.setText(checkedGoodds.getName());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void ConfirmOrder(){
        try{
            // Nothing happens without a selected goods item, for example when the shop listed no
            // goods.
            if(checkedGoodds == null){
                return;
            }
            // When memberId equals the cached user's id the shop belongs to the current user, and
            // the purchase is refused with an error toast.
            if(memberId.equals(UserCache.getInstance().getUser().getId())){
                ToastUtils.error("当前店铺为自己所有，不能购买");
                return;
            }
            showWaitingDialog();
            // Sends the selected goods id with "1". The waiting dialog is dismissed on any result,
            // and a null model ends the flow without navigating.
            HttpUtils.getInstance().create(GoodsApi.class).confirmOrder(checkedGoodds.getId(),"1").observe(this,confirmOrderModel -> {
                dissWaitingDialog();
                if(confirmOrderModel == null)return;
                // Opens the order confirmation screen in the nav_goods graph, passing the returned
                // model through ConfirmOrderFragment.param.
                NavigationUtils.toNavigation(getActivity(), new NavAttr.Builder()
                        .graphRes(R.navigation.nav_goods)
                        .navId(R.id.nav_goods_confirm_order)
                        .params(ConfirmOrderFragment.param(confirmOrderModel))
                        .build());
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * id keys the detail request, and memberId is the chat target and the ownership check.
     * shopDetail stays null until the first successful fetch. checkedGoodds is the selection that
     * the footer and ConfirmOrder read.
     */
    private String id;
    private String memberId;
    private ShopDetail shopDetail;
    private ShopDetail.GoodsDTOListBean checkedGoodds;
    private void getdata() {
        HttpUtils.getInstance().create(ShopApi.class).shopDetails(id).observe(this, detail -> {
            if (detail != null) {
                shopDetail = detail;
                // Each success resets the selection to the first goods item. With an empty or
                // missing list, the previous selection, initially null, is kept.
                if(shopDetail != null && shopDetail.getGoodsDTOList()!= null && shopDetail.getGoodsDTOList().size() > 0){
                    checkedGoodds = shopDetail.getGoodsDTOList().get(0);
                }
                // The footer shows checkedGoodds, so it is set up only after the selection above.
                initfootView();
                // The label follows the server's collect flag, which the toolbar click later
                // inverts.
                getToolbar().setRightText(shopDetail.isCollectFlag()?"已收藏" : "收藏");
                showContent();
                GlideUtils.getInstance().LoadContextCircleBitmap(shopDetail.getLogoUrl(), head_image);
                setTitle(shopDetail.getName());
            }else{
                // The retry listener set in initContent calls getdata again from this error view.
                showErr();
            }
        });
    }


    /**
     * collect picks addCollect or cancelCollect. Only on success is shopDetail's flag set to the
     * requested state and the label switched. On failure the dialog closes and the flag stays as
     * it was.
     */
    private void Collect(boolean collect,String id,String type) {
        showWaitingDialog();
        (collect ? HttpUtils.getInstance().create(UserApi.class).addCollect(id, type)
                : HttpUtils.getInstance().create(UserApi.class).cancelCollect(id, type))
                .onActive(new ApiStatusCallBack() {
            @Override
            public void onSuccess(String res, String msg) {
                dissWaitingDialog();
                shopDetail.setCollectFlag(collect);
                try {
                    getToolbar().setRightText(collect ? "已收藏" : "收藏");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errMsg) {
                dissWaitingDialog();
            }
        });
    }

    @Override
    public int bindContentView() {
        return R.layout.fragment_zhouyi_detail_layout;
    }

}
