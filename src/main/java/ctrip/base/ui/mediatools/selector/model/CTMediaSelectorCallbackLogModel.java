package ctrip.base.ui.mediatools.selector.model;

/**
 * One selected item as the selection trace reports it.
 */
public class CTMediaSelectorCallbackLogModel {
    public int index;
    public String album;
    public String path;
}
