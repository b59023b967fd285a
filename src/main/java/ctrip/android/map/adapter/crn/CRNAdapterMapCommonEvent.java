/*
 * A React Native view event that carries a caller-chosen name and payload. Coalescing is disabled,
 * so the dispatcher delivers every instance even when two events share a view id and coalescing
 * key.
 */
package ctrip.android.map.adapter.crn;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;

public class CRNAdapterMapCommonEvent extends Event<CRNAdapterMapCommonEvent> {

    private final String eventName;
    private final WritableMap data;

    public CRNAdapterMapCommonEvent(int viewId, int coalescingKey, String name, WritableMap data) {
        super(viewId, coalescingKey);
        this.eventName = name;
        this.data = data;
    }

    @Nullable
    @Override
    protected WritableMap getEventData() {
        // Returned exactly as passed in and may be null.
        return data;
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    @Override
    public boolean canCoalesce() {
        return false;
    }
}
