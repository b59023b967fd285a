/*
 * Declares no fields; CTIMPlusSelfHelpMenuHelper.getMenuModel delivers it through its callback.
 */
package ctrip.android.imbridge.model.selfmenu;

public class MenuDescModel {
}
