package android.common.lib.imageloader.core;

public class DisplayImageOptions {
}
