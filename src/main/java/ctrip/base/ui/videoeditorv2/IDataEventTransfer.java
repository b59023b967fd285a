package ctrip.base.ui.videoeditorv2;

import java.util.Map;

/**
 * What the editor screen shares with its parts: the base fields of their logs.
 */
public interface IDataEventTransfer {
    Map<String, Object> getBaseLogMap();
}
