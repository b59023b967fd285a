package ctrip.android.imlib.sdk.group;

public interface IMGroupService {
}
