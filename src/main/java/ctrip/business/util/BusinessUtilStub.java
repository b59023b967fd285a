/*
 * Declares an empty final class with no fields or methods.
 */
package ctrip.business.util;

public final class BusinessUtilStub {
}
