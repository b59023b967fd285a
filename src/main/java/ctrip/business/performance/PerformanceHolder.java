/*
 * An empty final class with no members.
 */
package ctrip.business.performance;

public final class PerformanceHolder {

}
