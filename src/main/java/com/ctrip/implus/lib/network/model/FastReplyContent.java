/*
 * One quick-reply text with its id, group code, sort number and owner type, passed between Android
 * components as a Parcel and ordered by sortNo.
 */
package com.ctrip.implus.lib.network.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One fast reply (customer script).
 */
public class FastReplyContent implements Parcelable, Comparable<FastReplyContent> {
    /**
     * Boxed so that an absent id can be null; the parcel marks that case with a flag byte.
     */
    private Long id;
    private String content;
    private String groupCode;
    private int sortNo;
    /** Whose reply it is: VAGENT for the agent's own. */
    private String type;

    public FastReplyContent() {
    }

    protected FastReplyContent(Parcel in) {
        // Reads the fields in exactly the order writeToParcel writes them; any mismatch would
        // shift every later field.
        id = in.readByte() == 0 ? null : in.readLong();
        content = in.readString();
        groupCode = in.readString();
        sortNo = in.readInt();
        type = in.readString();
    }

    /**
     * Android's Parcelable contract needs this static CREATOR to rebuild single objects and arrays
     * from a Parcel.
     */
    public static final Creator<FastReplyContent> CREATOR = new Creator<FastReplyContent>() {
        @Override
        public FastReplyContent createFromParcel(Parcel in) {
            return new FastReplyContent(in);
        }

        @Override
        public FastReplyContent[] newArray(int size) {
            return new FastReplyContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flag byte 0 means a null id with no long after it; 1 means the long follows, so id 42
        // writes 1 then 42.
        dest.writeByte((byte) (id == null ? 0 : 1));
        if (id != null) {
            dest.writeLong(id);
        }
        dest.writeString(content);
        dest.writeString(groupCode);
        dest.writeInt(sortNo);
        dest.writeString(type);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int compareTo(FastReplyContent other) {
        // Sorts ascending by sortNo; Integer.compare avoids the overflow that subtracting two ints
        // could cause, and equal sortNo values compare as 0.
        return Integer.compare(sortNo, other.sortNo);
    }
}
