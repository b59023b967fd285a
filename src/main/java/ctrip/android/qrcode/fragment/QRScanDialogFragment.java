/*
 * Shows a dialog for the content of one scanned code, passed in as a ScanInfo in the arguments. In
 * URI mode a WebView loads the content to show its page title, and each non-empty title is stored
 * in scan history. Plain mode shows the text wrapped to two lines. The buttons jump via UriUtis,
 * copy to the clipboard, or cancel. Copy, cancel and the back key post R.id.decode_failed to the
 * QRScanFragment's handler before the dialog closes. setDialogType takes effect only if called
 * before onCreateView.
 */
package ctrip.android.qrcode.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.qrcode.R;
import ctrip.android.qrcode.util.QRScanHistoryHelper;
import ctrip.android.qrcode.util.UriUtis;
import ctrip.foundation.util.StringUtil;

public class QRScanDialogFragment extends DialogFragment
		implements View.OnClickListener {
	/**
	 * newInstance's bundle must carry a Serializable ScanInfo under this key, because onCreate
	 * reads it unconditionally.
	 */
	static final String EXTRA_QRCODE_CONTENT = "extra_qrcode_content";
	static final String DIALOG_TYPE_PLAIN = "dialog_type_plain";
	static final String DIALOG_TYPE_URI = "dialog_type_uri";
	public static final String FRAGMENT_TAG = "ctrip.android.qrcode.fragment.QRScanDialogFragment";
	Bundle argsBundle;
	Button cancelBtn;
	TextView contentTV;
	Button copyBtn;
	/**
	 * Read only in onCreateView, so changing it after the view exists changes nothing shown.
	 */
	String dialogType = DIALOG_TYPE_URI;
	QRScanHistoryHelper.ScanInfo info;
	Button jumpBtn;
	String qrcode;
	TextView titleBar;
	TextView titleTV;
	WebView webview;
	private boolean isFromHistory = false;

	private void clip() {
		ClipboardManager c = (ClipboardManager) getActivity().getSystemService(
				Context.CLIPBOARD_SERVICE);
		c.setText(qrcode);
	}

	/**
	 * Does nothing when no fragment holds QRScanFragment.TAG or that fragment is another type.
	 */
	private void continueScan() {
		Fragment f = getFragmentManager().findFragmentByTag(QRScanFragment.TAG);
		if (f != null) {
			if (f instanceof QRScanFragment) {
				QRScanFragment scanF = (QRScanFragment) f;
				Message message = Message.obtain(scanF.getHandler(),
						R.id.decode_failed);
				message.sendToTarget();
			}
		}
	}

	public static QRScanDialogFragment newInstance(Bundle bundle) {
		QRScanDialogFragment dialog = new QRScanDialogFragment();
		dialog.setArguments(bundle);
		return dialog;
	}

	/**
	 * The clients are installed before loadUrl so that the first load's callbacks reach them.
	 */
	private void readTitle() {
		webview.setWebChromeClient(new WebChromeClient() {
			public void onReceivedTitle(WebView view, String title) {
				if (!TextUtils.isEmpty(title))
					titleTV.setText(title);
				else {
					titleTV.setText("暂无内容");
				}
				// Empty titles get placeholder text and are not written to history.
				if (!TextUtils.isEmpty(title)) {
					QRScanHistoryHelper.getInstance().setUrlTitle(qrcode, title);
				}
			}
		});
		webview.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				titleTV.setText("链接内容读取中...");
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				titleTV.setText("链接内容读取失败");
			}

			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				titleTV.setText("链接内容读取失败");
				// Cancelling aborts loads that hit certificate errors rather than proceeding.
				handler.cancel();
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps redirects inside this WebView, so the title reflects the
				// final page.
				return false;
			}
		});
		webview.loadUrl(qrcode);
	}

	/**
	 * Removes the dialog through the controller by FRAGMENT_TAG; the back-key path instead closes
	 * the Dialog directly.
	 */
	public void dismiss() {
		CtripFragmentExchangeController.removeFragment(getFragmentManager(),
				FRAGMENT_TAG);
	}

	public String getDialogType() {
		return this.dialogType;
	}

	/**
	 * Jump does not resume scanning. Copy and cancel do, and every click ends in dismiss.
	 */
	public void onClick(View view) {
		if (view == jumpBtn) {
			UriUtis.jump(getActivity(), qrcode);
		} else if (view == copyBtn) {
			clip();
			continueScan();
		} else if (view == cancelBtn) {
			continueScan();
		}
		dismiss();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_FRAME, R.style.ThemeHolo);
		argsBundle = getArguments();
		// info must be non-null here, since qrcode and later info.type are read from it.
		info = (QRScanHistoryHelper.ScanInfo) argsBundle.getSerializable(EXTRA_QRCODE_CONTENT);
		qrcode = info.qrCode;
		isFromHistory = argsBundle.getBoolean("IS_FROM_HISTORY", false); 
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.myctrip_qrscan_jump_dialog,null);
		webview = (WebView) rootView.findViewById(R.id.webview);
		titleBar = (TextView) rootView.findViewById(R.id.title_bar);
		titleTV = (TextView) rootView.findViewById(R.id.title_tv);
		contentTV = (TextView) rootView.findViewById(R.id.content_tv);
		jumpBtn = (Button) rootView.findViewById(R.id.jump_btn);
		copyBtn = (Button) rootView.findViewById(R.id.copy_btn);
		cancelBtn = (Button) rootView.findViewById(R.id.cancel_btn);
		jumpBtn.setOnClickListener(this);
		copyBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		// Type 1 fills the qr_bar_title format with the barcode label; any other type uses the QR
		// label.
		if (info.type == 1) {
			titleBar.setText(String.format(getString(R.string.qr_bar_title), "条形码"));
		} else {
			titleBar.setText(String.format(getString(R.string.qr_bar_title), "二维码"));
		}
		
		if (DIALOG_TYPE_URI.equals(dialogType)) {
			titleTV.setVisibility(View.VISIBLE);
			jumpBtn.setVisibility(View.VISIBLE);
			copyBtn.setText("复制链接");
			readTitle();
		} else if (DIALOG_TYPE_PLAIN.equals(dialogType)) {
			titleTV.setVisibility(View.GONE);
			jumpBtn.setVisibility(View.GONE);
			copyBtn.setText("复制内容");
			// 仅在纯文本显示模式下对TextView做折行操作
			contentTV.setSingleLine(false);
			contentTV.setMaxLines(2);
			contentTV.setEllipsize(TextUtils.TruncateAt.END);
		}
		
		// 以“/”开头的内容可以跳转，设置可跳转按钮可见
		if (!StringUtil.isEmpty(qrcode) && qrcode.startsWith("/")) {
			jumpBtn.setVisibility(View.VISIBLE);
		}
		contentTV.setText(qrcode);
		// The listener is set only when a Dialog exists. Back while the dialog is showing resumes
		// scanning and consumes the key.
		if (getDialog() != null)
			getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && getDialog().isShowing()) {
						continueScan();
						getDialog().dismiss();
						return true;
					}
					return false;
				}
			});
		return rootView;
	}

	public void setDialogType(String dialogType) {
		this.dialogType = dialogType;
	}

	public void show(FragmentManager manager) {
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(this, FRAGMENT_TAG);
		// Allowing state loss lets the add go through after the host has saved its state, at the
		// cost of the dialog not coming back on restore.
		ft.commitAllowingStateLoss();
	}
}
