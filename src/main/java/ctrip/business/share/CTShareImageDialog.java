package ctrip.business.share;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import java.io.File;

import ctrip.business.share.util.CTUtil;

/**
 * Shows a generated picture ("ImagePath") and hands it to the system's share sheet; closing it
 * cancels the share.
 */
public class CTShareImageDialog extends DialogFragment {
    public static CTShare.CTShareType shareTypeEnum;
    public static CTShare.CTShareResultListener shareResultListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final String imagePath = getArguments() != null ? getArguments().getString("ImagePath") : null;
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        if (imagePath != null) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        }
        root.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button share = new Button(getContext());
        share.setText("分享图片");
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage(imagePath);
            }
        });
        root.addView(share);
        Button close = new Button(getContext());
        close.setText("取消");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report(CTShare.CTShareResult.CTShareResultCancel, getString(ShareStringIds.share_sdk_cancel));
                dismissAllowingStateLoss();
            }
        });
        root.addView(close);
        return root;
    }

    private void shareImage(String imagePath) {
        try {
            Uri uri = FileProvider.getUriForFile(requireContext(), CTUtil.getFileProviderAuthorities(requireContext()), new File(imagePath));
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, null));
            report(CTShare.CTShareResult.CTShareResultSuccess, getString(ShareStringIds.share_sdk_success));
        } catch (Exception e) {
            report(CTShare.CTShareResult.CTShareResultFail, getString(ShareStringIds.share_sdk_failure));
        }
        dismissAllowingStateLoss();
    }

    private void report(CTShare.CTShareResult result, String message) {
        if (shareResultListener != null) {
            shareResultListener.onShareResultBlock(result, shareTypeEnum, message);
            shareResultListener = null;
        }
    }
}
