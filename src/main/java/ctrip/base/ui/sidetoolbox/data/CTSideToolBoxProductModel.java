/*
 * Shared item shape for history and favorites rows. The data source fills it from converters and
 * uses isRemoving to block duplicate deletes.
 */
package ctrip.base.ui.sidetoolbox.data;

public class CTSideToolBoxProductModel {
    // 是否正在删除
    public boolean isRemoving = false;
    // 商品是否有效
    public boolean isProductValid = true;
    // 是否需要埋点
    public transient boolean isTrace = false;
    // 商品名称
    public String title;
    // 商品图片
    public String imgUrl;
    // 商品详情地址
    public String jmpUrl;

    public String tab;

    public String tag;

    /**
     * Sent as the single id in delete requests.
     */
    public String id;
    public String productId;
    public String productType;
    public String bizType;
    // 是否已经过了查看日期
    public boolean isLessThanToday;
}
