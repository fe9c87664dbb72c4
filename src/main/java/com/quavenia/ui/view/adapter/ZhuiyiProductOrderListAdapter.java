/*
 * Binds product orders to list rows. Each row shows the shop name, a status label, the product
 * count, the total paid, and one nested row per product placed in a LinearLayout. Status strings
 * are mapped to entries of a string array read once in the constructor. The nested rows are
 * rebuilt on every bind, so a recycled row first drops its old product views. refresh replaces the
 * orders and redraws.
 */
package com.quavenia.ui.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quavenia.ui.R;
import com.quavenia.ui.entities.ZhuiyiProductEntity;
import com.quavenia.ui.entities.ZhuiyiProductOrderEntity;

import java.util.List;

public class ZhuiyiProductOrderListAdapter extends JXBasicAdapter<ZhuiyiProductOrderEntity, ListView> {

    private LayoutInflater mInflater;

    /**
     * Status labels, of which getView reads indexes 0 to 4.
     */
    String[] productOrderStatus;

    public ZhuiyiProductOrderListAdapter(Context context, List<ZhuiyiProductOrderEntity> list) {
        super(context, list);
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        productOrderStatus = context.getResources().getStringArray(R.array.jx_zhuiyi_product_order_status);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.jx_zhuiyi_product_order_item, null);
        }
        ZhuiyiProductOrderEntity productOrder = list.get(position);

        TextView shopName = convertView.findViewById(R.id.tv_shopName);
        TextView status = convertView.findViewById(R.id.tv_order_status);
        TextView productNumSum = convertView.findViewById(R.id.tv_product_num_sum);
        TextView productPriceSum = convertView.findViewById(R.id.tv_product_price_sum);

        shopName.setText(productOrder.getShopName());
        // A null product list counts as zero, so the row reads "共0件商品" and does not fail.
        int productCount = productOrder.getProductList() == null ? 0 : productOrder.getProductList().size();
        productNumSum.setText("共" + productCount + "件商品");
        productPriceSum.setText("实付：" + "￥" + productOrder.getOrderTotalPay());

        // A null or empty status hides the label but keeps its space, because INVISIBLE does not
        // collapse the view. It is made VISIBLE again in the other branch, since the row may be
        // reused from a hidden one.
        if(!TextUtils.isEmpty(productOrder.getOrderStatus())){
            status.setVisibility(View.VISIBLE);
            // The mapping is: WAIT_SELLER_SEND_GOODS to 0, WAIT_BUYER_PAY to 1,
            // WAIT_BUYER_CONFIRM_GOODS to 2, TRADE_CLOSED to 3 and TRADE_BUYER_SIGNED to 4. Any
            // other string falls back to index 3, the same label as TRADE_CLOSED, and matching is
            // case-sensitive.
            switch (productOrder.getOrderStatus()){
                case "WAIT_BUYER_PAY":
                    status.setText(productOrderStatus[1]);
                    break;
                case "TRADE_CLOSED":
                    status.setText(productOrderStatus[3]);
                    break;
                case "WAIT_SELLER_SEND_GOODS":
                    status.setText(productOrderStatus[0]);
                    break;
                case "WAIT_BUYER_CONFIRM_GOODS":
                    status.setText(productOrderStatus[2]);
                    break;
                case "TRADE_BUYER_SIGNED":
                    status.setText(productOrderStatus[4]);
                    break;
                default:
                    status.setText(productOrderStatus[3]);
                    break;

            }
        }else{
            status.setVisibility(View.INVISIBLE);
        }

        //填充多个商品
        LinearLayout productContent = convertView.findViewById(R.id.ll_product_content);
        // The reused row still holds the previous order's product views; without clearing them,
        // products would pile up with every bind.
        productContent.removeAllViews();

        // A null or empty product list leaves the container empty.
        if(productOrder.getProductList() != null && productOrder.getProductList().size() > 0){
            for(ZhuiyiProductEntity product : productOrder.getProductList()){
                // Each product gets a newly inflated row, so nothing inside the container is
                // reused between binds.
                View productItem = mInflater.inflate(R.layout.jx_zhuiyi_product_item, null);

                TextView productName = productItem.findViewById(R.id.tv_product_name);
                TextView productDes = productItem.findViewById(R.id.tv_product_des);
                TextView productPrice = productItem.findViewById(R.id.tv_product_price);
                TextView productNum = productItem.findViewById(R.id.tv_product_num);
                ImageView productImg = productItem.findViewById(R.id.iv_product_img);

                productName.setText(product.getProductName());
                productDes.setText(product.getProductdescription());
                productPrice.setText("￥" + product.getProductPrice());
                productNum.setText("x" + product.getProductNum());
                // Glide shows the default photo while loading and fits the product image inside
                // the view.
                Glide.with(context).load(product.getProductImgUrl()).apply(new RequestOptions().placeholder(R.drawable.jx_ic_photo_default).fitCenter()).into(productImg);

                productContent.addView(productItem);
            }

        }

        return convertView;
    }

    /**
     * Empties the adapter's list, copies in orderList and redraws, so every nested product row is
     * rebuilt.
     */
    public void refresh(List<ZhuiyiProductOrderEntity> orderList) {
        list.clear();
        list.addAll(orderList);
        notifyDataSetChanged();
    }
}
