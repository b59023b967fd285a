/*
 * Converts adapter polyline options into Baidu PolylineOptions, or returns null without an
 * identifier or with fewer than two points. Width, colour, dash style, z-index and the identifier
 * bundle are set first. An indexed list of Base64 texture images is applied when every image
 * decodes and there are enough images for the highest index. Otherwise a single normal texture is
 * tried, and if neither works the line keeps its plain colour. The helpers below decode the Base64
 * strings into Baidu bitmap descriptors.
 */
package ctrip.android.map.adapter.baidu.overlay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineDottedLineType;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import ctrip.android.map.adapter.baidu.CAdapterBaiduMapSDKUtil;
import ctrip.android.map.adapter.baidu.CAdapterBaiduModelConvert;
import ctrip.android.map.adapter.model.CAdapterMapCoordinate;
import ctrip.android.map.adapter.overlay.CPolylineOptions;
import ctrip.android.map.adapter.util.CAdapterMapUtil;

import java.util.ArrayList;
import java.util.List;

class CAdapterBaiduPolylineOptionsCreator {

    static OverlayOptions convertOverlayOptions(CPolylineOptions polylineOptions) {
        if(polylineOptions == null){
            return null;
        }
        PolylineOptions baiduPolylineOptions = null;
        final String identify = polylineOptions.getIdentify();
        List<LatLng> latLngList = new ArrayList<>();
        List<CAdapterMapCoordinate> list = polylineOptions.getPoints();
        if (list != null) {
            for (CAdapterMapCoordinate coordinate : list) {
                latLngList.add(CAdapterBaiduModelConvert.convertBD02LatLng(coordinate));
            }
        }
        // Two points are the minimum for a line segment.
        if (TextUtils.isEmpty(identify) || latLngList.size() < 2) {
            return baiduPolylineOptions;
        }
        // The weight is given in dp and converted to pixels.
        int strokeWidth = CAdapterMapUtil.dp2px(polylineOptions.getStrokeWeight());
        int strokeColor = polylineOptions.getStrokeColor();
        boolean dottedLine = "dashed".equals(polylineOptions.getStrokeStyle());
        int zIndex = polylineOptions.getzIndex();
        Bundle bundle = new Bundle();
        bundle.putString(CAdapterBaiduOverlaysManager.OVERLAY_ID_KEY, identify);
        baiduPolylineOptions = new PolylineOptions()
                .points(latLngList)
                .width(strokeWidth)
                .color(strokeWidth <= 0 ? Color.TRANSPARENT : strokeColor)
                .dottedLine(dottedLine)
                .zIndex(zIndex)
                .clickable(false)
                .extraInfo(bundle);
        // Thinning is set only when the caller supplied a value; otherwise Baidu's default
        // applies.
        if (polylineOptions.getIsThined() != null) {
            baiduPolylineOptions.isThined(polylineOptions.getIsThined());
        }
        if (dottedLine) {
            // The circle-rectangle dotted type is requested only when the SDK utility reports the
            // overlay upgrade.
            if (CAdapterBaiduMapSDKUtil.isOverlayUpgrade()) {
                baiduPolylineOptions.dottedLineType(PolylineDottedLineType.DOTTED_LINE_CIRCLE_RECTANGLE);
            }
        }
        List<Integer> textureIndexList = polylineOptions.getTextureIndexList();
        // The images must cover the highest index. For example, indices [0, 2, 1] have a maximum
        // of 2, so at least three decodable images are needed; with only two the code falls
        // through to the single normal texture.
        if (textureIndexList != null && textureIndexList.size() > 0) {
            boolean canUseCustomTextures = false;
            Integer max = findMaxTextureIndex(textureIndexList);
            if (max != null) {
                List<BitmapDescriptor> customList = getTextureIconList(polylineOptions.getTextureIconList());
                if (customList != null) {
                    if (customList.size() > max) {
                        canUseCustomTextures = true;
                        baiduPolylineOptions.textureIndex(textureIndexList);
                        baiduPolylineOptions.customTextureList(customList);
                        // Each texture path also sets dottedLine(true), replacing the dashed value
                        // chosen above.
                        baiduPolylineOptions.dottedLine(true);
                    }
                }
            }
            if (canUseCustomTextures) {
                return baiduPolylineOptions;
            }
        }
        // Fallback when no texture indices are given or the indexed textures cannot be used; a
        // null descriptor leaves the plain coloured line.
        BitmapDescriptor bitmapDescriptor = base642BitmapDescriptor(polylineOptions.getTextureIconNormal());
        if (bitmapDescriptor != null) {
            baiduPolylineOptions.customTexture(bitmapDescriptor);
            baiduPolylineOptions.dottedLine(true);
        }
        return baiduPolylineOptions;
    }

    /**
     * Returns the largest index, or null for a null or empty list.
     */
    private static Integer findMaxTextureIndex(List<Integer> textureIndexList){
        if(textureIndexList ==null){
            return null;
        }
        Integer result = null;
        for(Integer index : textureIndexList){
            if(result==null || index>result){
                result = index;
            }
        }
        return result;
    }

    /**
     * All or nothing: a single string that fails to decode makes the whole result null, which
     * turns off the indexed textures.
     */
    private static List<BitmapDescriptor> getTextureIconList(List<String> textureIconList) {
        List<BitmapDescriptor> baiduList = new ArrayList<>();
        for (String base64 : textureIconList) {
            BitmapDescriptor bitmapDescriptor = base642BitmapDescriptor(base64);
            if (bitmapDescriptor == null) {
                return null;
            }
            baiduList.add(bitmapDescriptor);
        }

        return baiduList;
    }

    /**
     * Returns null for an empty string, for input the Base64 decoder rejects (its exception is
     * caught and printed), or for bytes BitmapFactory cannot turn into a bitmap.
     */
    private static BitmapDescriptor base642BitmapDescriptor(String base64){
        if(TextUtils.isEmpty(base64)){
            return null;
        }
        try {
            byte[] bytes = Base64.decode(base64, Base64.NO_WRAP);
            byte[] bitmapArray = Base64.decode(base64, Base64.NO_WRAP);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bytes.length);
            if (bitmap != null) {
                return BitmapDescriptorFactory.fromBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
