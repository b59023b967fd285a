package ctrip.base.ui.mediatools.selector.model;

/**
 * Asks for the newest image taken within latestDuration seconds.
 */
public class CTMediaQueryLatestAssestParams {
    public double latestDuration;
}
