package com.ctrip.implus.lib.model;

/**
 * The "invite" cell of the member grid.
 */
public class FakeGroupMemberAdd extends GroupMember {
}
