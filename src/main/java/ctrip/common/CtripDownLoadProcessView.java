/*
 * A FrameLayout that inflates the download-progress layout into itself and shows a version title,
 * a percentage label, a progress bar, a total-size label and a cancel label. Callers pass byte
 * counts to the setters, and each setter does nothing if its view is null.
 */
package ctrip.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ctrip.foundation.util.StringUtil;

public class CtripDownLoadProcessView extends FrameLayout {
    private TextView versionText, sizeText, totalSizeText, cancelText;
    private ProgressBar progressBar;

    public CtripDownLoadProcessView(Context context) {
        super(context);
        initView();
    }

    public CtripDownLoadProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Using this as the root attaches the layout straight into the frame; the title starts with an
     * empty version, and the label and bar start at zero.
     */
    private void initView() {
        LayoutInflater inflate = LayoutInflater.from(getContext());
        View view = inflate.inflate(R.layout.common_process_download_layout, this);
        versionText = (TextView) view.findViewById(R.id.tvVersion);
        progressBar = (ProgressBar) view.findViewById(R.id.pbDownload);
        sizeText = (TextView) view.findViewById(R.id.tvSize);
        totalSizeText = (TextView) view.findViewById(R.id.tvTotalSize);
        cancelText = (TextView) view.findViewById(R.id.tvCancelUpdate);
        versionText.setText(getResources().getString(R.string.version_downloading, ""));
        progressBar.setProgress(0);
        sizeText.setText(getResources().getString(R.string.download_percent, "0%"));
    }

    /**
     * 设置当前的下载进度大小
     *
     * @param downloadSize 当前下载大小
     * @param totalSize    总大小
     */
    public void setCurrentDownloadSize(int downloadSize, int totalSize) {
        if (sizeText != null) {
            // The percentage is truncated, not rounded: 999 of 1000 gives 0.999, which becomes
            // 99.9 and shows as "99%". With totalSize 0 the division gives NaN or Infinity, which
            // the int cast turns into 0 or Integer.MAX_VALUE.
            float percent = ((float) downloadSize / (float) totalSize);
            sizeText.setText(getResources().getString(R.string.download_percent, ((int) (percent * 100)) + "%"));
        }
    }

    /**
     * 设置进度条
     *
     * @param downloadSize 当前下载大小
     * @param totalSize    总大小
     */
    public void setProgressBar(int downloadSize, int totalSize) {
        if (progressBar != null) {
            // This uses the same ratio as the label on a 0 to 100 scale, so 512 of 2048 sets 25.
            progressBar.setProgress((int) (((float) downloadSize / (float) totalSize) * 100));
        }
    }

    /**
     * 设置总大小
     *
     * @param totalSize 总大小
     */
    public void setTotalSize(int totalSize) {
        if (totalSizeText != null) {
            // Bytes become megabytes by dividing by 1024 twice in float, so 5242880 gives 5.0 for
            // the total_size format string.
            totalSizeText.setText(getResources().getString(R.string.total_size, ((float) totalSize / 1024 / 1024)));
        }
    }

    /**
     * 设置取消更新的文本
     *
     * @param text 文本
     */
    public void setTvCancelUpdate(String text) {
        if (cancelText != null) {
            cancelText.setText(text);
        }
    }

    /**
     * 设置头部的版本信息
     *
     * @param version 版本号
     */
    public void setVersion(String version) {
        // A null or empty version leaves the current title as it is.
        if (versionText != null && !StringUtil.emptyOrNull(version)) {
            versionText.setText(getResources().getString(R.string.version_downloading, version));
        }
    }

    /**
     * Unlike setVersion, this shows the text exactly as given, without the version_downloading
     * format.
     */
    public void setVersion2(String version) {
        if (versionText != null && !StringUtil.emptyOrNull(version)) {
            versionText.setText(version);
        }
    }
}
