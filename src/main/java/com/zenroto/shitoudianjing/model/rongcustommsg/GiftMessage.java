/*
 * Carries a gift notice as a RongCloud custom message: an integer id and count plus four text
 * fields for name, description, image and animation. The same six fields travel two ways: as JSON
 * bytes built by encode and read back by the byte-array constructor, and as a Parcel written by
 * writeToParcel and read by the Parcel constructor through CREATOR. Fields start at 0 or the empty
 * string, so a value missing from either input keeps that default.
 */
package com.zenroto.shitoudianjing.model.rongcustommsg;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag string identifies this type on the wire; the flags mark it as counted toward unread
 * totals and stored in the local message history.
 */
@MessageTag(value = "HH:Gift", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class GiftMessage extends MessageContent {
    private int giftID = 0;//礼物id
    private String giftName = "";//礼物名称
    private int giftNum = 0;//礼物个数
    private String giftDesc = "";//礼物描述
    private String giftImg = "";//礼物图片
    private String giftSvga = "";//礼物动画

    public int getGiftID() {
        return giftID;
    }

    public void setGiftID(int giftID) {
        this.giftID = giftID;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public String getGiftDesc() {
        return giftDesc;
    }

    public void setGiftDesc(String giftDesc) {
        this.giftDesc = giftDesc;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public void setGiftImg(String giftImg) {
        this.giftImg = giftImg;
    }

    public String getGiftSvga() {
        return giftSvga;
    }

    public void setGiftSvga(String giftSvga) {
        this.giftSvga = giftSvga;
    }

    public static final Parcelable.Creator<GiftMessage> CREATOR = new Parcelable.Creator<GiftMessage>() {

        @Override
        public GiftMessage createFromParcel(Parcel source) {
            return new GiftMessage(source);
        }

        @Override
        public GiftMessage[] newArray(int size) {
            return new GiftMessage[size];
        }
    };

    /**
     * Decodes the UTF-8 JSON produced by encode. Each key is checked with has, so an absent key
     * leaves its default, and a present but non-numeric giftID or giftNum reads as 0 through
     * optInt. Any decode or parse failure is caught and leaves every field at its default.
     */
    public GiftMessage (byte[] data) {
        try {
            JSONObject jsonObj = new JSONObject(new String(data, "UTF-8"));
            if (jsonObj.has("giftID"))
                this.setGiftID(jsonObj.optInt("giftID"));
            if (jsonObj.has("giftName"))
                this.setGiftName(jsonObj.optString("giftName"));
            if (jsonObj.has("giftNum"))
                this.setGiftNum(jsonObj.optInt("giftNum"));
            if (jsonObj.has("giftDesc"))
                this.setGiftDesc(jsonObj.optString("giftDesc"));
            if (jsonObj.has("giftImg"))
                this.setGiftImg(jsonObj.optString("giftImg"));
            if (jsonObj.has("giftSvga"))
                this.setGiftSvga(jsonObj.optString("giftSvga"));
        } catch (Exception e) {

        }
    }

    public GiftMessage() {

    }

    @Override
    public byte[] encode() {
        JSONObject giftObj = new JSONObject();

        try {
            // These key names must match the ones read in the byte-array constructor, or the field
            // is dropped on the receiving side.
            giftObj.put("giftID", this.getGiftID());
            giftObj.put("giftName", this.getGiftName());
            giftObj.put("giftNum", this.getGiftNum());
            giftObj.put("giftDesc", this.getGiftDesc());
            giftObj.put("giftImg", this.getGiftImg());
            giftObj.put("giftSvga", this.getGiftSvga());
        } catch (JSONException e) {

        }

        try {
            return giftObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, name, count, description, image,
     * animation. Reordering either side would shift every later value into the wrong field.
     */
    public GiftMessage(Parcel in) {
        setGiftID(ParcelUtils.readIntFromParcel(in));
        setGiftName(ParcelUtils.readFromParcel(in));
        setGiftNum(ParcelUtils.readIntFromParcel(in));
        setGiftDesc(ParcelUtils.readFromParcel(in));
        setGiftImg(ParcelUtils.readFromParcel(in));
        setGiftSvga(ParcelUtils.readFromParcel(in));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, giftID);
        ParcelUtils.writeToParcel(dest, giftName);
        ParcelUtils.writeToParcel(dest, giftNum);
        ParcelUtils.writeToParcel(dest, giftDesc);
        ParcelUtils.writeToParcel(dest, giftImg);
        ParcelUtils.writeToParcel(dest, giftSvga);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
