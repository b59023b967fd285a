/*
 * Checks that the album picker's add-more texts use separate translation keys. A stub external API
 * translates only the photos key, so the photo text comes back translated, while the video text
 * falls back to its default.
 */
package ctrip.base.ui.mediatools.language;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ctrip.base.ui.mediatools.externalapi.CTMediaToolsExternalApiConfig;

/** The pickers' add-more texts read their own translations. */
@RunWith(RobolectricTestRunner.class)
public class MediaToolsLanguageDataTest {

    @Test
    public void theVideoPickerKeepsItsOwnAddMoreText() {
        // Only the photos' text is translated.
        CTMediaToolsExternalApiConfig.getInstance().setMediaToolsExternalApi(new CTMediaToolsExternalApiConfig.IMediaToolsExternalApi() {
            @Override
            public String getSharkStringWithAppid(String appId, String key, Object... openArgs) {
                // Returning null for every other key stands for a missing translation.
                return "key.platform.image.select.add.more.photos".equals(key) ? "Add more photos" : null;
            }
        });
        assertEquals("Add more photos", MediaToolsLanguageManager.getLanguageText(MediaToolsLanguageData.getAlbumAddMorePicTextData()));
        assertEquals("添加更多视频", MediaToolsLanguageManager.getLanguageText(MediaToolsLanguageData.getAlbumAddMoreVideoTextData()));
    }
}
