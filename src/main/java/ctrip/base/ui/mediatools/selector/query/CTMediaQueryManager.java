/*
 * Provides static entry points that run media queries and wrap the returned list in a
 * CTMediaCollectionsResult for the callback. queryAll pages through images and videos, optionally
 * within one bucket. queryLatestAssest asks for a single image whose DATE_TAKEN falls in a recent
 * window. The success flag from the underlying query is not passed on, so a failed query arrives
 * as a result with a null list.
 */
package ctrip.base.ui.mediatools.selector.query;

import ctrip.base.ui.mediatools.selector.model.CTMediaCollectionsResult;
import ctrip.base.ui.mediatools.selector.model.CTMediaQueryLatestAssestParams;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorMediaInfo;

import java.util.List;

import kotlin.Pair;

public class CTMediaQueryManager {
    public interface QueryMediaCallback {
        void onResult(CTMediaCollectionsResult result);
    }

    public static void queryAll(int offset, int limit, String bucketId, QueryMediaCallback resultCallback) {
        AllQuery allQuery = new AllQuery();
        allQuery.query(offset, limit, bucketId, null, new BaseQuery.OnMediaQueryResultCallback() {
            @Override
            public void onMediaQueryResult(boolean success, List<CTMediaSelectorMediaInfo> list) {
                CTMediaCollectionsResult result = new CTMediaCollectionsResult();
                result.setMediaInfoList(list);
                if (resultCallback != null) {
                    resultCallback.onResult(result);
                }
            }
        });
    }

    private static void queryImageWithDate(int offset, int limit, String bucketId, Pair<Long, Long> duration, QueryMediaCallback resultCallback) {
        ImageQuery imageQuery = new ImageQuery();
        imageQuery.query(offset, limit, bucketId, duration, new BaseQuery.OnMediaQueryResultCallback() {
            @Override
            public void onMediaQueryResult(boolean success, List<CTMediaSelectorMediaInfo> list) {
                CTMediaCollectionsResult result = new CTMediaCollectionsResult();
                result.setMediaInfoList(list);
                if (resultCallback != null) {
                    resultCallback.onResult(result);
                }
            }
        });
    }

    /**
     * latestDuration is treated as seconds. With a value of 60, beginTime is now minus 60000 ms,
     * and the query asks for at most one image, across all buckets, taken within that window. A
     * null params object returns an empty result at once on the calling thread.
     */
    public static void queryLatestAssest(CTMediaQueryLatestAssestParams params, QueryMediaCallback resultCallback) {
        if (params == null) {
            if (resultCallback != null) {
                resultCallback.onResult(new CTMediaCollectionsResult());
            }
        } else {
            long now = System.currentTimeMillis();
            long beginTime = (long) (now - params.latestDuration * 1000F);
            Pair<Long, Long> duration = new Pair<>(beginTime, now);
            queryImageWithDate(0, 1, null, duration, resultCallback);
        }
    }
}
