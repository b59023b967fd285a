package ctrip.base.ui.imageeditor.styleimpl.dialogbox;

/**
 * What the editor's two-button dialog says, and who hears its buttons.
 */
public class DialogBoxConfig {
    public String title;
    public String btnPositiveText;
    public String btnNegativeText;
    public OnDialogBoxClickCallback callback;
}
