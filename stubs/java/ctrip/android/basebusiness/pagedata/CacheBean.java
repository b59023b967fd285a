// Stand-in for the travel platform's base-business library: the base of a page's view data,
// carried between pages (and across a saved state) inside a CtripPageExchangeModel.
package ctrip.android.basebusiness.pagedata;

import java.io.Serializable;

public class CacheBean implements Serializable {
}
