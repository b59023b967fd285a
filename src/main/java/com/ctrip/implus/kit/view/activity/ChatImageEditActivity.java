/*
 * Shows a photo full screen and sends it back to the caller either as the original file or as a
 * compressed copy. The path comes from the "intent_path" extra, and a live bitmap in
 * ChatRecordActivity.capturedPhoto is shown in preference to loading the file. Confirming calls
 * process, which either returns the original path directly or runs Luban compression into the
 * cache directory and returns the compressed file's path. Every returned image is first added to
 * the system gallery and tagged with result type 2; back finishes with no result set.
 */
package com.ctrip.implus.kit.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.utils.DialogUtil;
import com.ctrip.implus.kit.utils.IMImageLoaderUtil;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;
import java.lang.ref.WeakReference;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ChatImageEditActivity extends AppCompatActivity {

    private ImageView contentImageView;
    private ImageView backImageView;
    private TextView completeTextView;
    private CheckBox selectOriginImageBox;

    private DialogUtil dialogUtil;

    /**
     * Set in showPhoto from the intent; process and compress read it, while onSuccess returns a
     * different, compressed path.
     */
    private String imagePath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //去掉标题栏  需要在setContentView前使用
        AppMethodBeat.i(74507);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.implus_activity_image_edit);

        // The dialog is shown only while Luban compresses, between onStart and onSuccess or
        // onError.
        dialogUtil = new DialogUtil(this, "图片处理中...");
        initView();
        // showPhoto must run after initView, since it writes into contentImageView.
        showPhoto();
        initListeners();
        AppMethodBeat.o(74507);
    }


    private void initView() {
        AppMethodBeat.i(74514);
        contentImageView = (ImageView) findViewById(R.id.img_content);
        backImageView = (ImageView) findViewById(R.id.img_back);
        completeTextView = (TextView) findViewById(R.id.tv_finish);
        selectOriginImageBox = (CheckBox) findViewById(R.id.cb_original);
        AppMethodBeat.o(74514);
    }

    private void initListeners() {
        AppMethodBeat.i(74535);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethodBeat.i(74437);
                // Finishing here sets no result, so the caller gets RESULT_CANCELED.
                finish();
                AppMethodBeat.o(74437);
            }
        });


        completeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMethodBeat.i(74455);
                process();
                AppMethodBeat.o(74455);
            }
        });
        AppMethodBeat.o(74535);
    }

    /**
     * 图片压缩并发送
     */
    private void process() {
        AppMethodBeat.i(74537);
        // Checked means the original file is sent untouched; otherwise a compressed copy is
        // produced asynchronously and finishPage runs from its callback.
        if (selectOriginImageBox.isChecked()) {
            finishPage(imagePath);
        } else {
            compress();
        }
        AppMethodBeat.o(74537);
    }

    private void finishPage(String imagePath) {
        AppMethodBeat.i(74543);
        // Runs for whichever path is returned, so a compressed copy from the cache directory is
        // also added to the gallery.
        notifySystemImageAdd(imagePath);
        Intent intent = new Intent();
        intent.putExtra("intent_path", imagePath);
        // Type 2 marks an image result; the video editor uses 1 under the same key.
        intent.putExtra("result_data_type", 2);
        setResult(RESULT_OK, intent);
        ChatImageEditActivity.this.finish();
        AppMethodBeat.o(74543);
    }

    /**
     * 添加照片到系统相册
     */
    private void notifySystemImageAdd(String targetPath) {
        AppMethodBeat.i(74549);
        try {
            File targetFile = new File(targetPath);
            // insertImage copies the image into the media store under the file name; any failure
            // is only logged, and the result is still returned.
            MediaStore.Images.Media.insertImage(getContentResolver(), targetPath, targetFile.getName(), null);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(targetFile));
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(74549);
    }

    private void compress() {
        AppMethodBeat.i(74557);
        try {
            Luban.with(this)
                    .load(imagePath)
                    .ignoreBy(100)
                    .setTargetDir(getCacheDir().getAbsolutePath())
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            AppMethodBeat.i(74458);
                            dialogUtil.startProgress();
                            AppMethodBeat.o(74458);
                        }

                        @Override
                        public void onSuccess(File file) {
                            AppMethodBeat.i(74462);
                            dialogUtil.stopProgress();
                            // This local imagePath shadows the field, so the compressed file's
                            // path is what gets returned.
                            String imagePath = file.getAbsolutePath();
                            finishPage(imagePath);
                            AppMethodBeat.o(74462);
                        }

                        @Override
                        public void onError(Throwable e) {
                            AppMethodBeat.i(74472);
                            dialogUtil.stopProgress();
                            Toast.makeText(ChatImageEditActivity.this, "图片压缩失败", Toast.LENGTH_SHORT).show();
                            AppMethodBeat.o(74472);
                        }
                    }).launch();
        } catch (Throwable e) {
            // If Luban throws before starting, the original image is sent instead of showing an
            // error.
            finishPage(imagePath);
        }
        AppMethodBeat.o(74557);
    }

    private void showPhoto() {
        AppMethodBeat.i(74526);
        imagePath = getIntent().getStringExtra("intent_path");
        if (TextUtils.isEmpty(imagePath)) {
            Toast.makeText(this, "图片地址为空", Toast.LENGTH_SHORT).show();
            // finish only schedules the close; the method carries on and still tries to show the
            // image.
            finish();
        }
        WeakReference<Bitmap> bitmapWeakReference = ChatRecordActivity.capturedPhoto;
        if (bitmapWeakReference != null && bitmapWeakReference.get() != null) {
            Bitmap bitmap = bitmapWeakReference.get();
            if (bitmap.isRecycled()) {
                IMImageLoaderUtil.displayCommonImg("file://" + imagePath, contentImageView);
            } else {
                contentImageView.setImageBitmap(bitmap);
            }
        } else {
            IMImageLoaderUtil.displayCommonImg("file://" + imagePath, contentImageView);
        }
        AppMethodBeat.o(74526);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }
}
