/*
 * Lets the agent replace the avatar. The current image is loaded from the URL argument, and a tap
 * on the choose button opens the system content picker for images. The picked content is copied
 * byte for byte into a new file in the app cache. Only after the copy completes is the file's path
 * posted on the event bus and the page dismissed, so no event is posted for a failed copy.
 */
package com.ctrip.implus.kit.view.fragment;

import android.app.Activity;
import android.common.lib.logcat.L;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.events.AvatarChangeEvent;
import com.ctrip.implus.kit.manager.EventBusHelper;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.IMImageLoaderUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the agent's avatar and lets a new one be picked from the device's images. The picked
 * image is copied to the cache and its path posted as an AvatarChangeEvent, which the settings
 * page uploads.
 */
public class AvatarEditFragment extends BaseFragment implements View.OnClickListener {
    private static final String AVATAR_URL = "avatar_url";
    /**
     * Request code that marks the picker's result in onActivityResult; results carrying any other
     * code are ignored.
     */
    private static final int IMAGE_PICK_CODE = 1002;

    public static AvatarEditFragment newInstance(String avatarUrl) {
        Bundle args = new Bundle();
        args.putString(AVATAR_URL, avatarUrl);
        AvatarEditFragment fragment = new AvatarEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.implus_fragment_avatar_edit, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initToolbar(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_avatar), true);
        ImageView ivAvatar = $(getView(), R.id.iv_avatar);
        // A missing argument bundle gives a null URL; the default agent avatar drawable is passed
        // alongside it.
        IMImageLoaderUtil.displayRoundImage(getArguments() == null ? null : getArguments().getString(AVATAR_URL), ivAvatar,
                R.drawable.implus_common_default_agent_avatar);
        $(getView(), R.id.tv_choose_avatar).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_choose_avatar) {
            // GET_CONTENT with an image MIME type lets the user pick an image from any app that
            // offers content.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, IMAGE_PICK_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other requests and results without a content URI end here, before
        // anything is written to the cache.
        if (requestCode != IMAGE_PICK_CODE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The millisecond timestamp gives each pick its own file name, so a new pick writes a
        // separate file rather than overwriting the previous one.
        File file = new File(getAppContext().getCacheDir(), "implus_avatar_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getAppContext().getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at end of stream; each pass writes only
            // the bytes actually read.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            // Any failure, including a URI the resolver cannot open, is logged and the page stays
            // open with no event posted.
            L.e("read picked avatar failed, " + e.getMessage());
            return;
        }
        EventBusHelper.post(new AvatarChangeEvent(file.getAbsolutePath()));
        dismissSelf();
    }
}
