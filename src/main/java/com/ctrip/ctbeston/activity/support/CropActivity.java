/*
 * Lets the user crop one image file, with an optional mask image laid over the crop area. onCreate
 * reads the extras into fields and initializes CropView with the file URI and aspect. The done
 * button shows a progress layout and starts a worker thread that takes the crop output, writes it
 * to disk, re-encodes it within the size limits and publishes it. The worker then hands back to
 * the UI thread, which sets the result and finishes. The fields filled in onCreate are read later
 * by that worker, so they must be set before done is tapped.
 */
package com.ctrip.ctbeston.activity.support;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;
import com.oginotihiro.cropview.CropView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.ui.text.CtripTitleView;

import app.res.IdRes2;
import res.LayoutRes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import app.media2.Base64Utils;

import media.Base64ImageHolder;
import media.ImageUtils;

/**
 * Crops the image at CROP_PATH to the aspect from the extras. The result is written as a JPEG
 * under DCIM/Camera and published as base64 in Base64ImageHolder.resultBase64. Done returns
 * RESULT_OK when cameraTocrop is set, and 1001 otherwise, or RESULT_CANCELED when the result could
 * not be made. Cancel returns 1002 only when cameraTocrop is not set.
 */
public class CropActivity extends CtripBaseActivity implements View.OnClickListener {

    /**
     * Keys for the source image path and the aspect numerator and denominator; each aspect value
     * defaults to 1.
     */
    public static final String CROP_PATH = "crop_path";
    public static final String CROP_ASPECT_X = "crop_aspect_x";
    public static final String CROP_ASPECT_Y = "crop_aspect_y";

    public static final String CROP_RETURN_PATH = "crop_return_path";
    public static final String CROP_RETURN_BITMAP = "crop_return_bitmap";

    private CropView cropView;
    private String cropPath;
    /**
     * Read from the cameraTocrop extra. It decides which result code done returns and whether
     * cancel sets a result at all.
     */
    private boolean cameraTocrop;
    private LinearLayout progressLayout;
    /**
     * maxFileSize, maxFileRatio and allowPickingOriginalPhoto are passed unchanged to
     * ImageUtils.encodeImageFile. They default to 0, 0.0f and false.
     */
    private int maxFileSize;
    private float maxFileRatio;
    private String maskUrl;
    private boolean allowPickingOriginalPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_crop);
        cropView = (CropView) findViewById(IdRes2.cropView);
        progressLayout = (LinearLayout) findViewById(IdRes2.prg);
        findViewById(IdRes2.imgDoneBtn).setOnClickListener(this);
        findViewById(IdRes2.itinerary_pic_cancle).setOnClickListener(this);
        CtripTitleView titleView = (CtripTitleView) findViewById(IdRes2.itinerary_title);
        // Only the logo click finishes. No result is set here, so the caller receives Android's
        // default RESULT_CANCELED.
        titleView.setOnTitleClickListener(new CtripTitleView.OnTitleClickListener() {

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onLogoClick(View view) {
                CropActivity.this.finish();
            }

            @Override
            public void onButtonClick(View view) {

            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            // All setup runs inside a try whose catch is empty. If any step throws, for example
            // new File(null) when crop_path is missing, the screen stays open with nothing loaded.
            try {
                cameraTocrop = getIntent().getBooleanExtra("cameraTocrop", false);
                maxFileSize = getIntent().getIntExtra("maxFileSize", 0);
                maxFileRatio = getIntent().getFloatExtra("maxFileRatio", 0.0f);
                allowPickingOriginalPhoto = getIntent().getBooleanExtra("allowPickingOriginalPhoto", false);
                maskUrl = getIntent().getStringExtra("maskurl");
                ImageView coverView = (ImageView) findViewById(IdRes2.cover_img);
                if (!TextUtils.isEmpty(maskUrl)) {
                    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                    // Stub, empty-URI and failure images are resource 0, and the mask bitmap is
                    // cached in memory and on disk as RGB_565.
                    builder.showStubImage(0).
                            showImageForEmptyUri(0).
                            showImageOnFail(0).cacheInMemory(true)
                            .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                            .build();

                    ImageLoader.getInstance().displayImage(maskUrl, coverView, builder.build());
                    coverView.setVisibility(View.VISIBLE);
                }

                cropPath = intent.getStringExtra(CROP_PATH);
                // Both sides default to 1, giving a square crop box when the caller passes no
                // aspect.
                int aspectX = intent.getIntExtra(CROP_ASPECT_X, 1);
                int aspectY = intent.getIntExtra(CROP_ASPECT_Y, 1);
                Uri imageUri = Uri.fromFile(new File(cropPath));
                // begin cropping
                cropView.of(imageUri).withAspect(aspectX, aspectY)
                        .initialize(this);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel sets 1002 only for album crops, which PicChoiceActivity turns into its 101. A
        // camera crop finishes with the default RESULT_CANCELED.
        if (v.getId() == IdRes2.itinerary_pic_cancle) {
            if (!cameraTocrop) {
                setResult(1002);
            }
            finish();
        } else if (v.getId() == IdRes2.imgDoneBtn) {
            // Shown before the worker starts and hidden only in the UI-thread task that also
            // finishes the activity.
            progressLayout.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = cropView.getOutput();
                    // getOutFile returns null when storage is not mounted or the folder cannot be
                    // created. The FileOutputStream constructor then throws, and the catch leaves
                    // cropped false.
                    File file = getOutFile();
                    boolean cropped = false;
                    try {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // Compresses at JPEG quality 100 into memory first, then writes the bytes
                        // to the file in a single write.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            fos.write(bos.toByteArray());
                            fos.flush();
                        } finally {
                            fos.close();
                        }
                        bos.close();
                        // Re-reads the written file to apply the size limits. The one base64 image
                        // goes into a one-element photoList array, whose JSON text is
                        // base64-encoded again with newlines removed. This is the same shape
                        // PicChoiceActivity publishes for several images.
                        String newBase64Str = ImageUtils.encodeImageFile(file.getAbsolutePath(), maxFileSize, maxFileRatio, allowPickingOriginalPhoto);
                        JSONObject yourData = new JSONObject();
                        JSONArray images = new JSONArray();
                        images.put(newBase64Str.replaceAll("\n", ""));
                        yourData.put("photoList", images);
                        Base64ImageHolder.resultBase64 = Base64Utils.encodeStringToBase64(yourData.toString()).replaceAll("\n", "");
                        cropped = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final boolean succeeded = cropped;
                    // The activity finishes either way; when the crop, the file or the encoding
                    // failed, the caller gets the canceled result instead of a done one.
                    CropActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (!succeeded) {
                                setResult(RESULT_CANCELED);
                            } else if (cameraTocrop) {
                                setResult(RESULT_OK);
                            } else {
                                setResult(1001);
                            }
                            progressLayout.setVisibility(View.GONE);
                            finish();
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Returns DCIM/Camera/IMG_<timestamp>.jpg in public external storage, creating the folder if
     * needed. It runs on the worker thread, so the toast for unmounted storage is posted to the UI
     * thread.
     */
    private File getOutFile() {
        String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            File mediaStorageDir = new File(
                    Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                    "Camera");
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    new StringBuilder().append("mediaStorageDir : ")
                            .append(mediaStorageDir.getPath());
                    return null;
                }
            }
            File file = new File(getFilePath(mediaStorageDir));
            return file;
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(CropActivity.this, "SD卡不存在", Toast.LENGTH_SHORT).show();
                }
            });
            return null;
        }
    }

    private String getFilePath(File mediaStorageDir) {
        // Uses one-second resolution, so two crops saved within the same second get the same name
        // and the later one overwrites the earlier.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        String filePath = mediaStorageDir.getPath() + File.separator;
        filePath += "IMG_" + timeStamp + ".jpg";
        return filePath;
    }
}
