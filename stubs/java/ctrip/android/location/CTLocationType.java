// Stand-in for the travel platform's location SDK: how a locate run is started.
package ctrip.android.location;

public enum CTLocationType {
    Default, Force, Manual
}
