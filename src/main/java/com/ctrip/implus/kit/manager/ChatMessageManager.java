/*
 * Backs the message long-press menu in a chat screen and the clipboard, image-saving, audio-state
 * and sending helpers that go with it. showPopupMenu builds the action list, adds time-limited
 * recall and quote entries, then lays out one clickable text item per action with dividers and
 * places a PopupWindow above the tapped view. Each item's click handler either acts directly
 * (copy, audio route, quote into the input bar) or posts an event on the UI thread for other code
 * to handle. A single shared instance holds the current popup, the clipboard manager, the cached
 * copied image or file message, a weak link to the input bar and a per-controller map of audio
 * play flags. saveImage routes an image path to a download, a file copy or MediaStore insertion
 * depending on the path form and Android version.
 */
package com.ctrip.implus.kit.manager;

import android.common.lib.imageloader.ImageLoaderManager;
import android.common.lib.imageloader.core.BitmapLoaderListener;
import android.common.lib.logcat.L;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import callback.AudioController;

import app.message.MessageSendListener;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.events.ActionDeleteMessageEvent;
import com.ctrip.implus.kit.events.ActionForwardMessageEvent;
import com.ctrip.implus.kit.events.ActionHideReplyEvent;
import com.ctrip.implus.kit.events.ActionRecallMessageEvent;
import com.ctrip.implus.kit.events.ActionTranslateMessageEvent;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import com.ctrip.implus.kit.utils.DensityUtils;
import com.ctrip.implus.kit.utils.FileUtil;
import com.ctrip.implus.kit.utils.ToastUtils;
import com.ctrip.implus.kit.view.widget.chatedittext.ChatInputBar;
import com.ctrip.implus.kit.view.widget.dialog.BottomDialog;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.message.AudioMessage;
import com.ctrip.implus.lib.model.message.CustomSystemMessage;
import com.ctrip.implus.lib.model.message.FileMessage;
import com.ctrip.implus.lib.model.message.ImageMessage;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.model.message.MessageContent;
import com.ctrip.implus.lib.model.message.TextMessage;
import com.ctrip.implus.lib.sdkenum.MessagePlayStatus;
import com.ctrip.implus.lib.sdkenum.MessageSendStatus;
import com.ctrip.implus.lib.utils.CollectionUtils;
import com.ctrip.implus.lib.utils.ContextHolder;
import com.ctrip.implus.lib.utils.SharedPreferencesUtils;
import com.ctrip.implus.lib.utils.ThreadUtils;

import im.sdk.ConversationApi;
import im.sdk.IMPlusClient;

import app.account.VoicePlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Everything goes through getInstance, so the popup, clipboard, copied message and audio flags are
 * shared by every caller in the process.
 */
public class ChatMessageManager {

    /**
     * Holds a detached copy of the last copied image or file message; cleared by
     * resetCopiedMessage, by each new copy and by the clipboard listener whenever the system clip
     * changes.
     */
    private Message copiedMessage;

    /**
     * Created lazily by getClipboardManager, which also attaches the clip-change listener;
     * initSystemClipboard may also assign it.
     */
    private ClipboardManager clipboardManager;

    /**
     * Lazily creates the shared instance on first call and returns the same object after that.
     */
    public static ChatMessageManager getInstance(){
        if (instance == null) {
            instance = new ChatMessageManager();
        }
        return instance;
    }

    private static ChatMessageManager instance;

    /**
     * The currently built popup and its root layout; showPopupMenu replaces them, dismissPopupMenu
     * drops them.
     */
    private PopupWindow popupWindow;
    private LinearLayout popupLayout;

    /**
     * Weak so this long-lived shared object does not keep the input bar, and the screen holding
     * it, from being collected.
     */
    private WeakReference<ChatInputBar> inputBarRef;

    /**
     * Maps each audio controller to the play flags of message contents it has seen; an absent
     * controller or content reads as not played.
     */
    private final ArrayMap<AudioController,
            ArrayMap<MessageContent, Boolean>> conversationStates = new ArrayMap<>();

    /**
     * Refreshes the display names of the listed enum constants from the string resolver; because
     * the names live on shared enum constants, the change applies to every later use of those
     * constants. FAVORITE and LANGUAGE have no branch, so they keep the name resolved at enum
     * initialisation.
     */
    private void localizeActionNames(List<PopActions> popActions) {
        if(CollectionUtils.isEmpty(popActions)) {
            return;
        }
        for(PopActions popAction : popActions) {
            if(popAction == PopActions.COPY) {
                popAction.setActionName(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_copy));
            } else if(popAction == PopActions.DELETE) {
                popAction.setActionName(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_delete));
            } else if(popAction == PopActions.FORWARD) {
                popAction.setActionName(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_forward));
            } else if(popAction == PopActions.TRANSLATE) {
                popAction.setActionName(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_translate));
            } else if(popAction == PopActions.RECALL) {
                popAction.setActionName(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_revoke));
            }  else if(popAction == PopActions.EARPIECE) {
                popAction.setActionName(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_earpiece_playback));
            }  else if(popAction == PopActions.SPEAKER) {
                popAction.setActionName(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_speaker_playback));
            }  else if(popAction == PopActions.QUOTE) {
                popAction.setActionName(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_quote));
            }
        }
    }

    /**
     * Writes the bitmap as a full-quality JPEG into the shared image collection through the
     * content resolver, using a timestamped display name.
     */
    private void saveBitmapToGallery(Bitmap imageToSave) {
        ContentResolver resolver = ContextHolder.getContext().getContentResolver();
        Uri imagecollection = null;
        // Android Q and later address the primary external volume explicitly; older versions use
        // the legacy external content URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            imagecollection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else {
            imagecollection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        String name = "image_name_" + System.currentTimeMillis() + ".jpg";
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
        // Marks the new row as pending so the gallery does not show a partly written file; it is
        // cleared only after the JPEG has been written.
        contentValues.put(MediaStore.Images.Media.IS_PENDING, 1);
        Uri imageUri = resolver.insert(imagecollection, contentValues);
        boolean saveStatus = false;
        OutputStream outputStream = null;
        try {
            outputStream = resolver.openOutputStream(imageUri);
            // compress returns false when encoding fails; any exception from opening or writing
            // the stream also leaves saveStatus false.
            saveStatus = imageToSave.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } catch (Exception e) { } finally {
            try {
                if(outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
            } catch (Exception e) { }
        }
        // On success the pending flag is cleared so the image becomes visible; on failure the
        // placeholder row is deleted, and either way the user gets a toast.
        if(saveStatus) {
            contentValues.clear();
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 0);
            resolver.update(imageUri, contentValues, null, null);
            ToastUtils.showShortToast(ContextHolder.getContext(), I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_save_picture_success));
        } else {
            resolver.delete(imageUri, null, null);
            ToastUtils.showShortToast(ContextHolder.getContext(), I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_save_picture_failed));
        }
    }

    /**
     * Copies a local image either into MediaStore (above Android Q, where dstPath is not used) or
     * straight to dstPath on older versions.
     */
    private void copyImageFile(String originalImagePath, String dstPath) {
        boolean success = false;
        File originalFile = new File(originalImagePath);
        File destFile = new File(dstPath);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            Uri imagecollection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            ContentResolver resolver = ContextHolder.getContext().getContentResolver();
            String name = "image_name_" + System.currentTimeMillis() + ".jpg";
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 1);
            Uri imageUri = resolver.insert(imagecollection, contentValues);

            boolean saveStatus = false;
            try {
                // FileUtil.copyFile reports whether the copy succeeded; a failure to open either
                // stream is caught and leaves saveStatus false.
                OutputStream outputStream = resolver.openOutputStream(imageUri);
                saveStatus = FileUtil.copyFile(new FileInputStream(originalFile), outputStream);
            } catch (Exception e) { }

            if(saveStatus) {
                contentValues.clear();
                contentValues.put(MediaStore.Images.Media.IS_PENDING, 0);
                resolver.update(imageUri, contentValues, null, null);
                ToastUtils.showShortToast(ContextHolder.getContext(), I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_save_picture_success));
            } else {
                resolver.delete(imageUri, null, null);
                ToastUtils.showShortToast(ContextHolder.getContext(), I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_save_picture_failed));
            }
        } else {
            try {
                // Pre-Q path writes directly to the public folder, then notifySaveResult triggers
                // a media scan so the copy appears in the gallery.
                success = FileUtil.copyFile(new FileInputStream(originalFile), new FileOutputStream(destFile));
            } catch (Exception e) {
                e.printStackTrace();
            }
            notifySaveResult(success, dstPath);
        }
    }

    /**
     * Loads the remote image as a bitmap asynchronously; the result is reported only from the
     * loader callbacks, never from this method's return.
     */
    private void downloadImageToFile(String remoteImageUrl, String dstPath) {
        ImageLoaderManager.getInstance().loadBitmap(remoteImageUrl, new BitmapLoaderListener() {
            @Override
            public void onLoadingStarted(String imageUri, ImageView v) {

            }

            @Override
            public void onLoadingComplete(String imageUri, ImageView v, Bitmap bitmap) {
                // Above Android Q the bitmap goes into MediaStore and dstPath is ignored;
                // otherwise it is written to dstPath as a file.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    saveBitmapToGallery(bitmap);
                } else {
                    File file = new File(dstPath);
                    // A leftover file at the same path is removed first so the new JPEG does not
                    // mix with old bytes.
                    if (file.exists()) {
                        file.delete();
                    }

                    boolean success = false;
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(file);
                        // success becomes true only when compression returns true and the stream
                        // flushes and closes without throwing.
                        if(bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                            out.flush();
                            out.close();
                            success = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        L.d(e.getMessage());
                    }

                    notifySaveResult(success, dstPath);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, ImageView v, Throwable t) {
                // A failed load is reported as a failed save, so the user still sees the failure
                // toast.
                notifySaveResult(false, dstPath);
            }
        });
    }

    private View createDivider(Context context) {
        View divider = new View(context);
        int margin = DensityUtils.dp2px(context, 5f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 1f), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(margin, 0, margin, 0);
        divider.setLayoutParams(layoutParams);
        divider.setBackgroundColor(0xffffffff);
        return divider;
    }

    /**
     * Builds one white 14dp text item for an action; its click handler closes over the message,
     * conversation and group members passed in.
     */
    private TextView createPopItemView(final Context context, final Message message, final Conversation conversation, List<GroupMember> groupMembers, PopActions popAction) {
        final PopActions action = popAction;
        TextView view = new TextView(context);
        int padding = DensityUtils.dp2px(context, 5f);
        view.setPadding(padding, padding, padding, padding);
        view.setText(action.getActionName());
        view.setTextColor(0xffffffff);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        final Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("ChannelCode", "im");
        view.setOnClickListener(new View.OnClickListener() {

            // Reached only from the dialog's positive button, so a delete event is posted only
            // after the user confirms.
            private void confirmDelete(Message message, View confirmButton) {
                ChatMessageManager.this.postDeleteEvent(message);
            }

            private void confirmRecall(Message message, View confirmButton) {
                ChatMessageManager.this.postRecallEvent(message);
            }

            @Override
            public void onClick(final View v) {
                // The popup is dismissed before any action runs, so a dialog or input view opened
                // by the action is not covered by the menu.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (action == PopActions.COPY) {
                    ChatMessageManager.this.copyMessageContent(context, message);
                } else if (action == PopActions.DELETE) {
                    String messageText = I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_delete_msg_not_in_history);
                    String positiveButton = I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_delete);
                    String negtiativeButton = I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_cancel);

                    // Delete is not immediate: a bottom dialog asks first and only its confirm
                    // callback posts the event.
                    BottomDialog.showNoticeDialog(v.getContext(), messageText, positiveButton, negtiativeButton, null,
                            confirmButton -> confirmDelete(message, confirmButton));

                } else if (action == PopActions.FAVORITE) {
                    ChatMessageManager.this.favoriteMessage(message);
                } else if (action == PopActions.FORWARD) {
                    ChatMessageManager.this.postForwardEvent(message);
                } else if(action == PopActions.RECALL) {
                    String messageText = I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_revoke_this_msg);
                    String positiveButton = I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_confirm);
                    String negtiativeButton = I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_cancel);

                    BottomDialog.showNoticeDialog(v.getContext(), messageText, positiveButton, negtiativeButton, null,
                            confirmButton -> confirmRecall(message, confirmButton));
                } else if(action == PopActions.EARPIECE) {
                    // The chosen route is stored under play_speaker so it survives this screen,
                    // and the shared voice player switches output at once.
                    SharedPreferencesUtils.put(context, "play_speaker", false);
                    VoicePlayer.getInstance(context).switchToEarpiece();
                } else if(action == PopActions.SPEAKER) {
                    SharedPreferencesUtils.put(context, "play_speaker", true);
                    VoicePlayer.getInstance(context).switchToSpeaker();
                } else if(action == PopActions.TRANSLATE) {
                    ChatMessageManager.this.postTranslateEvent(message);
                } else if(action == PopActions.QUOTE) {
                    ChatMessageManager.this.quoteMessage(message, conversation, groupMembers);
                }
            }
        });
        return view;
    }

    /**
     * Returns the cached clipboard manager or fetches it from the given context, registering a
     * listener once so any new system clip clears the cached copied message.
     */
    private ClipboardManager getClipboardManager(Context context) {
        if(clipboardManager == null) {
            clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    ChatMessageManager.this.resetCopiedMessage();
                }
            });
        }
        return clipboardManager;
    }

    /**
     * Posts the delete event keyed by partner id together with a hide-reply event carrying false,
     * both on the UI thread.
     */
    private void postDeleteEvent(Message message) {
        EventBusHelper.postOnUiThread(new ActionDeleteMessageEvent(message, message.getPartnerId()));
        EventBusHelper.postOnUiThread(new ActionHideReplyEvent(message, false));
    }

    private void favoriteMessage(Message message) {

    }

    private void postForwardEvent(Message message) {
        EventBusHelper.postOnUiThread(new ActionForwardMessageEvent(message, message.getPartnerId()));
    }

    /**
     * Opens the text input and shows the quoted message only when the input bar is still alive and
     * accepts input; the two trace reports are sent in every case.
     */
    private void quoteMessage(Message message, Conversation conversation, List<GroupMember> groupMembers) {
        if(inputBarRef != null) {
            ChatInputBar inputBar = inputBarRef.get();
            if(inputBar != null && inputBar.isAvailableForInput()) {
                inputBar.showTextInputView();
                inputBar.showCiteView(message, conversation, groupMembers);
            }
        }
        ImTraceLogger.reportMessageUserInfo(message);
        ImTraceLogger.reportGroupQuoteMessage(message, conversation);
    }

    /**
     * A null message is ignored; otherwise the recall event carries the message and its partner
     * id.
     */
    private void postRecallEvent(Message message) {
        if(message == null) {
            return;
        }
        EventBusHelper.postOnUiThread(new ActionRecallMessageEvent(message, message.getPartnerId()));
    }

    private void postTranslateEvent(Message message) {
        EventBusHelper.postOnUiThread(new ActionTranslateMessageEvent(message, false));
    }

    /**
     * Text and system messages go to the system clipboard as plain text (the text or the title);
     * images and files are not put on the clipboard but cached as a detached copy instead.
     */
    private void copyMessageContent(Context context, Message message) {
        if (message == null || message.getContent() == null || context == null) {
            return;
        }
        // Clearing first means a copy of another kind never leaves an older image or file cached.
        resetCopiedMessage();
        if (message.getContent() instanceof TextMessage) {
            String string = ((TextMessage) message.getContent()).getText();
            ClipData textCd = ClipData.newPlainText(null, string);
            ClipboardManager clipboard = getClipboardManager(context);
            clipboard.setPrimaryClip(textCd);
        } else if (message.getContent() instanceof ImageMessage) {
            cacheMessageForCopy(message);
        } else if (message.getContent() instanceof FileMessage) {
            cacheMessageForCopy(message);
        } else if (message.getContent() instanceof CustomSystemMessage) {
            String title = ((CustomSystemMessage) message.getContent()).getTitle();
            ClipData textCd = ClipData.newPlainText(null, title);
            ClipboardManager clipboard = getClipboardManager(context);
            clipboard.setPrimaryClip(textCd);
        }
    }

    /**
     * On success a media-scanner broadcast with a file URI asks the system to index the saved
     * file, then a success toast is shown; otherwise only a failure toast is shown.
     */
    private void notifySaveResult(boolean success, String dstPath) {
        if(success) {
            File file = new File(dstPath);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath()));
            ContextHolder.getContext().sendBroadcast(intent);
            ToastUtils.showShortToast(ContextHolder.getContext(), I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_save_picture_success));
        } else {
            ToastUtils.showShortToast(ContextHolder.getContext(), I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_save_picture_failed));
        }
    }

    public void resetCopiedMessage() {
        copiedMessage = null;
    }

    /**
     * Saves to FileUtil.MEDIA_FOLDER/implus under a timestamped JPEG name, creating the folder if
     * needed; the source kind decides how.
     */
    public void saveImage(String originalPath) {
        if(originalPath == null) {
            return;
        }
        String publicDirectory = FileUtil.MEDIA_FOLDER + File.separator + "implus";
        File destDir = new File(publicDirectory);
        if(!destDir.exists()) {
            destDir.mkdirs();
        }
        String name = "image_name_" + System.currentTimeMillis() + ".jpg";
        String dstPath = publicDirectory + File.separator + name;
        boolean success = false;
        // A path starting with http (which also covers https) is downloaded, one starting with "/"
        // is treated as a local file, and anything else, for example a content URI, is reported as
        // a failed save at once.
        if(originalPath.startsWith("http") || originalPath.startsWith("https")) {
            //http url, need download
            downloadImageToFile(originalPath, dstPath);
        } else if(originalPath.startsWith("/")) {
            //local file, copy to dest
            copyImageFile(originalPath, dstPath);
        } else {
            notifySaveResult(success, dstPath);
        }
    }

    public void setInputBar(ChatInputBar inputBar) {
        inputBarRef = new WeakReference<>(inputBar);
    }

    /**
     * Only image and file contents are cached; other content types return without touching
     * copiedMessage.
     */
    public void cacheMessageForCopy(Message message) {
        if(!(message.getContent() instanceof ImageMessage) && !(message.getContent() instanceof FileMessage)) {
            return;
        }
        // A new Message and a new content object are built field by field so later changes to the
        // original content object do not reach the cached copy.
        copiedMessage = new Message();
        MessageContent messageContent = null;
        if (message.getContent() instanceof ImageMessage) {
            ImageMessage imageMessage = new ImageMessage();
            messageContent = imageMessage;
            imageMessage.setImagePath(((ImageMessage) message.getContent()).getImagePath());
            imageMessage.setImageUrl(((ImageMessage) message.getContent()).getImageUrl());
            imageMessage.setThumbHeight(((ImageMessage) message.getContent()).getThumbHeight());
            imageMessage.setThumbWidth(((ImageMessage) message.getContent()).getThumbWidth());
            imageMessage.setThumbPath(((ImageMessage) message.getContent()).getThumbPath());
            imageMessage.setThumbUrl(((ImageMessage) message.getContent()).getThumbUrl());
        } else if(message.getContent() instanceof FileMessage) {
            FileMessage fileMessage = new FileMessage();
            messageContent = fileMessage;
            fileMessage.setFileName(((FileMessage) message.getContent()).getFileName());
            fileMessage.setExt(((FileMessage) message.getContent()).getExt());
            fileMessage.setFilePath(((FileMessage) message.getContent()).getFilePath());
            fileMessage.setFileSize(((FileMessage) message.getContent()).getFileSize());
            fileMessage.setFileUrl(((FileMessage) message.getContent()).getFileUrl());
        }

        copiedMessage.setMessageId(message.getMessageId());
        copiedMessage.setConversationType(message.getConversationType());
        copiedMessage.setContent(messageContent);
        copiedMessage.setExtend(message.getExtend());
        copiedMessage.setLocalId(message.getLocalId());
        copiedMessage.setMessageDirection(message.getMessageDirection());
        copiedMessage.setId(message.getId());
        copiedMessage.setPartnerId(message.getPartnerId());
        copiedMessage.setReadStatus(message.getReadStatus());
        copiedMessage.setSendTime(message.getSendTime());
        copiedMessage.setReceivedTime(message.getReceivedTime());
        copiedMessage.setCiteInfo(message.getCiteInfo());
        copiedMessage.setReceiptRange(message.getReceiptRange());
        copiedMessage.setValid(message.getValid());
        copiedMessage.setCiteInfo(message.getCiteInfo());
        copiedMessage.setVisible(message.getVisible());
        copiedMessage.setStatus(message.getStatus());
        copiedMessage.setCiteMsgId(message.getCiteMsgId());
        copiedMessage.setMsgType(message.getMsgType());

        // Clipboard setup is posted to the UI thread, so it runs after this method returns.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatMessageManager.this.initSystemClipboard();
            }
        });
    }

    /**
     * Builds and shows the action popup for a message; returns without showing anything when
     * anchor, its context or the message is null, or when no actions remain.
     */
    public void showPopupMenu(View anchor, Message message, Conversation conversation, List<GroupMember> groupMembers, List<PopActions> popActions, boolean enableQuote, boolean enableRecall) {
        if(anchor == null || anchor.getContext() == null || message == null) {
            return;
        }
        if(popActions == null) {
            popActions = new ArrayList<>();
        }
        // Works on a copy so the caller's list is not changed by the recall and quote insertions
        // below.
        List<PopActions> actions = new ArrayList<>(popActions);
        // Recall is offered only for sent messages with a non-negative age under 120000 ms; a
        // message sent 90 s ago gets RECALL appended, one sent 130 s ago does not.
        if(enableRecall && message.getSendStatus() == MessageSendStatus.SENT) {
            long now = Calendar.getInstance(TimeZone.getDefault()).getTimeInMillis();
            long diff = now - message.getSendTime();
            if(diff >= 0 && diff < 2 * 60 * 1000) {
                actions.add(PopActions.RECALL);
            }
        }
        // QUOTE goes first after a single action, second when there are several, or alone when
        // empty: [COPY] becomes [QUOTE, COPY], and [COPY, DELETE, RECALL] becomes [COPY, QUOTE,
        // DELETE, RECALL].
        if(enableQuote) {
            if(actions.size() == 1) {
                actions.add(0, PopActions.QUOTE);
            } else if(actions.size() > 1) {
                actions.add(1, PopActions.QUOTE);
            } else {
                actions.add(PopActions.QUOTE);
            }
        }

        if(CollectionUtils.isEmpty(actions)) {
            return;
        }

        // Each call inflates a new layout and replaces the popupLayout and popupWindow fields.
        popupLayout = (LinearLayout) View.inflate(anchor.getContext(), R.layout.implus_popup_message_operation, null);
        for(int i = 0; i < actions.size(); i++) {
            popupLayout.addView(createPopItemView(anchor.getContext(), message, conversation, groupMembers, actions.get(i)));
            // A divider follows every item except the last, so three actions give five children:
            // item, divider, item, divider, item.
            if(actions.size() > 1 && i <= actions.size() - 2) {
                popupLayout.addView(createDivider(anchor.getContext()));
            }
        }

        localizeActionNames(actions);

        // Measuring with unspecified specs gives the wrap-content size that the PopupWindow is
        // then created with.
        popupLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWindow = new PopupWindow(popupLayout, popupLayout.getMeasuredWidth(), popupLayout.getMeasuredHeight());
        popupWindow.setOutsideTouchable(true);
        // Not focusable, so the chat screen keeps input focus while the menu is open.
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable()); // turn on outside click.
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // topLimit is the status-bar height plus 50dp minus the popup height; with a 60px bar,
        // 50dp at 150px and a 100px popup, topLimit is 110.
        int topLimit = CtripStatusBarUtil.getStatusBarHeight(anchor.getContext()) + (DensityUtils.dp2px(anchor.getContext(), 50) - popupWindow.getHeight());
        // The popup sits 5px above the anchor unless that is above topLimit: an anchor at y=400
        // gives 295, one at y=150 gives 45 and is raised to 110.
        int topY = Math.max(topLimit, location[1] - popupWindow.getHeight() - 5);
        // x centres the popup over the anchor: anchor left plus half the difference between anchor
        // width and popup width.
        popupWindow.showAtLocation(anchor, 0, (anchor.getWidth() - popupWindow.getWidth()) / 2 + location[0], topY);
    }

    /**
     * Drops all play flags for this controller and releases the shared audio player.
     */
    public void clearConversationState(AudioController audioController, Context context) {
        conversationStates.remove(audioController);
        AudioPlayer.getInstance().release(context);
    }

    /**
     * Sets the status to PLAY on the given object and asks the conversation service to store it; a
     * null message is ignored.
     */
    public void playAudioMessage(Message message) {
        if (message != null) {
            message.setPlayStatus(MessagePlayStatus.PLAY);

            ConversationApi chatcoreService = IMPlusClient.getService(ConversationApi.class);
            chatcoreService.updatePlayStatus(message);
        }
    }

    /**
     * Display names are resolved once, when the enum is first used, with a null context;
     * localizeActionNames can reset them later, and the names are shared by every menu.
     */
    public enum PopActions {
        COPY(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_copy)),
        DELETE(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_delete)),
        FAVORITE(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_collection)),
        FORWARD(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_forward)),
        TRANSLATE(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_translate)),
        LANGUAGE(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_language)),
        RECALL(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_revoke)),
        EARPIECE(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_earpiece_playback)),
        SPEAKER(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_speaker_playback)),
        QUOTE(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_quote));

        PopActions(String actionName) {
            this.actionName = actionName;
        }

        String actionName;

        public String getActionName() {
            return actionName;
        }

        public void setActionName(String actionName) {
            this.actionName = actionName;
        }
    }

    /**
     * Creates the controller's inner map on first use, then records or overwrites the flag for
     * this content.
     */
    public void setAudioPlayed(AudioController audioController, MessageContent content, boolean playing) {
        if (!conversationStates.containsKey(audioController)) {
            conversationStates.put(audioController, new ArrayMap<MessageContent, Boolean>());
        }
        conversationStates.get(audioController).put(content, playing);
    }

    /**
     * Asks the conversation service to store the message's new content.
     */
    public void dispatchMessageEvent(Message message) {
        // Looks up the service on each call rather than caching it.
        ConversationApi conversationService = IMPlusClient.getService(ConversationApi.class);
        conversationService.updateMessageContent(message);
    }

    /**
     * Dismisses only a showing popup, then drops both references so the views can be collected.
     */
    public void dismissPopupMenu() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (popupWindow != null) {
            popupWindow = null;
        }
        if (popupLayout != null) {
            popupLayout = null;
        }
    }

    /**
     * Sends through the conversation service and forwards each status report to clientListener,
     * which may be null.
     */
    public void sendMessage(Message message, final MessageSendListener clientListener, boolean cache) {
        ConversationApi conversationService = IMPlusClient.getService(ConversationApi.class);
        conversationService.sendMessage(message, new MessageSendListener(){

            @Override
            public void notifySendStatus(
                    Message message,
                     MessageSendStatus status,
                    String errorMessage) {
                if (clientListener != null) {
                    clientListener.notifySendStatus(message,status,errorMessage);
                }
            }
        });
    }

    /**
     * Assigns the process clipboard manager from the application context to the shared field and,
     * if the clipboard has no primary clip, sets an empty plain-text clip; exceptions are logged
     * and swallowed.
     */
    public void initSystemClipboard(){
        try {
            ClipboardManager clip = (ClipboardManager) ContextHolder.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager = clip;
            if (clip!=null&&!clip.hasPrimaryClip()) {
                clip.setPrimaryClip(ClipData.newPlainText(null,""));
            }
        } catch (Exception e) {
        	L.e("error when initSystemClipboard: "+e);
        	L.exception(e);
        }

    }

    /**
     * Returns false when the controller has no map or the content has no flag; a stored null also
     * reads as false.
     */
    public boolean isAudioPlayed(AudioController audioController, AudioMessage iMessage) {
        if (!conversationStates.containsKey(audioController)) {
            return false;
        }
        Boolean result = conversationStates.get(audioController).get(iMessage);
        return result == null ? false : result;
    }
}
