// Stand-in for the travel platform's base-business library: CacheBean, the page data a screen
// keeps and hands on through a CtripPageExchangeModel.
package ctrip.android.basebusiness.pagedata;

import java.io.Serializable;

public class CacheBean implements Serializable {
}
