/*
 * Drives the image picker screen on top of the album base fragment and reads its settings from the
 * hosting ImagePickerActivity. Camera shots arrive in cameraCallBack and album choices through the
 * ChoiceListener attached in getPicChoiceFragment. Each either opens the crop activity, delivers
 * processed thumbnail and scaled copies to the activity, or starts a batch upload. Worker threads
 * report back through ProcessHandler, whose message codes show or hide a progress view or signal
 * failure. The thread, tempFolder, pickerActivity and mMaxPicCount fields are shared with the
 * package's listeners and runnables.
 */
package ctrip.business.pic.picupload;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.business.pic.album.model.ImageInfo;
import ctrip.business.pic.fragment.ExtendDestMultiPicChoiceFragment;
import ctrip.business.pic.picupload.cropimage.CropImage;
import ctrip.business.pic.support.BaseAlbumFragment;
import ctrip.business.pic.support.GalleryHelper;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.UBTLogUtil;
import res.ResDrawable;

import java.util.ArrayList;
import java.util.HashMap;

public class ImagePickerFragment extends BaseAlbumFragment {

    /**
     * Message code that dismisses the progress view and shows a failure toast; worker runnables
     * send it when processing throws.
     */
    final static int WHAT_MSG_EXCEPTION = 3;
    /**
     * Counts uploads reported as successful in the current batch; complete() compares it with the
     * result count, and every dialog callback resets it to 0.
     */
    private int completeCount = 0;
    /**
     * Worker thread for image processing, replaced by each done action; the listeners and
     * runnables start and quit it through this field.
     */
    HandlerThread thread;
    /**
     * Folder for generated files, with names built as tempFolder + "/" + a thumbnail_ or scaled_
     * prefix + the original file name.
     */
    String tempFolder;
    ImagePickerActivity pickerActivity;
    int mMaxPicCount = 0;
    private UploadDialog mDialog;
    public final static int MSG_PROCESS = 100;
    public final static int MSG_SUCCESS = 101;
    public final static int MSG_FAILED = 102;
    public final static int MSG_CREATE = 103;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so
     * messages sent from the pic worker thread are handled there rather than on the worker.
     */
    Handler ProcessHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Code 0 shows the progress view that workers later dismiss with -1 or
                    // WHAT_MSG_EXCEPTION.
                    showProcessView(false, "", false, false, false, "即将呈现", null);

                    break;
                case WHAT_MSG_EXCEPTION:
                    removeProcessView();
                    CommonUtil.showToast("获取图片失败");
                    break;
                case MSG_PROCESS:

                    break;
                case MSG_SUCCESS:

                    break;
                case MSG_FAILED:

                    break;
                case MSG_CREATE:
                    Bundle data = msg.getData();
                    data.getStringArrayList("pics");

                    break;
                case 1:
                    // Code 1 expects msg.obj to hold an ArrayList of album ImageInfo. It processes
                    // every image on the handler's thread, then delivers the list and finishes the
                    // activity.
                    ArrayList<ImageInfo> pics = (ArrayList<ImageInfo>) msg.obj;
                    ArrayList<ImagePicker.ImageInfo> pic = new ArrayList<ImagePicker.ImageInfo>();
                    for (ImageInfo img : pics) {
                        ImagePicker.ImageInfo p = new ImagePicker.ImageInfo();
                        p.originImagePath = img.allPath;
                        String filename = GalleryHelper.getFileName(p.originImagePath);
                        String thumbnailPath = tempFolder + "/" + "thumbnail_" + filename;
                        String scaledPath = tempFolder + "/" + "scaled_" + filename;
                        try {
                            p.thumbnailPath = ImagePickerUtil.createThumbnail(p.originImagePath, thumbnailPath, 100);
                            p.imagePath = ImagePickerUtil.compressImageByScaleSize(p.originImagePath, scaledPath, pickerActivity.getMaxImageFileSize(), false);
                        } catch (Throwable e) {
                            // A failing image is logged and still delivered, with whichever paths
                            // were set.
                            e.printStackTrace();
                        }
                        pic.add(p);
                    }
                    pickerActivity.onImagePickerSelected(pic);
                    // getActivity() is called without a null check, so this branch needs the
                    // fragment to be attached.
                    getActivity().finish();
                    break;
                default:
                    // any other message (e.g. -1) dismisses the progress view
                    removeProcessView();
                    break;
            }
            super.handleMessage(msg);
        }

    };


    @Override
    public void cameraCallBack(String path) {
        // With editing on, the camera shot goes to the 3:2 crop screen and nothing is processed
        // here.
        if (pickerActivity.getCanEdit()) {
            cropCameraImage(path);
        } else {
            ArrayList<ImagePicker.ImageInfo> p = new ArrayList<ImagePicker.ImageInfo>();
            ImagePicker.ImageInfo pi = new ImagePicker.ImageInfo();
            pi.originImagePath = path;
            String filename = GalleryHelper.getFileName(path);
            String thumbnailPath = tempFolder + "/" + "thumbnail_" + filename;
            String scaledPath = tempFolder + "/" + "scaled_" + filename;

            // Type 0 dismisses the progress view, delivers the single shot and finishes, even if
            // processing failed and left its paths null.
            if (pickerActivity.getPickerType() == 0) {
                try {
                    pi.thumbnailPath = ImagePickerUtil.createThumbnail(pi.originImagePath, thumbnailPath, 100);
                    pi.imagePath = ImagePickerUtil.compressImageByScaleSize(pi.originImagePath, scaledPath, pickerActivity.getMaxImageFileSize(), false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                p.add(pi);

                ProcessHandler.sendEmptyMessage(-1);
                pickerActivity.onImagePickerSelected(p);
                pickerActivity.finish();
            } else {
                // A picker type other than 0 or 1 ends here without processing or delivering the
                // shot.
                if (pickerActivity.getPickerType() == 1) {
                    try {
                        pi.thumbnailPath = ImagePickerUtil.createThumbnail(pi.originImagePath, thumbnailPath, 100);
                        pi.imagePath = ImagePickerUtil.compressImageByScaleSize(pi.originImagePath, scaledPath, pickerActivity.getMaxImageFileSize(), false);
                        // isFromCamera is set only when both steps succeed, since it follows them
                        // inside the try.
                        pi.isFromCamera = true;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    p.add(pi);
                    ProcessHandler.sendEmptyMessage(-1);
                    // A forced upload sends the scaled copy rather than the original. If
                    // compression left imagePath null, the exception message is sent and nothing
                    // is uploaded. The null doneTextView means a failed upload relabels nothing.
                    if (pickerActivity.isForceUpload()) {
                        if (pi.imagePath == null) {
                            ProcessHandler.sendEmptyMessage(WHAT_MSG_EXCEPTION);
                            return;
                        }
                        ArrayList<String> pic = new ArrayList<String>();
                        pic.add(pi.imagePath);
                        uploadImage(pic, pickerActivity.getChannel(), pickerActivity.isPublic(), pickerActivity.isNeedPicInfo(), null);
                    } else {
                        pickerActivity.onImagePickerSelected(p);
                        pickerActivity.finish();
                    }
                }

            }

        }

    }

    public void clearCompleteCount() {
        completeCount = 0;
    }


    @Override
    public View initView(View rootView, ViewGroup parent, Bundle savedInstanceState) {
        View view = super.initView(rootView, parent, savedInstanceState);
        // A white title gets black text and a black-tinted camera icon; otherwise the title is
        // blue with white text. Without the camera, the white style hides only the icon while the
        // blue style hides the whole right container.
        if (pickerActivity.isWhiteTitle()) {
            itinerary_title_view.setBackgroundColor(Color.parseColor("#ffffff"));
            itinerary_title_text.setTextColor(Color.parseColor("#000000"));
            itinerary_left_text.setTextColor(Color.parseColor("#000000"));
            if (pickerActivity.isShowCamera()) {
                itinerary_right.setVisibility(View.VISIBLE);
                itinerary_right_icon.setImageResource(ResDrawable.common_icon_itinerary_album_camera);
                itinerary_right_icon.setColorFilter(Color.BLACK);
            } else {
                itinerary_right_icon.setVisibility(View.GONE);
            }
        } else {
            itinerary_title_view.setBackgroundColor(Color.parseColor("#099fde"));
            itinerary_title_text.setTextColor(Color.parseColor("#ffffff"));
            itinerary_left_text.setTextColor(Color.parseColor("#ffffff"));
            if (pickerActivity.isShowCamera()) {
                itinerary_right.setVisibility(View.VISIBLE);
                itinerary_right_icon.setImageResource(ResDrawable.common_icon_itinerary_album_camera);
            } else {
                itinerary_right.setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The cast needs the host to be an ImagePickerActivity, or it throws ClassCastException.
        // These fields are filled before super.onCreate, so they are already set when the base
        // class continues its setup.
        pickerActivity = (ImagePickerActivity) getActivity();

        tempFolder = pickerActivity.getTempFolderPath();
        // When the activity gives no temp folder, pickertemp under FileUtil.FOLDER is used
        // instead.
        if (tempFolder == null) {
            tempFolder = FileUtil.FOLDER + "/pickertemp/";
        }
        mMaxPicCount = pickerActivity.getMaxSelectCount();
        super.onCreate(savedInstanceState);
    }


    @Override
    public ExtendDestMultiPicChoiceFragment getPicChoiceFragment(int message,
                                                                 ArrayList<ImageInfo> selectImgs, BaseAlbumFragment frag, final String fragTag) {
        ExtendDestMultiPicChoiceFragment picFragment = new ExtendDestMultiPicChoiceFragment();
        // The int argument becomes the listener's album id, and fragTag becomes its display name.
        picFragment.setDestMultiPicListener(new ChoiceListener(this, message, selectImgs, frag, fragTag));
        return picFragment;

    }

    /**
     * Uploads the given file paths as one batch behind a progress dialog, each with the channel,
     * public flag, picture-info flag and the activity's max file size. Each call creates a new
     * uploader and a new dialog that replaces mDialog.
     */
    void uploadImage(final ArrayList<String> strings, String channel, boolean isPublic, boolean needPicInfo, final TextView doneTextView) {
        mDialog = new UploadDialog();


        final CtripFileUploader uploader = new CtripFileUploader();
        mDialog.setmCloseUpload(new UploadDialog.CloseUpload() {

            @Override
            public void onDialogSuccess() {
                // A successful dialog finishes the picker activity.
                pickerActivity.finish();
                clearCompleteCount();
            }

            @Override
            public void onDialogFailed() {
                if (doneTextView != null) {
                    // doneTextView is null for the camera upload, so only the album flows get the
                    // retry label.
                    doneTextView.setText("重新上传");
                }
                clearCompleteCount();
            }

            @Override
            public void onCloseDialog() {

                // Closing hides the dialog and cancels every pending upload in this call's
                // uploader.
                mDialog.hideDialog();
                uploader.cancelAll();
                clearCompleteCount();

            }
        });
        // The dialog starts in state 1 with the batch size as its total.
        mDialog.showUploadDialog(getActivity(), 1, strings.size());

        final ArrayList<String> uploadedPics = strings;
        final ArrayList<CtripFileUploader.ImageUploadOption> list = new ArrayList<CtripFileUploader.ImageUploadOption>();
        for (String file : uploadedPics) {
            CtripFileUploader.ImageUploadOption option = new CtripFileUploader.ImageUploadOption();
            option.channel = channel;
            option.maxSize = pickerActivity.getMaxImageFileSize();
            option.isPublic = isPublic;
            option.needExif = needPicInfo;
            option.filePath = file;
            list.add(option);
        }
        CtripFileUploader.ExtraConfig config = new CtripFileUploader.ExtraConfig();
        // Uploads run concurrently only in the test environment.
        if (Env.isTestEnv()) {
            config.isConcurrent = true;
        }
        uploader.uploadImageFileList(list, config, new CtripFileUploader.UploadFileListCallBack() {
            @Override
            public void process(CtripFileUploader.UploadResultInfo newUploadedInfo) {
                // A null report is ignored; only a successful one advances completeCount and the
                // dialog's progress count.
                if (newUploadedInfo == null) {
                    return;
                }
                if (newUploadedInfo.uploadResult) {
                    completeCount++;
                    mDialog.setDialogState(1, completeCount);
                    Env.isTestEnv();
                }
            }

            @Override
            public void complete(ArrayList<CtripFileUploader.UploadResultInfo> result) {
                ArrayList<ImagePicker.ImageInfo> p = new ArrayList<ImagePicker.ImageInfo>();
                // Every result, successful or not, becomes an ImageInfo with its local path,
                // remote path and remote file name.
                for (int i = 0; i < result.size(); i++) {
                    ImagePicker.ImageInfo info = new ImagePicker.ImageInfo();
                    info.nativePath = result.get(i).localFilePath;
                    info.servicePath = result.get(i).remoteFilePath;
                    info.uploadedFileName = result.get(i).remoteFileName;
                    p.add(info);
                }
                // All must succeed. With 3 files and 2 successes, completeCount 2 differs from 3,
                // so state 3 is shown and nothing is delivered. With 3 of 3, state 2 is shown and
                // the list goes to the activity.
                if (completeCount == result.size()) {

                    mDialog.setDialogState(2, 0);
                    pickerActivity.onImagePickerSelected(p);
                } else {
                    mDialog.setDialogState(3, 0);
                }
                // Reset here so the next batch counts from zero.
                completeCount = 0;
                if (Env.isTestEnv()) {
                    CommonUtil.showToast("全部图片上传结束");
                }

            }
        });

        return;
    }

    @Override
    public void startCamera() {
        // After the base class starts the camera, c_img_photo is logged with the channel under BU.
        super.startCamera();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("BU", pickerActivity.getChannel());
        UBTLogUtil.logAction("c_img_photo", map);
    }

    void cropAlbumImage(String path) {

        // Album crops use a fixed 1:1 aspect, a 360 by 360 output and return-data, plus the picker
        // settings passed on as PARAM extras.
        Intent intent = new Intent(this.pickerActivity, CropImage.class);
        intent.putExtra("image-path", path);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 360);
        intent.putExtra("outputY", 360);
        intent.putExtra("return-data", true);

        intent.putExtra("PARAM_MAX_IMAGE_FILE_SIZE", pickerActivity.getMaxImageFileSize());
        intent.putExtra("PARAM_PICKER_TYPE", this.pickerActivity.getPickerType());
        intent.putExtra("PARAM_PICKER_CHANNEL", pickerActivity.getChannel());
        intent.putExtra("PARAM_PICKER_PUBLIC", pickerActivity.isPublic());
        intent.putExtra("PARAM_PICKER_PICINFO", pickerActivity.isNeedPicInfo());
        // Started from the activity, so the result for request code 291 goes to the activity's
        // onActivityResult rather than to this fragment.
        this.pickerActivity.startActivityForResult(intent, 291);
    }

    void cropCameraImage(String path) {
        // Camera crops use a 3:2 aspect and set no output size or return-data, but they share
        // request code 291 with album crops.
        Intent intent = new Intent(this.pickerActivity, CropImage.class);
        intent.putExtra("image-path", path);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 2);
        intent.putExtra("PARAM_MAX_IMAGE_FILE_SIZE", pickerActivity.getMaxImageFileSize());
        intent.putExtra("PARAM_PICKER_TYPE", this.pickerActivity.getPickerType());
        intent.putExtra("PARAM_PICKER_CHANNEL", pickerActivity.getChannel());
        intent.putExtra("PARAM_PICKER_PUBLIC", pickerActivity.isPublic());
        intent.putExtra("PARAM_PICKER_PICINFO", pickerActivity.isNeedPicInfo());
        this.pickerActivity.startActivityForResult(intent, 291);
    }
}
