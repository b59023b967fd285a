package ctrip.android.imlib.sdk.implus.ai;

import java.util.List;

/**
 * A group member's id and its roles (see UserRoleV2Util).
 */
public class Member {
    public String uid;
    public List<Integer> rolesv2;
}
