package app.im;

/**
 * 引用功能开关
 */
public interface CiteSupportable {

    /**
     * 当前入口是否支持引用功能
     */
    boolean supportCite();
}
