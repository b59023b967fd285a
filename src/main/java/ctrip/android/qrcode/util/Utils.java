/*
 * Static helpers for the QR code module: writing and reading one Java-serialized object per file,
 * and mapping the active network to a NetworkState. serialize and deserialize are counterparts,
 * and each reports failure through its return value (false or null) after printing the stack trace
 * rather than throwing.
 */
package ctrip.android.qrcode.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Utils {

	private Utils() {

	}

	public enum NetworkState {
		NOTHING, // 网络不通
		MOBILE, // 移动网络
		WIFI, // wifi网络
		UNKNOW, // 未知，先保留
	}

	/**
	 * 反序列化
	 */

	public static Serializable deserialize(String file) {
		ObjectInput in = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			in = new ObjectInputStream(fis);

			Serializable aParsedObject = (Serializable) in.readObject();
			return aParsedObject;
		} catch (Exception ex) {
			ex.printStackTrace();
			// A file written with an incompatible class version is deleted so later reads stop
			// failing on it; any other error leaves the file in place.
			if (ex instanceof InvalidClassException) {
				new File(file).delete();
			}
		} finally {
			// Closing the ObjectInputStream also closes fis, so fis is closed on its own only when
			// the ObjectInputStream was never created, for example when its stream header could
			// not be read.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public static NetworkState obtainNetworkState(Context context) {
		// Stays NOTHING when there is no active network or it is not available; any available type
		// other than mobile or wifi becomes UNKNOW.
		NetworkState state = NetworkState.NOTHING;
		ConnectivityManager gConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = gConnectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.isAvailable()) {
			// 网络可用
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				state = NetworkState.MOBILE;
			} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				state = NetworkState.WIFI;
			} else {
				state = NetworkState.UNKNOW;
			}
		}
		return state;
	}


	public static boolean serialize(Serializable t, String destFile) {
		ObjectOutput out = null;
		try {
			// The destination file is created or overwritten; closing out in the finally block
			// also closes the underlying FileOutputStream.
			out = new ObjectOutputStream(new FileOutputStream(destFile));
			out.writeObject(t);
			out.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {

				}
			}
		}
		return false;
	}
}
