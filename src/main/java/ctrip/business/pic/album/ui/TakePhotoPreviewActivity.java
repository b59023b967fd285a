/*
 * Reads the photo's TakePhotoResultInfo from the intent, shows that photo, and wires three buttons
 * that each close the screen with RESULT_OK. The result carries one true flag, which names the
 * chosen action, and echoes back the same info object. The edit button shows only when the caller
 * passed "canEdit" as true.
 */
package ctrip.business.pic.album.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import ctrip.android.ctmediatools.R;
import ctrip.base.ui.mediatools.util.CTMediaToolsUtil;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.pic.album.model.TakePhotoResultInfo;
import ctrip.business.pic.album.ui.base.AlbumBaseActivity;

/**
 * Shows a photo just taken with the album's camera: take it again, use it, or edit it (when the
 * caller allows editing).
 */
public class TakePhotoPreviewActivity extends AlbumBaseActivity {
    private TakePhotoResultInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_take_photo_preview);
        // When the extra is missing, info stays null: no image loads, and every button returns a
        // null info.
        info = (TakePhotoResultInfo) getIntent().getSerializableExtra("Take_PhotoResultInfo_key");
        if (info != null) {
            CtripImageLoader.getInstance().displayImage(CTMediaToolsUtil.getLocalImgUrl(info.getCameraImagePath()), (ImageView) findViewById(R.id.take_photo_preview_image));
        }
        bind(R.id.take_photo_preview_retake, "isReCamera");
        bind(R.id.take_photo_preview_next, "isNext");
        bind(R.id.take_photo_preview_edit, "isEdit");
        findViewById(R.id.take_photo_preview_edit).setVisibility(getIntent().getBooleanExtra("canEdit", false) ? View.VISIBLE : View.GONE);
    }

    /**
     * Each button sets only its own flag to true, so the caller learns the action from which flag
     * is present.
     */
    private void bind(int id, final String flag) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(flag, true);
                data.putExtra("Take_PhotoResultInfo_key", info);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
