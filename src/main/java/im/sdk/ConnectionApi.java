package im.sdk;

import com.ctrip.implus.lib.callback.ResultCallBack;

import listener.ConnectionChangeCallback;

/**
 * Creates the channel connection.
 */
public interface ConnectionApi {
    /**
     * 连接 IM 通道
     */
    void connect(ResultCallBack callBack);

    /**
     * 断开IM 通道
     */
    void disconnect();

    /**
     * 设置是否断开自动重连
     */
    void setAutoReconnect(boolean isAutoConnect, ResultCallBack callBack);

    /**
     * 添加连接监听
     */
    void addConnectionListener(ConnectionChangeCallback listener);

    /**
     * 移除连接监听
     */
    void removeConnectionListener(ConnectionChangeCallback listener);
}
