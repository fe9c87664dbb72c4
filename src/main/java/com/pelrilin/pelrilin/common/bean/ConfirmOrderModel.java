/*
 * Holds an order confirmation and makes it Parcelable so it can travel in an Intent or Bundle. The
 * order has a shipping address, several price strings and a list of goods lines. writeToParcel and
 * the Parcel constructor must handle fields in exactly the same order. A new field has to be added
 * at the same position in both, or later values land in the wrong fields. The nested goods bean
 * follows the same rule for its own fields. Prices stay strings and are never parsed here.
 */
package com.pelrilin.pelrilin.common.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ConfirmOrderModel implements Parcelable{
    /**
     * Written with writeParcelable, so this type must implement Parcelable.
     */
    private ShippingAddress shipAddressDTO;
    private String postage;
    private String totalPrice;
    private String salePrice;
    private String saleMark;
    private String orderPrice;
    private List<OrderGoodsDTOSBean> orderGoodsDTOS;

    public ShippingAddress getShipAddressDTO() {
        return shipAddressDTO;
    }

    public void setShipAddressDTO(ShippingAddress shipAddressDTO) {
        this.shipAddressDTO = shipAddressDTO;
    }

    /**
     * Swaps a null or empty value for "" and stores it, so after this call the field is never
     * null.
     */
    public String getPostage() {
        if(TextUtils.isEmpty(postage)){
            postage="";
        }
        return postage;
    }

    public void setPostage(String postage) {
        this.postage = postage;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getSaleMark() {
        return saleMark;
    }

    public void setSaleMark(String saleMark) {
        this.saleMark = saleMark;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public List<OrderGoodsDTOSBean> getOrderGoodsDTOS() {
        return orderGoodsDTOS;
    }

    public void setOrderGoodsDTOS(List<OrderGoodsDTOSBean> orderGoodsDTOS) {
        this.orderGoodsDTOS = orderGoodsDTOS;
    }


    /**
     * One goods line of the order, parcelled field by field on its own.
     */
    public static class OrderGoodsDTOSBean implements Parcelable{

        private String id;
        private String shopId;
        private String name;
        private String price;
        private String priceVip;
        private int count;
        private String thumUrl;
        private int goodsBigType;

        public int getGoodsBigType() {
            return goodsBigType;
        }

        public void setGoodsBigType(int goodsBigType) {
            this.goodsBigType = goodsBigType;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getShopId() {
            return shopId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPriceVip() {
            return priceVip;
        }

        public void setPriceVip(String priceVip) {
            this.priceVip = priceVip;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getThumUrl() {
            return thumUrl;
        }

        public void setThumUrl(String thumUrl) {
            this.thumUrl = thumUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.shopId);
            dest.writeString(this.name);
            dest.writeString(this.price);
            dest.writeString(this.priceVip);
            dest.writeInt(this.count);
            dest.writeString(this.thumUrl);
            dest.writeInt(this.goodsBigType);
        }

        public OrderGoodsDTOSBean() {
        }

        /**
         * Reads in the order writeToParcel wrote; reordering either side alone shifts values into
         * the wrong fields.
         */
        protected OrderGoodsDTOSBean(Parcel in) {
            this.id = in.readString();
            this.shopId = in.readString();
            this.name = in.readString();
            this.price = in.readString();
            this.priceVip = in.readString();
            this.count = in.readInt();
            this.thumUrl = in.readString();
            this.goodsBigType = in.readInt();
        }

        /**
         * Parcel looks up CREATOR to rebuild beans; it delegates to the protected constructor.
         */
        public static final Creator<OrderGoodsDTOSBean> CREATOR = new Creator<OrderGoodsDTOSBean>() {
            @Override
            public OrderGoodsDTOSBean createFromParcel(Parcel source) {
                return new OrderGoodsDTOSBean(source);
            }

            @Override
            public OrderGoodsDTOSBean[] newArray(int size) {
                return new OrderGoodsDTOSBean[size];
            }
        };
    }

    public ConfirmOrderModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.shipAddressDTO, flags);
        dest.writeString(this.postage);
        dest.writeString(this.totalPrice);
        dest.writeString(this.salePrice);
        dest.writeString(this.saleMark);
        dest.writeString(this.orderPrice);
        // writeList records each element's type, and the goods beans are Parcelable, so they come
        // back as the same type.
        dest.writeList(this.orderGoodsDTOS);
    }

    protected ConfirmOrderModel(Parcel in) {
        // ShippingAddress's class loader is needed to resolve its class while reading.
        this.shipAddressDTO = in.readParcelable(ShippingAddress.class.getClassLoader());
        this.postage = in.readString();
        this.totalPrice = in.readString();
        this.salePrice = in.readString();
        this.saleMark = in.readString();
        this.orderPrice = in.readString();
        // readList appends into the list it is given, so a fresh list is created here; a null list
        // written out reads back as empty.
        this.orderGoodsDTOS = new ArrayList<OrderGoodsDTOSBean>();
        in.readList(this.orderGoodsDTOS, OrderGoodsDTOSBean.class.getClassLoader());
    }

    public static final Creator<ConfirmOrderModel> CREATOR = new Creator<ConfirmOrderModel>() {
        @Override
        public ConfirmOrderModel createFromParcel(Parcel source) {
            return new ConfirmOrderModel(source);
        }

        @Override
        public ConfirmOrderModel[] newArray(int size) {
            return new ConfirmOrderModel[size];
        }
    };
}
