package ctrip.android.map.adapter.google.model;

public class CAdapterGoogleMapClickPointModel {
}
