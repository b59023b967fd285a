/*
 * Hosts the login flow. onCreate reads a serialized model builder and a request code from the
 * launching Intent, builds the model, stores it in the login manager singleton, and installs
 * either the full login fragment or the phone/email fragment. Fragments report back through
 * onUserLogin, which writes the user ID, ticket and status into the result Intent and, when the
 * manager reports a logged-in user, opens the main screen and closes all other activities. The
 * slide-check factories give fragments a verification widget per business site, and debuggable
 * builds get a floating debug button.
 */
package ctrip.android.ctblogin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import ctrip.android.basebusiness.debug.CtripFloatDebugView;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.bus.Bus;
import ctrip.android.ctblogin.fragment.CtripBLoginBaseFragment;
import ctrip.android.ctblogin.fragment.CtripBLoginGetPasswordFragment;
import ctrip.android.ctblogin.interfaces.CtripBLoginInterface;
import ctrip.android.ctbloginlib.CTBLoginProvider;
import ctrip.android.ctbloginlib.CtripBLoginRequsetModel;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.android.view.slideviewlib.ISlideCheckAPI;
import ctrip.android.view.slideviewlib.SlideAPIFactory;
import ctrip.common.MainApplication;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * 登录主页面
 */

public class CtripBLoginActivity extends FragmentActivity implements CtripBLoginInterface{

    /**
     * Read from the loginRequestCode extra, with -1 when the extra is absent.
     */
    public int requestCode;                               // 请求码
    public String loginName;
    public CtripBLoginRequsetModel.LoginModelBuilder loginModelbuilder;
    public static final String SLIDE_APPID = "YOUR_SLIDE_APP_ID"; // 滑块AppID
    public static final String SLIDE_BUSINESSSITE_RESET_PWD = "bbz_supplyrepw_m_pic";    // 重置密码滑块
    public static final String SLIDE_BUSINESSSITE_SMS = "bbz_supplysms_m";                // 动态密码滑块
    public static final String SLIDE_BUSINESSSITE_EMAIL = "bbz_supplymail_m";             // 邮箱验证滑块
    public static final String SLIDE_BUSINESSSITE_LOGIN_CHANNEL = "tds_qudao_login_m_pic";    // 渠道端登录验证滑块
    public static final String SLIDE_BUSINESSSITE_LOGIN = "tds_login_m_pic";                // 债券端登录验证滑块

    /**供BaseFragment获取邮箱验证滑块**/
    public ISlideCheckAPI getISlideCheckByEmail(){
        // All four slide-check factories pass the same app ID and "2.2", differing only in the
        // business site string.
        return SlideAPIFactory.createSlideAPI(this,SLIDE_APPID,SLIDE_BUSINESSSITE_EMAIL,"2.2");
    }

    /**供LoginFragmengt获取登录滑块**/
    public ISlideCheckAPI getISlideCheckByLogin( String slideBusiness){
        return SlideAPIFactory.createSlideAPI(this,SLIDE_APPID,slideBusiness,"2.2");
    }

    /**供GetPasswordFragment获取动态密码滑块**/
    public ISlideCheckAPI getISlideCheckBySMS(){
        return SlideAPIFactory.createSlideAPI(this,SLIDE_APPID,SLIDE_BUSINESSSITE_SMS,"2.2");
    }

    /**供setPaswordFragment获取重置密码滑块**/
    public ISlideCheckAPI getISlideCheckByResetPWD(){

        return SlideAPIFactory.createSlideAPI(this,SLIDE_APPID,SLIDE_BUSINESSSITE_RESET_PWD,"2.2");
    }

    /**
     * 跳转到主页面
     */
    public void goMainActivity(Activity mActivity){
        if(mActivity != null){
            // The main activity class comes from the Bus key beston/getMainActivity; if no class
            // is returned, nothing is started.
            Class clazz = (Class) Bus.callData(mActivity, "beston/getMainActivity");
            if(clazz !=null){
                Intent intent = new Intent(this, clazz);
                mActivity.startActivity(intent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back pops one fragment while any remain on the back stack and closes the activity only
        // when it is empty.
        int num =  getSupportFragmentManager().getBackStackEntryCount();
        if(num<=0){
            finish();
        }else{
            getSupportFragmentManager().popBackStack();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(getIntent() == null){
            finish();
        }
        Bundle bundle = getIntent().getExtras();
        requestCode = bundle.getInt("loginRequestCode" , -1);
        loginModelbuilder = (CtripBLoginRequsetModel.LoginModelBuilder)bundle.getSerializable("LoginModelBuilder");
        if(loginModelbuilder == null){
            // super.onCreate gets null here so no saved fragments are restored into an activity
            // that is finishing.
            super.onCreate(null);
            finish();
            return;
        }
        bundle.getString("ClassName");
        CtripBLoginRequsetModel mModel = loginModelbuilder.creat();
        if(mModel ==null){
            super.onCreate(null);
            finish();
            return;
        }
        // Stored before super.onCreate, so fragments restored from savedInstanceState can already
        // read the model from the manager.
        CtripBLoginManager.getInstance().setCtripBLoginModel(mModel);
        super.onCreate(savedInstanceState);

        CtripBLoginBaseFragment mFragment = null;
        if(mModel.getLoginType() == 0){//完整登录页
            mFragment= CtripBLoginBaseFragment.getNewInstance(bundle);
        }else if(mModel.getLoginType() == 1){//输入手机号/邮箱页
            // Any other login type leaves the content area without a fragment.
            mFragment= CtripBLoginGetPasswordFragment.getNewInstance(bundle);
        }

        if(mFragment != null){
            // The fragment is placed in android.R.id.content under the model's tag.
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager() ,mFragment,mModel.getTag(), android.R.id.content);
        }
        addTestView();
    }

    private void addTestView() {
        // FLAG_DEBUGGABLE comes from the installed application's info, so release installs skip
        // the debug button.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) { // This block should be debug mode
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup contenView = (ViewGroup) getWindow().findViewById(android.R.id.content);

                    CtripFloatDebugView debugView = new CtripFloatDebugView(CtripBLoginActivity.this, R.drawable.captcha);
                    // Places the button 240 dp above the bottom edge and 50 dp left of the right
                    // edge, converted to pixels.
                    int topMargin = DeviceUtil.getScreenHeight() - DeviceUtil.getPixelFromDip(240);
                    int leftMargin = DeviceUtil.getScreenWidth() - DeviceUtil.getPixelFromDip(50);
                    debugView.setImageMargin(topMargin, leftMargin);
                    // Adding at the current child count puts the button above the fragment
                    // content.
                    contenView.addView(debugView, contenView.getChildCount());
                    debugView.setOnOpenListener(new CtripFloatDebugView.OnOpenListener() {
                        @Override
                        public void onOpen() {
                            String indexPage = "ctrip.android.debug.activity.DebugEnterActivity";
                            Intent intent = new Intent();
                            // The debug screen is started by class name, so this class needs no
                            // compile-time reference to it.
                            intent.setClassName(CtripBLoginActivity.this, indexPage);
                            CtripBLoginActivity.this.startActivity(intent);
                        }
                    });
                }
            });
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {

    }

    @Override
    public void onUserLogin(boolean isSuccess) {
        if(isSuccess){//登录成功
            // On success the result Intent is set first; when the manager also reports a logged-in
            // user, the main screen starts and killAllActivity closes the other screens.
            setLoginResult();
            if(CtripBLoginManager.getInstance().isUserLogin()){
                UBTLogUtil.logDevTrace("tds_app_goto_homeActivity", null);
                goMainActivity(this);
                finish();
                MainApplication.getInstance().killAllActivity();
            }
        }
        CTBLoginProvider loginProvader = CtripBLoginManager.getInstance().getBLoginProvader();
        if(loginProvader != null){
            // With a provider, completion is reported through it with isSuccess. Without one, the
            // result Intent is set instead.
            loginProvader.onLoginComplete(isSuccess);
        }else{
            setLoginResult();
        }
        // finish runs for failure too, so an unsuccessful login also closes this screen.
        finish();
    }

    @Override
    public void onRegist(boolean isSuccess){

    }

    @Override
    protected void onResume() {
        super.onResume();
//        如果onUserLogin回调时登录校验未标记成功，在onResume中再检查一次是否已成功。
        if(CtripBLoginManager.getInstance().isUserLogin()){
            onUserLogin(true);
        }
    }

    /**设置登录回调结果**/
    private void setLoginResult(){
        Intent data = new Intent();
        // The extras are read from the manager at call time, so they reflect its latest login
        // state.
        data.putExtra("loginBUID", CtripBLoginManager.getInstance().getBLoginUserID());
        data.putExtra("loginAuthBTicket", CtripBLoginManager.getInstance().getBLoginTicket());
        data.putExtra("loginStatusFrag", CtripBLoginManager.getInstance().getLoginStatus());
        // A missing request code (-1) is replaced by the manager's default code, so the result
        // always carries a code.
        if(requestCode != -1){
            data.putExtra("loginRequestCode", requestCode);
        }else{
            data.putExtra("loginRequestCode", CtripBLoginManager.getInstance().BEST_LOGIN_DEFAULT_REQUEST_CODE);
        }

        // RESULT_OK is used whatever the login outcome.
        setResult(Activity.RESULT_OK, data);
    }
}
