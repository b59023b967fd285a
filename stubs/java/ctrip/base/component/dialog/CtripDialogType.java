// Stand-in for the travel platform's base UI library: the kinds of dialog CtripDialogManager
// shows: one button, two buttons (EXCUTE), a progress spinner, or a view the host supplies.
package ctrip.base.component.dialog;

public enum CtripDialogType {
    SINGLE, EXCUTE, PROGRESS, CUSTOMER
}
