// Stand-in for the platform's slider captcha SDK (ctrip.android.view.slideviewlib): the device
// information the check reports.
package ctrip.android.view.slideviewlib;

public class CheckLoginConfig {

    public interface IDeviceInfoConfigSource {
        String getUid();

        String getOsVer();

        String getOsName();

        String getMac();

        String getIdfa();

        String getGpsLongitude();

        String getGpsLatitude();

        String getEnvSerialNum();

        String getEnvDeviceName();

        String getEnvAndroidID();

        String getDeviceName();

        String getCarrier();

        String getAppVer();

        String getClientAppid();

        String getClient();
    }
}
