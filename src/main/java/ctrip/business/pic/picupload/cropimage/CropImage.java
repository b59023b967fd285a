/*
 * Shows one local photo in a crop view locked to an aspect ratio taken from the intent and writes
 * the framed part to a new JPEG in the picker's temp folder. On success it returns that path as
 * the result, and cancel closes with no result.
 */
package ctrip.business.pic.picupload.cropimage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.oginotihiro.cropview.CropView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.res.IdRes2;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.business.pic.album.ui.PicSelectActivity;
import res.LayoutRes;

/**
 * The album picker's crop screen: the photo at "image-path" under a frame of aspectX:aspectY;
 * done writes the framed part (scaled to outputX x outputY when given) as a JPEG and answers
 * RESULT_OK with its path under "image-path".
 */
public class CropImage extends CtripBaseActivity {
    /**
     * Set up in onCreate; the done button reads its output.
     */
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_crop);
        final Intent intent = getIntent();
        cropView = findViewById(IdRes2.cropView);
        // The aspect ratio is 1:1 when the caller gives none.
        cropView.of(Uri.fromFile(new File(intent.getStringExtra("image-path"))))
                .withAspect(intent.getIntExtra("aspectX", 1), intent.getIntExtra("aspectY", 1))
                .initialize(this);
        // Finishing without setResult returns RESULT_CANCELED, which the picker ignores.
        findViewById(IdRes2.itinerary_pic_cancle).setOnClickListener(v -> finish());
        findViewById(IdRes2.imgDoneBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap output = cropView.getOutput();
                int outputX = intent.getIntExtra("outputX", 0);
                int outputY = intent.getIntExtra("outputY", 0);
                // The crop is scaled only when both output sizes are given and positive; otherwise
                // it keeps the size of the framed area, even if the ratio differs.
                if (output != null && outputX > 0 && outputY > 0) {
                    output = Bitmap.createScaledBitmap(output, outputX, outputY, true);
                }
                // The millisecond timestamp gives each crop its own file name in the shared temp
                // folder.
                File file = new File(PicSelectActivity.PICSELECT_TEMPFOLDER_PATH, "crop_" + System.currentTimeMillis() + ".jpg");
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    if (!output.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                        throw new IOException("JPEG compress failed");
                    }
                } catch (Exception e) {
                    // Any failure, including a null crop or a failed encode, deletes the partial
                    // file and leaves the screen open without a result.
                    file.delete();
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("image-path", file.getAbsolutePath()));
                finish();
            }
        });
    }
}
