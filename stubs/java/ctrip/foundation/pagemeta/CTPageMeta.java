// Stand-in for the travel platform's foundation library: CTPageMeta keeps what the current
// page said about itself (its class, kind and product).
package ctrip.foundation.pagemeta;

public class CTPageMeta {
    private static final CTPageMeta INSTANCE = new CTPageMeta();
    private volatile PageMetaInfo pageMetaInfo;

    public static class PageMetaInfo {
        public final String pageName;
        public final PageType pageType;
        public final String productName;

        PageMetaInfo(String pageName, PageType pageType, String productName) {
            this.pageName = pageName;
            this.pageType = pageType;
            this.productName = productName;
        }
    }

    public static CTPageMeta getInstance() {
        return INSTANCE;
    }

    public void setPageProductName(String productName, String pageName, PageType pageType) {
        pageMetaInfo = new PageMetaInfo(pageName, pageType, productName);
    }

    public PageMetaInfo getPageMetaInfo() {
        return pageMetaInfo;
    }
}
