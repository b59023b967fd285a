/*
 * Compares a decoded image's pixel count with the area of the view that shows it, and sends a dev
 * trace with the URL and both sizes when the image is much larger.
 */
package ctrip.business.imageloader.imageinspect;

import android.widget.ImageView;

import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.HashMap;
import java.util.Map;

import ctrip.foundation.util.UBTLogUtil;

/**
 * Logs images decoded far larger than the view that shows them.
 */
public class ImageInspectUtils {
    private static final int OVERSIZE_FACTOR = 4;

    public static void inspectImage(ImageInfo imageInfo, ImageRequest request, ImageView view, String url, DraweeHolder holder) {
        // Nothing is logged until the view is laid out with a positive size, because the check
        // below needs the view's area.
        if (imageInfo == null || view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        // The pixel counts are computed as long so that large sizes, such as 50000x50000, cannot
        // overflow an int.
        long imagePixels = (long) imageInfo.getWidth() * imageInfo.getHeight();
        long viewPixels = (long) view.getWidth() * view.getHeight();
        // The image is reported when it holds more than four times the view's pixels. For example,
        // a 1000x1000 image in a 400x600 view gives 1,000,000 > 960,000, so it is logged.
        if (imagePixels > viewPixels * OVERSIZE_FACTOR) {
            Map<String, String> map = new HashMap<>();
            map.put("url", url);
            map.put("imageSize", imageInfo.getWidth() + "x" + imageInfo.getHeight());
            map.put("viewSize", view.getWidth() + "x" + view.getHeight());
            UBTLogUtil.logDevTrace("o_image_oversize", map);
        }
    }
}
