// Stand-in for the travel platform's network-quality estimation library: the host app's side of
// the estimator (where it keeps its state between runs).
package ctrip.wireless.android.nqelib.api;

public class UserManager {
}
