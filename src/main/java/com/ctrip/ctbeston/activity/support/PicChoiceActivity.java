/*
 * Shows one album's images in a grid, and tapping a tile's select panel adds the image to or
 * removes it from the shared Base64ImageHolder.selectedImages list, up to the maximum count. The
 * bottom bar then does one of two things. For a single pick with editing enabled, it sends the
 * image to CropActivity. Otherwise it encodes every selected image on its own thread, collects the
 * strings into a photoList JSON array, base64-encodes that into Base64ImageHolder.resultBase64 and
 * finishes with 100. Back finishes with 102 and cancel with 101, and crop results 1001 and 1002
 * are passed on as 100 and 101.
 */
package com.ctrip.ctbeston.activity.support;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ctrip.android.asyncimageloader.core.ImageLoader;
import com.ctrip.ctbeston.util.support.AlbumInfo;
import com.ctrip.ctbeston.util.support.CheckedGridItemView;
import com.ctrip.ctbeston.util.support.ImageInfo;
import com.ctrip.ctbeston.util.support.ImageLoaderHelper;

import ctrip.common.MainApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.media2.Base64Utils;

import app.res.IdRes2;
import res.LayoutRes;

import media.Base64ImageHolder;
import media.MediaDisplayConfig;
import media.ImageUtils;

public class PicChoiceActivity extends Activity {

    int startCount = 0;
    /**
     * selectedCount is the size of the current round and finishedCount is how many of its threads
     * have finished. Worker threads change them only under that round's countLock.
     */
    int selectedCount = 0;
    int finishedCount = 0;
    private RelativeLayout progressLayout;
    private TextView titleView;
    private TextView subTitleView;
    private GridView picGridView;
    private TextView countView;

    private int maxSelectableCount;
    /**
     * Derived from cuttingBoxAspectRatio in readIntentArgs and passed to CropActivity as its
     * aspect.
     */
    private int cropAspectX;
    private int cropAspectY;
    private int maxFileSize;
    private float maxFileRatio;
    private float cuttingBoxAspectRatio;
    private boolean canEditViaAlbum;
    private boolean allowPickingOriginalPhoto;
    private String maskUrl;
    /**
     * Set on the UI thread when a round starts and cleared only by hideProgressOnUiThread. A
     * successful round finishes the activity instead.
     */
    private boolean encodingInProgress = false;

    private View bottomBar;
    private ImageGridAdapter2 gridAdapter;
    private AlbumInfo currentAlbum;
    private ArrayList<ImageInfo> imageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_pic_choice);

        bindViews();
        readIntentArgs();
    }

    private void finishWithResult(int code) {
        setResult(code);
        finish();
    }

    /**
     * Called from worker threads, so the hide and the flag reset are posted to the UI thread,
     * after which the bottom bar accepts a new tap.
     */
    private void hideProgressOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.GONE);
                encodingInProgress = false;
            }
        });
    }

    private void bindViews() {
        titleView = (TextView) findViewById(IdRes2.tv_title);
        subTitleView = (TextView) findViewById(IdRes2.tv_sub_title);
        countView = (TextView) findViewById(IdRes2.album_count_text);
        picGridView = (GridView) findViewById(IdRes2.album_pic_gv);
        bottomBar = findViewById(IdRes2.album_pic_bottom);
        progressLayout = (RelativeLayout) findViewById(IdRes2.prg);

        findViewById(IdRes2.pic_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 101 makes PicAlbumActivity drop the selection and finish with -2.
                finishWithResult(101);
            }
        });

        findViewById(IdRes2.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 102 makes PicAlbumActivity empty the selection and stay on the album list.
                finishWithResult(102);
            }
        });

        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while a round of threads is still running is ignored. Otherwise the
                // counters are reset, so the tap starts a new round of threads from zero.
                if (encodingInProgress) {
                    return;
                }
                finishedCount = 0;
                startCount = 0;
                selectedCount = 0;
                ArrayList<ImageInfo> images = Base64ImageHolder.selectedImages;
                if (images != null && images.size() > 0) {
                    selectedCount = Base64ImageHolder.selectedImages.size();
                    // A single pick with editing skips encoding here. CropActivity produces the
                    // result, which comes back through request code 291.
                    if (canEditViaAlbum && maxSelectableCount == 1) {
                        openCropActivity(Base64ImageHolder.selectedImages.get(0).allPath);
                    } else {
                        progressLayout.setVisibility(View.VISIBLE);
                        encodingInProgress = true;
                        // Strings are added in the order the threads finish, not in the order the
                        // images were selected.
                        final JSONArray photoArray = new JSONArray();
                        // New locks on every tap, captured only by this round's threads.
                        Object photoArrayLock = new Object();
                        Object countLock = new Object();
                        for (ImageInfo image : Base64ImageHolder.selectedImages) {
                            String path = image.allPath;
                            // Falls back to the thumbnail path when the full path is empty.
                            if (TextUtils.isEmpty(path)) {
                                path = image.thumbPath;
                            }
                            final String path2 = path;

                            // One unpooled thread per selected image, so nine selected images mean
                            // nine threads encoding at once.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    boolean calcuteSelectedCount = false;
                                    try {
                                        String newBase64Str = ImageUtils.encodeImageFile(path2, maxFileSize, maxFileRatio, allowPickingOriginalPhoto);
                                        // A null encoding still counts as finished but adds
                                        // nothing to the array.
                                        if (newBase64Str != null) {
                                            String base64Str = newBase64Str.replaceAll("\n", "");
                                            synchronized (photoArrayLock) {
                                                photoArray.put(base64Str);
                                            }
                                        }
                                        synchronized (countLock) {
                                            // Marks this image as counted, so if a later step in
                                            // this block throws, the catch does not count it a
                                            // second time.
                                            calcuteSelectedCount = true;
                                            finishedCount++;
                                            // Only the thread that brings finishedCount up to
                                            // selectedCount publishes. For example, with 3
                                            // selected, the third finisher does. If no image was
                                            // encoded, photoArray is empty, nothing is published,
                                            // and the progress layout is hidden again.
                                            if (finishedCount == selectedCount && photoArray.length() > 0) {
                                                JSONObject yourData = new JSONObject();
                                                yourData.put("photoList", photoArray);
                                                Base64ImageHolder.resultBase64 = Base64Utils.encodeStringToBase64(yourData.toString()).replaceAll("\n", "");
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressLayout.setVisibility(View.GONE);
                                                        finishWithResult(100);
                                                    }
                                                });
                                            } else if (finishedCount == selectedCount) {
                                                hideProgressOnUiThread();
                                            }

                                        }
                                    } catch (Exception e) {
                                        // Reached when encoding or a JSON step throws. If the
                                        // thread that reached the final count throws while
                                        // publishing, it tries the same publish again here,
                                        // because the count already matches.
                                        try {
                                            synchronized (countLock) {
                                                // count this image only if the main path did not already count it
                                                if (!calcuteSelectedCount) {
                                                    finishedCount++;
                                                }
                                                // The same test as the main path, so a failure on
                                                // the last image still publishes the images that
                                                // were encoded before it.
                                                if (finishedCount == selectedCount && photoArray.length() > 0) {
                                                    JSONObject yourData = new JSONObject();
                                                    yourData.put("photoList", photoArray);
                                                    Base64ImageHolder.resultBase64 = Base64Utils.encodeStringToBase64(yourData.toString()).replaceAll("\n", "");
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            progressLayout.setVisibility(View.GONE);
                                                            finishWithResult(100);
                                                        }
                                                    });
                                                } else if (finishedCount == selectedCount) {
                                                    hideProgressOnUiThread();
                                                }
                                            }
                                        } catch (Exception ex) {
                                        }
                                    }
                                }
                            }).start();

                        }

                    }
                }
            }
        });
    }

    private void readIntentArgs() {
        maxSelectableCount = getIntent().getIntExtra("maxSelectableCount", 1);
        canEditViaAlbum = getIntent().getBooleanExtra("canEditViaAlbum", false);
        maxFileSize = getIntent().getIntExtra("maxFileSize", 0);
        maxFileRatio = getIntent().getFloatExtra("maxFileRatio", 0.0f);
        cuttingBoxAspectRatio = getIntent().getFloatExtra("cuttingBoxAspectRatio", 1.0f);
        maskUrl = getIntent().getStringExtra("maskurl");
        String cuttingBoxAspectRatioStr = String.valueOf(cuttingBoxAspectRatio);
        // Turns the ratio into an integer pair using its decimal digits. For example, 1.5 prints
        // as "1.5" with one decimal place, giving X = round(15.0) = 15 and Y = 10; 0.75 gives 75
        // and 100.
        if (cuttingBoxAspectRatioStr.contains(".")) {
            int decimalPlaceCount = cuttingBoxAspectRatioStr.substring(cuttingBoxAspectRatioStr.indexOf(".") + 1).length();
            cropAspectX = (int) Math.round(cuttingBoxAspectRatio * (Math.pow(10, decimalPlaceCount)));
            cropAspectY = (int) Math.pow(10, decimalPlaceCount);
        } else {
            cropAspectX = (int) cuttingBoxAspectRatio;
            cropAspectY = 1;
        }
        allowPickingOriginalPhoto = getIntent().getBooleanExtra("allowPickingOriginalPhoto", false);
        // Shows how many images are already selected, which can be more than zero after returning
        // from another album. The count is skipped if the list was never created.
        if (Base64ImageHolder.selectedImages != null)
            countView.setText(Base64ImageHolder.selectedImages.size() + "");
        currentAlbum = (AlbumInfo) getIntent().getSerializableExtra("albumInfo");
        // With no album extra, or an album with no images, the grid gets no adapter and stays
        // empty.
        if (currentAlbum == null) {
            return;
        }
        imageList = currentAlbum.images;
        titleView.setText(currentAlbum.displayName);
        // The subtitle reads "up to N can be selected", where N is maxSelectableCount.
        subTitleView.setText("最多可选择" + maxSelectableCount + "张");

        if (null == imageList || imageList.size() == 0) {
            return;
        }
        gridAdapter = new ImageGridAdapter2();
        picGridView.setAdapter(gridAdapter);
    }

    void openCropActivity(String path) {
        Intent intent = new Intent(PicChoiceActivity.this, CropActivity.class);
        intent.putExtra(CropActivity.CROP_PATH, path);
        intent.putExtra(CropActivity.CROP_ASPECT_X, cropAspectX);
        intent.putExtra(CropActivity.CROP_ASPECT_Y, cropAspectY);
        intent.putExtra("maxFileSize", maxFileSize);
        intent.putExtra("maxFileRatio", maxFileRatio);
        intent.putExtra("allowPickingOriginalPhoto", allowPickingOriginalPhoto);
        intent.putExtra("maskurl", maskUrl);
        startActivityForResult(intent, 291);
    }

    /**
     * Shown as a toast when a tap would go over the maximum.
     */
    public String getUploadLimitMessage() {
        return "最多可上传" + maxSelectableCount + "张照片";
    }

    /**
     * Created only when imageList is non-empty, so getCount and getItem can index it without a
     * null check.
     */
    private class ImageGridAdapter2 extends BaseAdapter {
        private ImageView previewImage = null;
        private ImageView checkImage = null;

        public ImageGridAdapter2() {
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public Object getItem(int position) {
            return imageList.get(position);
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            if (v == null)
                v = new CheckedGridItemView(PicChoiceActivity.this);
            try {
                CheckedGridItemView theView = (CheckedGridItemView) v;

                // The listener is rebound on every call because a recycled tile can now stand for
                // a different position.
                theView.findViewById(IdRes2.album_pic_select_panel)
                        .setOnClickListener(new PanelClickListener(position, v, parent));

                int imageId = imageList.get(position).id;

                ImageInfo imageInfo = imageList.get(position);
                // A negative id throws into the catch below, which leaves that tile's image and
                // check state as they were.
                if (imageId >= 0) {

                    ImageView mPreviewImage = theView.getImageView();
                    mPreviewImage.setScaleType(ImageView.ScaleType.FIT_XY);// 强制控件大小
                    String filePicPath = imageInfo.allPath;
                    // The thumbnail is preferred for the preview when it exists.
                    if (!TextUtils.isEmpty(imageInfo.thumbPath))
                        filePicPath = imageInfo.thumbPath;
                    mPreviewImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    mPreviewImage.setTag(imageInfo.rotate);
                    ImageLoader.getInstance().displayImage(filePicPath, mPreviewImage);
                    ImageLoaderHelper.displayImage("file:///" + filePicPath, mPreviewImage, MediaDisplayConfig.defaultOptions(), MediaDisplayConfig.defaultListener());
                    // Check state comes from the shared list's contains, which depends on
                    // ImageInfo equality rather than on the tile's previous state.
                    if (Base64ImageHolder.selectedImages
                            .contains(imageList.get(position)))
                        theView.setChecked(true);
                    else
                        theView.setChecked(false);
                } else {
                    throw new RuntimeException("the pic id is not num");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }
    }

    /**
     * Keeps the position and tile bound at getView time, so the toggle acts on the tile that was
     * tapped.
     */
    private class PanelClickListener implements View.OnClickListener {
        private int position;
        private View itemView;
        private ViewGroup parentGroup;

        public PanelClickListener(int i, View v, ViewGroup g) {
            position = i;
            itemView = v;
            parentGroup = g;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == IdRes2.album_pic_select_panel) {
                toggleItemChecked(position, itemView);
            }
        }
    }

    /**
     * Flips the tile first, then updates the list. A selected image is removed. When the maximum
     * is already reached, a toast is shown and the tile is set back to unchecked. For example,
     * with a maximum of 3 and 3 selected, a fourth tap leaves the list unchanged.
     */
    private void toggleItemChecked(int position, View v) {
        if (v instanceof CheckedGridItemView) {
            CheckedGridItemView theView = (CheckedGridItemView) v;
            theView.setChecked(!theView.isChecked());
            if (Base64ImageHolder.selectedImages.contains(imageList.get(position)))
                Base64ImageHolder.selectedImages.remove(imageList.get(position));
            else if (!Base64ImageHolder.selectedImages.contains(imageList.get(position))) {
                if (maxSelectableCount <= Base64ImageHolder.selectedImages.size()) {
                    Toast.makeText(MainApplication.getInstance(), getUploadLimitMessage(), Toast.LENGTH_SHORT).show();
                    theView.setChecked(false);
                    return;
                }
                Base64ImageHolder.selectedImages.add(imageList.get(position));
            }
            // The bottom bar is clickable only while at least one image is selected.
            if (Base64ImageHolder.selectedImages.size() > 0) {
                bottomBar.setClickable(true);
            } else {
                bottomBar.setClickable(false);
            }

            // The count is hidden at zero and otherwise shows the list size.
            if (Base64ImageHolder.selectedImages.size() == 0)
                countView.setVisibility(View.GONE);
            else {
                countView.setText(Base64ImageHolder.selectedImages.size() + "");
                countView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only 1001 and 1002 are handled. A camera crop's RESULT_OK and a failed crop's
            // RESULT_CANCELED both leave this grid open with the selection unchanged.
            case 291: {
                switch (resultCode) {
                    case 1001: {
                        // Done from the crop is passed on as 100, so PicAlbumActivity finishes
                        // with RESULT_OK using the resultBase64 that CropActivity stored.
                        finishWithResult(100);
                    }
                    break;
                    case 1002: {
                        finishWithResult(101);
                    }
                    break;
                    default:
                        break;
                }
            }
            break;
            default:
                break;
        }
    }
}
