/*
 * Friend service contract of the SDK; it declares no methods.
 */
package ctrip.android.imlib.sdk.friend;

public interface IMFriendService {
}
