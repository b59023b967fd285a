package com.ctrip.implus.lib.network.model;

/**
 * A message of a notice (IQ) category.
 */
public class IQMessage extends Message {
}
