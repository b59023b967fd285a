/*
 * Lets the user pick a document from another app and sends it as a file message in the current
 * conversation. onClick makes sure the file permissions are held, then chooseFile opens a system
 * picker narrowed to Word, Excel and PDF types. The result comes back through onActivityResult,
 * which turns the Uri into a path and filters it by file type. handleFile rejects oversized files
 * and asks for confirmation in a dialog. After the network-state permission and, for some network
 * classes, an upload reminder, sendFileMessage builds and sends the message.
 */
package com.ctrip.implus.kit.view.widget.morepanel.actions;

import android.app.Activity;
import android.common.lib.logcat.L;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.FileUtil;
import com.ctrip.implus.kit.utils.ToastUtils;
import com.ctrip.implus.kit.view.widget.dialog.MultiContentDialog;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.model.message.MessageBuilder;
import com.ctrip.implus.lib.model.message.MessageException;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.lib.utils.NetworkUtil;
import com.ctrip.implus.lib.utils.PermissionRequestCode;

import ctrip.android.basebusiness.permission.CTPermissionHelper;

import java.util.List;

/**
 * 文件的Action
 */
public class FileAction extends BaseAction {

    /**
     * Icon and label are fixed for this more-panel entry, and the label is resolved through
     * I18nStringResolver with a null first argument.
     */
    public FileAction() {
        super(R.mipmap.implus_chat_media_file, I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_file));
    }

    private void chooseFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        String[] mimetypes = {"application/msword", "application/vnd.ms-excel",
                "application/pdf",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"};
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Resolvers are queried first so that an intent no app can handle is never started, which
        // would throw ActivityNotFoundException. With an empty list a toast is shown instead. The
        // intent is started from the fragment so that the result reaches it.
        List<ResolveInfo> resolveInfos = getActivity().getPackageManager().queryIntentActivities(intent, 0);
        if (resolveInfos != null && resolveInfos.size() > 0) {
            getFragment().startActivityForResult(intent, makeRequestCode(3));
        } else {
            ToastUtils.showShortToast(getActivity(), I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_no_app));
        }
    }

    private void handleFile(String filePath) {
        long fileSize = FileUtil.getFileSize(filePath);
        // A size above 31334400, as returned by FileUtil.getFileSize, stops here with a tip. A
        // file of exactly that size passes.
        if (fileSize > 31334400L) {
            ToastUtils.showShortToast(getFragment().getContext(), I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_file_size_limit_tip));
            return;
        }
        Conversation conversation = getConversation();
        String fileNameWithSuffix = FileUtil.getFileNameWithSuffix(filePath);
        MultiContentDialog.MultiContentModel model = new MultiContentDialog.MultiContentModel();
        model.isMultiLayout = true;
        model.contentText = fileNameWithSuffix;
        model.fileSize = fileSize;
        model.contentType = "[" + I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_file) + "]";
        model.okText = I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_send);
        // The conversation may be null here. The receiver fields then fall back to empty strings
        // and a non-group chat.
        model.avatar = conversation != null ? conversation.getAvatarUrl() : "";
        model.receiverName = conversation != null ? conversation.getTitle() : "";
        model.isGroupChat = conversation != null && conversation.getType() == ConversationType.GROUP;
        MultiContentDialog.showActionDialog(getActivity(), model, new MultiContentDialog.MultiDialogCallback() {
            @Override
            public void onProceed() {
                final Activity mActivity = FileAction.this.getActivity();
                if(mActivity != null){
                    // Sending waits for the network-state permission. If the activity is already
                    // gone, confirming the dialog does nothing.
                    PermissionRequestCode.afterNetworkStatePermission(mActivity, new PermissionRequestCode.AfterPermission() {
                        @Override
                        public void afterPermission() {
                            // When the network is available and its class is anything other than
                            // 1, a second dialog asks before uploading, and cancelling it drops
                            // the send. When no network is available this check fails and the
                            // message is sent directly.
                            if (NetworkUtil.isNetworkAvailable(getFragment().getContext()) && NetworkUtil.getNetworkClassByType(getFragment().getContext()) != 1){
                                MultiContentDialog.showNetConfirmDialog(getActivity(),
                                        I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_uploads_remind),
                                        new MultiContentDialog.MultiDialogCallback() {
                                            @Override
                                            public void onProceed() {
                                                sendFileMessage(fileNameWithSuffix, fileSize, filePath);
                                            }

                                            @Override
                                            public void onCanceled() {
                                            }
                                        });
                                return;
                            }
                            sendFileMessage(fileNameWithSuffix, fileSize, filePath);
                        }
                    });
                }
            }

            @Override
            public void onCanceled() {
            }
        });
    }

    /**
     * Unlike handleFile, this reads getConversation() without a null check. If the builder throws
     * MessageException, the error is logged and nothing is sent.
     */
    final void sendFileMessage(String fileNameWithSuffix, long fileSize, String filePath) {
        try {
            // 创建文件消息
            Message sendingMessage = MessageBuilder.creatFileMessage(getConversation().getType(), getConversation().getPartnerId(), getConversation().getBizType(), fileNameWithSuffix, fileSize, filePath);
            // 发送消息
            sendMessage(sendingMessage);
        } catch (MessageException e) {
            L.exception(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 3 that come back OK with data are handled. Any other
        // result is ignored.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            String filePath = FileUtil.getFileFromUri(getActivity(), uri);
            // The type comes from the resolved path and is lower-cased, so canSendFile compares it
            // without regard to case; for example "PDF" becomes "pdf".
            String fileType = FileUtil.getFileType(filePath).toLowerCase();
            if (!FileUtil.canSendFile(fileType)) {
                ToastUtils.showShortToast(getActivity(), I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_file_type_not_support_tip));
                return;
            }
            handleFile(filePath);
        }
    }

    @Override
    public void onClick() {
        // The trace is reported before the activity check, so it is logged even when nothing
        // opens.
        ImTraceLogger.reportLeaveSession();
        if(getActivity() == null){
            return;
        }
        String[] openWriteFilePermissions = CTComponentPermissionsUtil.getOpenWriteFilePermissions();
        // The picker opens only when all file permissions are held. Otherwise they are requested
        // and the callback checks them again, so a denial just leaves the panel as it is, and
        // onPermissionsError does nothing.
        if(CTComponentPermissionsUtil.checkHasPermissions(openWriteFilePermissions)){
            chooseFile();
            resetChatInputBar();
        }else{
            CTPermissionHelper.requestPermissions(getActivity(), openWriteFilePermissions, true, new CTPermissionHelper.CTPermissionCallback() {
                @Override
                public void onPermissionCallback(String[] strings, CTPermissionHelper.PermissionResult[] permissionResults) {
                    if(CTComponentPermissionsUtil.checkHasPermissions(strings)){
                        chooseFile();
                        resetChatInputBar();
                    }
                }

                @Override
                public void onPermissionsError(String s, String[] strings, @Nullable CTPermissionHelper.PermissionResult[] permissionResult) {

                }
            });
        }
    }
}
