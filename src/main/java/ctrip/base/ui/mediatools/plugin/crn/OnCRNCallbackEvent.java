/*
 * Carries one named event with an optional WritableMap payload to the surface and view ids given
 * at construction. canCoalesce returns false, so every event is delivered rather than merged with
 * later ones.
 */
package ctrip.base.ui.mediatools.plugin.crn;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;

public class OnCRNCallbackEvent extends Event<OnCRNCallbackEvent> {
    private final WritableMap data;
    private final String eventName;

    public OnCRNCallbackEvent(int surfaceId, int viewId, String eventName, @Nullable WritableMap data) {
        super(surfaceId, viewId);
        this.eventName = eventName;
        this.data = data;
    }

    @Nullable
    @Override
    protected WritableMap getEventData() {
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
