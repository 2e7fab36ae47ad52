// Stand-in for the Rong IM SDK, written for this app (not the vendor's code).
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of every message body. A subclass carries a {@link io.rong.imlib.MessageTag}, encodes itself
 * with {@link #encode()} and is rebuilt on the receiving side through its public (byte[]) constructor.
 */
public abstract class MessageContent implements Parcelable {
    /** The sender's info, attached when the sender enabled setMessageAttachedUserInfo(true). */
    private UserInfo userInfo;

    public MessageContent() {
    }

    public MessageContent(byte[] data) {
    }

    public abstract byte[] encode();

    public UserInfo getUserInfo() { return userInfo; }
    public void setUserInfo(UserInfo userInfo) { this.userInfo = userInfo; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
