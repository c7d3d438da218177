/*
 * Holds one group-buy order parsed from a server JSON object with short keys, and lets it pass
 * between Android components as a Parcelable. The JSON constructor fills every field except sid,
 * and builds a nested TicketInfo list from the "cl" array. The Parcel path is a separate, narrower
 * round trip: writeToParcel and the private Parcel constructor move thirteen fields in one fixed
 * order, and CREATOR is the hook Android uses to rebuild an instance from a Parcel.
 */
package com.garravio.brinotra.user.groupon;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo implements Parcelable {

    private int oid;
    private int gid;
    private String imgUrl;
    private String grouponName;
    private int quantity;
    private double totalPrice;
    private int payStatus;
    private int isPaying;
    private String endTime;
    private int payWay;
    private int sid;
    private String phone;
    private String createTime;

    /**
     * Read from JSON as a double and narrowed to float, so it keeps less precision than totalPrice
     * and originalPrice.
     */
    private float singlePrice;
    private String no;
    private String buyerName;
    private int canRefund;
    /**
     * Stays null unless the "cl" array is present and has at least one element.
     */
    private ArrayList<TicketInfo> mTicketInfoList;
    private double originalPrice;

    /**
     * Missing keys fall back to org.json defaults: 0 for the optInt fields, an empty string for
     * the optString fields, and NaN for the optDouble fields. A NaN stays NaN when it is cast to
     * float for singlePrice.
     */
    public OrderInfo(JSONObject json) {
        this.gid = json.optInt("gid");
        this.imgUrl = json.optString("photo");
        this.grouponName = json.optString("gn");
        this.singlePrice = (float) json.optDouble("up");

        this.oid = json.optInt("oid");
        this.no = json.optString("no");
        this.createTime = json.optString("ct");
        this.quantity = json.optInt("c");
        this.totalPrice = json.optDouble("p");
        this.buyerName = json.optString("un");
        this.phone = json.optString("mb");

        this.payStatus = json.optInt("ot");
        this.canRefund = json.optInt("cf");
        this.endTime = json.optString("ept");
        this.isPaying = json.optInt("pay");
        this.payWay = json.optInt("pt");
        this.originalPrice = json.optDouble("op");

        // Scalars are assigned before this block, so a failure while parsing tickets still leaves
        // them filled in.
        try {
            // getJSONArray throws when "cl" is missing or is not an array. The catch below then
            // leaves the ticket list null.
            JSONArray ticketArray = json.getJSONArray("cl");
            // An empty array also leaves the list null, so callers see null both for no key and
            // for no tickets.
            if (ticketArray != null && ticketArray.length() > 0) {
                mTicketInfoList = new ArrayList<TicketInfo>();

                for (int i = 0; i < ticketArray.length(); i++) {
                    // If element i is not an object, getJSONObject throws and the list keeps only
                    // the tickets parsed before it. For example, if the third element is bad, the
                    // list holds two.
                    mTicketInfoList.add(new TicketInfo(ticketArray.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public int getOid() {
        return oid;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getGrouponName() {
        return grouponName;
    }

    public void setGrouponName(String grouponName) {
        this.grouponName = grouponName;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    /**
     * Takes a float and widens it into the double field.
     */
    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    /**
     * Returns the same field as getIsPaying below.
     */
    public int isPaying() {
        return isPaying;
    }

    public void setIsPaying(int isPaying) {
        this.isPaying = isPaying;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getPayWay() {
        return payWay;
    }

    public void setPayWay(int payWay) {
        this.payWay = payWay;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public float getSinglePrice() {
        return singlePrice;
    }

    public void setSinglePrice(float singlePrice) {
        this.singlePrice = singlePrice;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public int getCanRefund() {
        return canRefund;
    }

    public void setCanRefund(int canRefund) {
        this.canRefund = canRefund;
    }

    public ArrayList<TicketInfo> getTicketInfoList() {
        return mTicketInfoList;
    }

    public void setTicketInfoList(ArrayList<TicketInfo> ticketInfoList) {
        this.mTicketInfoList = ticketInfoList;
    }

    public int getIsPaying() {
        return isPaying;
    }

    @Override
    public String toString() {
        // Prints exactly the thirteen fields that travel through the Parcel.
        return "oid: " + oid + ", gid: " + gid + ", imgUrl: " + imgUrl +
                ", grouponName: " + grouponName + ", quantity: " + quantity +
                ", totalPrice: " + totalPrice + ", payStatus: " + payStatus +
                ", isPaying: " + isPaying + ", endTime: " + endTime +
                ", payWay: " + payWay + ", sid: " + sid + ", phone: " + phone +
                ", CreateTime: " + createTime;
    }

    /* *********************************** */
    /*  解析Parcelable必须实现的方法和静态属性 */
    /* *********************************** */
    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        // The private Parcel constructor reads in this exact order. Adding, removing or reordering
        // a write here needs the same change there, or every later value is read into the wrong
        // field.
        out.writeInt(this.oid);
        out.writeInt(this.gid);
        out.writeString(this.imgUrl);
        out.writeString(this.grouponName);
        out.writeInt(this.quantity);
        out.writeDouble(this.totalPrice);
        out.writeInt(this.payStatus);
        out.writeInt(this.isPaying);
        out.writeString(this.endTime);
        out.writeInt(this.payWay);
        out.writeInt(this.sid);
        out.writeString(this.phone);
        out.writeString(this.createTime);
    }

    /**
     * Android locates this through reflection, so it must stay public, static, final and named
     * CREATOR.
     */
    public static final Parcelable.Creator<OrderInfo> CREATOR = new Parcelable.Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel in) {
            return new OrderInfo(in);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };

    /**
     * Fields not written by writeToParcel, such as singlePrice, no, buyerName, canRefund,
     * originalPrice and the ticket list, keep their Java defaults (0, 0.0 or null) in a rebuilt
     * instance.
     */
    private OrderInfo(Parcel in) {
        this.oid = in.readInt();
        this.gid = in.readInt();
        this.imgUrl = in.readString();
        this.grouponName = in.readString();
        this.quantity = in.readInt();
        this.totalPrice = in.readDouble();
        this.payStatus = in.readInt();
        this.isPaying = in.readInt();
        this.endTime = in.readString();
        this.payWay = in.readInt();
        this.sid = in.readInt();
        this.phone = in.readString();
        this.createTime = in.readString();
    }

}
