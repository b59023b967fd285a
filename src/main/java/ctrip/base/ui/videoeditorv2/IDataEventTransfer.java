package ctrip.base.ui.videoeditorv2;

import java.util.Map;

/**
 * What the editor screen shares with its parts: the base fields of their logs, and that
 * something was edited.
 */
public interface IDataEventTransfer {
    Map<String, Object> getBaseLogMap();

    /** A part of the screen changed the video (the back key then asks before leaving). */
    void hasEditAction();
}
