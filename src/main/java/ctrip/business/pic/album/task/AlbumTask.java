/*
 * Lists the device's photo or video albums from MediaStore, marked for a worker thread. start
 * first runs buildAlbumInfo, which queries the external Files collection for non-empty files of
 * one media type and folds the rows into AlbumInfo objects keyed by bucket id in mBucketMap. It
 * then runs getAlbumList, which copies the map in insertion order, puts a combined default album
 * at the front, posts the list and clears the map. Before Android Q the query yields one grouped
 * row per bucket with a count; from Q on it yields one row per file, and counts are tallied in a
 * first pass. Albums whose cover path contains an entry of the set from getIllegalAlbumsFromMCD
 * are left out.
 */
package ctrip.business.pic.album.task;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import ctrip.base.ui.mediatools.language.MediaToolsLanguageData;
import ctrip.base.ui.mediatools.language.MediaToolsLanguageManager;
import ctrip.base.ui.mediatools.selector.util.CTMediaSelectorMCDConfigUtil;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.core.AlbumExecutor;
import ctrip.business.pic.album.model.AlbumInfo;
import ctrip.business.pic.album.model.ImageInfo;
import ctrip.business.pic.album.utils.AIbumInfoUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

@WorkerThread
public class AlbumTask extends MediaBaseTask {

    private static final String TAG = "AlbumTask";
    /**
     * Source of bucket ids for albums without one. It starts at 1 and is not reset by clear, so it
     * keeps counting across runs.
     */
    private int mUnknownAlbumNumber = 1;
    /**
     * A LinkedHashMap, so albums keep the cursor's sort order; the first entry decides the default
     * album's images.
     */
    private Map<String, AlbumInfo> mBucketMap = new LinkedHashMap<>();
    /**
     * Created once in the constructor and reused; getAlbumList resets its count and name on every
     * run.
     */
    private AlbumInfo mDefaultAlbum;
    private static final String[] SELECTION_ARGS_IMAGE_MIME_TYPE = {"image/jpeg", "image/png", "image/jpg", "image/gif"};
    private static final String[] SELECTION_ARGS_IMAGE_MIME_TYPE_WITHOUT_GIF = {"image/jpeg", "image/png", "image/jpg"};
    /**
     * Each selection pairs positionally with the args array of the same variant: four placeholders
     * for four MIME types, or three when GIF is left out.
     */
    private static final String SELECTION_IMAGE_MIME_TYPE="mime_type=? or mime_type=? or mime_type=? or mime_type=?";
    private static final String SELECTION_IMAGE_MIME_TYPE_WITHOUT_GIF="mime_type=? or mime_type=? or mime_type=?";
    /**
     * One placeholder, filled with the numeric media type from getSelectionArgsForSingleMediaType.
     * The size test drops zero-byte entries.
     */
    private static final String SELECTION_FOR_SINGLE_MEDIA_TYPE_29 = MediaStore.Files.FileColumns.MEDIA_TYPE +
        "=? AND "+MediaStore.Files.FileColumns.SIZE+">0";
    /**
     * Per-file projection used from Android Q on. _ID feeds getUri, and DATA supplies the cover
     * path tested by filterAlbum.
     */
    private static final String[] PROJECTION_29 = {
        MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.BUCKET_ID,
                MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.MIME_TYPE,
    };
    /**
     * Five placeholders: the bucket id first, then the four MIME types in
     * SELECTION_ARGS_IMAGE_MIME_TYPE order. The variant below takes four arguments in all.
     */
    private static final String SELECTION_ID = MediaStore.Images.ImageColumns.BUCKET_ID + "=? and "
            + "(" + MediaStore.Images.ImageColumns.MIME_TYPE + "=? or " + MediaStore.Images.ImageColumns.MIME_TYPE
            + "=? or " + MediaStore.Images.ImageColumns.MIME_TYPE + "=? or "
            + MediaStore.Images.ImageColumns.MIME_TYPE + "=? )";
    private static final String SELECTION_ID_WITHOUT_GIF = MediaStore.Images.ImageColumns.BUCKET_ID + "=? and "
            + "(" + MediaStore.Images.ImageColumns.MIME_TYPE + "=? or " + MediaStore.Images.ImageColumns.MIME_TYPE
            + "=? or " + MediaStore.Images.ImageColumns.MIME_TYPE + "=? )";

    /**
     * The Files collection holds images and videos together, so every query here also filters on
     * media_type.
     */
    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    private static final String UNKNOWN_ALBUM_NAME = "unknow";

    public AlbumTask() {
        mDefaultAlbum = AlbumInfo.createDefaultAlbum();
    }

    /**
     * The two steps must run in this order on the same instance: the first fills mBucketMap, and
     * the second reads, posts and empties it.
     */
    public void start(AlbumConfig mAlbumConfig,@NonNull Context context, boolean isShowVideoOnly,@NonNull IAlbumTaskCallback callback) {

        buildAlbumInfo(mAlbumConfig,context, isShowVideoOnly);
        getAlbumList(mAlbumConfig,context, callback, isShowVideoOnly);
    }

    private void buildAlbumInfo(AlbumConfig mAlbumConfig,Context context, boolean isVideos) {
        // isVideos picks the media type argument. Rows come back in getSortTypeSQL's order, which
        // fixes the album order kept in mBucketMap.
        String[] selectionArgs = isVideos
                ? getSelectionArgsForSingleMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
                : getSelectionArgsForSingleMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        // COUNT(*) is aliased to count, the column read for each bucket before Android Q; from Q
        // on this projection is not used.
        String[] projection = {
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
            String.format("COUNT(*) as %s", "count")
        };

        // Without a context nothing is queried and the map keeps its contents. getAlbumList then
        // posts whatever it holds, which is an empty list for a fresh task.
        if (context == null) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("error", "get album list context is null");
            UBTLogUtil.logDevTrace("o_album_task_error", hashMap);
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();

        long time=System.currentTimeMillis();
        Cursor cursor=null;
      try {
            // Filled only on Android Q and later, where the cursor has one row per file rather
            // than one per bucket.
            Map<String, Long> albumImageCount = new HashMap<String,Long>();
            if (AIbumInfoUtil.beforeAndroidQ()) {
                // one row per album: the selection closes the WHERE clause and appends a GROUP BY
                cursor = contentResolver.query(QUERY_URI,projection,
                        MediaStore.Files.FileColumns.MEDIA_TYPE + "=? and "+MediaStore.Files.FileColumns.SIZE+">0)"+" GROUP BY (bucket_id",selectionArgs,getSortTypeSQL(mAlbumConfig));
            } else {
                cursor = contentResolver.query(QUERY_URI,PROJECTION_29,
                        SELECTION_FOR_SINGLE_MEDIA_TYPE_29,selectionArgs,getSortTypeSQL(mAlbumConfig));
            }

            // Android Q and later: count the rows of each album by hand
            if (!AIbumInfoUtil.beforeAndroidQ() && cursor!=null) {
                // For example, three rows in bucket A and one in B give A=3 and B=1. This pass
                // leaves the cursor past the last row.
                while (cursor.moveToNext()) {
                    String bId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                    Long count = albumImageCount.get(bId);
                    if (count == null) {
                        count = 1L;
                    } else {
                        count++;
                    }
                    albumImageCount.put(bId, count);
                }
            }

            if (cursor != null) {
                // moveToFirst rewinds after the counting pass, so every row is read again; an
                // empty cursor builds no albums.
                if (cursor.moveToFirst()) {
              do {
                long checkSingleTime=System.currentTimeMillis();
                  LogUtil.e(TAG, "相册Cursor遍历");
                  // 相册id
                  int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                  String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                  // Rows without a bucket id are skipped. Inside a do-while, continue jumps to the
                  // moveToNext condition, so the loop still advances.
                  if (TextUtils.isEmpty(bucketId)) {
                      continue;
                  }
                  String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));

                  Uri uri = null;
                  Long count = null;
                  String imagePath;
                  String firstImagePath = null;
                  String coverImagePath = null;

                  // From Q on each row is a single file: the uri comes from its _ID, the count
                  // from the first pass, and DATA serves only as the cover path. firstImagePath
                  // therefore stays null and album.path ends up empty.
                  if (!AIbumInfoUtil.beforeAndroidQ()) {
                      uri = getUri(cursor,isVideos);
                      count = albumImageCount.get(bucketId);
                      try {
                          coverImagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                      } catch (Exception e) {
                          // without a path the album is simply not filtered
                      }
                  } else {
                      // Before Q the row stands for a whole bucket. Its count column is used, and
                      // the DATA path it reports serves as both image path and cover path.
                      count = cursor.getLong(cursor.getColumnIndex("count"));
                      firstImagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                      coverImagePath = firstImagePath;
                  }
                  LogUtil.e(TAG, "相册model赋值 name==" + bucketName);
                  LogUtil.e(TAG, "相册model赋值 count==" + count);
                  LogUtil.e(TAG, "相册model赋值 buckId==" + bucketId);
                  // For a bucket already in the map this returns that album, so later rows of the
                  // same bucket update and extend one object; otherwise a new album comes back.
                  AlbumInfo album = buildAlbumInfo(bucketName, bucketId);
                  album.displayName = TextUtils.isEmpty(bucketName) ? " " : bucketName;
                  album.id = id;

                  if (count != null) {
                      album.mCount = count;
                  }

                  // Parent directory of the image path: for example /a/b/c.jpg gives /a/b, and a
                  // path without a slash gives an empty string.
                  if (firstImagePath != null && firstImagePath.contains("/")) {
                      imagePath = firstImagePath.substring(0, firstImagePath.lastIndexOf("/"));
                  } else {
                      imagePath = "";
                  }
                  // Only the first row of a bucket sets path and uri, so an album's uri stays that
                  // of its first file in sort order.
                  if (mBucketMap.get(bucketId) == null) {
                      album.path = imagePath;
                      album.uri = uri != null ? uri.toString() : null;
                  }
                  ImageInfo image = new ImageInfo();
                  image.allPath = firstImagePath;
                  image.uri = uri != null ? uri.toString() : null;

                    // Each row adds one ImageInfo: one per file from Q on, and one per bucket
                    // before Q.
                    album.images.add(image);
                    // An album enters the map only when its cover path passes filterAlbum and the
                    // bucket is not mapped yet. Otherwise the album built for this row is not
                    // stored.
                    if (filterAlbum(coverImagePath, album) || mBucketMap.get(bucketId) != null) {
                    } else {
                        mBucketMap.put(bucketId, album);
                    }

                    long checkSingleTime2=System.currentTimeMillis();
                    LogUtil.d(TAG, " build one album info time: " + (checkSingleTime2 - checkSingleTime));

              } while (cursor.moveToNext());
          }

            }
      }
     catch (Exception e){e.printStackTrace();}
      finally {
        // This runs even after an exception, so the map keeps the albums built before the failure
        // and the cursor is always closed.
        LogUtil.d(TAG, " build album info time: " + (System.currentTimeMillis() - time));
        if (cursor !=null){
          cursor.close();
        }
      }
    }

    /**
     * For example, MEDIA_TYPE_IMAGE becomes the single argument "1".
     */
    private static String[] getSelectionArgsForSingleMediaType(int mediaType) {
        return new String[]{String.valueOf(mediaType)};
    }

    /**
     * Matches the cover path by substring against each entry of the configured set; for example,
     * an entry "screenshots" drops any album whose cover path contains it. A null set or null
     * cover path keeps the album, and the first match is logged.
     */
    private static boolean filterAlbum(String coverImagePath, AlbumInfo albumInfo) {
        Set<String> set = CTMediaSelectorMCDConfigUtil.getIllegalAlbumsFromMCD();
        if (set != null && coverImagePath != null) {
            Iterator<String> iterator = set.iterator();
            while (iterator.hasNext()) {
                String item = iterator.next();
                if (item != null && coverImagePath.contains(item)) {
                    logFilterData(coverImagePath, albumInfo);
                    return true;
                }

            }
        }
        return false;
    }

    private static void logFilterData(String coverImagePath, AlbumInfo albumInfo) {
        // Reporting is gated by logErrorData. The event carries the album's display name and cover
        // path, tagged as an Album filter.
        if (CTMediaSelectorMCDConfigUtil.logErrorData()) {
            HashMap<String, String> map = new HashMap<>();
            if (albumInfo != null) {
                try {
                    String itemDataStr = "displayName=" +
                        albumInfo.displayName + ",coverPath=" + coverImagePath;
                    map.put("itemDataStr", itemDataStr);
                } catch (Exception e) {
                }
            }
            map.put("dateType", "Album");
            UBTLogUtil.logDevTrace("o_asset_select_filter", map);
        }
    }

    private void clear() {
        if (mBucketMap != null) {
            mBucketMap.clear();
        }
    }

  /**
   * Appends the row's _ID to the video or image collection URI; for example, id 42 gives that URI
   * with /42 added. It needs the _ID column, so only the per-file cursor from Q on can use it.
   */
  private Uri getUri(Cursor cursor,boolean isVideo) {
    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
    return ContentUris.withAppendedId(isVideo? MediaStore.Video.Media.EXTERNAL_CONTENT_URI:MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
  }

    private void getAlbumList(AlbumConfig mAlbumConfig,@NonNull Context context,@NonNull final IAlbumTaskCallback callback, boolean isVideos) {
        final LinkedList<AlbumInfo> albumList = new LinkedList<>();
        // Reset before summing, since mDefaultAlbum persists across runs. Its name is the
        // all-videos or all-pictures text from the language manager.
        mDefaultAlbum.mCount = 0;
        if (isVideos) {
            mDefaultAlbum.displayName =
                MediaToolsLanguageManager.getLanguageText(MediaToolsLanguageData.getAllVideoData());
        } else {
            mDefaultAlbum.displayName =
                MediaToolsLanguageManager.getLanguageText(MediaToolsLanguageData.getAllPicData());
        }

        if (mBucketMap == null ) {
            postAlbums(callback, albumList);
            return;
        }
        LogUtil.e(TAG, "getAlbumList mBucketMap== " + mBucketMap.size());

        for (Map.Entry<String, AlbumInfo> entry : mBucketMap.entrySet()) {
            albumList.add(entry.getValue());
            mDefaultAlbum.mCount += entry.getValue().mCount;
        }
        // The default album shares the first album's images list object. It goes to the front only
        // when at least one album survived, so an empty scan posts an empty list.
        if (albumList.size() > 0 && albumList.get(0) != null) {
            mDefaultAlbum.images = albumList.get(0).images;
            albumList.add(0, mDefaultAlbum);
        }

        // albumList is a separate list from the map, so clearing the map right after posting
        // cannot empty what the callback receives.
        postAlbums(callback, albumList);
        clear();

    }

    /**
     * Looks up the album by bucket id or creates one. An empty id gets the counter's value, and an
     * empty name becomes "unknow"; each case advances mUnknownAlbumNumber. A new album is put into
     * the map here only if its images list is already non-empty; otherwise the caller decides
     * after filtering.
     */
    @NonNull
    private AlbumInfo buildAlbumInfo(String bucketName, String
            bucketId) {
        AlbumInfo album = null;
        if (!TextUtils.isEmpty(bucketId)) {
            album = mBucketMap.get(bucketId);
        }
        if (album == null) {
            album = new AlbumInfo();
            if (!TextUtils.isEmpty(bucketId)) {
                album.mBucketId = bucketId;
            } else {
                album.mBucketId = String.valueOf(mUnknownAlbumNumber);
                mUnknownAlbumNumber++;
            }
            if (!TextUtils.isEmpty(bucketName)) {
                album.mBucketName = bucketName;
            } else {
                album.mBucketName = UNKNOWN_ALBUM_NAME;
                mUnknownAlbumNumber++;
            }
            LogUtil.e(TAG, "buildAlbumInfo album.images==" + album.images.size());
            if (album.images.size() > 0) {
                mBucketMap.put(bucketId, album);
            }
        }
        return album;
    }

    /**
     * Delivery goes through AlbumExecutor.runUI instead of calling the callback directly on the
     * scanning thread.
     */
    private void postAlbums(@NonNull final IAlbumTaskCallback callback, final LinkedList<AlbumInfo> albumList) {
        AlbumExecutor.getInstance().runUI(new Runnable() {
            @Override
            public void run() {
                callback.postAlbumList(albumList);
            }
        });
    }
}
