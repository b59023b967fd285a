package com.ctrip.implus.kit.view.activity;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

/**
 * The chat's camera page hands the photo it took to the image edit page through this weak
 * reference, so the edit page need not decode the file again.
 */
public class ChatRecordActivity {
    public static WeakReference<Bitmap> capturedPhoto;
}
