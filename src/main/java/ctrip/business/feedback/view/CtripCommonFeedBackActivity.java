/*
 * Collects one piece of user feedback and submits it: an opinion type picked from a grid, a detail
 * text of at least 10 characters, optional or required images, and a phone number or email.
 * onCreate reads a CommonFeedbackModel from the intent, builds parallel question id and label
 * lists, and wires the views. The submit button validates the input, uploads the selected images
 * through the manager, and on upload completion sends the request. On success the activity either
 * opens a configured URL and finishes once that page is created, or shows a success dialog. On a
 * finish after success, the contact is stored in SharedPreferences with a timestamp so it can be
 * prefilled for 90 days.
 */
package ctrip.business.feedback.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.ubt.mobile.util.NetworkUtil;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.ui.text.CtripEditText;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.basebusiness.utils.InputFilterUtil;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripProcessDialogFragmentV2;
import ctrip.base.ui.gallery.GalleryView;
import ctrip.base.ui.gallery.GroupChangeListener;
import ctrip.base.ui.gallery.ImageItem;
import ctrip.business.feedback.CtripCommonFeedBackManager;
import ctrip.business.feedback.business.tip.FeedbackTipWidget;
import ctrip.business.feedback.model.CommonFeedBackListener;
import ctrip.business.feedback.model.CommonFeedBackRequestModel;
import ctrip.business.feedback.model.CommonFeedbackModel;
import ctrip.business.feedback.model.FeedSelectImageModel;
import ctrip.business.feedback.model.FeedbackSubmitSuccessConfig;
import ctrip.business.pic.album.AlbumCore;
import ctrip.business.pic.album.core.AlbumCallback;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.model.ImagePickerImageInfo;
import ctrip.business.pic.album.model.VideoInfo;
import ctrip.business.pic.picupload.CtripFileUploader;
import ctrip.business.pic.picupload.ImagePickerUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.common.DrawableResources;
import ctrip.common.IdResources;
import ctrip.common.LayoutResources;
import ctrip.common.StringResources;
import ctrip.foundation.ActivityLifecycleCallbacksImpl;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * The activity is its own click, touch, dialog-event, picture-action and opinion-click listener.
 * Confirmation dialogs are told apart only by the tag they were created with.
 */
public class CtripCommonFeedBackActivity extends CtripBaseActivity implements View.OnClickListener, CtripHandleDialogFragmentEvent, FeedSelectPicView.PicActionListener, FeedBackOpinionAdapter.OpinionClickListener, View.OnTouchListener {
    private static final String TAG = "CtripCommonFeedBackActivity";
    /**
     * These tags are matched in onPositiveBtnClick to choose between leaving, deleting from the
     * image strip, and deleting from the gallery.
     */
    private static final String SUBMIT_TAG = CtripCommonFeedBackActivity.class.getSimpleName() + "_Submit";
    private static final String CANCEL_TAG = CtripCommonFeedBackActivity.class.getSimpleName() + "_Cancel";
    private static final String DELETE_TAG = CtripCommonFeedBackActivity.class.getSimpleName() + "_delete";
    private static final String DELETE_TAG_GALLERY = CtripCommonFeedBackActivity.class.getSimpleName() + "_gallery_delete";

    /**
     * User-behaviour action codes, each logged with the map built by getLogCodeParams.
     */
    private final String LOG_CODE_QUESTION = "c_feedbackv2_QuestionID";
    private final String LOG_CODE_PIC_UP = "c_feedbackv2_Picture_upload";
    private final String LOG_CODE_EDIT = "c_feedbackv2_Picture_edit";
    private final String LOG_CODE_SUB = "c_feedbackv2_submit";
    private final String LOG_CODE_EXIT = "c_feedbackv2_exit";
    private boolean mIsCancle = false;

    private int REQUEST_CODE = 1000;
    /**
     * Set true when performSubmit starts. Reset when an image upload fails or when sending
     * succeeds or fails. The submit click returns early while it is true, so a second tap cannot
     * start a parallel submission.
     */
    private boolean sendFeedback = false;

    private CtripProcessDialogFragmentV2 mLoadingDialog;
    private CtripCommonFeedBackManager manager;
    private CTHTTPRequest mHttpRequest;

    /**
     * Updated only by mTextWatch, and only while the text is at most 300 characters long.
     */
    private String mContentText = "";
    /**
     * The contact value actually sent as req.tel and saved on finish. It can differ from the
     * field's visible text when a prefilled phone number is shown masked.
     */
    private String mPhoneEmailText = "";
    private String mPhoneShowText = "";

    private EditText mContent;
    private CtripEditText mPhoneEmail;
    private TextView contentCountText;

    /**
     * Ordered list of chosen images. A position in this list is the gallery itemIdInGroup and the
     * deletePosition used when removing an image.
     */
    private List<FeedSelectImageModel> selectImages;
    /**
     * Image paths passed in through the model; compressImage turns each one into an entry of
     * selectImages.
     */
    private List<String> mFilePaths;

    private FeedSelectPicView feedSelectPicView;

    /**
     * Set by the login dialog's go-login button. onResume then runs performSubmit once and clears
     * the flag.
     */
    private boolean mSubmitWhenResume;

    public static String MODEL_TAG = "feedback_model";

    private CommonFeedbackModel model;
    View rootView;              //这个对象中包含着我们最外层布局， 是Activity最最顶层的父控件
    private NestedScrollView scrollView;

    /**
     * Question id to label. It is flattened into mChoiceIds and mChoiceOptions in the map's
     * iteration order.
     */
    private Map<Integer, String> questions;
    private RecyclerView feedbackLayout;
    /**
     * Index into mChoiceIds and mChoiceOptions for the selected opinion, or -1 when none is
     * selected.
     */
    private int mChoiceOption = -1;
    /**
     * Parallel to mChoiceIds: index i in the grid shows mChoiceOptions[i], and the request sends
     * mChoiceIds[i].
     */
    public List<String> mChoiceOptions = new ArrayList<>();
    public List<Integer> mChoiceIds = new ArrayList<>();

    private TextView submit;
    private RelativeLayout submitLayout;

    private GalleryView galleryView;
    private GalleryView.GalleryOption option;
    private RelativeLayout galleryLayout;
    private LinearLayout galleryTop;
    private TextView galleryEdit;
    private LinearLayout selectLayout;
    /**
     * Rebuilt from selectImages every time the gallery opens, so the gallery reflects deletions.
     */
    private ArrayList<ImageItem> imageItems;

    /**
     * The image most recently reported by the gallery's group-change callback. Its itemIdInGroup
     * decides which image the gallery delete button removes, and while it is non-null, back closes
     * a visible gallery.
     */
    private ImageItem galleryImageItem;
    /**
     * Written when a delete is requested and read when the confirmation's positive button fires,
     * so only one delete can be pending at a time.
     */
    private int deletePosition;

    private TextView mPhoneTagTv;
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks;
    /**
     * Set just before the success URL is opened. The lifecycle callback then finishes this
     * activity once, when the next activity is created.
     */
    private boolean needFinishWhenNewPageCreate;

    /**
     * SharedPreferences 相关
     */
    public static String SHARE_PREF_NAME = "common_feedback_info";
    /**
     * Key for the stored contact; SHARE_PHONE_TIME holds the time of the successful submit that
     * saved it.
     */
    public static String SHARE_PHONE_NAME = "common_feedback_phone_number";
    public static String SHARE_PHONE_TIME = "common_feedback_submit_time";
    /**
     * 90*24*3600 = 7,776,000 fits in an int. Multiplying by 1000L makes the product the long
     * 7,776,000,000 ms, which is larger than Integer.MAX_VALUE.
     */
    private static long EXPIRE_TIME = 90 * 24 * 3600 * 1000L;//90天
    /**
     * Becomes true only after a successful submission. finish() saves the contact only when it is
     * set.
     */
    private boolean mSubmit;

    public CtripCommonFeedBackActivity() {
    }

    /**
     * Expects the intent to carry a CommonFeedbackModel under MODEL_TAG; fields of model are read
     * directly afterwards.
     */
    private void initData() {
        manager = new CtripCommonFeedBackManager();
        model = (CommonFeedbackModel) getIntent().getSerializableExtra(MODEL_TAG);
        if (model != null) {
            mFilePaths = model.imageUrls;
        }
        // Questions supplied by the caller win. An absent or empty map falls back to the manager's
        // default feedback types.
        if (model.questions != null && model.questions.size() > 0) {
            questions = model.questions;
        } else {
            questions = manager.getFeedbackTypes();
        }
        // Both lists are appended in the same iteration, so one index addresses the same question
        // in each.
        if (questions != null) {
            Set<Integer> keys = questions.keySet();
            Iterator<Integer> iterator = keys.iterator();
            while (iterator.hasNext()) {
                Integer key = iterator.next();
                mChoiceIds.add(key);
                mChoiceOptions.add(questions.get(key));
            }
        }
    }

    /**
     * initData must run before initView, which reads model.tipConfig and mChoiceOptions.
     * softKeyBoardListener comes after initView because its layout callback touches submitLayout,
     * which initView looks up.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageCode("ctripapp_common_feedback_submit");
        setContentView(LayoutResources.common_pub_feedback_activity);
        initData();
        initView();
        softKeyBoardListener(this);
        getLoginCheckStatus();
        initActivityLifecycleCallbacks();
    }

    /**
     * The application-wide callback is registered only when the success action is openUrl, and it
     * is unregistered in onDestroy.
     */
    private void initActivityLifecycleCallbacks() {
        if (!isOpenUrlAction()) {
            return;
        }
        mActivityLifecycleCallbacks = new ActivityLifecycleCallbacksImpl() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);
                // Any activity created while the flag is set triggers this branch. Because the
                // flag is set right before CTRouter.openUri, the next created activity is taken to
                // be the opened page. Setting mSubmit makes the subsequent finish() save the
                // contact.
                if (needFinishWhenNewPageCreate) {
                    mSubmit = true;
                    mSubmitDialog.dismiss();
                    // Posting defers finish() until after the current lifecycle callback has
                    // returned.
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                    // Cleared so that later activity creations do not finish this page again.
                    needFinishWhenNewPageCreate = false;
                }
            }
        };
        getApplication().registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }

    private boolean isOpenUrlAction() {
        final FeedbackSubmitSuccessConfig config = model.submitSuccessConfig;
        if (config == null) {
            return false;
        }
        if (!"openUrl".equals(config.action)) {
            return false;
        }
        // True only when a config exists, its action equals "openUrl", and jumpUrl is non-empty.
        return !config.jumpUrl.isEmpty();
    }

    /**
     * Fetches the IM config for this page and source. A failure leaves isNeedLogin false and
     * productType unchanged.
     */
    private void getLoginCheckStatus() {
        getManager().requestImConfig(model.pageId, model.source, new CtripCommonFeedBackManager.LoginCheckListener() {
            @Override
            public void onSuccess(CtripCommonFeedBackManager.LoginCheckResult result) {
                isNeedLogin = result.needimProcess;
                // A productType of 9 is replaced by the productTypeId returned by the server; any
                // other value is kept.
                if (model.productType == 9) {
                    model.productType = result.productTypeId;
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Looks up every view and attaches listeners, prefills the contact, then builds the opinion
     * grid, the image strip and the gallery, in that order.
     */
    public void initView() {
        FeedbackTipWidget tipWidget = findViewById(IdResources.fb_tip_widget);
        tipWidget.setData(this, model.tipConfig);
        View gapView = findViewById(IdResources.fb_top_gap);
        // The top gap is shown only when the tip widget hid itself.
        if (tipWidget.getVisibility() == View.VISIBLE) {
            gapView.setVisibility(View.GONE);
        } else {
            gapView.setVisibility(View.VISIBLE);
        }

        submit = findViewById(IdResources.feedback_submit);
        submitLayout = findViewById(IdResources.feedback_submit_layout);
        scrollView = findViewById(IdResources.content);

        mContent = findViewById(IdResources.feedback_content);
        mContent.clearFocus();
        InputFilterUtil.addInputFilter(mContent);

        galleryView = findViewById(IdResources.feedback_gallery_img);
        galleryLayout = findViewById(IdResources.feedback_gallery_layout);
        galleryTop = findViewById(IdResources.feedback_gallery_top_right);
        galleryEdit = findViewById(IdResources.feedback_gallery_edit);

        selectLayout = findViewById(IdResources.feedback_select_layout);

        feedbackLayout = findViewById(IdResources.common_feedback_view);

        galleryTop.setOnClickListener(this);
        galleryEdit.setOnClickListener(this);
        submit.setOnClickListener(this);

        mPhoneTagTv = findViewById(IdResources.feedback_phone_tag_tv);
        contentCountText = findViewById(IdResources.feedback_content_count);
        mPhoneEmail = findViewById(IdResources.feedback_phone_email);
        ((RelativeLayout.LayoutParams) mPhoneEmail.getChildAt(0).getLayoutParams()).leftMargin = DeviceInfoUtil.getPixelFromDip(15);
        mPhoneEmail.setCleanImg(DrawableResources.icon_common_feedback_delete_text, DeviceInfoUtil.getPixelFromDip(16), DeviceInfoUtil.getPixelFromDip(16));
        mPhoneEmail.getmEditText().setSingleLine(true);
        InputFilterUtil.addInputFilter(mPhoneEmail.getmEditText());
        // The clear button is shown only while the field has focus and is not empty.
        mPhoneEmail.getmEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isPhoneFocus = hasFocus;
                mPhoneEmail.setSelected(hasFocus);
                mPhoneEmail.showClearButton(hasFocus && !StringUtil.emptyOrNull(mPhoneEmail.getmEditText().getText().toString()));
            }
        });
        // Any edit restores the tag colour to #333333.
        mPhoneEmail.getmEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mPhoneTagTv.setTextColor(Color.parseColor("#333333"));
            }
        });
        if (!StringUtil.emptyOrNull("")) {
            mPhoneEmail.setEditorText("");
            mPhoneEmailText = "";
        }

        //手机号预填
        mPreferences = getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE);
        // A stored contact is used if no timestamp was saved (0) or if it was saved within
        // EXPIRE_TIME. For example, a contact saved 100 days ago is past 90 days, so the field
        // stays empty.
        long lastTime = mPreferences.getLong(SHARE_PHONE_TIME, 0);
        if (lastTime == 0 || (System.currentTimeMillis() - lastTime) <= EXPIRE_TIME) {
            String phone = mPreferences.getString(SHARE_PHONE_NAME, "");
            if (!StringUtil.emptyOrNull(phone)) {
                String showTxt = phone;
                // Only an 11-digit all-numeric value without "@" is masked. For example,
                // 12345678901 is shown as 123****8901 (characters 0–2, then ****, then from index
                // 7).
                if (!phone.contains("@") && phone.length() == 11 && StringUtil.isNumString(phone) == 1) {
                    showTxt = phone.substring(0, 3) + "****" + phone.substring(7);
                }
                mPhoneEmail.setEditorText(showTxt);
                // mPhoneEmailText keeps the unmasked value. mPhoneTextWatch is attached later, at
                // setEditorWatchListener, so showing the masked text does not overwrite it. Any
                // later edit replaces it with the field's visible text.
                mPhoneEmailText = phone;
            }
        }

        mPhoneEmail.getmEditText().clearFocus();
        // The text is set before mTextWatch is added, so this initial value does not run the
        // watcher or update the counter.
        mContent.setText(mContentText);
        mContent.addTextChangedListener(mTextWatch);
        // Touches on the content box let it scroll inside the scroll view; touches on the scroll
        // view hide the keyboard (see onTouch).
        mContent.setOnTouchListener(this);
        scrollView.setOnTouchListener(this);

        mPhoneEmail.getmEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);

        mPhoneEmail.setEditorWatchListener(mPhoneTextWatch);

        // initSelectView also compresses the images passed in through the model and shows them in
        // the strip.
        initOpinionView();
        initSelectView();
        initGallery();
    }

    /**
     * Both close paths of the gallery hide the gallery layout and bring back the submit bar that
     * galleryImage hid.
     */
    private void initGallery() {
        option = new GalleryView.GalleryOption();
        option.isShowLeftBackButton = true;
        option.needHideShareBtn = true;
        option.needHideTopDowloadBtn = true;

        galleryView.setOnLoadMoreListener(new GroupChangeListener() {
            @Override
            public void onCloseGallery(int position, ImageItem groupFirstImageEntity) {
                galleryLayout.setVisibility(View.GONE);
                submitLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrollToNextGroup(int position, ImageItem groupFirstImageEntity, int groupCount) {
                // Remembers the current image for the gallery delete button. The caption shows the
                // position out of the current selectImages count.
                galleryImageItem = groupFirstImageEntity;
                galleryView.setViewText(position, selectImages.size(), "", "");
            }
        });

        galleryView.setCloseAnimalStartListener(new GalleryView.GalleryCloseAnimalStartListener() {
            @Override
            public void onStartClose() {
                galleryLayout.setVisibility(View.GONE);
                submitLayout.setVisibility(View.VISIBLE);
            }
        });

        galleryView.setAllViewsVisible();


    }

    /**
     * Returns without opening anything when no image list exists. Each item gets its list index as
     * itemIdInGroup, which later becomes the deletePosition.
     */
    private void galleryImage(int position) {
        if (selectImages == null) {
            return;
        }
        if (imageItems == null) {
            imageItems = new ArrayList<>();
        } else {
            imageItems.clear();
        }
        for (int i = 0; i < selectImages.size(); i++) {
            ImageItem imageItem = new ImageItem();
            imageItem.largeUrl = FeedSelectPicView.getImgUrl(selectImages.get(i).resultPath);
            imageItem.groupCount = selectImages.size();
            imageItem.itemIdInGroup = i;
            imageItems.add(imageItem);
        }

        // The option is created lazily with the same flags as in initGallery, in case galleryImage
        // runs before initGallery.
        if (option == null) {
            option = new GalleryView.GalleryOption();
            option.isShowLeftBackButton = true;
            option.needHideShareBtn = true;
            option.needHideTopDowloadBtn = true;
        }
        option.arrayList = imageItems;
        option.position = position;
        galleryLayout.setVisibility(View.VISIBLE);
        galleryView.setVisibility(View.VISIBLE);
        galleryView.setAllViewsVisible();
        galleryView.initData(option);
        // The submit bar is hidden while the full-screen gallery is visible and restored when the
        // gallery closes.
        submitLayout.setVisibility(View.GONE);
    }

    /**
     * Only changes the button's look; a click still goes through contentCheckBeforeSubmit. For
     * example, a chosen type, a contact, and 9 characters of text leave the button grey until a
     * tenth character is typed.
     */
    private void setSubmitButtonStatus() {
        boolean enableSubmit = true;

        // mContent.length() counts raw characters, spaces included, unlike the trimmed emptiness
        // check in contentCheckBeforeSubmit.
        if (mChoiceOption == -1
                || mContent == null
                || mContent.length() < 10
                || StringUtil.isEmpty(mPhoneEmailText)) {
            enableSubmit = false;
        } else if (model.requireImage
                && (selectImages == null || selectImages.isEmpty())) {
            enableSubmit = false;
        }

        submit.setBackgroundResource(enableSubmit ? DrawableResources.bg_btn_pub_feedback_submit : DrawableResources.bg_btn_pub_feedback_un_submit);
        submit.setTextColor(Color.parseColor(enableSubmit ? "#ffffff" : "#999999"));
    }

    /*******************************************提交反馈前检查*****************************************/
    private boolean loginCheckBeforeSubmit() {
        // No login gate applies at this point; submission is decided by contentCheckBeforeSubmit
        // alone.
        return true;
    }

    /**
     * Checks run in a fixed order, and the first failure shows its toast and returns false. The
     * order is: type and text both missing, type missing, text empty or shorter than 10, image
     * required but none chosen, and contact empty.
     */
    private boolean contentCheckBeforeSubmit() {
        if (mChoiceOption == -1 && TextUtils.isEmpty(mContent.getText().toString().trim())) {
            CommonUtil.showToast("请选择意见类型并填写详细意见");
            return false;
        }
        if (mChoiceOption == -1) {
            CommonUtil.showToast("请选择意见类型");
            return false;
        }

        // Text of only spaces fails through the trimmed check. Text of 10 or more characters
        // passes even if it has leading or trailing spaces.
        if (TextUtils.isEmpty(mContent.getText().toString().trim()) || mContent.length() < 10) {
            CommonUtil.showToast("请填写详细意见（10个字以上）");
            return false;
        }
        if (model.requireImage) {
            if (selectImages == null || selectImages.isEmpty()) {
                CommonUtil.showToast(getString(StringResources.feedback_upload_image));
                return false;
            }
        }

        if (TextUtils.isEmpty(mPhoneEmailText)) {
            CommonUtil.showToast(getString(StringResources.feedback_input_phone_number));
            return false;
        }
        // Only when every check passes, a submit dialog left over from an earlier attempt is
        // dismissed before performSubmit shows a new one.
        if (mSubmitDialog != null) {
            mSubmitDialog.dismiss();
        }
        return true;
    }

    /**
     * Writes a scaled copy of each passed-in file under FileUtil.FOLDER/pickertemp and pairs it
     * with its original path in selectImages. The try wraps the whole loop, so an exception skips
     * that file and all later ones. selectImages must already exist, which initSelectView ensures.
     */
    private void compressImage() {
        if (mFilePaths != null) {
            try {
                for (String filePath : mFilePaths) {
                    String saveFile = FileUtil.FOLDER + "/pickertemp/" + "/scaled_" + getFileName(filePath);
                    String outPath = ImagePickerUtil.compressImageByScaleSize(filePath, saveFile, 0, false);
                    FeedSelectImageModel model = new FeedSelectImageModel(outPath, filePath, true, false);
                    selectImages.add(model);
                }
            } catch (Exception e) {
            }
        }
    }

    private String getFileName(String filePath) {
        if (StringUtil.emptyOrNull(filePath)) {
            return null;
        }
        // Returns the text after the last "/", for example "c.jpg" for "/a/b/c.jpg". A path
        // without "/" gives lastIndexOf -1, so the whole string is returned.
        return filePath.substring(filePath.lastIndexOf("/") + 1);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == IdResources.feedback_gallery_top_right) {
            //删除图片
            if (galleryImageItem != null && selectImages != null) {
                // The index comes from the gallery's current image, not from a tapped strip item.
                deletePosition = galleryImageItem.itemIdInGroup;
                tipForDeleteImageDialog(DELETE_TAG_GALLERY);
            }
        } else if (view.getId() == IdResources.feedback_gallery_edit) {
            //编辑
            UBTLogUtil.logAction(LOG_CODE_EDIT, getLogCodeParams());
        } else if (view.getId() == IdResources.feedback_submit) {
            //提交反馈
            if (sendFeedback) {
                // A submission already in flight ignores further taps.
                return;
            }
            // Validation runs before the login check, and both must pass before the upload begins.
            if (!contentCheckBeforeSubmit() || !loginCheckBeforeSubmit()) {
                return;
            }
            performSubmit();
        }
    }

    /**
     * Returns null when there is no model. onOpinionClick adds QuestionID to the returned map
     * before logging it.
     */
    private Map getLogCodeParams() {
        if (model == null) {
            return null;
        }
        Map map = new HashMap();
        map.put("source", model.source);
        map.put("Producttype", model.productType);
        map.put("pageid", model.pageId);
        map.put("UID", AppInfoConfig.getUserId());
        return map;
    }

    /**
     * Builds the base request and marks a send in progress. It then starts the image upload and
     * shows a non-cancellable progress dialog held in mSubmitDialog, which every later outcome
     * dismisses. The upload's complete callback continues in upImageSuccess with this same request
     * object.
     */
    private void performSubmit() {

        CommonFeedBackRequestModel req = new CommonFeedBackRequestModel();
        req.pageId = model.pageId;
        req.productTypeId = model.productType;
        req.source = model.source;
        req.pageUrl = model.pageUrl;

        sendFeedback = true;
        // selectImages may be empty; upImageSuccess treats a null or empty result list as nothing
        // to check and sends an empty image list.
        getManager().uploadImages(selectImages, new CtripFileUploader.UploadFileListCallBack() {
            @Override
            public void process(CtripFileUploader.UploadResultInfo uploadInfo) {

            }

            @Override
            public void complete(ArrayList<CtripFileUploader.UploadResultInfo> uploadInfos) {
                LogUtil.d(TAG, (uploadInfos == null ? "" : uploadInfos.toString()));
                upImageSuccess(req, uploadInfos);
            }
        });

        UBTLogUtil.logAction(LOG_CODE_PIC_UP, getLogCodeParams());

        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, CtripCommonFeedBackActivity.SUBMIT_TAG);
        builder.setBackable(false)
                .setSpaceable(false)
                .setDialogContext("提交中...")
                .setBussinessCancleable(false);
        // Passing this activity as the handler routes the dialog's button events to
        // onPositiveBtnClick and onNegtiveBtnClick.
        mSubmitDialog = CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null, this);
        UBTLogUtil.logAction(LOG_CODE_SUB, getLogCodeParams());
    }

    /**
     * selectImages is created before compressImage, because compressImage appends to it.
     */
    private void initSelectView() {
        selectImages = new ArrayList<>();
        feedSelectPicView = new FeedSelectPicView(this);
        feedSelectPicView.setOnItemClickListener(this);
        compressImage();                 //根据原图列表，压缩图片，并且绑定原图和压缩图的映射关系
        feedSelectPicView.setData(selectImages);
        selectLayout.addView(feedSelectPicView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * An out-of-range index is swallowed by the catch, which leaves the list and the strip
     * unchanged.
     */
    private void deleteSelectImage(int index) {
        try {
            selectImages.remove(index);
            feedSelectPicView.setData(selectImages);
            setSubmitButtonStatus();
        } catch (Exception e) {
        }
    }

    /**
     * Caps the total at 9 images. With 6 already chosen, the picker is opened with a maximum of 3;
     * with 9, only a toast is shown.
     */
    private void doSelectImage() {
        int maxSel = 9;
        if (selectImages != null && selectImages.size() >= 9) {
            CommonUtil.showToast("最多可选择9张图片");
            return;
        }

        AlbumConfig config = new AlbumConfig();
        config.showViewMode(AlbumConfig.ViewMode.IMG)
                .setNextText("完成")
                .setBUChannel("feedback")
                .setMaxCount(selectImages != null ? 9 - selectImages.size() : maxSel)
                .canClickSelect()
                .canEditImage();

        AlbumCore.create(config).start(this, new AlbumCallback() {
            @Override
            public void videoSelectedCancel() {

            }

            @Override
            public void videoSelected(VideoInfo videoInfo) {

            }

            @Override
            public void videoSelectedRecord() {

            }

            @Override
            public void imageSelected(ArrayList<ImagePickerImageInfo> selectImageInfos) {
                // Picked images are appended after the existing ones, so earlier positions and
                // their indices stay the same.
                if (selectImageInfos != null && selectImageInfos.size() > 0) {
                    for (ImagePickerImageInfo tempInfo : selectImageInfos) {
                        if (selectImages != null) {
                            // Stores the picker's processed imagePath together with its
                            // originImagePath, as compressImage does for the images passed in.
                            selectImages.add(new FeedSelectImageModel(tempInfo.imagePath, tempInfo.originImagePath, true, false));
                        }
                    }
                }
                feedSelectPicView.setData(selectImages);
                setSubmitButtonStatus();
            }

            @Override
            public void imageSelectedCancel() {

            }

            @Override
            public void imageFilterSelected(ImagePickerImageInfo originImageInfo, ImagePickerImageInfo compressImageInfo) {

            }
        });
    }


    private boolean isPhoneFocus = false;
    private boolean isNeedLogin = false;

    /**
     * Hides the keyboard, then opens the gallery at the tapped index.
     */
    @Override
    public void onPicClick(int itemId, List<FeedSelectImageModel> listData) {
        hideSoft();
        galleryImage(itemId);
    }

    @Override
    public void onAddClick(List<FeedSelectImageModel> listData) {
        doSelectImage();
    }

    /**
     * Only records the index and asks for confirmation. The removal happens in onPositiveBtnClick
     * under DELETE_TAG.
     */
    @Override
    public void onCloseClick(int itemId, List<FeedSelectImageModel> listData) {
        if (listData != null) {
            deletePosition = itemId;
            tipForDeleteImageDialog(DELETE_TAG);
        }
    }

    /**
     * The progress dialog from performSubmit, dismissed on upload failure, on send failure and on
     * success.
     */
    private CtripBaseDialogFragmentV2 mSubmitDialog;

    /**
     * The tag passed in decides, in onPositiveBtnClick, whether the gallery is reopened after
     * deleting.
     */
    private void tipForDeleteImageDialog(String tag) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, tag);
        builder.setBackable(false)
                .setSpaceable(false)
                .setBussinessCancleable(false)
                .setPostiveText("删除")
                .setNegativeText("取消")
                .setDialogContext("确定删除此照片？");
        CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null, this);
    }

    private SharedPreferences mPreferences;

    /**
     * Cannot be dismissed by back or an outside tap. Confirming finishes the activity, and since
     * mSubmit was set just before, the contact is saved.
     */
    private void showSubmitSuccessDialog() {
        FeedbackSuccessDialog dialog = new FeedbackSuccessDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Captures the local dialog variable, which Java allows because it is effectively final.
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Logs when the dialog is shown, when it is closed and when login is chosen. Closing only
     * dismisses it; choosing login arranges a resubmit.
     */
    private void showLoginDialog() {
        final FeedbackLoginDialog loginDialog = new FeedbackLoginDialog(this);
        loginDialog.setCancelable(true);
        loginDialog.setCanceledOnTouchOutside(true);
        loginDialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map map = new HashMap();
                map.put("pageID", model.pageId);
                map.put("UID", AppInfoConfig.getUserId());
                map.put("timestamp", System.currentTimeMillis());
                UBTLogUtil.logAction("c_screenshotV2_Login_exit", map);
                loginDialog.dismiss();
            }
        });
        loginDialog.setGoLoginListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map map = new HashMap();
                map.put("pageID", model.pageId);
                map.put("UID", AppInfoConfig.getUserId());
                map.put("timestamp", System.currentTimeMillis());
                UBTLogUtil.logAction("c_screenshotV2_Login_entrance", map);
                loginDialog.dismiss();
                // When the activity resumes after login, onResume calls performSubmit once.
                mSubmitWhenResume = true;
            }
        });
        loginDialog.show();
        Map map = new HashMap();
        map.put("pageID", model.pageId);
        map.put("UID", AppInfoConfig.getUserId());
        map.put("timestamp", System.currentTimeMillis());
        UBTLogUtil.logTrace("o_screenshotV2_Login_call", map);
    }

    /**
     * Continues the submission after all uploads finish. It cancels any earlier send request,
     * aborts if any upload failed, and otherwise fills in the remaining request fields and sends.
     * The send's callbacks reset sendFeedback and dismiss the progress dialog.
     */
    private void upImageSuccess(CommonFeedBackRequestModel req, ArrayList<CtripFileUploader.UploadResultInfo> uploadInfos) {

        if (mHttpRequest != null) {
            CTHTTPClient.getInstance().cancelRequest(mHttpRequest);
        }

        // A single failed upload aborts the whole submission, clears sendFeedback and dismisses
        // the progress dialog, so the user can tap submit again.
        if (uploadInfos != null && uploadInfos.size() != 0) {
            for (CtripFileUploader.UploadResultInfo info : uploadInfos) {
                if (!info.uploadResult) {
                    sendFeedback = false;
                    mSubmitDialog.dismiss();
                    CommonUtil.showToast("图片上传失败,请稍后再试");
                    return;
                }
            }
        }

        // The range guard leaves questionId unset when no valid option is selected.
        if (mChoiceOption >= 0 && mChoiceOption < mChoiceIds.size()) {
            req.questionId = mChoiceIds.get(mChoiceOption);
        }
        req.content = mContent.getText().toString();
        req.pageId = model.pageId;
        req.extension = model.extension;
        req.network = NetworkUtil.getNetworkName(this);
        req.tel = mPhoneEmailText;  // 上传手机号或邮箱

        // Remote paths are listed in upload-result order; a null result list gives an empty list.
        List<String> pathList = new ArrayList<>();
        if (uploadInfos != null) {
            for (CtripFileUploader.UploadResultInfo info : uploadInfos) {
                pathList.add(info.remoteFilePath);
            }
        }

        req.imgList = pathList;

        // The returned request is kept so a later submission or onDestroy can cancel it.
        mHttpRequest = getManager().sendFeedback(req, new CommonFeedBackListener() {
            @Override
            public void onSuccess() {
                sendFeedback = false;
                CtripInputMethodManager.hideSoftInput(mPhoneEmail.getmEditText());

                // With an openUrl config, the progress dialog stays up until the lifecycle
                // callback dismisses it when the opened page is created; otherwise the success
                // dialog is shown here.
                if (isOpenUrlAction()) {
                    needFinishWhenNewPageCreate = true;
                    CTRouter.openUri(CtripCommonFeedBackActivity.this, model.submitSuccessConfig.jumpUrl);
                } else {
                    mSubmit = true;
                    mSubmitDialog.dismiss();
                    showSubmitSuccessDialog();
                }
            }

            @Override
            public void onFailed() {
                sendFeedback = false;
                CommonUtil.showToast("提交未成功，请稍后重试");
                mSubmitDialog.dismiss();
            }
        });
    }

    /**
     * Keeps mPhoneEmailText equal to the field's text, with "" for an empty field, and updates the
     * button after every edit.
     */
    private TextWatcher mPhoneTextWatch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty or null Editable is stored as "", which makes the contact check fail.
            if (s == null || s.length() == 0) {
                mPhoneEmailText = "";
            } else {
                mPhoneEmailText = s.toString();
            }
            setSubmitButtonStatus();

        }
    };

    /**
     * Mirrors the content into mContentText and updates both the button and the character counter.
     */
    private TextWatcher mTextWatch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Beyond 300 characters, the watcher stops updating, so mContentText, the button and
            // the counter keep the state of the last edit at or under 300. For example, a 301st
            // character leaves the counter at 300/300.
            if (s.length() > 300) {
                return;
            }

            mContentText = s.toString();
            setSubmitButtonStatus();
            contentCountText.setText(s.length() + "/300");
        }
    };

    /**
     * Back is always consumed. It closes an open gallery, or else asks for confirmation before
     * leaving, and only the confirmation's positive button finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // The gallery is treated as open only after it has reported at least one image.
            if (galleryImageItem != null && galleryLayout.getVisibility() == View.VISIBLE) {
                galleryLayout.setVisibility(View.GONE);
                submitLayout.setVisibility(View.VISIBLE);
                return true;
            } else {
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, CANCEL_TAG);
                builder.setBackable(false)
                        .setSpaceable(false)
                        .setBussinessCancleable(false)
                        .setPostiveText("离开")
                        .setNegativeText("取消")
                        .setDialogContext("反馈还未提交，确认离开？");
                CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null, this);
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void hideSoft() {

        CtripInputMethodManager.hideSoftInput(this);
    }

    @Override
    public void onNegtiveBtnClick(String tag) {

    }

    /**
     * Dispatches on the dialog tag. The negative button of every dialog does nothing.
     */
    @Override
    public void onPositiveBtnClick(String tag) {
        if (tag.equals(CANCEL_TAG)) {
            UBTLogUtil.logAction(LOG_CODE_EXIT, getLogCodeParams());
            this.finish();
        } else if (tag.equals(DELETE_TAG)) {
            deleteSelectImage(deletePosition);
        } else if (tag.equals(DELETE_TAG_GALLERY)) {
            deleteSelectImage(deletePosition);
            // After deleting the last image, the gallery closes and the submit bar returns.
            if (selectImages == null || selectImages.size() == 0) {
                galleryLayout.setVisibility(View.GONE);
                submitLayout.setVisibility(View.VISIBLE);
            } else {
                // Reopens at the image before the deleted one. For example, deleting index 2 of 4
                // reopens at index 1, and deleting index 0 reopens at index 0, which now holds the
                // former index 1.
                int i = 0;
                if (deletePosition > 0) {
                    i = deletePosition - 1;
                }
                if (i < selectImages.size()) {
                    galleryImage(i);
                }
            }
            setSubmitButtonStatus();
        }
    }

    /**
     * Tapping the selected type clears the selection; tapping another type selects it and logs its
     * question id.
     */
    @Override
    public void onOpinionClick(FeedBackOpinionAdapter adapter, TextView view, int position) {
        hideSoft();
        // The adapter's highlight is reset first, so at most one item is shown as selected.
        adapter.resetData();
        if (position == mChoiceOption) {
            mChoiceOption = -1;
            setSubmitButtonStatus();
        } else {
            mChoiceOption = position;
            adapter.notifyItemData(mChoiceOption);
            setSubmitButtonStatus();

            // Builds the map from getLogCodeParams and adds QuestionID only for an index inside
            // mChoiceIds.
            Map params = getLogCodeParams();
            if (mChoiceOption >= 0 && mChoiceIds != null && mChoiceOption < mChoiceIds.size()) {
                params.put("QuestionID", mChoiceIds.get(mChoiceOption));
            }
            UBTLogUtil.logAction(LOG_CODE_QUESTION, params);
            LogUtil.d(TAG, "mChoiceOption =" + mChoiceOption);
        }
    }

    private void initOpinionView() {
        // Opinion labels are laid out in 3 columns in mChoiceOptions order, so a grid position
        // matches the list index.
        GridLayoutManager gridLayout = new GridLayoutManager(this, 3);
        feedbackLayout.setLayoutManager(gridLayout);
        FeedBackOpinionAdapter adapter = new FeedBackOpinionAdapter(mChoiceOptions);
        adapter.setOnItemClickListener(this);
        feedbackLayout.setAdapter(adapter);
        feedbackLayout.setOnTouchListener(this);
    }

    /**
     * Decides whether the text box has content to scroll. It requires the view to be laid out,
     * because it reads getLayout().
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // Content exactly as tall as the visible area gives no scroll range.
        if(scrollDifference == 0) {
            return false;
        }

        // For example, content 500 px tall in a 300 px view gives a difference of 200. At scrollY
        // 0, 0 < 199 is true. Content shorter than the view gives a negative difference and
        // scrollY 0, so both tests are false.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }


    /**
     * Touches on the scrollable text box keep the NestedScrollView from intercepting until the
     * finger lifts. Touches on other views hide the keyboard. It returns false so the views still
     * handle the event themselves, and any exception is ignored.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        try {
            if (view.getId() == IdResources.feedback_content) {
                if (canVerticalScroll(mContent)) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            } else if (view.getId() != IdResources.feedback_content) {
                // Touches on the grid and the scroll view land here and close the keyboard.
                hideSoft();
            }
        } catch (Exception e) {
        }
        return false;
    }

    int rootViewVisibleHeight = 0;  //纪录根视图的显示高度

    /**
     * 该方法用于设置监听软键盘的改变
     */
    public void softKeyBoardListener(Activity activity) {
        // Uses the decor view's visible height to show or hide the submit bar together with the
        // keyboard. For example, with a baseline of 2000 px, a drop to 1200 px (difference 800)
        // hides the bar and makes 1200 the new baseline; a return to 2000 shows the bar again. A
        // change of 200 px or less updates nothing.
        rootView = activity.getWindow().getDecorView();

        //设置监听
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取当前根视图在屏幕上显示的大小
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibilityHeight = r.height();
                System.out.println("" + visibilityHeight);
                // The first layout pass only records the baseline and shows the bar.
                if (rootViewVisibleHeight == 0) {
                    //初始化操作, 赋值操作
                    submitLayout.setVisibility(View.VISIBLE);
                    rootViewVisibleHeight = visibilityHeight;
                    return;
                }
                //根视图显示高度没有变化, 可以看作软键盘显示和隐藏状态没有变化
                if (rootViewVisibleHeight == visibilityHeight) {
                    return;
                }
                //根视图显示高度变小超过200, 可以看作软键盘显示出来
                if ((rootViewVisibleHeight - visibilityHeight) > 200) {
                    // The baseline moves only when a change of more than 200 px is detected, so
                    // small changes are compared against the old value.
                    rootViewVisibleHeight = visibilityHeight;
                    submitLayout.setVisibility(View.GONE);
                    return;
                }
                //软键盘显示后再次隐藏处理, 根视图显示高度变大超过200, 可以看作软键盘隐藏了
                if ((visibilityHeight - rootViewVisibleHeight) > 200) {
                    submitLayout.setVisibility(View.VISIBLE);
                    rootViewVisibleHeight = visibilityHeight;
                    return;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * When the field is null, a new manager is created for this call only and is not stored.
     */
    private CtripCommonFeedBackManager getManager() {
        return manager == null ? new CtripCommonFeedBackManager() : manager;
    }

    /**
     * mSubmitWhenResume is cleared after every resume, so a login round trip triggers at most one
     * resubmission.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mSubmitWhenResume) {
            performSubmit();
        }
        // Cleared even when it was already false, so the flag never survives past one resume.
        mSubmitWhenResume = false;
    }

    /**
     * Cancels a pending send request and removes the application-wide lifecycle callback.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mHttpRequest != null) {
            CTHTTPClient.getInstance().cancelRequest(mHttpRequest);
        }

        if (mActivityLifecycleCallbacks != null) {
            getApplication().unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        }
    }

    /**
     * The contact and the submit time are written only after a successful submission. The stored
     * value is mPhoneEmailText, the unmasked prefill unless the user edited the field. commit()
     * writes synchronously.
     */
    @Override
    public void finish() {
        super.finish();

        if (mSubmit) {
            mPreferences.edit()
                    .putString(SHARE_PHONE_NAME, mPhoneEmailText)
                    .putLong(SHARE_PHONE_TIME, System.currentTimeMillis())
                    .commit();
        }
    }
}
