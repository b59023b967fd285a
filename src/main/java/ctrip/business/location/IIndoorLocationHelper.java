package ctrip.business.location;

/**
 * An indoor-location provider: checks whether it may start, locates and stops.
 */
public interface IIndoorLocationHelper {

    boolean isReadyToLaunch(IndoorLocationListener listener);

    void startLocate(IndoorLocationListener listener);

    void stop();

    interface IndoorLocationListener {
        void onIndoorLocationReceived(IndoorLocationResult result);

        void onIndoorLocationFailed(IndoorLocationFailedType type);
    }
}
