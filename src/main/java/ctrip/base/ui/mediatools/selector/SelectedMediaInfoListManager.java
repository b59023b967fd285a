/*
 * Keeps the ordered list of media chosen in a selector and enforces its limits: images and videos
 * never mix, there are at most mMaxCount images or one video, and a video must be an existing MP4
 * file within the configured duration and size. addItem runs the type checks first, then file
 * checks, appends the item on success, logs the attempt and returns an AddState code that
 * getToastByErrorCode turns into a message. Every list change recomputes mIsEnough and gives each
 * listener a copy of the list. Until setLimitConfigs is called, mMaxCount is 0, so every image add
 * returns ADD_FAIL_IMAGE_ENOUGH.
 */
package ctrip.base.ui.mediatools.selector;

import android.text.TextUtils;

import androidx.annotation.IntDef;

import ctrip.base.ui.mediatools.language.MediaToolsLanguageData;
import ctrip.base.ui.mediatools.language.MediaToolsLanguageManager;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorImageInfo;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorMediaInfo;
import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorVideoInfo;
import ctrip.base.ui.mediatools.selector.util.CTMediaSelectorLogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectedMediaInfoListManager {
    /**
     * Source-retention IntDef, so only lint checks that addItem returns one of these codes.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ADD_SUCCESS, ADD_FAIL_CONTAINS_VIDEO, ADD_FAIL_CONTAINS_IMAGE, ADD_FAIL_VIDEO_ENOUGH,
            ADD_FAIL_IMAGE_ENOUGH, ADD_FAIL_UNSPPORT_IMAGE, ADD_FAIL_UNSPPORT_VIDEO,
            ADD_FAIL_VIDEO_SIZE_EXCEEDED, ADD_FAIL_VIDEO_DURATION_LIMIT_MAX, ADD_FAIL_VIDEO_DURATION_LIMIT_MIN, UNKNOWN_ERROR})
    public @interface AddState {

    }

    public static final int ADD_SUCCESS = 0;
    public static final int ADD_FAIL_CONTAINS_VIDEO = 1;
    public static final int ADD_FAIL_CONTAINS_IMAGE = 2;
    public static final int ADD_FAIL_VIDEO_ENOUGH = 3;
    public static final int ADD_FAIL_IMAGE_ENOUGH = 4;
    public static final int ADD_FAIL_UNSPPORT_IMAGE = 5;
    public static final int ADD_FAIL_UNSPPORT_VIDEO = 6;
    public static final int ADD_FAIL_VIDEO_SIZE_EXCEEDED = 7;
    public static final int ADD_FAIL_VIDEO_DURATION_LIMIT_MAX = 8;
    public static final int ADD_FAIL_VIDEO_DURATION_LIMIT_MIN = 9;
    /**
     * Returned for a null or already selected item; getToastByErrorCode maps it, like ADD_SUCCESS,
     * to an empty string.
     */
    public static final int UNKNOWN_ERROR = -1;

    private int mMaxCount;
    /**
     * filterVideo skips each of these three limits when it is 0 or less; the time limits are
     * multiplied by 1000 before comparison with getDuration().
     */
    private float mVideoLimitSize;  //单位MB
    private float mLessTimeLimit;   //单位S
    private float mLongTimeLimit;   //单位S
    /**
     * Cached result, updated only in onSelectedDataChangedAndCallback; it is false until the first
     * change.
     */
    private boolean mIsEnough;

    private final int maxVideoCount = 1;

    /**
     * Insertion order is what getDisplayNum reports as the selection number.
     */
    private final List<CTMediaSelectorMediaInfo> mSelectedMediaInfoList = new ArrayList<>();
    private final List<OnMediasSelectedDataChangedListener> mChangedListeners = new ArrayList<>();

    public void setLimitConfigs(int maxCount, float videoLimitSize, float minTime, float longTime) {
        this.mMaxCount = maxCount;
        this.mVideoLimitSize = videoLimitSize;
        this.mLessTimeLimit = minTime;
        this.mLongTimeLimit = longTime;
    }

    private boolean fileExists(CTMediaSelectorMediaInfo selectedMediaInfo) {
        // False for a null item, an empty path or a path that does not exist on disk.
        return selectedMediaInfo != null && !TextUtils.isEmpty(selectedMediaInfo.getOriginalFilePath()) && new File(selectedMediaInfo.getOriginalFilePath()).exists();
    }

    /**
     * Replaces the whole selection without running addItem's checks, then notifies listeners even
     * when the list is unchanged.
     */
    public void setSelectedList(List<CTMediaSelectorMediaInfo> selectedList) {
        mSelectedMediaInfoList.clear();
        if (selectedList != null && selectedList.size() > 0) {
            mSelectedMediaInfoList.addAll(selectedList);
        }
        onSelectedDataChangedAndCallback();
    }

    @AddState
    public int addItem(CTMediaSelectorMediaInfo selectedMediaInfo) {
        int filterResult = ADD_SUCCESS;
        // Duplicates are found through List.contains, which compares with equals.
        if (selectedMediaInfo == null || isContains(selectedMediaInfo)) {
            return UNKNOWN_ERROR;
        } else {

            int videoCount = getVideoCount();
            int imageCount = getImageCount();

            // An item that is neither an image nor a video skips every check below and is added
            // with ADD_SUCCESS.
            if (selectedMediaInfo instanceof CTMediaSelectorImageInfo) {
                if (videoCount > 0) {
                    filterResult = ADD_FAIL_CONTAINS_VIDEO;
                } else if (imageCount >= mMaxCount) {
                    filterResult = ADD_FAIL_IMAGE_ENOUGH;
                }
            } else if (selectedMediaInfo instanceof CTMediaSelectorVideoInfo) {
                if (imageCount > 0) {
                    filterResult = ADD_FAIL_CONTAINS_IMAGE;
                } else if (videoCount >= maxVideoCount) {
                    filterResult = ADD_FAIL_VIDEO_ENOUGH;
                }
            }

            // File checks run only after the type checks pass, so a mixing or count failure takes
            // precedence over a missing file.
            if (filterResult == ADD_SUCCESS) {
                if (selectedMediaInfo instanceof CTMediaSelectorVideoInfo) {
                    filterResult = filterVideo((CTMediaSelectorVideoInfo) selectedMediaInfo);
                } else if (selectedMediaInfo instanceof CTMediaSelectorImageInfo) {
                    filterResult = filterImage((CTMediaSelectorImageInfo) selectedMediaInfo);
                }
            }

            if (filterResult == ADD_SUCCESS) {
                mSelectedMediaInfoList.add(selectedMediaInfo);
                onSelectedDataChangedAndCallback();
            }

            // Only the two unsupported-file results are sent to the dev trace, with their mime
            // type and path.
            if (filterResult == ADD_FAIL_UNSPPORT_IMAGE || filterResult == ADD_FAIL_UNSPPORT_VIDEO) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("mimeType", selectedMediaInfo.getMimeType());
                map.put("originalFilePath", selectedMediaInfo.getOriginalFilePath());
                map.put("imagePickerVersion", "v3");
                UBTLogUtil.logDevTrace("o_asset_select_unspport", map);
            }

            // Every non-null, non-duplicate attempt is logged with its result, whether it
            // succeeded or failed.
            CTMediaSelectorLogUtil.itemClick(selectedMediaInfo, filterResult, "select");

            return filterResult;
        }
    }


    private int getVideoCount() {
        int videoCount = 0;

        for (CTMediaSelectorMediaInfo selectedMediaInfo : mSelectedMediaInfoList) {
            if (selectedMediaInfo instanceof CTMediaSelectorVideoInfo) {
                videoCount++;
            }
        }
        return videoCount;
    }

    private int getImageCount() {

        int imageCount = 0;

        for (CTMediaSelectorMediaInfo selectedMediaInfo : mSelectedMediaInfoList) {
            if (selectedMediaInfo instanceof CTMediaSelectorImageInfo) {
                imageCount++;
            }
        }

        return imageCount;
    }

    private int filterImage(CTMediaSelectorImageInfo selectedMediaInfo) {
        if (!fileExists(selectedMediaInfo)) {
            return ADD_FAIL_UNSPPORT_IMAGE;
        }
        return ADD_SUCCESS;
    }

    private int filterVideo(CTMediaSelectorVideoInfo selectedMediaInfo) {
        //使用全局的限制尺寸
        if (!"video/mp4".equalsIgnoreCase(selectedMediaInfo.getMimeType()) || !fileExists(selectedMediaInfo)) {
            return ADD_FAIL_UNSPPORT_VIDEO;
        }

        // Checks run as maximum duration, then minimum, then size, and the first failure wins. For
        // example, mLongTimeLimit 15 rejects a duration of 16000 because it is greater than 15000.
        if (mLongTimeLimit > 0 && selectedMediaInfo.getDuration() > (mLongTimeLimit * 1000)) { //时长判断
            return ADD_FAIL_VIDEO_DURATION_LIMIT_MAX;
        } else if (mLessTimeLimit > 0 && selectedMediaInfo.getDuration() < (mLessTimeLimit * 1000)) {
            return ADD_FAIL_VIDEO_DURATION_LIMIT_MIN;
        } else if (mVideoLimitSize > 0 && new File(selectedMediaInfo.getOriginalFilePath()).length() > (mVideoLimitSize * 1024 * 1024)) { //视频大小判断
            return ADD_FAIL_VIDEO_SIZE_EXCEEDED;
        }
        return ADD_SUCCESS;
    }

    public boolean isContains(CTMediaSelectorMediaInfo selectedMediaInfo) {
        if (selectedMediaInfo == null) {
            return false;
        }

        return mSelectedMediaInfoList.contains(selectedMediaInfo);
    }

    public List<CTMediaSelectorMediaInfo> getSelectedMediaInfoList() {
        // Returns the internal list itself, so changes made through it neither notify listeners
        // nor update isEnough.
        return mSelectedMediaInfoList;
    }

    public void removeItem(CTMediaSelectorMediaInfo selectedMediaInfo) {
        if (isContains(selectedMediaInfo)) {
            mSelectedMediaInfoList.remove(selectedMediaInfo);
            onSelectedDataChangedAndCallback();
        }
    }

    /**
     * Gives the 1-based position as a string, so the third item yields "3"; returns null when the
     * item is not selected.
     */
    public String getDisplayNum(CTMediaSelectorMediaInfo selectedMediaInfo) {
        for (int i = 0; i < mSelectedMediaInfoList.size(); i++) {
            if (mSelectedMediaInfoList.get(i).equals(selectedMediaInfo)) {
                return String.valueOf(i + 1);
            }
        }

        return null;
    }

    public boolean isContainsImage() {
        for (int i = 0; i < mSelectedMediaInfoList.size(); i++) {
            if (mSelectedMediaInfoList.get(i) instanceof CTMediaSelectorImageInfo) {
                return true;
            }
        }

        return false;
    }

    private void onSelectedDataChangedAndCallback() {
        // With one video selected, or with mMaxCount images (always when mMaxCount is 0), the
        // selection counts as full.
        mIsEnough = getVideoCount() >= maxVideoCount || getImageCount() >= mMaxCount;

        for (int i = 0; i < mChangedListeners.size(); i++) {
            OnMediasSelectedDataChangedListener listener = mChangedListeners.get(i);
            // Each listener gets its own copy, so changes it makes to that copy do not touch the
            // selection.
            listener.onMediasSelectedDataChanged(new ArrayList<>(getSelectedMediaInfoList()));
        }
    }

    public void setOnMediasSelectedDataChangedListener(OnMediasSelectedDataChangedListener listener) {
        // Adding a listener that is already registered does nothing.
        if (!mChangedListeners.contains(listener)) {
            mChangedListeners.add(listener);
        }
    }

    public boolean isEnough() {
        return mIsEnough;
    }

    /**
     * Formats a limit without trailing zeros, so 15.0f becomes "15" and 2.5f becomes "2.5"; it
     * falls back to String.valueOf if formatting throws or yields an empty string.
     */
    private static String getShowToastNum(float inputNum) {
        String result = null;
        try {
            DecimalFormat df = new DecimalFormat("###################.###########");
            result = df.format(inputNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(result)) {
            return String.valueOf(inputNum);
        }
        return result;
    }

    /**
     * The two mixing codes and the single-video code use fixed text; the other failures fill
     * localized templates with the current limit. Any other code yields "".
     */
    public String getToastByErrorCode(int errorCode) {
        String toast = "";
        switch (errorCode) {
            case SelectedMediaInfoListManager.ADD_FAIL_CONTAINS_VIDEO:
            case SelectedMediaInfoListManager.ADD_FAIL_CONTAINS_IMAGE:
                toast = "不可同时选中图片和视频";
                break;
            case SelectedMediaInfoListManager.ADD_FAIL_VIDEO_ENOUGH:
                toast = "最多只能选1个视频~~";
                break;
            case SelectedMediaInfoListManager.ADD_FAIL_IMAGE_ENOUGH:
                toast = String.format(MediaToolsLanguageManager.getLanguageText(MediaToolsLanguageData.getSpportMaxNumData()), mMaxCount);
                break;
            case SelectedMediaInfoListManager.ADD_FAIL_UNSPPORT_IMAGE:
                toast = MediaToolsLanguageManager.getLanguageText(MediaToolsLanguageData.getUnspportImageData());
                break;
            case SelectedMediaInfoListManager.ADD_FAIL_UNSPPORT_VIDEO:
                toast = MediaToolsLanguageManager.getLanguageText(MediaToolsLanguageData.getUnspportVideoData());
                break;
            case SelectedMediaInfoListManager.ADD_FAIL_VIDEO_SIZE_EXCEEDED:

                toast = String.format(MediaToolsLanguageManager.getLanguageText(MediaToolsLanguageData.getLimitVideoSizeToastData()), getShowToastNum(mVideoLimitSize));
                break;
            case SelectedMediaInfoListManager.ADD_FAIL_VIDEO_DURATION_LIMIT_MAX:
                toast = String.format(MediaToolsLanguageManager.getLanguageText(MediaToolsLanguageData.getSelectedVideoMaxData()), getShowToastNum(mLongTimeLimit));
                break;
            case SelectedMediaInfoListManager.ADD_FAIL_VIDEO_DURATION_LIMIT_MIN:
                toast = String.format(MediaToolsLanguageManager.getLanguageText(MediaToolsLanguageData.getSpportMinVideoTimeData()), getShowToastNum(mLessTimeLimit));
                break;
        }
        return toast;
    }


    /**
     * Called after each change with a fresh copy of the selected list.
     */
    public interface OnMediasSelectedDataChangedListener {
        void onMediasSelectedDataChanged(List<CTMediaSelectorMediaInfo> selectedMediaInfoList);
    }
}
