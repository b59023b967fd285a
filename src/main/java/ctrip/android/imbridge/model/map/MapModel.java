/*
 * Declares no fields; CTIMMapHelper.showLocation receives it as its second argument.
 */
package ctrip.android.imbridge.model.map;

public class MapModel {
}
