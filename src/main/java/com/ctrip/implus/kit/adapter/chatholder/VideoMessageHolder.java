/*
 * Binds a video message bubble: cover image, file size and duration. Tapping the cover posts a
 * VideoPlayEvent, and long-pressing opens a menu whose only action is FORWARD. setData stores
 * videoMessage and coverUrl, which the tap handler reads later, so taps depend on setData having
 * run. The sent side with storage permission and an existing local file loads its cover from that
 * file; every other case uses the server cover, falling back to a default image.
 */
package com.ctrip.implus.kit.adapter.chatholder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.events.VideoPlayEvent;
import com.ctrip.implus.kit.manager.ChatMessageManager;
import com.ctrip.implus.kit.manager.EventBusHelper;
import com.ctrip.implus.kit.utils.FileUtil;
import com.ctrip.implus.kit.utils.IMImageLoaderUtil;
import com.ctrip.implus.kit.view.widget.RCLayout.VideoOverlayImageView;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.model.message.VideoMessage;
import com.ctrip.implus.lib.utils.ContextHolder;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class VideoMessageHolder extends BaseMessageHolder<VideoMessage> {
  private VideoOverlayImageView coverImageView;
  private TextView tvVideoSize;
  private TextView tvVideoTime;
  private VideoOverlayImageView playIcon;
  private String coverUrl;
  private VideoMessage videoMessage;

  /**
   * Passed as width and height to setImageLength on both the cover and the play icon on each bind.
   */
  public static final int THUMBNAIL_WIDTH = 180;
  public static final int THUMBNAIL_HEIGHT = 320;

  public static final String STORAGE_PERMISSION =
      "android.permission.WRITE_EXTERNAL_STORAGE";

  public VideoMessageHolder(Context context, boolean right) {
    super(context, right);
    coverImageView = itemView.findViewById(R.id.chat_message_video);
    coverImageView.setOnLongClickListener(onPopWindowLongClickListener);
    // Taps do nothing until a message with content is bound, or when the video has neither a local
    // path nor a url. The event carries the cover url computed in the latest setData.
    coverImageView.setOnClickListener(v -> {
      if (message == null || message.getContent() == null) {
        return;
      }
      if (TextUtils.isEmpty(videoMessage.getPath()) && TextUtils.isEmpty(
          videoMessage.getUrl())) {
        return;
      }
      EventBusHelper.postOnUiThread(
          new VideoPlayEvent(message,coverUrl));
    });
    playIcon = itemView.findViewById(R.id.img_play);
    tvVideoSize = itemView.findViewById(R.id.tv_video_size);
    tvVideoTime = itemView.findViewById(R.id.tv_video_time);
    coverImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        // 移除监听器，以避免多次绘制时重复执行逻辑
        coverImageView.getViewTreeObserver().removeOnPreDrawListener(this);
        // 将布局宽高固定为测量后的宽高
        ViewGroup.LayoutParams params = coverImageView.getLayoutParams();
        // Pinning the params to the first measured size keeps the cover from resizing when later
        // images load into it. Returning true lets that first draw proceed.
        params.width = coverImageView.getMeasuredWidth();
        params.height = coverImageView.getMeasuredHeight();
        coverImageView.setLayoutParams(params);
        return true;
      }
    });
  }

  @Override
  protected int contentResId() {
    return right ?
          R.layout.implus_recycle_item_chat_video_right
          :R.layout.implus_recycle_item_chat_video_left;
  }

  /**
   * Takes whole seconds and picks the format by range. For example, 42 gives "00:42", 75 gives
   * "01:15", and 3725 gives "01:02:05".
   */
  private String formatVideoTime(int duration) {
    if (duration < 60) {
      return String.format("00:%02d",duration%60);
    } else if (duration < 3600) {
      return String.format("%02d:%02d", duration / 60, duration % 60);
    } else {
      return String.format("%02d:%02d:%02d", duration / 3600, (duration % 3600) / 60, duration % 60);
    }
  }

  // A relative cover name is resolved against the directory of the video url.
  private String getVideoCover(VideoMessage msg) {
    // An absolute http or https cover is returned as is. A relative one replaces the last path
    // segment of the url: url "x/y/v.mp4" with cover "c.jpg" gives "x/y/c.jpg". Null is returned
    // when the url is empty or has no slash.
    String url = msg.getUrl();
    if (!TextUtils.isEmpty(url)) {
      if (msg.getCover().startsWith("http://") || msg.getCover().startsWith("https://")) {
        return msg.getCover();
      } else {
        int lastSlashIndex = url.lastIndexOf("/");
        if (lastSlashIndex > -1) {
          return url.substring(0, lastSlashIndex + 1) + msg.getCover();
        }
      }
    }

    return null;
  }

  private void loadCoverFromLocal(String path,  ImageView coverImageView) {
    IMImageLoaderUtil.displayImage(path, coverImageView, R.drawable.implus_image_default);
  }

  private void loadCoverFromServerUrl(String url,  ImageView coverImageView) {
    // A null or empty url, for example from getVideoCover returning null, shows the default image
    // directly instead of calling the loader.
    if (TextUtils.isEmpty(url)) {
      coverImageView.setImageResource(R.drawable.implus_image_default);
    } else {
      IMImageLoaderUtil.displayImage(url, coverImageView, R.drawable.implus_image_default);
    }
  }

  public String getLocalId() {
    return this.message.getLocalId();
  }

  @Override
  protected List<ChatMessageManager.PopActions> getPopActions() {
    return Arrays.asList(
        ChatMessageManager.PopActions.FORWARD
    );
  }

  @Override
  public void setData(Message message,
      VideoMessage videoMessage,
      Conversation conversation,
      List<GroupMember> groupMembers) {
    // The base binding runs first, then this holder's fields, so the tap handler sees the current
    // videoMessage and coverUrl.
    super.setData(message,videoMessage,conversation,groupMembers);
    coverImageView.setImageLength(THUMBNAIL_WIDTH,THUMBNAIL_HEIGHT);
    playIcon.setImageLength(THUMBNAIL_WIDTH,THUMBNAIL_HEIGHT);
    this.videoMessage = videoMessage;

    coverUrl = getVideoCover(videoMessage);

    String path = videoMessage.getPath();
    // Permission is checked against the application context from ContextHolder, not the holder's
    // context.
    boolean hasPermission =
        ContextCompat.checkSelfPermission(ContextHolder.getContext(), STORAGE_PERMISSION) == PackageManager.PERMISSION_GRANTED;

    // Only right-side bubbles try the local file, and only when storage permission is granted and
    // the file still exists at that path.
    if (right && hasPermission && !TextUtils.isEmpty(path) && new File(path).exists()) {
      loadCoverFromLocal(videoMessage.getPath(),coverImageView);
    } else {
      loadCoverFromServerUrl(coverUrl, coverImageView);
    }
    tvVideoSize.setText(FileUtil.formatFileSize(videoMessage.getSize()));
    // The duration is cast to int before formatting, so any fractional part is dropped.
    String formatVideoTime = formatVideoTime((int) videoMessage.getDuration());
    if (!TextUtils.isEmpty(formatVideoTime)) {
      tvVideoTime.setText(formatVideoTime);
    }

  }

  public void onProgress(long currentSize, long totalSize) {
  }

}
