/*
 * Declares no fields or methods; a bare type in the self-help menu model.
 */
package ctrip.android.imbridge.model.selfmenu;

public class IActionData {
}
