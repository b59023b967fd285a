// Stand-in for the crop view library (not served by Maven Central): shows the image of a uri and
// crops it to the requested aspect ratio. The crop window is the largest one of that ratio centred
// on the image; getOutput() returns that part of the image.
package com.oginotihiro.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

public class CropView extends ImageView {
    private Bitmap source;
    private int aspectX = 1;
    private int aspectY = 1;

    public CropView(Context context) {
        super(context);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Extension of(Uri uri) {
        return new Extension(uri);
    }

    /** The centred part of the image with the requested aspect ratio, or null before an image is set. */
    public Bitmap getOutput() {
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        int cropHeight = (int) ((long) width * aspectY / aspectX);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * aspectX / aspectY);
        }
        return Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }

    public class Extension {
        private final Uri uri;
        private int x = 1;
        private int y = 1;

        Extension(Uri uri) {
            this.uri = uri;
        }

        public Extension withAspect(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public void initialize(Context context) {
            aspectX = x > 0 ? x : 1;
            aspectY = y > 0 ? y : 1;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                source = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                source = null;
            }
            setImageBitmap(source);
        }
    }
}
