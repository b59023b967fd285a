// Stand-in for the platform base-business library's marker of an activity that carries its own
// page identity (the CRN containers do), so pages can be preloaded for it.
package ctrip.android.basebusiness.activity;

public interface ActivityIdentifyInterface {
}
