package ctrip.android.map.adapter.google.managers;

public class CAdapterGoogleMapLocationManager {
}
