/*
 * An empty model class with no fields or methods of its own.
 */
package com.ctrip.implus.lib.model;

public class AIQuestion {
}
