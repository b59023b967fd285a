/*
 * Shows a tip giving the longest clip length the user can select, with the time part colored.
 * setContentTv formats the value with getStrTime and places it in a fixed sentence. It then passes
 * the sentence and the time to highStr, which wraps each occurrence of the time in an HTML font
 * tag before rendering.
 */
package ctrip.base.ui.videoeditorv2.guide;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ctrip.android.commoncomponent.R;

public class ClipTipsView extends FrameLayout {

    private TextView mContentTv;

    public ClipTipsView(@NonNull Context context) {
        this(context, null);
    }

    public ClipTipsView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipTipsView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * @param targetStr timeStr中包含的需要高亮的目标字段
     */
    public static Spanned highStr(String timeStr, String targetStr) {
        String htmlStr = "";
        // Example: "a 1分钟 b" with target "1分钟" splits to "a " and " b", which are rebuilt as "a "
        // + colored "1分钟" + " b".
        if (timeStr.contains(targetStr)) {
            String[] splitStrs = timeStr.split(targetStr);
            String color = "<font color=\"#4DAAF8\">";
            String colorEnd = "</font>";
            // This happens only when timeStr consists entirely of repetitions of the target, and a
            // single colored copy is shown.
            if (splitStrs.length == 0) {
                htmlStr = color + targetStr + colorEnd;
            } else {
                for (int i = 0; i < splitStrs.length; i++) {
                    htmlStr = htmlStr + splitStrs[i];
                    if (i < splitStrs.length - 1) {
                        htmlStr = htmlStr + color + targetStr + colorEnd;
                    }
                }
            }
            return Html.fromHtml(htmlStr);
        }

        // Text without the target is returned uncolored.
        return new SpannedString(timeStr);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.common_multiple_video_editor_clip_tips_layout, this, true);
        mContentTv = findViewById(R.id.clip_tips_content_tv);
    }

    public void setContentTv(long microSeconds) {
        String time = String.format("%1$s", getStrTime(microSeconds));
        String showTime = "视频最长选取时间" + time + ", " + "结尾将被截取~";
        mContentTv.setText(highStr(showTime, time));
    }

    private String getStrTime(long timeMs) {
        String timeStr = "0秒";
        // The argument is divided by 1000 and the result is treated as whole seconds. For example,
        // 120000 gives "2分钟", 45000 gives "45秒", 65000 gives "1分钟05秒" and 0 gives "0分钟".
        long seconds = timeMs / 1000;
        long sec, min;
        if (seconds % 60 == 0) {// 判断是否是整分钟
            timeStr = seconds / 60 + "分钟";
        } else {
            if (seconds >= 0 && seconds < 60) {// 小于60是只有秒
                timeStr = seconds + "秒";
            } else {
                min = seconds / 60;//整分
                sec = seconds - min * 60;//过秒
                // Seconds from 1 to 9 get a leading zero.
                if (sec > 0 && sec <= 9) {
                    timeStr = min + "分钟" + "0" + sec + "秒";
                } else {
                    timeStr = min + "分钟" + sec + "秒";
                }
            }
        }
        return timeStr;
    }
}
