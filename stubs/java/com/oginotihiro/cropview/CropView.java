// Stand-in for the CropView library: shows an image and hands back its centre crop at the asked
// aspect ratio (an outside library that no registry here serves; no touch gestures).
package com.oginotihiro.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropView extends ImageView {
    private Bitmap source;
    private int aspectX = 1;
    private int aspectY = 1;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Request of(Uri uri) {
        return new Request(uri);
    }

    public class Request {
        private final Uri uri;

        Request(Uri uri) {
            this.uri = uri;
        }

        public Request withAspect(int x, int y) {
            aspectX = Math.max(1, x);
            aspectY = Math.max(1, y);
            return this;
        }

        public void initialize(Context context) {
            source = uri == null ? null : BitmapFactory.decodeFile(uri.getPath());
            setImageBitmap(source);
        }
    }

    public Bitmap getOutput() {
        if (source == null) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int cropW = w;
        int cropH = w * aspectY / aspectX;
        if (cropH > h) {
            cropH = h;
            cropW = h * aspectX / aspectY;
        }
        return Bitmap.createBitmap(source, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
    }
}
