/*
 * Describes a quick-reply group and the replies in it, passed as a Parcel and sorted by sortNo.
 * The protected constructor, reached through CREATOR, reads back what writeToParcel writes, field
 * for field and in the same order.
 */
package com.ctrip.implus.lib.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A fast-reply group (a customer-script category): its server id and code, the name the agent
 * gave it, whose it is (3 for the agent's own, the type VAGENT) and its place in the list. Groups sort by
 * sortNo.
 */
public class FastReplyGroup implements Parcelable, Comparable<FastReplyGroup> {
    /**
     * Primitive id, so a group with no id reads as 0.
     */
    private long id;
    private String code;
    private String name;
    /**
     * An int owner code here, while FastReplyContent keeps its owner as the string type field.
     */
    private int ownerType;
    private int sortNo;
    /**
     * The replies in this group; may be null until set.
     */
    private List<FastReplyContent> customerScripts;

    public FastReplyGroup() {
    }

    /**
     * Reads id, code, name, ownerType and sortNo in the order writeToParcel writes them; changing
     * one side alone would misalign every later field.
     */
    protected FastReplyGroup(Parcel in) {
        id = in.readLong();
        code = in.readString();
        name = in.readString();
        ownerType = in.readInt();
        sortNo = in.readInt();
    }

    public static final Creator<FastReplyGroup> CREATOR = new Creator<FastReplyGroup>() {
        @Override
        public FastReplyGroup createFromParcel(Parcel in) {
            return new FastReplyGroup(in);
        }

        @Override
        public FastReplyGroup[] newArray(int size) {
            return new FastReplyGroup[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(int ownerType) {
        this.ownerType = ownerType;
    }

    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public List<FastReplyContent> getCustomerScripts() {
        return customerScripts;
    }

    public void setCustomerScripts(List<FastReplyContent> customerScripts) {
        this.customerScripts = customerScripts;
    }

    @Override
    public int compareTo(FastReplyGroup other) {
        // Sorts ascending by sortNo with Integer.compare, so large or negative values compare
        // without overflow; equal sortNo gives 0, and a stable sort keeps such groups in their
        // input order.
        return Integer.compare(sortNo, other.sortNo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeInt(ownerType);
        dest.writeInt(sortNo);
    }
}
