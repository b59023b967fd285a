/*
 * Static helpers for the side toolbox: a downscaled screenshot of the activity and a box blur to
 * soften it, the remembered tab in key-value storage, a display cutout flag for a window, and the
 * mapping of history and favorite records onto the shared product model that the adapter shows.
 */
package ctrip.base.ui.sidetoolbox;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import ctrip.base.ui.sidetoolbox.data.CTSideToolBoxProductFavoriteModel;
import ctrip.base.ui.sidetoolbox.data.CTSideToolBoxProductHistoryModel;
import ctrip.base.ui.sidetoolbox.data.CTSideToolBoxProductModel;
import ctrip.foundation.storage.CTKVStorage;

import java.util.Collection;

/**
 * Helpers of the side toolbox: the blurred snapshot behind the dialog, the remembered tab and the
 * mapping of service records to list rows.
 */
public class CTSideToolBoxUtils {
    private static final String STORAGE_DOMAIN = "CTSideToolBox";

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    public static String getDefaultTab() {
        // Returns an empty string when no tab has been stored yet.
        return CTKVStorage.getInstance().getString(STORAGE_DOMAIN, "defaultTab", "");
    }

    public static void setDefaultTab(String tab) {
        CTKVStorage.getInstance().setString(STORAGE_DOMAIN, "defaultTab", tab);
    }

    public static void setLayoutInDisplayCutoutMode(Window window) {
        // On Android 9 and later the window may draw into the short-edge cutout area; older
        // versions leave the window as it is.
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }
    }

    /**
     * Draws the activity's window from top down, height pixels high, at 1/32 scale (the blur
     * works on the small copy).
     */
    public static Bitmap shotActivity(Activity activity, int top, int height) {
        View decorView = activity.getWindow().getDecorView();
        // Each side is divided by 32 and held at least 1 pixel, so a 1080-wide window with height
        // 600 gives a 33 by 18 bitmap.
        int width = Math.max(1, decorView.getWidth() / 32);
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, height / 32), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1 / 32f, 1 / 32f);
        // Because the scale comes first, this shift is in window pixels: the row at top lands on
        // the bitmap's first row.
        canvas.translate(0, -top);
        decorView.draw(canvas);
        return bitmap;
    }

    /**
     * Box blur of the given radius, horizontally then vertically, into a new bitmap.
     */
    public static Bitmap fastblur(Bitmap source, int radius) {
        // The source is copied first, so it is left unchanged.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        pixels = blurPass(pixels, w, h, radius, true);
        pixels = blurPass(pixels, w, h, radius, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static int[] blurPass(int[] in, int w, int h, int radius, boolean horizontal) {
        int[] out = new int[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // Samples outside the bitmap are skipped and n counts only the rest, so edge
                // pixels average fewer samples. With radius 2 at x 0, only x 0, 1 and 2 count, so
                // n is 3. The k 0 sample is always inside, so n is never 0.
                for (int k = -radius; k <= radius; k++) {
                    int sx = horizontal ? x + k : x;
                    int sy = horizontal ? y : y + k;
                    if (sx < 0 || sy < 0 || sx >= w || sy >= h) {
                        continue;
                    }
                    int p = in[sy * w + sx];
                    // The unsigned shift keeps alpha in 0 to 255 even when the top bit is set.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                // Each channel is an integer mean, so fractions are dropped.
                out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }

    public static CTSideToolBoxProductModel historyToDetail(CTSideToolBoxProductHistoryModel history) {
        CTSideToolBoxProductModel model = new CTSideToolBoxProductModel();
        model.tab = CTSideToolBoxConstants.TAB_HISTORY;
        model.id = history.indexKey;
        model.productId = history.productId;
        model.productType = history.productType;
        model.bizType = history.bizType;
        model.title = history.title;
        model.imgUrl = history.imageUrl;
        model.jmpUrl = history.url;
        model.isProductValid = history.isValid;
        return model;
    }

    /**
     * A history record of a list page (a search) has no single product.
     */
    public static CTSideToolBoxProductModel historyToList(CTSideToolBoxProductHistoryModel history) {
        CTSideToolBoxProductModel model = historyToDetail(history);
        // The list row keeps the history record's id and link but names no product, and its tag
        // takes the page type.
        model.productId = null;
        model.tag = history.pageType;
        return model;
    }

    /**
     * The same mapping for a favorite, placed under the collect tab.
     */
    public static CTSideToolBoxProductModel favoriteToDetail(CTSideToolBoxProductFavoriteModel favorite) {
        CTSideToolBoxProductModel model = new CTSideToolBoxProductModel();
        model.tab = CTSideToolBoxConstants.TAB_COLLECT;
        model.id = favorite.FavoriteId;
        model.productId = favorite.ProductId;
        model.productType = favorite.ProductType;
        model.bizType = favorite.BizType;
        model.title = favorite.ProductName;
        model.imgUrl = favorite.ProductImageUrl;
        model.jmpUrl = favorite.ProductUrl;
        model.isProductValid = favorite.IsValid;
        return model;
    }
}
