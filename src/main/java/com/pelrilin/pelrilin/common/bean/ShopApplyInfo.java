/*
 * Carries a shop-joining application through Android's Parcel mechanism: ShopApplyInfo holds
 * account-level flags plus a list of TypeDTOSBean entries and one ApplyJoinShopDTOBean. Each class
 * writes its fields in writeToParcel and reads them back in a protected Parcel constructor that
 * its static CREATOR calls. The outer writeToParcel delegates to the nested classes through
 * writeTypedList and writeParcelable, and its constructor calls back into TypeDTOSBean.CREATOR and
 * the ApplyJoinShopDTOBean class loader. The read order must match the write order field for field
 * in all three classes, so any field change has to be made in both places.
 */
package com.pelrilin.pelrilin.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 店铺入驻申请信息
 */
public class ShopApplyInfo implements Parcelable {

    /**
     * Parceled as a single byte because the write uses writeByte rather than a boolean primitive;
     * see writeToParcel and the Parcel constructor for the 1/0 mapping.
     */
    private boolean bindBank;
    private String ruzhu;
    private int authStatus;
    private int authErrorSum;
    /**
     * The element type must stay Parcelable, because the list is written with writeTypedList and
     * rebuilt with TypeDTOSBean.CREATOR. A null list is written as a -1 length and comes back as
     * null, not as an empty list.
     */
    private List<TypeDTOSBean> typeDTOS;
    /**
     * May be null. writeParcelable records null, and readParcelable returns null for it, so
     * readers of getApplyJoinShopDTO must handle the no-application case.
     */
    private ApplyJoinShopDTOBean applyJoinShopDTO;

    public ShopApplyInfo() {
    }

    public boolean isBindBank() {
        return bindBank;
    }

    public void setBindBank(boolean bindBank) {
        this.bindBank = bindBank;
    }

    public String getRuzhu() {
        return ruzhu;
    }

    public void setRuzhu(String ruzhu) {
        this.ruzhu = ruzhu;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public int getAuthErrorSum() {
        return authErrorSum;
    }

    public void setAuthErrorSum(int authErrorSum) {
        this.authErrorSum = authErrorSum;
    }

    public List<TypeDTOSBean> getTypeDTOS() {
        return typeDTOS;
    }

    public void setTypeDTOS(List<TypeDTOSBean> typeDTOS) {
        this.typeDTOS = typeDTOS;
    }

    public ApplyJoinShopDTOBean getApplyJoinShopDTO() {
        return applyJoinShopDTO;
    }

    public void setApplyJoinShopDTO(ApplyJoinShopDTOBean applyJoinShopDTO) {
        this.applyJoinShopDTO = applyJoinShopDTO;
    }

    @Override
    public int describeContents() {
        // Zero means the parceled content carries no file descriptors; every field here is a
        // primitive, string, list or nested bean.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A true value is written as 1 and false as 0. The constructor treats any non-zero byte as
        // true, so 1 round-trips to true and 0 to false.
        dest.writeByte(this.bindBank ? (byte) 1 : (byte) 0);
        dest.writeString(this.ruzhu);
        dest.writeInt(this.authStatus);
        dest.writeInt(this.authErrorSum);
        // Each element is written through its own writeToParcel with no class name, which is why
        // the reader needs TypeDTOSBean.CREATOR directly.
        dest.writeTypedList(this.typeDTOS);
        // Unlike the typed list, writeParcelable stores the concrete class name before the
        // object's fields, which is why the constructor passes a class loader to resolve it.
        dest.writeParcelable(this.applyJoinShopDTO, flags);
    }

    /**
     * Reads byte, string, int, int, typed list and parcelable in exactly the order writeToParcel
     * wrote them. Adding or moving a field on one side only shifts every later read and corrupts
     * the rest of the object.
     */
    protected ShopApplyInfo(Parcel in) {
        this.bindBank = in.readByte() != 0;
        this.ruzhu = in.readString();
        this.authStatus = in.readInt();
        this.authErrorSum = in.readInt();
        // Rebuilds each element with TypeDTOSBean's constructor via its CREATOR. The result is a
        // new ArrayList, or null if the writer passed a null list.
        this.typeDTOS = in.createTypedArrayList(TypeDTOSBean.CREATOR);
        // The nested class's own loader is used so the class name that writeParcelable stored can
        // be found when the Parcel is read in another component.
        this.applyJoinShopDTO = in.readParcelable(ApplyJoinShopDTOBean.class.getClassLoader());
    }

    /**
     * Parcelable requires a public static CREATOR field; Android's unparceling code finds it by
     * that exact name, so it cannot be renamed or made non-static.
     */
    public static final Creator<ShopApplyInfo> CREATOR = new Creator<ShopApplyInfo>() {
        @Override
        public ShopApplyInfo createFromParcel(Parcel source) {
            return new ShopApplyInfo(source);
        }

        @Override
        public ShopApplyInfo[] newArray(int size) {
            // Returns an array of the given length filled with nulls; Parcel fills the slots when
            // it reads typed arrays.
            return new ShopApplyInfo[size];
        }
    };

    /**
     * 店铺类型
     */
    public static class TypeDTOSBean implements Parcelable {

        /**
         * Written and read as two strings in the order name then value. Either may be null, which
         * writeString and readString carry through.
         */
        private String name;
        private String value;

        public TypeDTOSBean() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.value);
        }

        /**
         * Must read name before value, matching writeToParcel, because both are strings and a swap
         * would not fail but would silently exchange them.
         */
        protected TypeDTOSBean(Parcel in) {
            this.name = in.readString();
            this.value = in.readString();
        }

        /**
         * Used by the outer ShopApplyInfo constructor through createTypedArrayList to build each
         * list element.
         */
        public static final Creator<TypeDTOSBean> CREATOR = new Creator<TypeDTOSBean>() {
            @Override
            public TypeDTOSBean createFromParcel(Parcel source) {
                return new TypeDTOSBean(source);
            }

            @Override
            public TypeDTOSBean[] newArray(int size) {
                return new TypeDTOSBean[size];
            }
        };
    }

    /**
     * 已提交的入驻申请
     */
    public static class ApplyJoinShopDTOBean implements Parcelable {

        private String id;
        /**
         * Parceled with writeInt in the second slot. Like keeperSex, an int that has no default
         * here beyond Java's 0.
         */
        private int status;
        private String rejectWhy;
        private String type;
        private String name;
        private String keeperName;
        private int keeperSex;
        private String detailAddress;
        /**
         * Latitude and longitude are kept as strings here, unlike User, which stores them as
         * doubles. No parsing happens in this class.
         */
        private String latitude;
        private String longitude;
        private String goodAtDesc;
        private String workYears;
        private String teacherImage;
        private String doctorLicense;
        private String doctorOtherImage;

        public ApplyJoinShopDTOBean() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getRejectWhy() {
            return rejectWhy;
        }

        public void setRejectWhy(String rejectWhy) {
            this.rejectWhy = rejectWhy;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getKeeperName() {
            return keeperName;
        }

        public void setKeeperName(String keeperName) {
            this.keeperName = keeperName;
        }

        public int getKeeperSex() {
            return keeperSex;
        }

        public void setKeeperSex(int keeperSex) {
            this.keeperSex = keeperSex;
        }

        public String getDetailAddress() {
            return detailAddress;
        }

        public void setDetailAddress(String detailAddress) {
            this.detailAddress = detailAddress;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getGoodAtDesc() {
            return goodAtDesc;
        }

        public void setGoodAtDesc(String goodAtDesc) {
            this.goodAtDesc = goodAtDesc;
        }

        public String getWorkYears() {
            return workYears;
        }

        public void setWorkYears(String workYears) {
            this.workYears = workYears;
        }

        public String getTeacherImage() {
            return teacherImage;
        }

        public void setTeacherImage(String teacherImage) {
            this.teacherImage = teacherImage;
        }

        public String getDoctorLicense() {
            return doctorLicense;
        }

        public void setDoctorLicense(String doctorLicense) {
            this.doctorLicense = doctorLicense;
        }

        public String getDoctorOtherImage() {
            return doctorOtherImage;
        }

        public void setDoctorOtherImage(String doctorOtherImage) {
            this.doctorOtherImage = doctorOtherImage;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes 15 values: 13 strings and 2 ints, with the ints in positions 2 (status) and 7
            // (keeperSex). The constructor below must use readInt at exactly those positions.
            dest.writeString(this.id);
            dest.writeInt(this.status);
            dest.writeString(this.rejectWhy);
            dest.writeString(this.type);
            dest.writeString(this.name);
            dest.writeString(this.keeperName);
            dest.writeInt(this.keeperSex);
            dest.writeString(this.detailAddress);
            dest.writeString(this.latitude);
            dest.writeString(this.longitude);
            dest.writeString(this.goodAtDesc);
            dest.writeString(this.workYears);
            dest.writeString(this.teacherImage);
            dest.writeString(this.doctorLicense);
            dest.writeString(this.doctorOtherImage);
        }

        /**
         * Mirrors writeToParcel field by field. A mismatched position would read a string where an
         * int was written, or the reverse, and misalign every later field.
         */
        protected ApplyJoinShopDTOBean(Parcel in) {
            this.id = in.readString();
            this.status = in.readInt();
            this.rejectWhy = in.readString();
            this.type = in.readString();
            this.name = in.readString();
            this.keeperName = in.readString();
            this.keeperSex = in.readInt();
            this.detailAddress = in.readString();
            this.latitude = in.readString();
            this.longitude = in.readString();
            this.goodAtDesc = in.readString();
            this.workYears = in.readString();
            this.teacherImage = in.readString();
            this.doctorLicense = in.readString();
            this.doctorOtherImage = in.readString();
        }

        /**
         * Reached when the outer class calls readParcelable. That call locates this CREATOR after
         * resolving the stored class name through the class loader.
         */
        public static final Creator<ApplyJoinShopDTOBean> CREATOR = new Creator<ApplyJoinShopDTOBean>() {
            @Override
            public ApplyJoinShopDTOBean createFromParcel(Parcel source) {
                return new ApplyJoinShopDTOBean(source);
            }

            @Override
            public ApplyJoinShopDTOBean[] newArray(int size) {
                return new ApplyJoinShopDTOBean[size];
            }
        };
    }
}
