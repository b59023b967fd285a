/*
 * Lists the device's photo albums and, when one is tapped, opens PicChoiceActivity with the pick
 * options from its own intent forwarded. Selections are kept in the static
 * Base64ImageHolder.selectedImages list, which this activity creates before opening any album and
 * which PicChoiceActivity edits. The child's result code decides what happens next: back keeps
 * this list screen open with an empty selection, cancel finishes with -2, and done finishes with
 * RESULT_OK.
 */
package com.ctrip.ctbeston.activity.support;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ctrip.ctbeston.util.support.AlbumInfo;
import com.ctrip.ctbeston.util.support.ImageInfo;

import ctrip.common.MainApplication;
import ctrip.foundation.util.LogUtil;

import app.res.IdRes2;
import res.LayoutRes;

import java.util.ArrayList;
import java.util.LinkedList;

import media.AlbumAdapter;
import media.AlbumHelper;
import media.Base64ImageHolder;

public class PicAlbumActivity extends Activity {

    /**
     * Request code for PicChoiceActivity; results with any other request code are ignored.
     */
    private final int requestCode = 100;
    private TextView cancelButton;
    private ListView albumListView;

    private int maxSelectableCount;
    private int maxFileSize;
    private float maxFileRatio;
    private float cuttingBoxAspectRatio;
    private boolean canEditViaAlbum;
    private boolean allowPickingOriginalPhoto;
    private String maskUrl;

    private LinkedList<AlbumInfo> albumInfos;
    private AlbumAdapter albumAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_album);

        bindViews();
        loadAlbums();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode) {
            switch (resultCode) {
                // 102 comes from the back arrow in PicChoiceActivity. The encoded result is
                // discarded and the shared list is emptied but kept as the same object, so the
                // next album opened keeps using it.
                case 102:
                    Base64ImageHolder.resultBase64 = "";
                    ArrayList<ImageInfo> tempImages = Base64ImageHolder.selectedImages;
                    if (tempImages != null && tempImages.size() > 0) {
                        Base64ImageHolder.selectedImages.clear();
                    }
                    break;
                // 101 comes from cancel in PicChoiceActivity, including a cancelled crop. The
                // selection is dropped and the result is -2, the same as this screen's cancel
                // button and back key.
                case 101:
                    Base64ImageHolder.selectedImages = null;
                    Base64ImageHolder.resultBase64 = "";
                    setResult(-2);
                    finish();
                    break;
                // The encoded images are already in Base64ImageHolder.resultBase64, which is kept
                // for the caller. Only the selection list is cleared, and this activity's own
                // intent is returned as the data.
                case 100:
                    setResult(Activity.RESULT_OK, getIntent());
                    Base64ImageHolder.selectedImages = null;
                    finish();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void bindViews() {
        cancelButton = (TextView) findViewById(IdRes2.pic_cancle);
        albumListView = (ListView) findViewById(IdRes2.lv_album);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(-2);
                finish();
            }
        });
    }

    private void loadAlbums() {
        // A new list on every creation, so choices from an earlier run do not carry over.
        // PicChoiceActivity calls contains on it without a null check, so it must exist before an
        // album is opened.
        Base64ImageHolder.selectedImages = new ArrayList<>();
        maxSelectableCount = getIntent().getIntExtra("maxSelectableCount", 1);
        canEditViaAlbum = getIntent().getBooleanExtra("canEditViaAlbum", false);
        maxFileSize = getIntent().getIntExtra("maxFileSize", 0);
        maxFileRatio = getIntent().getFloatExtra("maxFileRatio", 0.0f);
        cuttingBoxAspectRatio = getIntent().getFloatExtra("cuttingBoxAspectRatio", 1.0f);
        allowPickingOriginalPhoto = getIntent().getBooleanExtra("allowPickingOriginalPhoto", false);
        maskUrl = getIntent().getStringExtra("maskurl");
        albumInfos = AlbumHelper.loadAlbumInfos(this);

        // With no albums the list gets no adapter, so only cancel or the back key can leave the
        // screen.
        if (albumInfos == null || albumInfos.size() == 0) {
            LogUtil.d("mAlbumInfos == null");
            return;
        }
        albumAdapter = new AlbumAdapter(MainApplication.getInstance(), albumInfos);
        albumListView.setAdapter(albumAdapter);
        albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {
                AlbumInfo item = albumAdapter.getItem(index);
                Intent intent = new Intent(MainApplication.getInstance(), PicChoiceActivity.class);
                intent.putExtra("albumInfo", item);
                intent.putExtra("maxSelectableCount", maxSelectableCount);
                intent.putExtra("canEditViaAlbum", canEditViaAlbum);
                intent.putExtra("cuttingBoxAspectRatio", cuttingBoxAspectRatio);
                intent.putExtra("maxFileSize", maxFileSize);
                intent.putExtra("maxFileRatio", maxFileRatio);
                intent.putExtra("allowPickingOriginalPhoto", allowPickingOriginalPhoto);
                intent.putExtra("maskurl", maskUrl);
                // Launched from this activity, so the result returns to onActivityResult here even
                // though the intent was built with the application context.
                startActivityForResult(intent, requestCode);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and reports -2, just like the cancel button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(-2);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
