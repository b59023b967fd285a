/*
 * Turns a local file path into a Uri for sharing. getShareUri first asks FileProvider, using the
 * authority formed from the app package name plus ".sysharefileprovider", and falls back to the
 * Uri from FileUtil when that throws.
 */
package ctrip.business.systemshare;

import android.net.Uri;

import androidx.core.content.FileProvider;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.FileUtil;

import java.io.File;

class ShareFileUris {
    private static Uri getFileUri(String imagePath) {
        File file = new File(imagePath);
        return FileUtil.getFileUri(file);
    }

    private static Uri getProviderUri(String imagePath) {
        File file = new File(imagePath);
        return FileProvider.getUriForFile(FoundationContextHolder.context,
                FoundationContextHolder.context.getPackageName() + ".sysharefileprovider", file);
    }

    static Uri getShareUri(String imagePath) {
        Uri shareUri = null;
        try {
            shareUri = getProviderUri(imagePath);
        } catch (Exception e) {
            e.printStackTrace();
            // Any provider failure, such as a path outside the provider's configured roots, ends
            // here instead of failing the share.
            shareUri = getFileUri(imagePath);
        }
        return shareUri;
    }
}
