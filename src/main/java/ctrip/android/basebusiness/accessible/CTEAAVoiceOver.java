package ctrip.android.basebusiness.accessible;

/**
 * Whether a screen reader is running, as the accessibility manager last heard.
 */
public class CTEAAVoiceOver {
    private volatile boolean voiceOverRunning;

    public boolean isVoiceOverRunning() {
        return voiceOverRunning;
    }

    public void setVoiceOverRunning(boolean running) {
        this.voiceOverRunning = running;
    }
}
