/*
 * Carries a single text field as a RongCloud custom message registered under its own tag. The text
 * travels as a one-key JSON object in UTF-8 through encode and the byte-array constructor, and as
 * one string through writeToParcel and the Parcel constructor, which CREATOR uses.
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

@MessageTag(value = "HH:NoticeGift", flag = 16)
public class NoticeGiftMessage extends MessageContent {

    public static final Parcelable.Creator<NoticeGiftMessage> CREATOR = new Parcelable.Creator<NoticeGiftMessage>() {

        @Override
        public NoticeGiftMessage createFromParcel(Parcel source) {
            return new NoticeGiftMessage(source);
        }

        @Override
        public NoticeGiftMessage[] newArray(int size) {
            return new NoticeGiftMessage[size];
        }
    };
    private String content="";

    /**
     * A missing content key, or bytes that fail to parse as JSON, leave content as the empty
     * string because the exception is caught.
     */
    public NoticeGiftMessage(byte[] data) {
        try {
            JSONObject jsonObj = new JSONObject(new String(data, "UTF-8"));
            if (jsonObj.has("content")) {
                this.setContent(jsonObj.optString("content"));
            }
        } catch (Exception e) {
        }
    }

    public NoticeGiftMessage() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("content", this.getContent());
        } catch (JSONException e) {
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Must read the same single string that writeToParcel writes; adding a field means extending
     * both in the same order.
     */
    public NoticeGiftMessage(Parcel in) {
        setContent(ParcelUtils.readFromParcel(in));
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.content);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
