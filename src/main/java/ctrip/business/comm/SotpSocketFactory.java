/*
 * Opens TCP sockets to SOTP servers, either on the default network or bound to a cellular network
 * while the device is on Wi-Fi. It logs one monitor event per attempt with DNS and connect
 * timings, server IP details and the outcome. connectPreferCellular checks config switches,
 * foreground state, network type and mobile-data state before asking CellularNetworkFilter for a
 * cellular handle. connectSocket then connects and updates the static fail counter and
 * unknown-host flag. setUseCellularNetwork turns the cellular path on or off and passes the
 * setting to the filter.
 */
package ctrip.business.comm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.telephony.TelephonyManager;

import ctrip.android.httpv2.nqe.NqeManger;
import ctrip.business.ipstrategyv2.AkamaiManager;
import ctrip.business.ipstrategyv2.IPListManager;
import ctrip.business.ipstrategyv2.IPWeightManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.CTLogUtil;
import ctrip.foundation.util.ExceptionUtil;
import ctrip.foundation.util.NetworkStateUtil;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.HashMap;

/**
 * SOTP使用的socket工厂类
 */
public class SotpSocketFactory {

	/**
	 * Makes the UI provider lookup run once, after the first successful cellular-bound connect.
	 */
	private static boolean sotpUiInitialized = false;

	/**
	 * True only when the latest connect attempt failed with UnknownHostException.
	 */
	private static boolean lastConnectUnknownHost = false;

	private static boolean useCellularNetwork = false;

	/**
	 * Counts failed cellular-bound connects since the last cellular success or the last
	 * switch-off.
	 */
	private static int cellularBindFailCount = 0;

	/**
	 * Switching off resets the fail count and disables the filter. The log runs before the reset,
	 * so it records the count at that moment.
	 */
	public static void setUseCellularNetwork(boolean used){
		useCellularNetwork = used;
		logBindFailCount(!used);
		if (!used){
			cellularBindFailCount = 0;
		}
		CellularNetworkFilter.setCellularDisabled(!used);
	}

	public static Socket connect(String ip,int port,Task task)throws IOException{
		return connectSocket(ip,port,task,null);
	}

	/**
	 * Set by each connectPreferCellular call and copied into the monitor data of every later
	 * connect, including plain connect calls.
	 */
	private static String ipFrom = "";
	public static Socket connectPreferCellular(String ip,int port,Task task,String from)throws IOException{
		ipFrom = from;
		// Any of these config or user switches, or the app being in the background, falls back to
		// the default network.
		if (CommConfig.isDisableUsingMobileData() || CommConfig.isUserSetDisableUsingMobileData() || !useCellularNetwork||!AppInfoUtil.isAppOnForeground()){
			return connect(ip,port,task);
		}
		// 预期行为：wifi环境自动使用蜂窝网络建连
		if (!"WIFI".equals(NetworkStateUtil.getNetworkTypeInfo()) || FoundationContextHolder.getContext() == null || !isMobileDataEnabled()){
			return connect(ip,port,task);
		}
		// May be null while the system request is pending, in which case connectSocket uses the
		// default network.
		Network network = CellularNetworkFilter.getCellularNetwork();
		// The count is checked after the handle is taken. Two failures therefore switch the
		// feature off on the following call, which still connects through the handle it just
		// obtained.
		if (cellularBindFailCount >= 2){
			setUseCellularNetwork(false);
		}
		return connectSocket(ip, port, task, network);
	}

	private static String getErrorCode(Exception e) {
		String errorCode = "-200";
		if (null == e) {
			return errorCode;
		}
		try {
			if(e instanceof UnknownHostException) {
				// -214 marks an unknown host; every other exception, and a null one, maps to -200.
				errorCode = "-214";
			}
		} catch(Exception e2) {
			e2.printStackTrace();
		}
		return errorCode;
	}

	private static Socket connectSocket(String ip,int port,Task task,Network network)throws IOException{
		long currentTime = System.currentTimeMillis();
		String networkTypeInfo = NetworkStateUtil.getNetworkTypeInfo();
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("connect_scene","request");
		dataMap.put("ip_from",ipFrom);
		// "1" when the socket will be bound to a cellular network.
		dataMap.put("forceCellular",network != null ? "1" : "0");
		dataMap.put("networkInfo", networkTypeInfo);
		dataMap.put("serverIP", ip);
		dataMap.put("serverIpIdc",IPListManager.getInstance().getIdcFromServerIPConfig(ip));
		dataMap.put("recommendIdc",IPListManager.getInstance().getRecommendIdc());
		dataMap.put("serverPort", String.valueOf(port));
		if(null!=task){
			dataMap.put("taskTraceId",  task.getSerialNumberString());
		}
		dataMap.put("akamai",AkamaiManager.isAkamaiIP(ip)?"1":"0");
		dataMap.put("connectionWeights",IPWeightManager.getInstance().getCurrentWeightLogParams());
		dataMap.put("appOnForeground", FoundationContextHolder.isAppOnForeground() ? "1":"0");

		Socket socket = null;
		try {
			socket = new Socket();
			if (network != null){
				// Binding must happen before connect so the connection goes out over the cellular
				// network.
				network.bindSocket(socket);
			}
			long beforeDNS = System.currentTimeMillis();
			// The lookup is timed on its own and logged as dnsTime, separately from connectTime.
			InetAddress address = InetAddress.getByName(ip);
			if (address != null){
				dataMap.put("realIP",address.getHostAddress() );
			}
			InetSocketAddress socketAddress = new InetSocketAddress(address,port);
			long beforeConnect = System.currentTimeMillis();
			long dnsCostTime = beforeConnect - beforeDNS;
			dataMap.put("dnsTime", dnsCostTime+"");

			socket.connect(socketAddress, CommConfig.getConnectTimeOut());
			long connectTime = System.currentTimeMillis() - beforeConnect;
			if (socketAddress.getAddress() != null && null!=task){
				task.setRealIpForLog(socketAddress.getAddress().getHostAddress());
			}
			// The read timeout comes from CommConfig and applies to every later blocking read on
			// this socket.
			socket.setSoTimeout(CommConfig.getReadTimeoutInterval());
			socket.setTcpNoDelay(true); //禁用Nagle算法
			// With SO_LINGER off, close returns at once instead of waiting for unsent data.
			socket.setSoLinger(false, 0);
			socket.setKeepAlive(true);

			// Total time is in seconds, so 1,250 ms becomes 1.25, while connectTime stays in
			// milliseconds.
			float allTime =  (System.currentTimeMillis() -currentTime)/ 1000.0f;
			dataMap.put("connectionID", socket.hashCode()+"");
			dataMap.put("exception", "");
			dataMap.put("connectTime", (connectTime)+"");
			CommLogUtil.logMonitor("o_connection_success", allTime, dataMap);
			NqeManger.getInstance().reportSOTPConnect(true, (double) connectTime);

			if (network != null){
				cellularBindFailCount = 0;
				ensureSotpUiProvider();
			}
			lastConnectUnknownHost = false;
			return socket;
		} catch (IOException e) {
			if (network != null){
				cellularBindFailCount++;
			}

			float allTime = (System.currentTimeMillis() - currentTime)/ 1000.0f;
			dataMap.put("exception",ExceptionUtil.getExceptionDetailInfor(e));
			dataMap.put("reason",e.getClass().toString());
			String errorCode = getErrorCode(e);
			dataMap.put("errorCode", errorCode);
			// Overwritten on every failure, so it reflects only the latest attempt.
			lastConnectUnknownHost = "-214".equals(errorCode);
			if (!"None".equals(networkTypeInfo)) {
				//无网络时不上报
				CommLogUtil.logMonitor("o_connection_fail", allTime, dataMap);
			}
			NqeManger.getInstance().reportSOTPConnect(false, 0);
			CommLogUtil.e("AsyncConnection_SocketFactory", "获取连接失败："+e);
			if(null!=socket){
				try {
					socket.close();
				} catch (IOException e1) {
					CommLogUtil.e("AsyncConnection_SocketFactory", "关闭连接失败："+e1);
				}
			}
			// The original exception is rethrown after the failure is logged and the socket is
			// closed.
			throw e;		
		}
	}

	public static boolean isLastConnectUnknownHost(){
		return lastConnectUnknownHost;
	}

	@SuppressLint("MissingPermission")
	private static boolean isMobileDataEnabled() {
		// With no context, or when the check below fails, mobile data is treated as enabled.
		if(FoundationContextHolder.getContext() == null){
			return true;
		}
		try {
			if(Build.VERSION.SDK_INT>=26){
				TelephonyManager telephonyService = (TelephonyManager) FoundationContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
				if (telephonyService != null) {
					return telephonyService.isDataEnabled();
				}
			} else {
				ConnectivityManager manager = (ConnectivityManager) FoundationContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
				// Below API 26, the non-public getMobileDataEnabled is called through reflection.
				Method m = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
				m.setAccessible(true);
				return (Boolean) m.invoke(manager);
			}

		} catch (Throwable ex) {
			CommLogUtil.e("AsyncConnection_SocketFactory","isMobileDataEnable exception.");
		}
		return true;
	}

	private static void logBindFailCount(boolean isReset){
		CTLogUtil.logInfo(isReset?"o_connection_forbid_wifi_reset":"o_connection_forbid_wifi","SocketFactory bindToCellularNetWorkFailCount:"+cellularBindFailCount);
	}

	private static void ensureSotpUiProvider() {
		if (sotpUiInitialized) {
			return;
		}
		CommConfig.getInstance().getSOTPUIProvider();
		sotpUiInitialized = true;
	}
}
