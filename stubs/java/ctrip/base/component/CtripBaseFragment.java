/*
 * Stand-in for the base library's CtripBaseFragment: the project carries the same fragment under
 * ctrip.android.ctlogin.uilib, which does the work.
 */
package ctrip.base.component;

public class CtripBaseFragment extends ctrip.android.ctlogin.uilib.CtripBaseFragment {
}
