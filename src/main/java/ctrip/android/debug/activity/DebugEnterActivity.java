/*
 * Builds a debug menu as a vertical RecyclerView list of titled entries, each either naming an
 * activity class to launch or carrying its own click handler. onCreate assembles a fixed list of
 * models and hands it to DebugAdapter through setModels, which triggers a full rebind. On each
 * bind the adapter attaches a click listener to the row's title that branches on the model
 * subtype: activity entries are resolved by class name through reflection and started, and
 * listener entries pass the click to their stored handler. The model classes only carry data,
 * while the behaviour lives in the adapter and in the anonymous handlers built in onCreate.
 */
package ctrip.android.debug.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.debug.R;
import ctrip.android.devtools.url.CTDevUrlTools;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.crouter.CTRouter;

import app.upgrade.AppUpgradeHelper;
import app.upgrade.UpgradeResultListener;

import java.util.Arrays;
import java.util.List;

import xcrash.XCrash;

public class DebugEnterActivity extends CtripBaseActivity {

    private RecyclerView recyclerView;
    /**
     * Holds the activity itself once onCreate has set it; dialogs, bus calls and router calls made
     * from row handlers read it, so they rely on onCreate having run.
     */
    private Context mContext;

    /**
     * Modal message with a single OK button whose handler is empty, so pressing it only dismisses
     * the dialog.
     */
    private void showDisplayDialog(String title, String content) {
        AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle(title)
                .setMessage(content).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which) {

                    }
                }).create();
        dialog.show();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.debug_activity_enter);

        // Set before any row exists, because handlers such as WebDAV and the H5 test read mContext
        // when clicked.
        mContext = this;

        recyclerView = findViewById(R.id.recyclerView);

        // The adapter is attached before it has data; getItemCount reports 0 while models is null,
        // so the list stays empty until setModels runs below.
        DebugAdapter adapter = new DebugAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Arrays.asList gives a fixed-size list whose order is the row order on screen. Activity
        // entries store fully qualified class names that are resolved only at click time, so a
        // missing class shows up as a printed stack trace on click rather than here.
        List<DebugEnterModel> models = Arrays.asList(
                new DebugEnterActivityModel("环境切换", "ctrip.android.debug.activity.DebugEnvActivity")
                , new DebugEnterActivityModel("CRN测试", "ctrip.android.debug.activity.DebugCRNActivity")
                , new DebugEnterClickListenerModel("App基本信息", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Built with the activity as context and not cancelable, so it closes
                            // only through the neutral button, whose null listener just dismisses
                            // it.
                            new androidx.appcompat.app.AlertDialog.Builder(DebugEnterActivity.this)
                                    .setMessage("AppID: " + AppInfoConfig.getAppId() + "\n"
                                            + "ClientId: " + AppInfoConfig.getClientId() + "\n"
                                            + "VersionName: " + AppInfoConfig.getAppVersionName() + "\n"
                                            + "InnerVersion: " + AppInfoConfig.getAppInnerVersionCode() + "\n"
                                            + "UserId: " + AppInfoConfig.getUserId() + "\n"
                                            + "SystemCode: " + AppInfoConfig.getSystemCode()
                                    )
                                    .setCancelable(false)
                                    .setNeutralButton("知道了", null)
                                    .show();
                        }
                    }
                ), new DebugEnterActivityModel("ABTest",
                                "ctrip.android.debug.activity.DebugABTestingSettingActivity")
                , new DebugEnterActivityModel("MobileConfig",
                        "ctrip.android.debug.activity.DebugMobileConfigActivity")
                , new DebugEnterActivityModel("WSLogConfig",
                        "ctrip.android.debug.activity.DebugWSLogActivity")
                , new DebugEnterActivityModel("FileBrowser",
                        "ctrip.android.debug.activity.DebugFileBrowserActivity")
                , new DebugEnterClickListenerModel("WebDAV", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Fire-and-forget bus call with no result listener; the action string
                        // selects the handler on the other side.
                        Bus.asyncCallData(mContext, "webdav/enterWebdavConfigPage", null);
                    }
                }), new DebugEnterClickListenerModel("公共H5新容器测试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CTRouter.openUri(mContext,
                                "https://m.test.app.example/webapp/vacations/bestone/test?usewebx=1",
                                "bridgeApi测试");
                    }
                }), new DebugEnterClickListenerModel("获取AndroidId", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // read through the privacy firewall hook
                        CommonUtil.showToast(
                                "AndroidID:" + SecureSettingsHook.getString(FoundationContextHolder.getContext()
                                        .getContentResolver(), Settings.Secure.ANDROID_ID));
                    }
                }),
                new DebugEnterClickListenerModel("QRCode", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The scan runs asynchronously, and its text comes back through
                        // asyncCallResult rather than as a return value.
                        Bus.asyncCallData(DebugEnterActivity.this, "qrcode/scanQRCode",
                                new BusObject.AsyncCallResultListener() {
                                    @Override
                                    public void asyncCallResult(
                                            String eventCode,
                                            Object... objects) {
                                        boolean handleSuccess = false;
                                        if (eventCode != null || objects == null || objects[0] == null) {
                                            return;
                                        }
                                        // The first callback argument is taken as the scanned
                                        // text.
                                        String result = (String) objects[0];
                                        if (!TextUtils.isEmpty(result)) {
                                            // Dev-tools URLs are tried first, and only text the
                                            // dev-tools handler rejects is routed as a general
                                            // URI, so one scan is never handled twice; empty text
                                            // skips both and leaves handleSuccess false.
                                            handleSuccess = CTDevUrlTools.handlerDevToolsUrl(result);
                                            if (handleSuccess == false) {
                                                CTRouter.openUri(DebugEnterActivity.this, result);
                                            }
                                        }

                                        // Also reached for empty text, in which case the log shows
                                        // handleSuccess as false.
                                        Log.e("debug", "scanQRCode result is:" + result + ";devTool Handle success:"
                                                + handleSuccess);
                                    }
                                });
                    }
                }), new DebugEnterClickListenerModel("AppUpgrade", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener reports an integer type and a message, both of which are
                        // just toasted; "debugTest" is passed as the third argument.
                        AppUpgradeHelper.getInstance().checkForUpgrade(DebugEnterActivity.this,
                                new UpgradeResultListener() {
                                    @Override
                                    public void onHandle(int type, String errorString) {
                                        CommonUtil.showToast("type:" + type + ";info:" + errorString);
                                    }
                                }, "debugTest");
                    }
                }), new DebugEnterClickListenerModel("TestJavaCrash", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Triggers a test Java crash through xCrash so that crash capture can be
                        // exercised from this menu.
                        XCrash.testJavaCrash(false);
                    }
                }), new DebugEnterClickListenerModel("TestNativeCrash", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XCrash.testNativeCrash(false);
                    }
                }),new DebugEnterClickListenerModel("share", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Share session tagged with a fixed source id; the model below is built
                        // from fixed test values plus an ext string.
                        CTShare shareUtil = new CTShare(DebugEnterActivity.this,"tds_debug_test");
                        CTShareModel shareModel = new CTShareModel("testTitle","share content","https://m.app.example/html5/","https://img.app.example/images/0zg1m12000r10ij766D65_W_1080_0.jpg");
                        shareModel.setExt("setExt");
                        shareUtil.doCommonShare(shareModel, new CTShare.CTShareResultListener() {
                            @Override
                            public void onShareResultBlock(CTShare.CTShareResult result, CTShare.CTShareType shareType, String errMsg) {
                                // Toasts the result enum name, share type name and error text;
                                // result and shareType are dereferenced here.
                                CommonUtil.showToast(result.name()+";"+shareType.getName()+";error:"+errMsg);
                            }
                        });
                    }
                })
        );
        // Replaces the adapter's list and calls notifyDataSetChanged, so every row is bound from
        // these models.
        adapter.setModels(models);
    }

    /**
     * Non-static inner class, so onBindViewHolder can call the enclosing activity's startActivity
     * directly.
     */
    class DebugAdapter extends RecyclerView.Adapter<VH> {

        List<DebugEnterModel> models;

        @Override
        public int getItemCount() {
            // Null-guarded so the list reports no rows, rather than failing, before setModels is
            // called.
            return models == null ? 0 : models.size();
        }

        public void setModels(List<DebugEnterModel> models) {
            this.models = models;
            // Rebinds all rows; no per-item change notifications are computed.
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {

            // A fresh listener is attached on every bind and captures this position's model, so a
            // recycled view always acts on the model it currently shows.
            final DebugEnterModel model = models.get(position);
            holder.title.setText(model.title);
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Class clazz;

                    // A plain DebugEnterModel matches neither branch, so clicking it does nothing.
                    if (model instanceof DebugEnterActivityModel) {
                        try {
                            // If Class.forName cannot find the name, the exception is printed and
                            // no activity starts; the Intent uses the clicked view's context.
                            clazz = Class.forName(((DebugEnterActivityModel) model).className);
                            Intent intent = new Intent(v.getContext(), clazz);
                            startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }

                    } else if (model instanceof DebugEnterClickListenerModel) {
                        ((DebugEnterClickListenerModel) model).onClickListener.onClick(v);
                    }

                }
            });

        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.debug_enter_item, null));
        }
    }

    /**
     * Caches the title TextView, which is also the row's only click target.
     */
    private static class VH extends RecyclerView.ViewHolder {

        public TextView title;

        public VH(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }

    /**
     * Base entry holding only the display title; the adapter picks the behaviour from the concrete
     * subclass.
     */
    public static class DebugEnterModel {

        public String title;

        public DebugEnterModel(String title) {
            this.title = title;
        }
    }

    public static class DebugEnterActivityModel extends DebugEnterModel {

        /**
         * Fully qualified activity class name, resolved only when the row is clicked.
         */
        public String className;

        public DebugEnterActivityModel(String title, String className) {
            super(title);
            this.className = className;
        }
    }

    public static class DebugEnterClickListenerModel extends DebugEnterModel {

        /**
         * Invoked with the clicked title view as its argument.
         */
        public View.OnClickListener onClickListener;

        public DebugEnterClickListenerModel(String title,
                View.OnClickListener onClickListener) {
            super(title);
            this.onClickListener = onClickListener;
        }
    }


}
