/*
 * Opens a demo screen for card scanning. action starts the nested activity. Its initViews first
 * installs a scan-view provider through ScanConfig and then wires the button, which starts a
 * camera scan set up for passports. The provider turns a CTScanParamsModel into intent extras for
 * ScanNoFrameActivity and opens it with startActivity, not for a result. Scan results reach this
 * screen only through the CTScanResultCallback passed to scanFromCamera, which writes the
 * recognised name and number into two text views.
 */
package ctrip.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.view.R;
import ctrip.android.view.scan.CTScanIDCardResultModel;
import ctrip.android.view.scan.CTScanParamsModel;
import ctrip.android.view.scan.CTScanPassportResultModel;
import ctrip.android.view.scan.CTScanResultCallback;
import ctrip.android.view.scan.CTScanResultModel;
import ctrip.android.view.scan.CTScanner;
import ctrip.android.view.scan.ScanConfig;
import ctrip.android.view.scan.activity.ScanNoFrameActivity;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class OCRModuleEntry {

    /**
     * Called by the module demo list (ctrip.base.MainActivity) on the entry it lists: opens the
     * demo screen.
     */
    public void action(Activity activity) {
        activity.startActivity(new Intent(activity, OCRDemoActity.class));
    }

    /**
     * serverResultView receives the scanned name and resultView receives the document number or
     * scan string; ocrInfoView is hidden on start.
     */
    public static class OCRDemoActity extends CtripBaseActivity {
        private Button scanButton;
        private TextView ocrInfoView;
        private TextView serverResultView;
        private TextView resultView;

        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_ocr);
            initViews();
            CtripEventBus.register(this);
        }

        private void initViews() {
            // Runs before the button gets its listener, so the provider is in place before any
            // scan can start; each creation of this screen installs a new provider.
            configScanner();
            scanButton = findViewById(R.id.ocr_test);
            scanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startScan();
                }
            });
            ocrInfoView = findViewById(R.id.ocr_info);
            ocrInfoView.setVisibility(View.GONE);
            serverResultView = findViewById(R.id.ocr_server_result);
            resultView = findViewById(R.id.ocr_result);
        }

        /**
         * Being static, the anonymous provider captures no activity instance and instead uses the
         * activity passed to scanFromCamera at call time.
         */
        private static void configScanner() {
            // every scanner UI is served by the frameless scan page
            ScanConfig.config(new ScanConfig.ScanViewProvider() {
                @Override
                public void scanFromCamera(Activity activity, String scanManagerId, CTScanParamsModel paramsModel) {
                    // A null UI setting falls back to DEFAULT so scannerUI.name() below always has
                    // a value.
                    CTScanParamsModel.CTScannerUI scannerUI = paramsModel.getScannerUI();
                    if (scannerUI == null) {
                        scannerUI = CTScanParamsModel.CTScannerUI.DEFAULT;
                    }
                    Class scanClazz = ScanNoFrameActivity.class;
                    if (scanClazz != null) {
                        if (paramsModel == null) {
                            paramsModel = new CTScanParamsModel();
                        }
                        // Records a trace under "o_card_scanner" carrying the business code before
                        // the scan page opens.
                        Map<String, String> extraData = new HashMap<>();
                        extraData.put("BizCode", paramsModel.getBizCode());
                        LogUtil.logTrace("o_card_scanner", extraData);
                        // scanManagerId passes through unchanged, the card type is sent as its
                        // getValue result, and the UI as its enum name string. The flags for image
                        // selection and the confirm view come from the params.
                        Intent intent = new Intent(activity, scanClazz);
                        intent.putExtra("CommonPassengerCardScan", true);
                        intent.putExtra("ScanManagerID", scanManagerId);
                        intent.putExtra("BusinessCode", paramsModel.getBizCode());
                        intent.putExtra("DefaultCardType", paramsModel.getDefaultCardType().getValue());
                        intent.putExtra("ScannerUI", scannerUI.name());
                        intent.putExtra("NeedImgSelect", paramsModel.isNeedImgSelect());
                        intent.putExtra("ShouldShowConfirmView", paramsModel.isShouldShowConfirmView());
                        activity.startActivity(intent);
                    }
                }
            });
        }

        /**
         * Creates a new CTScanner bound to this activity on every tap. The request uses bizCode
         * "scanSDK", defaults to passport, uses the DEFAULT UI and skips the confirm view.
         */
        private void startScan() {
            CTScanner scanner = new CTScanner(this);
            CTScanParamsModel paramsModel = new CTScanParamsModel();
            paramsModel.setBizCode("scanSDK");
            paramsModel.setDefaultCardType(CTScanParamsModel.CTScanCardType.PASSPORT);
            paramsModel.setScannerUI(CTScanParamsModel.CTScannerUI.DEFAULT);
            paramsModel.setShouldShowConfirmView(false);
            scanner.scanFromCamera(paramsModel, new CTScanResultCallback() {
                @Override
                public void onComplete(CTScanResultModel resultModel) {
                    // Dispatches on the result's runtime type. An ID card shows its full name and
                    // card number, and a passport shows its name and scan result string. Any other
                    // result type leaves both views unchanged.
                    if (resultModel instanceof CTScanIDCardResultModel) {
                        CTScanIDCardResultModel idCardResultModel = (CTScanIDCardResultModel) resultModel;
                        serverResultView.setText(idCardResultModel.getFullName());
                        resultView.setText(idCardResultModel.getIdCardNo());
                    }
                    else if (resultModel instanceof CTScanPassportResultModel) {
                        CTScanPassportResultModel passportResultModel = (CTScanPassportResultModel) resultModel;
                        serverResultView.setText(passportResultModel.getName());
                        resultView.setText(passportResultModel.getScanResultStr());
                    }
                }

                // Cancelling a scan leaves the views as they were.
                @Override
                public void onCancel() {

                }
            });
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Matches the register call in onCreate.
            CtripEventBus.unregister(this);
        }
    }
}
