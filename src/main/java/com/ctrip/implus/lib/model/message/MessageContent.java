package com.ctrip.implus.lib.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The body of a chat message; each kind serialises itself to the JSON stored and sent.
 */
public abstract class MessageContent  implements Parcelable, Serializable {
    public abstract String serialMessageContent();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serialMessageContent());
    }
}
