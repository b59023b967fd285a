/*
 * Declares no methods; any class can implement it without adding code.
 */
package ctrip.android.imlib.sdk.user;

public interface IMUserService {
}
