// Stand-in for the Huawei AppGallery Connect core implementation (a vendor SDK, not rebuilt).
package com.huawei.agconnect.core.a;

import core.AgcCore;

public class a_2 extends AgcCore {
}
