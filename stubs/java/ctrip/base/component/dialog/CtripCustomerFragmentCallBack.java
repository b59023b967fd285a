// Stand-in for the travel platform's base UI library: the host of a CUSTOMER dialog supplies
// the view it shows, by the dialog's tag.
package ctrip.base.component.dialog;

import android.view.View;

public interface CtripCustomerFragmentCallBack {
    View getCustomerView(String tag);
}
