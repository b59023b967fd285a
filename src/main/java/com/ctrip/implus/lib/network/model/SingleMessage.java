package com.ctrip.implus.lib.network.model;

/**
 * A message of a single chat's history.
 */
public class SingleMessage extends Message {
}
