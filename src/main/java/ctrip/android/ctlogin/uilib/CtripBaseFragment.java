/*
 * Base fragment that rebuilds its page data and business data from its arguments and tracks a page
 * code for page logging. It also keeps a flag that limits activity-driven user record saves.
 * onCreate sets PageCode, mViewData, the business exchange model and the page view id that later
 * logging calls put in their options map. onResume and onHiddenChanged log page views, while
 * onPause and saveUserRecordFromActivity run onSaveUserRecord.
 */
package ctrip.android.ctlogin.uilib;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.ctrip.ubt.mobile.UBTMobileAgent;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.basebusiness.utils.Tick;
import ctrip.android.common.sotp.CtripBussinessExchangeModel;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class CtripBaseFragment extends Fragment {
    /**
     * DialogFragment's requestCode
     */
    public static final int DIALOG_REQUEST_CODE = 4097;
    /**
     * LoginFragment's requestCode
     */
    public static final int LOGIN_REQUEST_CODE = 4098;

    /**
     * Set once saveUserRecordFromActivity has run; onResume clears it so the activity can trigger
     * a save again.
     */
    private boolean bIsUserRecordSaved = false;// 是否已保存用户记录
    /**
     * Static, so one description is shared by every instance and logged by onHiddenChanged.
     */
    public static String PageDescription = "";
    public CtripPageExchangeModel mBaseExchangeModel;// 数据交换Model
    public CtripBussinessExchangeModel mCtripBussinessExchangeModel;// 临时业务数据交换模型

    protected String PageCode = "";// pagecode
    protected CtripBaseActivity mCtripBaseActivity;
    protected CacheBean mViewData;
    protected Bundle mExtraData;

    /**
     * Created in onCreate; until then it is 0, and the options map reports "0".
     */
    protected int pageviewIdentify;

    /**
     * The bundle becomes the arguments from which onCreate reads the exchange models.
     */
    public static CtripBaseFragment getInstance(Bundle bundle) {
        CtripBaseFragment fragment = new CtripBaseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private Map<String, String> getUBTOptionsMap() {
        Map<String, String> map = new HashMap<>();
        map.put("PVSpecify", pageviewIdentify + "");
        return map;
    }

    public void dismissSelf() {
        CtripFragmentExchangeController.removeFragment(getFragmentManager(), this);
    }

    /**
     * 生成PageCode
     */
    protected String generatePageCode() {
        // The empty default leaves PageCode unchanged, because onCreate only takes a non-empty
        // result.
        return "";
    }

    public String getPageCode() {
        return PageCode;
    }

    /**
     * 获取页面信息，用于pagelog
     */
    protected Map<String, Object> generatePageInfo() {
        return null;
    }

    /**
     * 获取tagName，目前是fragment的类路径
     */
    public String getTagName() {
        return this.getClass().getName();
    }

    /**
     * 页面返回方法，实现下返回到上一页面
     */
    public void goBack() {
        try {
            getFragmentManager().popBackStack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到主页面
     */
    public void goHome(int tabIndex) {
        // Does nothing unless the host is a CtripBaseActivity; the user record is saved before
        // moving to the home tab.
        if (getActivity() == null || !(getActivity() instanceof CtripBaseActivity)) {
            return;
        }
        ((CtripBaseActivity) getActivity()).saveUserRecord();

        ((CtripBaseActivity) getActivity()).goHome(tabIndex);
    }


    public void logTrace(String logKey, Object value) {
        LogUtil.logTrace(logKey, value, getUBTOptionsMap());
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // A host of another type throws ClassCastException here, which is logged and leaves
            // mCtripBaseActivity unchanged, so it can be null.
            mCtripBaseActivity = (CtripBaseActivity) getActivity();
        } catch (Exception ex) {
            LogUtil.e("not instance of CtripBaseActivity*****" + ex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // PageCode keeps its earlier value when a subclass returns null or an empty string.
        String tempCode = generatePageCode();
        if (!TextUtils.isEmpty(tempCode)) {
            PageCode = tempCode;
        }

        if (getArguments() != null) {
            if (getArguments().getParcelable("CtripBaseExchangeModel") != null) {
                mBaseExchangeModel = getArguments().getParcelable("CtripBaseExchangeModel");
                if (mBaseExchangeModel != null) {
                    LogUtil.e("CtripBaseFragment onCreate" + mBaseExchangeModel.key + mBaseExchangeModel.getViewData());
                    // Prefers the view data already in the model; otherwise builds one from the
                    // class named in the key.
                    if (mBaseExchangeModel.getViewData() != null) {
                        mViewData = mBaseExchangeModel.getViewData();
                    } else {
                        // key 形如 "xxx#类名"，按类名创建页面数据
                        String fullPath = mBaseExchangeModel.key;
                        if (!StringUtil.emptyOrNull(fullPath) && fullPath.indexOf("#") >= 0) {
                            // "list#com.x.ListBean" gives "com.x.ListBean"; when there are several
                            // '#', everything after the first one is taken.
                            String className = fullPath.substring(fullPath.indexOf("#") + 1);
                            try {
                                Class<CacheBean> instanceType = CacheBean.class;
                                Class<?> clz = Class.forName(className);
                                // A class that is not a CacheBean leaves mViewData null, and that
                                // null is still stored in the model below; newInstance needs an
                                // accessible no-argument constructor.
                                if (instanceType.isAssignableFrom(clz)) {
                                    mViewData = (CacheBean) clz.newInstance();
                                }
                                mBaseExchangeModel.setViewData(mViewData);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            } catch (java.lang.InstantiationException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            if (getArguments().getParcelable("CtripBussinessExchangeModel") != null) {
                CtripBussinessExchangeModel.BussinessSendModelBuilder builder = getArguments().getParcelable(
                        "CtripBussinessExchangeModel");
                if (builder != null) {
                    // The arguments hold a builder rather than the model, so the model is created
                    // here and its extra bundle becomes mExtraData.
                    mCtripBussinessExchangeModel = builder.create();
                    if (mCtripBussinessExchangeModel != null) {
                        mExtraData = mCtripBussinessExchangeModel.getExtraBundle();
                    }
                }

            }
        }
        super.onCreate(savedInstanceState);
        // Made after super.onCreate and before any onResume page log, so those logs carry this id.
        pageviewIdentify = UBTMobileAgent.getInstance().createPageviewIdentify();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Logs only when the fragment is shown again, with the static description, and without the
        // page view options or a check for an empty page code.
        if (!hidden) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("Description", PageDescription);
            LogUtil.logPage(PageCode, map);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Runs on every pause regardless of the saved flag; exceptions are printed and
            // ignored.
            onSaveUserRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void actionLogPage() {
        String mPageCode = getPageCode();
        Map<String, Object> pagePropertyMap = generatePageInfo();
        if (!StringUtil.isEmpty(mPageCode)) {
            LogUtil.logPage(mPageCode, pagePropertyMap, getUBTOptionsMap());
        }
    }

    @Override
    public void onResume() {
        Tick.start("BaseFragment_onResume");
        // A hidden fragment is not logged on resume; onHiddenChanged logs it when it is shown.
        if (!isHidden()) {
            actionLogPage();
        }
        bIsUserRecordSaved = false;// 恢复后还原用户记录为未保存
        Tick.start("Fragment_onResume");
        super.onResume();
        Tick.end();
        Tick.end();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            CtripPageExchangeModel model = new CtripPageExchangeModel();
            model.setViewData(mViewData);
            // Stores only the view data, under the same key that onCreate reads from the
            // arguments.
            outState.putParcelable("CtripBaseExchangeModel", model);
        }
        super.onSaveInstanceState(outState);
    }

    public boolean onSaveUserRecord() {
        return bIsUserRecordSaved;
    }

    public void saveUserRecordFromActivity() {
        // Skips the call once a save has been recorded, until onResume clears the flag; the flag
        // is set even if onSaveUserRecord throws.
        if (bIsUserRecordSaved)
            return;
        try {
            onSaveUserRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }
        bIsUserRecordSaved = true;
    }

    /**
     * 显示dialogfragment
     *
     * @param model 显示的model
     */
    public CtripBaseDialogFragmentV2 showDialogFragment(CtripDialogExchangeModel model) {
        // Uses this fragment's fragment manager and host activity; both are null when the fragment
        // is not attached.
        return CtripDialogManager.showDialogFragment(getFragmentManager(), model, this, getActivity());
    }


}
