/*
 * Models one order and passes it between Android screens as a Parcelable. The top-level record
 * holds ids, int status codes, times and money values as strings, and shop and member details. It
 * also has three nested parts: a list of GoodsPageDTOListBean items, a ShipAddrDTOBean address and
 * an Expres object. In each class, writeToParcel and the Parcel constructor must list the fields
 * in the same order and with the same types. The top level hands the nested parts to their own
 * CREATORs and class loaders, so the whole tree is flattened and rebuilt in one pass.
 */
package com.pelrilin.pelrilin.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 订单
 */
public class OrderModel implements Parcelable {

    private String id;
    /**
     * A string held separately from id; nothing in this class links the two or checks either for
     * null.
     */
    private String outTradeNo;
    /**
     * The status codes are plain ints with no range checks here; any status that was never set
     * reads 0.
     */
    private int status;
    private int expressStatus;
    private int withdrawalStatus;
    /**
     * Travels through the Parcel as a single byte, 1 for true and 0 for false.
     */
    private boolean shopOrder;
    /**
     * The times are kept as strings exactly as set; nothing here parses or validates them.
     */
    private String createTime;
    private String doneTime;
    private String transTime;
    /**
     * The money fields are strings, so this class does no rounding or arithmetic; parse them
     * before computing with them.
     */
    private String orderMoney;
    private String actualMoney;
    private String postageMoney;
    private String discountMoney;
    private String discountMoneypull;
    private String withdrawalPrice;
    private String rebate;
    private String shopName;
    private String shopLogo;
    private String shopMemberId;
    private String memberId;
    private String memberName;
    /**
     * Null until it is set. The Parcel round trip rebuilds it through
     * GoodsPageDTOListBean.CREATOR.
     */
    private List<GoodsPageDTOListBean> goodsPageDTOList;
    private ShipAddrDTOBean shipAddrDTO;
    /**
     * Its type Expres must be Parcelable, because writeToParcel passes it to writeParcelable.
     */
    private Expres expressDTO;

    /**
     * The empty constructor leaves strings, the list and the nested objects null, and the numbers
     * 0 or false; setters fill in the rest.
     */
    public OrderModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getExpressStatus() {
        return expressStatus;
    }

    public void setExpressStatus(int expressStatus) {
        this.expressStatus = expressStatus;
    }

    public int getWithdrawalStatus() {
        return withdrawalStatus;
    }

    public void setWithdrawalStatus(int withdrawalStatus) {
        this.withdrawalStatus = withdrawalStatus;
    }

    public boolean isShopOrder() {
        return shopOrder;
    }

    public void setShopOrder(boolean shopOrder) {
        this.shopOrder = shopOrder;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDoneTime() {
        return doneTime;
    }

    public void setDoneTime(String doneTime) {
        this.doneTime = doneTime;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
    }

    public String getActualMoney() {
        return actualMoney;
    }

    public void setActualMoney(String actualMoney) {
        this.actualMoney = actualMoney;
    }

    public String getPostageMoney() {
        return postageMoney;
    }

    public void setPostageMoney(String postageMoney) {
        this.postageMoney = postageMoney;
    }

    public String getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(String discountMoney) {
        this.discountMoney = discountMoney;
    }

    public String getDiscountMoneypull() {
        return discountMoneypull;
    }

    public void setDiscountMoneypull(String discountMoneypull) {
        this.discountMoneypull = discountMoneypull;
    }

    public String getWithdrawalPrice() {
        return withdrawalPrice;
    }

    public void setWithdrawalPrice(String withdrawalPrice) {
        this.withdrawalPrice = withdrawalPrice;
    }

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public void setShopLogo(String shopLogo) {
        this.shopLogo = shopLogo;
    }

    public String getShopMemberId() {
        return shopMemberId;
    }

    public void setShopMemberId(String shopMemberId) {
        this.shopMemberId = shopMemberId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public List<GoodsPageDTOListBean> getGoodsPageDTOList() {
        return goodsPageDTOList;
    }

    public void setGoodsPageDTOList(List<GoodsPageDTOListBean> goodsPageDTOList) {
        this.goodsPageDTOList = goodsPageDTOList;
    }

    public ShipAddrDTOBean getShipAddrDTO() {
        return shipAddrDTO;
    }

    public void setShipAddrDTO(ShipAddrDTOBean shipAddrDTO) {
        this.shipAddrDTO = shipAddrDTO;
    }

    public Expres getExpressDTO() {
        return expressDTO;
    }

    public void setExpressDTO(Expres expressDTO) {
        this.expressDTO = expressDTO;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written, so the CONTENTS_FILE_DESCRIPTOR flag
        // is never set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format. The Parcel constructor reads id first, then
        // outTradeNo, and so on. Adding a field to one method only shifts every later read; for
        // example, a new string written before status would make status read from string bytes.
        dest.writeString(this.id);
        dest.writeString(this.outTradeNo);
        dest.writeInt(this.status);
        dest.writeInt(this.expressStatus);
        dest.writeInt(this.withdrawalStatus);
        // The boolean becomes byte 1 or 0, and the reader maps any non-zero byte back to true.
        dest.writeByte(this.shopOrder ? (byte) 1 : (byte) 0);
        dest.writeString(this.createTime);
        dest.writeString(this.doneTime);
        dest.writeString(this.transTime);
        dest.writeString(this.orderMoney);
        dest.writeString(this.actualMoney);
        dest.writeString(this.postageMoney);
        dest.writeString(this.discountMoney);
        dest.writeString(this.discountMoneypull);
        dest.writeString(this.withdrawalPrice);
        dest.writeString(this.rebate);
        dest.writeString(this.shopName);
        dest.writeString(this.shopLogo);
        dest.writeString(this.shopMemberId);
        dest.writeString(this.memberId);
        dest.writeString(this.memberName);
        // Writes the list size, then each item through its own writeToParcel, so the item order is
        // kept.
        dest.writeTypedList(this.goodsPageDTOList);
        // writeParcelable also records the class name, so the reader must pass a class loader that
        // can find ShipAddrDTOBean. The flags are passed on unchanged.
        dest.writeParcelable(this.shipAddrDTO, flags);
        dest.writeParcelable(this.expressDTO, flags);
    }

    /**
     * Mirror of writeToParcel. Every read must match a write in both type and position, or all
     * later fields get wrong values.
     */
    protected OrderModel(Parcel in) {
        // Reading starts at the Parcel's current position, so the Parcel must be positioned where
        // writeToParcel began writing.
        this.id = in.readString();
        this.outTradeNo = in.readString();
        this.status = in.readInt();
        this.expressStatus = in.readInt();
        this.withdrawalStatus = in.readInt();
        // Any non-zero byte means true, which matches the 1 that the writer uses for true.
        this.shopOrder = in.readByte() != 0;
        this.createTime = in.readString();
        this.doneTime = in.readString();
        this.transTime = in.readString();
        this.orderMoney = in.readString();
        this.actualMoney = in.readString();
        this.postageMoney = in.readString();
        this.discountMoney = in.readString();
        this.discountMoneypull = in.readString();
        this.withdrawalPrice = in.readString();
        this.rebate = in.readString();
        this.shopName = in.readString();
        this.shopLogo = in.readString();
        this.shopMemberId = in.readString();
        this.memberId = in.readString();
        this.memberName = in.readString();
        // Rebuilds the items in their written order through GoodsPageDTOListBean.CREATOR.
        this.goodsPageDTOList = in.createTypedArrayList(GoodsPageDTOListBean.CREATOR);
        // The nested class's own loader is passed so that the class name stored by writeParcelable
        // can be resolved.
        this.shipAddrDTO = in.readParcelable(ShipAddrDTOBean.class.getClassLoader());
        // The same rule applies to Expres: its loader resolves the class name that writeParcelable
        // stored.
        this.expressDTO = in.readParcelable(Expres.class.getClassLoader());
    }

    /**
     * Android looks up this exact public static final CREATOR field when it reads an OrderModel
     * back from an Intent or Bundle; removing or renaming it breaks unparcelling.
     */
    public static final Creator<OrderModel> CREATOR = new Creator<OrderModel>() {
        @Override
        public OrderModel createFromParcel(Parcel source) {
            return new OrderModel(source);
        }

        @Override
        public OrderModel[] newArray(int size) {
            // Used by Parcel to build typed arrays; every slot starts null.
            return new OrderModel[size];
        }
    };

    /**
     * 订单商品
     */
    public static class GoodsPageDTOListBean implements Parcelable {

        /**
         * Each item keeps its own id apart from goodsId; both are strings, and neither is checked
         * here.
         */
        private String id;
        private String goodsId;
        private String name;
        private String goodsLogo;
        private String price;
        /**
         * price and realPrice are separate strings, and nothing here computes one from the other.
         */
        private String realPrice;
        /**
         * goodsCount and evalCount are plain ints with no bounds checks; when never set they read
         * 0.
         */
        private int goodsCount;
        private int evalCount;
        /**
         * refundStatus is a String, unlike the int status codes on the order, so comparisons on it
         * are by text.
         */
        private String refundStatus;
        private String refundOrderId;

        public GoodsPageDTOListBean() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGoodsLogo() {
            return goodsLogo;
        }

        public void setGoodsLogo(String goodsLogo) {
            this.goodsLogo = goodsLogo;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getRealPrice() {
            return realPrice;
        }

        public void setRealPrice(String realPrice) {
            this.realPrice = realPrice;
        }

        public int getGoodsCount() {
            return goodsCount;
        }

        public void setGoodsCount(int goodsCount) {
            this.goodsCount = goodsCount;
        }

        public int getEvalCount() {
            return evalCount;
        }

        public void setEvalCount(int evalCount) {
            this.evalCount = evalCount;
        }

        public String getRefundStatus() {
            return refundStatus;
        }

        public void setRefundStatus(String refundStatus) {
            this.refundStatus = refundStatus;
        }

        public String getRefundOrderId() {
            return refundOrderId;
        }

        public void setRefundOrderId(String refundOrderId) {
            this.refundOrderId = refundOrderId;
        }

        @Override
        public int describeContents() {
            // Returns 0 because the item holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This sequence is the item's wire format: six strings, then two ints, then two
            // strings. The constructor below must read in the same sequence, with the ints between
            // realPrice and refundStatus.
            dest.writeString(this.id);
            dest.writeString(this.goodsId);
            dest.writeString(this.name);
            dest.writeString(this.goodsLogo);
            dest.writeString(this.price);
            dest.writeString(this.realPrice);
            dest.writeInt(this.goodsCount);
            dest.writeInt(this.evalCount);
            dest.writeString(this.refundStatus);
            dest.writeString(this.refundOrderId);
        }

        /**
         * Reads the fields back in writeToParcel's order. OrderModel reaches it through CREATOR
         * when it rebuilds the list with createTypedArrayList.
         */
        protected GoodsPageDTOListBean(Parcel in) {
            this.id = in.readString();
            this.goodsId = in.readString();
            this.name = in.readString();
            this.goodsLogo = in.readString();
            this.price = in.readString();
            this.realPrice = in.readString();
            this.goodsCount = in.readInt();
            this.evalCount = in.readInt();
            this.refundStatus = in.readString();
            this.refundOrderId = in.readString();
        }

        /**
         * OrderModel passes this CREATOR to createTypedArrayList, so it must stay public static
         * final under this name.
         */
        public static final Creator<GoodsPageDTOListBean> CREATOR = new Creator<GoodsPageDTOListBean>() {
            @Override
            public GoodsPageDTOListBean createFromParcel(Parcel source) {
                return new GoodsPageDTOListBean(source);
            }

            @Override
            public GoodsPageDTOListBean[] newArray(int size) {
                return new GoodsPageDTOListBean[size];
            }
        };
    }

    /**
     * 订单收货地址
     */
    public static class ShipAddrDTOBean implements Parcelable {

        /**
         * Stores address parts as names only; unlike ShippingAddress, it holds no province, city
         * or area codes.
         */
        private String name;
        private String phone;
        private String provinceName;
        private String cityName;
        private String areaName;
        private String detailAddress;

        /**
         * The empty constructor leaves every address part null until it is set.
         */
        public ShipAddrDTOBean() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public String getDetailAddress() {
            return detailAddress;
        }

        public void setDetailAddress(String detailAddress) {
            this.detailAddress = detailAddress;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Six strings in a fixed order, which the constructor below reads back in the same
            // order. A new field must be added at the same position in both places.
            dest.writeString(this.name);
            dest.writeString(this.phone);
            dest.writeString(this.provinceName);
            dest.writeString(this.cityName);
            dest.writeString(this.areaName);
            dest.writeString(this.detailAddress);
        }

        /**
         * Reads the six strings back in the order they were written.
         */
        protected ShipAddrDTOBean(Parcel in) {
            this.name = in.readString();
            this.phone = in.readString();
            this.provinceName = in.readString();
            this.cityName = in.readString();
            this.areaName = in.readString();
            this.detailAddress = in.readString();
        }

        /**
         * OrderModel's Parcel constructor reaches this through readParcelable and the class
         * loader, so the field name CREATOR must not change.
         */
        public static final Creator<ShipAddrDTOBean> CREATOR = new Creator<ShipAddrDTOBean>() {
            @Override
            public ShipAddrDTOBean createFromParcel(Parcel source) {
                return new ShipAddrDTOBean(source);
            }

            @Override
            public ShipAddrDTOBean[] newArray(int size) {
                return new ShipAddrDTOBean[size];
            }
        };
    }
}
