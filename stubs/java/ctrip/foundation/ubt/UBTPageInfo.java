// Stand-in for the travel platform's foundation library: the UBT page a screen reports as.
package ctrip.foundation.ubt;

public class UBTPageInfo {
}
