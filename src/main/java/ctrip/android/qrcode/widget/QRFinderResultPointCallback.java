/*
 * Relays each possible result point that the ZXing decoder reports to the QRFinderView given at
 * construction, through addPossibleResultPoint.
 */
package ctrip.android.qrcode.widget;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * 扫描识别到可能的结果的回调函数
 *
 */
public final class QRFinderResultPointCallback implements ResultPointCallback {

	private final QRFinderView viewfinderView;

	public QRFinderResultPointCallback(QRFinderView viewfinderView) {
		this.viewfinderView = viewfinderView;
	}

	@Override
	public void foundPossibleResultPoint(ResultPoint point) {
		viewfinderView.addPossibleResultPoint(point);
	}

}
