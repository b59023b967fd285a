/*
 * Empty package-private class with no members or behaviour.
 */
package ctrip.base;

class ScanUiSwitchMap {
}
