/*
 * Base for strategies that turn marker options into a descriptor, plus a helper that renders a
 * marker view into a bitmap. createBitmapFromView handles only CRNAdapterMapMarkerView. It sizes
 * an ARGB_8888 bitmap from the view's show width and height, draws the view into it, and logs a
 * metric when the result is null or zero-width. It returns null for any other view type and on any
 * failure.
 */
package ctrip.android.map.adapter.overlay.markicon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;

import ctrip.android.map.adapter.crn.CRNAdapterMapMarkerView;
import ctrip.android.map.adapter.externalapi.CAdapterMapLogApiProvider;
import ctrip.android.map.adapter.overlay.CMarkerOptions;

import java.util.HashMap;
import java.util.Map;

public abstract class CMarkerDescriptorProducer {
    /**
     * 根据Marker配置生成MarkerDescriptor。
     */
    public abstract CMarkerDescriptor doGenerate(CMarkerOptions markerOptions);

    /**
     * Any Throwable from creating or drawing the bitmap, such as a zero size or running out of
     * memory, is printed and ends in a null return.
     */
    public static Bitmap createBitmapFromView(View view) {

        if (null == view) {
            return null;
        }
        if(view instanceof CRNAdapterMapMarkerView){
            CRNAdapterMapMarkerView picView = (CRNAdapterMapMarkerView) view;
            // If the show size is fractional, the int cast truncates it, so 120.7 becomes 120
            // pixels.
            int widthSpec = (int) picView.getShowWidth();
            int heightSpec = (int) picView.getShowHeight();
            Bitmap bitmap;
            try{
                bitmap = Bitmap.createBitmap(widthSpec, heightSpec, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
                // This check only reports. The bitmap is still returned afterwards unless it is
                // null or recycled.
                checkBitmapExc(bitmap,picView);
                if(bitmap != null && !bitmap.isRecycled()){
                    return bitmap;
                } else {
                    return null;
                }
            }catch (Throwable e){
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * Only logs. Every exception raised while collecting the view's size, coordinate and attach
     * state is swallowed, so the diagnostic cannot interrupt bitmap creation. The metric is sent
     * with value 0 and the details in the map.
     */
    private static void checkBitmapExc(Bitmap bitmapFromView,CRNAdapterMapMarkerView picView) {
        try {
            String errorMsg = null;
            if (bitmapFromView == null) {
                errorMsg = "bitmap_is_null";
            } else if (bitmapFromView.getWidth() == 0) {
                errorMsg = "bitmap_width_0";
            }
            if (!TextUtils.isEmpty(errorMsg)) {
                Map<String,Object> extendMap = new HashMap<>();
                extendMap.put("showHeight",picView.getShowHeight());
                extendMap.put("showWidth",picView.getShowWidth());
                extendMap.put("coordinatePoint",picView.getCoordinatePoint() != null ? picView.getCoordinatePoint().toString() : "");
                extendMap.put("isAttachedToWindow",picView.isAttachedToWindow());
                extendMap.put("errorMsg",errorMsg);
                CAdapterMapLogApiProvider.logMetric("o_adapter_map_check_bitmap_exc",0,extendMap);
            }
        } catch (Exception ignore) {}
    }

}
