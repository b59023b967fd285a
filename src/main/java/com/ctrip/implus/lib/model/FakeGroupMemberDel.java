package com.ctrip.implus.lib.model;

/**
 * The "remove" cell of the member grid.
 */
public class FakeGroupMemberDel extends GroupMember {
}
