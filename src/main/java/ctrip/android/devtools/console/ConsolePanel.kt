/*
 * A dialog fragment docked at the bottom hosts five console tabs in a ViewPager2 tied to a
 * TabLayout. onCreate sets a frameless style, onCreateView inflates and wires the views, and
 * onStart sizes the window. The lists fragments, tabs and tabsLogType are matched by index: one
 * position picks the page, its label and the type logged on selection.
 */
package ctrip.android.devtools.console

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import ctrip.android.basebusiness.iconfont.IconFontView
import ctrip.android.devtools.R
import ctrip.android.devtools.console.fragment.ConsoleBaseFragment
import ctrip.android.devtools.console.fragment.ConsoleBaseInfoFragment
import ctrip.android.devtools.console.fragment.ConsoleCustomerFragment
import ctrip.android.devtools.console.fragment.ConsoleLogFragment
import ctrip.android.devtools.console.fragment.ConsoleMoreFragment
import ctrip.android.devtools.console.fragment.ConsoleNetworkFragment
import ctrip.foundation.util.DeviceUtil

class ConsolePanel : DialogFragment() {

    private var closeView : IconFontView? = null
    private var tabLayout : TabLayout? = null
    private var viewPage : ViewPager2? = null
    /**
     * Page fragments are created along with the panel and passed to ViewPageAdapter. Their order
     * must match tabs and tabsLogType.
     */
    private var fragments : List<ConsoleBaseFragment> = arrayListOf(ConsoleBaseInfoFragment(), ConsoleNetworkFragment(),
        ConsoleLogFragment(), ConsoleCustomerFragment(),ConsoleMoreFragment())
    private val tabs = arrayListOf("基础信息" , "网络" , "UBT" , "自定义" ,"更多")

    /**
     * These are the log type names sent by logTabClick, indexed by tab position.
     */
    private val tabsLogType = arrayListOf("basicInfo", "network", "log", "custom", "more")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate so that it is in place before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFragmentNoPaddingStyle);
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val dialogView = inflater.inflate(R.layout.devtools_console_panel_dialog, container, false)
        initView(dialogView)
        return dialogView
    }

    /**
     * Window attributes are set in onStart, when the dialog's window exists. The result is full
     * width, bottom gravity and 60% of screen height.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        val params = window?.getAttributes()
        params?.gravity = Gravity.BOTTOM
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        // For example, a 2000 px tall screen gives 1200 px, and toInt truncates any fraction.
        params?.height = (DeviceUtil.getScreenHeight()  * 0.6).toInt()
        window?.setAttributes(params)
        dialog?.setCanceledOnTouchOutside(true)
    }

    private fun initData() {

    }


    private fun initView(rootView: View?) {
        closeView = rootView?.findViewById(R.id.console_close)
        closeView?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        tabLayout = rootView?.findViewById(R.id.console_tab_layout)
        // MODE_FIXED gives all five tabs equal width with no scrolling.
        tabLayout?.tabMode = TabLayout.MODE_FIXED

        viewPage = rootView?.findViewById(R.id.console_viewpage)
        viewPage?.adapter = ViewPageAdapter(this, fragments)
        // 禁止滑动
        viewPage?.isUserInputEnabled = false

        // The mediator needs both views and the adapter already set. attach creates one tab per
        // page and labels it from tabs at the same position.
        TabLayoutMediator(tabLayout!!, viewPage!!, object : TabLayoutMediator.TabConfigurationStrategy {
            override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                tab.text = tabs[position]
            }
        }).attach()
        // tab点击
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            // The selected tab's type is logged by position. A null tab or an index outside
            // tabsLogType is caught and printed.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                try {
                    val index = tab!!.position
                    AppConsoleUtils.logTabClick(tabsLogType.get(index), null)
                }catch (t : Exception){
                    t.printStackTrace()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
    }

    companion object {
        const val TAG = "ConsolePanel"
    }
}
