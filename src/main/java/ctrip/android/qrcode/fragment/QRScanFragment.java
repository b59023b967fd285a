/*
 * Runs a camera scanning screen for QR codes, one-dimensional barcodes and images picked from the
 * album. onCreate prepares the beep and inactivity timer and warns when there is no network.
 * onResume asks for camera permission the first time and later reuses the preview surface;
 * surfaceCreated and the permission callback both reach prepareCamera, which opens the shared
 * camera manager and builds a QRScanHandler. Results from handleDecoded are saved to history and
 * then either passed to scanResultInterface or opened by URI type. The hasSurface and handler
 * fields tie surface, camera and decoding together, and surfaceDestroyed undoes them in order.
 * Helpers also build package version request lists and parse a config object.
 */
package ctrip.android.qrcode.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.bus.Bus;
import ctrip.android.ctlogin.uilib.CtripBaseFragment;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.pkg.PackageDBUtil;
import ctrip.android.pkg.PackageModel;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.qrcode.QRScanHistoryActivity;
import ctrip.android.qrcode.R;
import ctrip.android.qrcode.camera.QRCameraManager;
import ctrip.android.qrcode.decoding.DecodeFormatManager;
import ctrip.android.qrcode.decoding.InactivityTimer;
import ctrip.android.qrcode.decoding.QRScanHandler;
import ctrip.android.qrcode.decoding.RGBLuminanceSource;
import ctrip.android.qrcode.util.DeviceInfoUtil;
import ctrip.android.qrcode.util.QRScanHistoryHelper;
import ctrip.android.qrcode.util.UriUtis;
import ctrip.android.qrcode.util.Utils;
import ctrip.android.qrcode.widget.QRFinderView;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.business.pic.album.AlbumCore;
import ctrip.business.pic.album.core.AlbumCallback;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.model.ImagePickerImageInfo;
import ctrip.business.pic.album.model.VideoInfo;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

public class QRScanFragment extends CtripBaseFragment implements View.OnClickListener, SurfaceHolder.Callback,
		CtripSingleDialogFragmentCallBack, CtripHandleDialogFragmentEvent {
	/**
	 * URL opened when the positive button of the URL jump dialog is pressed; onPositiveBtnClick
	 * skips the jump when it is null or empty.
	 */
	private String externalUrl;
	public final static String TAG = "QRScanFragment";
	
	private static final String CRN_PROFILE_BASE_URL = "http://crn.site.example:8080/connect";
	/**
	 * Dialog tags identify which dialog a button callback belongs to; onPositiveBtnClick and
	 * onNegtiveBtnClick compare against them, and handleDecoded removes dialogs by these tags.
	 */
	private static final String QRSCAN_NETWORK_ERROR_DIALOG = "qrscan_network_error_dialog";
    private static final String QRSCAN_QRCODE_ERROR_DIALOG = "qrscan_qrcode_error_dialog";
    private static final String QRSCAN_URL_JUMP_DIALOG = "qrscan_url_jump_dialog";
    
	/**
	 * 扫描成功后的震动时间ms
	 */
	private static final long VIBRATE_DURATION = 200L;
	/**
	 * 预览视图
	 * 
	 */
	private SurfaceView previewSurfaceView;
	
	/**
	 * 是否有surface
	 */
	private boolean hasSurface = false;
	
	/**
	 * Decoding handler, created only after the camera opens in prepareCamera and set back to null
	 * in surfaceDestroyed, so getHandler and onNegtiveBtnClick can see null.
	 */
	private QRScanHandler handler;
	
	/**
	 * 扫描框
	 */
	private QRFinderView qrfinderView;

	private Button backBtn;
	private CheckBox flashLightCkBox;
	private RelativeLayout rootLayout;
	/**
	 * Host activity captured in onCreate; it is cast to Activity for the inactivity timer and the
	 * volume stream, so the fragment must sit in an Activity.
	 */
	private Context parent;

	private Button albumButton;
	private Button histroyButton;

	/**
	 * Stays null when the ringer is not in normal mode or the sound failed to load, which turns
	 * the beep off.
	 */
	private MediaPlayer mediaPlayer;
	private static final float BEEP_VOLUME = 1.0f;

	/**
	 * True until the first onResume, which asks for camera permission; later resumes go straight
	 * to the surface and camera.
	 */
	private boolean isFirstIn = true;

	/**
	 * Screen size in pixels, read in onCreateView and used by getScanWidth and getScanBottom.
	 */
	private int deviceHeight;
	private int deviceWidth;

	private long mImagePickSuccessTime = 0;
	
	/**
	 * Start of the current scan attempt in milliseconds; reset after a failed or empty decode so
	 * the duration in jumpFromQRcode counts from the last restart.
	 */
	private long mStartScanTime = 0;

	private InactivityTimer inactivityTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.PageCode = "10650021816";
		mStartScanTime = System.currentTimeMillis();
		parent = getActivity();
		prepareBeepSound();
		// The cast fails unless the fragment is attached to an Activity when onCreate runs.
		inactivityTimer = new InactivityTimer((Activity) parent);

		// 网络异常提示
		Utils.NetworkState mNetworkState = Utils.obtainNetworkState(parent);
		// With no connection, or an unknown one, a single-button notice is shown and removed by
		// tag two seconds later (2 * 1000 ms).
		if (mNetworkState == Utils.NetworkState.NOTHING || mNetworkState == Utils.NetworkState.UNKNOW) {
			showSingleDialog(QRSCAN_NETWORK_ERROR_DIALOG, "", "未连接到互联网，请检查网络配置", "知道了");
			Handler handlerErrorDialogTimer = new Handler();
			handlerErrorDialogTimer.postDelayed(new Runnable() {
				@Override
				public void run() {
					 // The fragment may be detached before the delay ends, so removal needs a live
					 // activity.
					 if (getActivity() != null) {
						 CtripFragmentExchangeController.removeFragment(getActivity()
		                            .getSupportFragmentManager(), QRSCAN_NETWORK_ERROR_DIALOG);
					 }
				}
			}, 2 * 1000L);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(
				R.layout.myctrip_qr_scan_layout, container, false);
		previewSurfaceView = (SurfaceView) view(mainView, R.id.preview_surfaceview);
		// The preview stays hidden until the permission callback or a later onResume makes it
		// visible, which is when its surface gets created.
		previewSurfaceView.setVisibility(View.GONE);
		qrfinderView = (QRFinderView) view(mainView, R.id.qrfinder_view);
		backBtn = (Button) view(mainView, R.id.back_btn);
		rootLayout = (RelativeLayout) view(mainView, R.id.scan_root_layout);

		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With a listener set, Back reports a null result; the listener is cleared before
				// the back key is forwarded, so a later doQrScanCallBack finds it null and does
				// not report again.
				if (scanResultInterface != null) {
					scanResultInterface.QRScanFinishedWithResult(null);
				    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
				    scanResultInterface = null;
					getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
				} else {
					getActivity().finish();
				}
			}

		});

		flashLightCkBox = (CheckBox) view(mainView, R.id.flashlight_ckbox);
		flashLightCkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The flash is switched through the shared camera manager, and surfaceDestroyed
				// unchecks the box so the flash goes off with the camera.
				QRCameraManager cameraManager = QRCameraManager.getInstance(getContext());
				if (isChecked) {
					cameraManager.enableFlashlight();
				} else {
					cameraManager.disableFlashlight();
				}
			}
		});

		albumButton = (Button) view(mainView, R.id.alum_btn);
		albumButton.setOnClickListener(this);
		histroyButton = (Button) view(mainView, R.id.history_btn);
		histroyButton.setOnClickListener(this);
		deviceHeight = DeviceUtil.getScreenHeight();
		deviceWidth = DeviceUtil.getScreenWidth();
		return mainView;
	}

	/**
	 * Bottom edge of the scan box: the box is centred in the screen height minus 105dp. Example at
	 * density 3 on 1080x1920: width 720, (1920 - 720 - 315) / 2 = 442, plus 720 gives 1162.
	 */
	private int getScanBottom() {
		int mScanWidth = getScanWidth();
		int bottom = (deviceHeight - mScanWidth - DeviceInfoUtil.getPixelFromDip(105)) / 2 + mScanWidth;
		return bottom;
	}

	/**
	 * Scan box is 240dp wide unless that leaves less than 20dp of screen width to spare. Example
	 * at density 3 on a 700px screen: 700 - 720 < 60, so the width becomes 700 - 60 = 640.
	 */
	private int getScanWidth() {
		int scanWidth = DeviceInfoUtil.getPixelFromDip(240);
		if (deviceWidth - scanWidth < DeviceInfoUtil.getPixelFromDip(20)) {
			scanWidth = deviceWidth - DeviceInfoUtil.getPixelFromDip(20);
		}
		return scanWidth;
	}

	/**
	 * Shorthand for findViewById on the inflated layout; callers cast the result to the expected
	 * widget type.
	 */
	private View view(View parentView, int resId) {
		return parentView.findViewById(resId);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume asks for camera permission, and the permission callback opens the
		// camera; after that the camera is opened here directly or once the surface exists.
		if (isFirstIn) {
			isFirstIn = false;
			checkCameraPermission();
		} else {
			// 初始化一些摄像机以及相关事物
			SurfaceHolder surfaceHolder = previewSurfaceView.getHolder();
			// A live surface means surfaceCreated will not fire again, so the camera is opened at
			// once; otherwise the callback is registered before the view is made visible so that
			// surfaceCreated is delivered.
			if (hasSurface) {
				previewSurfaceView.setVisibility(View.VISIBLE);
				prepareCamera(surfaceHolder);
			} else {
				// 如果从图片中返回，可能会跑到这里
				surfaceHolder.addCallback(this);
				// Push-buffer surfaces are needed for camera preview on old Android versions;
				// newer versions ignore this setting.
				surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
				previewSurfaceView.setVisibility(View.VISIBLE);
			}
		}
	}

	

	/**
	 * surface创建后打开摄像机
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag keeps a second surfaceCreated from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			prepareCamera(holder);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the inactivity timer and frees the beep player; mediaPlayer may already be null if
		// the sound was never prepared.
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Size changes are ignored; the camera is opened once, in surfaceCreated or prepareCamera.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	/**
	 * surface销毁
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Teardown order: clear the surface flag so the next resume waits for a new surface, turn
		// the flash off, stop the decoding handler before the camera driver closes, then hide the
		// preview; close errors are only logged.
		hasSurface = false;
		flashLightCkBox.setChecked(false);
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		if (previewSurfaceView != null) {
			previewSurfaceView.setVisibility(View.GONE);
		}
		try {
			QRCameraManager.getInstance(getContext()).closeDriver(previewSurfaceView, this);
		} catch (Exception e) {
			LogUtil.e("QRCameraManager", "surfaceDestroyed", e);
		}
	}

	/**
	 * 重绘扫描框
	 */
	public void drawViewfinder() {
		// Asks the finder view to redraw the scan frame.
		qrfinderView.drawViewfinder();
	}

	public QRFinderView getViewfinderView() {
		return qrfinderView;
	}

	/**
	 * Returns null before the camera opens and after the surface is destroyed.
	 */
	public Handler getHandler() {
		return handler;
	}

	/**
	 * 最终调用的方法
	 * 
	 * @param result
	 * @param barcode
	 */
	public void handleDecoded(Result result, Bitmap barcode) {
		// Milliseconds are kept for the jump; the value converted to seconds is what the metric
		// calls receive.
		long _end = System.currentTimeMillis();
		float end = _end / 1000.0f;

		// Closes any network or no-code notice and any earlier jump dialog, so a new result does
		// not stack dialogs.
		CtripFragmentExchangeController.removeFragment(getActivity().getSupportFragmentManager(), QRSCAN_NETWORK_ERROR_DIALOG);
		CtripFragmentExchangeController.removeFragment(getActivity().getSupportFragmentManager(), QRSCAN_QRCODE_ERROR_DIALOG);
		CtripFragmentExchangeController.removeFragment(getActivity().getSupportFragmentManager(), QRScanDialogFragment.FRAGMENT_TAG);

		int type;
		playBeepSoundAndVibrate();
		inactivityTimer.onActivity();
		String resultStr = result.getText();
		boolean oneD = DecodeFormatManager.isOneDFormat(result.getBarcodeFormat());
		// History type is 1 for one-dimensional barcode formats and 0 for every other format, such
		// as QR or Data Matrix.
		type = oneD ? 1 : 0;
		// Empty text is not saved or opened; the start time is reset and a failure metric is
		// logged.
		if (!TextUtils.isEmpty(resultStr)) {
			QRScanHistoryHelper.ScanInfo qrScanInfo = saveQRScanInfo(resultStr, type);
			Map<String, Object> datas = new HashMap<String, Object>();
			try {
				datas.put("title", qrScanInfo.tile);
				datas.put("type", qrScanInfo.type);
				datas.put("qrCode", qrScanInfo.qrCode);
				LogUtil.logMetric("qrscan_direct_success", end, datas);
				jumpFromQRcode(qrScanInfo, _end);
			} catch (Exception e) {
				mStartScanTime = System.currentTimeMillis();
				LogUtil.logMetric("qrscan_direct_jump_fail", end, datas);
			}
		} else {
			mStartScanTime = System.currentTimeMillis();
			LogUtil.logMetric("qrscan_direct_fail", end, null);
		}
	}

	private void jumpFromQRcode(QRScanHistoryHelper.ScanInfo scanInfo, long scanEndTime) {
		String qrCode = scanInfo.qrCode;
		UriUtis.UriType uriType = UriUtis.UriType.ILLEGAL;
		// Time from the start of the scan attempt to now, in milliseconds.
		long duration = System.currentTimeMillis() - mStartScanTime;
		if (duration > 0) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("o_qrcode_time", (double) duration / 1000);
		}
		// With a host listener, the raw text goes back to it and the fragment closes; otherwise
		// the text is classified and routed.
		if (scanResultInterface != null) {
			scanResultInterface.QRScanFinishedWithResult(qrCode);
			dismissSelf();
		} else {
			uriType = UriUtis.obtainUriTypeForQRCode(qrCode);
			switch (uriType) {
			// Web links open in the H5 container through the Bus call; every other type, illegal
			// ones included, shows the plain jump dialog.
			case EXTERNAL_HTTP:
				//H5
				Bus.callData(getActivity(), "beston/openH5Container", qrCode);
				break;
			case ILLEGAL:
				showJumpDialog(scanInfo, "dialog_type_plain");
				break;
			default:
				showJumpDialog(scanInfo, "dialog_type_plain");
				break;
			}
		}

		
	}

	/**
	 * Set by the host to receive the decoded text, or null on cancel, in place of the built-in
	 * navigation.
	 */
	public QRScanResultInterface scanResultInterface;

	public interface QRScanResultInterface {
		public void QRScanFinishedWithResult(String result);
	}

	/**
	 * Reports a cancelled scan (null result) to the host listener if one is set.
	 */
	public void doQrScanCallBack() {
		if (scanResultInterface != null) {
			scanResultInterface.QRScanFinishedWithResult(null);
		}
	}

	/**
	 * 播放提示音
	 */
	private void playBeepSoundAndVibrate() {
		// Plays the sound only if prepareBeepSound built a player; the completion listener rewinds
		// it so each call plays from the start.
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}

	}

	/**
	 * 准备声音服务
	 */
	private void prepareBeepSound() {
		// Silent and vibrate ringer modes leave mediaPlayer null, so no beep plays.
		AudioManager audioService = (AudioManager) parent.getSystemService(Context.AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			return;
		}
		if (mediaPlayer == null) {
			((Activity) parent).setVolumeControlStream(AudioManager.STREAM_SYSTEM);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mediaPlayer) {
					mediaPlayer.seekTo(0);
				}
			});
			try {
				// Points the player at the raw sound resource through an android.resource URI
				// built from the package name and resource id.
				String url = "android.resource://" + parent.getPackageName() + "/"
						+ R.raw.common_voice_1;
				Uri uri = Uri.parse(url);
				mediaPlayer.setDataSource(parent, uri);
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// If loading fails the player is dropped and the beep stays off.
				mediaPlayer = null;
			}
		}
	}

	/*
	 * 打开摄像机并初始化
	 */
	private void prepareCamera(SurfaceHolder surfaceHolder) {
		// Any failure to open the camera is treated as denied permission: the manager is told, a
		// toast is shown and no decoding handler is created.
		try {
			QRCameraManager.getInstance(getContext()).openDriver(surfaceHolder);
		} catch (Exception ioe) {
			QRCameraManager.getInstance(getContext()).setCameraPermissionDeny();
			Toast.makeText(this.getContext(), "no permission", Toast.LENGTH_SHORT).show();
			return;
		}
		// The old handler is stopped before its replacement is created, so only one decodes at a
		// time.
		if (handler != null) {
			handler.quitSynchronously();
		}
		handler = new QRScanHandler(this, null, null);
	}

	@Override
	public void onClick(View view) {
		// Only the history and album buttons use this listener; back and flash have their own.
		int viewId = view.getId();
		if (viewId == R.id.history_btn) {
			gotoScanHistory();

		} else if (viewId == R.id.alum_btn) {
			gotoAlbum();

		}
	}

	private void gotoScanHistory() {
		// Opens the scan history list with the host context.
		Intent intent = new Intent(parent, QRScanHistoryActivity.class);
		parent.startActivity(intent);
	}

	/**
	 * The album picker gives one picture; a code found in it goes on as a camera hit does.
	 */
	private void gotoAlbum() {
		AlbumCore.create(new AlbumConfig()).start(getActivity(), new AlbumCallback() {
			@Override
			public void imageSelected(ArrayList<ImagePickerImageInfo> selectImageInfos) {
				// Nothing happens if no image came back or the fragment is already detached.
				if (selectImageInfos == null || selectImageInfos.isEmpty() || getActivity() == null) {
					return;
				}
				Result result = decodeBarCode(selectImageInfos.get(0).originImagePath);
				if (result != null) {
					handleDecoded(result, null);
				} else {
					showSingleDialog(QRSCAN_QRCODE_ERROR_DIALOG, "", "未识别到二维码/条码", "知道了");
				}
			}

			@Override
			public void imageSelectedCancel() {
			}

			@Override
			public void imageFilterSelected(ImagePickerImageInfo originImageInfo, ImagePickerImageInfo filterImageInfo) {
			}

			@Override
			public void videoSelected(VideoInfo videoInfo) {
			}

			@Override
			public void videoSelectedCancel() {
			}

			@Override
			public void videoSelectedRecord() {
			}
		});
	}

	/**
	 * 从图库中取的图片进行二维码识别
	 * 
	 * @param path
	 */
	private Result decodeBarCode(String path) {
		// Two passes: the first decode reads only the image size and returns no bitmap, and the
		// second decodes at the sample size worked out from it.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true; // 获取新的大小
		Result result = null;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// Example: a 3000x4000 photo gives round(4000/800) = 5 and round(3000/480) = 6; the
		// smaller, 5, is used.
		int sampleSize = calculateInSampleSize(options, 480, 800);
		// Can be 0 for a long thin image: 600x100 gives a width ratio of 1 and a height ratio of
		// round(0.125) = 0, so it is raised to 1.
		if (sampleSize <= 0) {
			sampleSize = 1;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(path, options);
		// A file that cannot be decoded gives no bitmap, and the method returns null.
		if (bitmap == null) {
			return null;
		}
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap);
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
		MultiFormatReader reader = new MultiFormatReader();
		try {
			// Hints fix UTF-8 for text and limit the reader to one-dimensional, QR and Data Matrix
			// formats.
			Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
			hints.put(DecodeHintType.CHARACTER_SET, "UTF8");
			Vector<BarcodeFormat> mVector = new Vector<BarcodeFormat>();
			mVector.addAll(DecodeFormatManager.ONE_D_FORMATS);
			mVector.addAll(DecodeFormatManager.QR_CODE_FORMATS);
			mVector.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
			hints.put(DecodeHintType.POSSIBLE_FORMATS, mVector);
			reader.setHints(hints);
			// When no code is found the reader throws; the empty catch leaves result null, which
			// the album callback turns into the no-code notice.
			result = reader.decodeWithState(binaryBitmap);
		} catch (Exception e) {
		}
		// The bitmap is recycled on every path that gets here, so callers get only the Result and
		// never the image.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return result;
	}

	/**
	 * Returns the smaller of the rounded height and width ratios, or 1 when the image already fits
	 * inside reqWidth x reqHeight.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			// 计算缩放
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	@Override
	public void onSingleBtnClick(String dialogTag) {

	}

	@Override
	public void onPositiveBtnClick(String dialogTag) {
		// Only the URL jump dialog has an action, and only when externalUrl is set.
		if (QRSCAN_URL_JUMP_DIALOG.equals(dialogTag)) {
			if (!TextUtils.isEmpty(externalUrl)) {
				UriUtis.jump(getActivity(), externalUrl);
			}
		}
		
	}

	@Override
	public void onNegtiveBtnClick(String dialogTag) {
		if (QRSCAN_URL_JUMP_DIALOG.equals(dialogTag)) {
			// Declining the jump sends the decode_failed message to the current scan handler.
			Message.obtain(handler, R.id.decode_failed).sendToTarget();
		}
		
	}
	
	/**
	 * Builds the history entry: the id is the current time in milliseconds and datetime comes from
	 * the app clock. A failed save is ignored, so the entry is still returned and opened.
	 */
	private QRScanHistoryHelper.ScanInfo saveQRScanInfo(String content, int type) {
		QRScanHistoryHelper.ScanInfo qrScanInfo = new QRScanHistoryHelper.ScanInfo();
		qrScanInfo.type = type;
		qrScanInfo.id = String.valueOf(System.currentTimeMillis());
		qrScanInfo.qrCode = content;
		qrScanInfo.datetime = CtripTime.getCurrentCalendar().getTimeInMillis();
		try {
			QRScanHistoryHelper.getInstance().saveQRScanInfo(qrScanInfo);
		} catch (IOException e) {

		}
		return qrScanInfo;
	}
	
	/**
	 * The scan entry is passed as a serializable extra, and the key chooses how the dialog
	 * presents it.
	 */
	private void showJumpDialog(QRScanHistoryHelper.ScanInfo qrScanInfo, String key) {
		Bundle data = new Bundle();
		data.putSerializable("extra_qrcode_content", qrScanInfo);
		QRScanDialogFragment mFragment = QRScanDialogFragment.newInstance(data);
		mFragment.setDialogType(key);
		mFragment.show(getFragmentManager());
	}
	
	/**
	 * Two-button dialog that cannot be closed with Back or by tapping outside; this fragment is
	 * passed as the callback target, so the button callbacks get dialogTag.
	 */
	private void showExcuteDialog(String dialogTag, String title, String content, String postiveText, String negativeText) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, dialogTag);
        builder.setBackable(false).setSpaceable(false);
        builder.setDialogTitle(title).setDialogContext(content);

        builder.setPostiveText(postiveText);
        builder.setNegativeText(negativeText);

        builder.setGravity(Gravity.CENTER);
        CtripDialogExchangeModel creat = builder.creat();
        CtripDialogManager.showDialogFragment(getActivity().getSupportFragmentManager(), creat, this, null);
    }
	
	/**
	 * Single-button notice that Back or an outside tap can close; it is skipped when the fragment
	 * has no activity.
	 */
	private void showSingleDialog(String dialogTag, String title, String content, String singleText) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder singleBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, dialogTag);
        singleBuilder.setBackable(true).setSpaceable(true);
        singleBuilder.setDialogTitle(title).setDialogContext(content);
        singleBuilder.setSingleText(singleText);
        singleBuilder.setGravity(Gravity.CENTER);

        CtripDialogExchangeModel creat0 = singleBuilder.creat();
        if (getActivity() != null) {
            CtripDialogManager.showDialogFragment(getActivity().getSupportFragmentManager(), creat0, this, null);
        }
    }

	
	/**
	 * Builds one package request entry: a null product code gives null, negative versions become
	 * 0, and a newest version of 0 falls back to the local one. Example: local "12" and newest "0"
	 * give 12 and 12.
	 */
	private HashMap<String, Object> makeRequestItem(String productCode, String localVersionPackageId, String newestPackageId) {

		if (productCode == null) {
			return null;
		}

		int localVersion = StringUtil.toInt(localVersionPackageId);
		int newestVersion = StringUtil.toInt(newestPackageId);

		if(localVersion < 0){
			localVersion = 0;
		}

		if(newestVersion < 0){
			newestVersion = 0;
		}

		if (newestVersion == 0) {
			newestVersion = localVersion;
		}

		HashMap<String, Object> productRequestItem = new HashMap<String, Object>();
		productRequestItem.put("productCode", productCode);
		productRequestItem.put("hybridPackageInfoID", localVersion);
		productRequestItem.put("newestHybridPackageInfoID", newestVersion);
		return productRequestItem;
	};

	/**
	 * Merges downloaded full packages, then in-app packages whose names (ignoring case) are not
	 * present yet, then custom in-app entries not present yet as placeholders with package id "0".
	 */
	private ArrayList<HashMap<String, Object>> allRequestedProductListV2() {

		ArrayList<PackageModel> portalList = PackageUtil.getDownloadedFullPackageModels();

		ArrayList<PackageModel> inAppPackages = PackageUtil.getInAppPackagesVersionConfigV2();
		ArrayList<PackageModel> addPkgModels = new ArrayList<PackageModel>();
		if(portalList.size()>0){
			addPkgModels.addAll(portalList);
		}

		for (PackageModel inAppPackage : inAppPackages) {
			boolean alreadyExist = false;
			for (PackageModel item : portalList) {
				if (inAppPackage.productName.equalsIgnoreCase(item.productName)) {
					alreadyExist = true;
					break;
				}
			}
			if (alreadyExist == false) {
				addPkgModels.add(inAppPackage);
			}
		}

		HashMap<String, PackageModel> customAppPkgDict = PackageUtil.inAppPackageInfoDict();
		if(customAppPkgDict!= null){
			ArrayList<PackageModel> customPkgModels = new ArrayList<PackageModel>(customAppPkgDict.values());
			for (PackageModel customApp : customPkgModels) {
				boolean alreadyExist = false;
				for (PackageModel item : addPkgModels) {
					if (item.productName.equalsIgnoreCase(customApp.productName)) {
						alreadyExist = true;
						break;
					}
				}

				boolean needAddCustom = !alreadyExist;

				if (needAddCustom) {

					PackageModel custModel = new PackageModel();
					custModel.setPkgId("0");
					custModel.productName =customApp.productName;
					addPkgModels.add(custModel);
				}
			}
		}

		ArrayList<HashMap<String, Object>> resultProductRequestList = new ArrayList<HashMap<String, Object>>();

		ArrayList<PackageModel> historyPackageList = PackageDBUtil.getAllDownloadedHistoryModelList();//所有的历史

		// For each merged package, the first history entry with the same name is used as the
		// newest version if its id is higher. Example: local 100 and history 105 request 100 and
		// 105.
		for (PackageModel item : addPkgModels) {

			String bestVersion = item.packageID;
			for (PackageModel historyItem : historyPackageList) {
				if (item.productName.equalsIgnoreCase(historyItem.productName)) {
					int onlineTagVersion = StringUtil.toInt(historyItem.packageID);
					int onlineEffectVersion = StringUtil.toInt(item.packageID);

					if(onlineTagVersion > onlineEffectVersion){  // 历史中的版本更新时取历史版本
						bestVersion = historyItem.packageID;
					}

					break;
				}
			}

			HashMap<String, Object> requestItem = makeRequestItem(item.productName, item.packageID, bestVersion);
			resultProductRequestList.add(requestItem);
		}

		// Bundle, Plugin and Hotfix entries from history are added again with local version 0, so
		// they can appear beside a merged entry of the same name.
		for (PackageModel item : historyPackageList) { // 带上历史中的 Bundle、Plugin、Hotfix 包
			if ( "Bundle".equalsIgnoreCase(item.packageType) || "Plugin".equalsIgnoreCase(item.packageType) || "Hotfix".equalsIgnoreCase(item.packageType))  {

				HashMap<String, Object> requestItem = makeRequestItem(item.productName, "0", item.packageID);
				resultProductRequestList.add(requestItem);
			}
		}

		return resultProductRequestList;
	}

	private static final String CONFIG_NAME = "scan_android";
	
	private static final String UNION_URL = "ctrip://wireless/pay_qrcode?needlogin=1&minappver=716.002&source=scan";

	/**
	 * Returns null for a null object; optString gives an empty string for missing keys, so the
	 * fields of a parsed object are not null.
	 */
	public ConfigData parseData(JSONObject json) {
		if (json == null) {
			return null;
		}
		ConfigData data = new ConfigData();
		try {
			data.StartTime = json.optString("StartTime");
			data.EndTime = json.optString("EndTime");
			data.LImageUrl = json.optString("LImageUrl");
			data.LinkedUrl = json.optString("LinkedUrl");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Inner class that holds a reference to the fragment, so instances are created through
	 * parseData.
	 */
	public class ConfigData {
		public String StartTime;
		public String EndTime;
		public String LImageUrl;
		public String LinkedUrl;
	}

    /**
     * 请求相机权限后初始化预览
     */
    private void checkCameraPermission() {
        // The callback always shows the preview; when camera permission is granted it follows the
        // same surface path as onResume, and in every other case prepareCamera runs anyway and its
        // open failure shows the toast.
        CTPermissionHelper.requestPermissions(getActivity(),
                new String[] { Manifest.permission.CAMERA },
				false,
                new CTPermissionHelper.CTPermissionCallback() {
            @Override
            public void onPermissionCallback(String[] permissions, CTPermissionHelper.PermissionResult[] results) {
                previewSurfaceView.setVisibility(View.VISIBLE);

                if (permissions != null && permissions.length > 0 && results != null && results.length > 0) {
                    if (Manifest.permission.CAMERA.equals(permissions[0])
                            && results[0].grantResult == PackageManager.PERMISSION_GRANTED) {
                        // 初始化一些摄像机以及相关事物
                        SurfaceHolder surfaceHolder = previewSurfaceView.getHolder();
                        if (hasSurface) {
                            prepareCamera(surfaceHolder);
                        } else {
                            surfaceHolder.addCallback(QRScanFragment.this);
                            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                        }
                    } else {
                        SurfaceHolder surfaceHolder = previewSurfaceView.getHolder();
                        prepareCamera(surfaceHolder);
                    }
                } else {
                    SurfaceHolder surfaceHolder = previewSurfaceView.getHolder();
                    prepareCamera(surfaceHolder);
                }
            }

            @Override
            public void onPermissionsError(String errorType, String[] impermissions, CTPermissionHelper.PermissionResult[] result) {

            }
        });
    }

    /**
     * Returns "YES" only when the experiment result exists with version "A", and "NO" otherwise,
     * including when there is no result.
     */
    private String getRegisterVoIPWhenLogin() {
        CtripABTestingManager.CtripABTestResultModel model = CtripABTestingManager.getInstance().getABTestResultModelByExpCode(
				"170710_IMC_voipn", null);
        String regVoIP = "NO";
        if(model != null && StringUtil.equals(model.expVersion, "A"))
            regVoIP = "YES";
        return regVoIP;
    }

    /**
     * Reads a semicolon-separated value stored per user and returns its second field, e.g. "a;b;c"
     * gives "b"; an empty value, or one with no second field (the error is caught and logged),
     * gives "".
     */
    private String getSipId() {
        String sipInfo = (String)SharedPreferenceUtil.get(FoundationContextHolder.getContext(), "new_mysipinfo_"
                + CtripLoginManager.getUserID(), "");
        String sipId = "";
        if(!StringUtil.isEmpty(sipInfo)) {
            String[] strs = sipInfo.split(";");
            try {
				sipId = strs[1];
            } catch (Exception e) {
                LogUtil.e("error when parse sp voip sip info", e);
            }
        }
        return sipId;
    }
}
