package ctrip.android.imlib.sdk.cos;

public class CosManager {
}
