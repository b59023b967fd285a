/*
 * Thin wrappers over Parcel reads and writes; a reader must call the read methods in the same
 * order and with the same types the writer used.
 */
package com.ctrip.implus.lib.utils;

import android.os.Parcel;

public class ParcelUtils {

    public static void writeToParcel(Parcel dest, String value) {
        dest.writeString(value);
    }

    public static void writeToParcel(Parcel dest, int value) {
        dest.writeInt(value);
    }

    public static String readFromParcel(Parcel in) {
        return in.readString();
    }

    public static int readIntFromParcel(Parcel in) {
        return in.readInt();
    }
}
