/*
 * Lays out a file message's details in code and opens the file through an ACTION_VIEW chooser. The
 * intent extras named by the key constants supply the name, size, local path and url; only those
 * four are read here. The open button picks its target when tapped, not when the page is created,
 * so a file that appears or disappears meanwhile is taken into account.
 */
package com.ctrip.implus.kit.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.FileUtil;

import java.io.File;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

/**
 * A file message: its name and size, and opening it in an app of the device (the file when it is
 * on the device, else its address).
 */
public class FilePreviewActivity extends CtripBaseActivity {
    /**
     * Intent extra keys for callers that start this page.
     */
    public static final String FILE_NAME = "file_name";
    public static final String FILE_URL = "file_url";
    public static final String FILE_SIZE = "file_size";
    public static final String FILE_PATH = "file_path";
    public static final String MSG_ID = "msg_id";
    public static final String MSG_LOCAL_ID = "msg_local_id";
    public static final String SELF_MESSAGE = "self_message";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String path = getIntent().getStringExtra(FILE_PATH);
        final String url = getIntent().getStringExtra(FILE_URL);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        TextView name = new TextView(this);
        name.setText(getIntent().getStringExtra(FILE_NAME));
        root.addView(name);
        TextView size = new TextView(this);
        // A missing size extra reads as 0 and is still formatted and shown.
        size.setText(FileUtil.formatFileSize(getIntent().getLongExtra(FILE_SIZE, 0)));
        root.addView(size);
        Button open = new Button(this);
        open.setText(I18nStringResolver.getInstance().getI18nString(this, R.string.key_implus_file));
        open.setOnClickListener(v -> {
            Uri uri;
            // A local path whose file is gone falls through to the url; for example a downloaded
            // file that was later deleted opens its address instead.
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path));
            } else if (!TextUtils.isEmpty(url)) {
                uri = Uri.parse(url);
            } else {
                // Neither a present file nor a url: the tap does nothing.
                return;
            }
            Intent view = new Intent(Intent.ACTION_VIEW, uri);
            // Grants the chosen app read access to the content uri; without it the receiving app
            // could not open the local file.
            view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(view, null));
        });
        root.addView(open);
        setContentView(root);
    }
}
