package ctrip.business.performance;

/**
 * 监控模块接口
 */
public interface MonitorModule {
    /**
     * 开始监控
     */
    void start();
}
