/*
 * Holds a group's id and title as plain public fields.
 */
package ctrip.android.imlib.sdk.implus.ai;

public class C2BGroupInfo {
    public String gid;
    public String title;
}
