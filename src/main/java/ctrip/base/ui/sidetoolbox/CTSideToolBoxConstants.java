/*
 * Holds fixed values shared by the side toolbox: pixel sizes, icon resource ids, tab text colours,
 * tab keys, navigation targets, and message or event names. The sizes are static finals computed
 * from the device once, when the class is first initialised. They keep the screen width of that
 * moment and do not follow a later rotation.
 */
package ctrip.base.ui.sidetoolbox;

import android.graphics.Color;

import ctrip.common.CommonDrawables;
import ctrip.foundation.util.DeviceUtil;

/**
 * 侧边工具箱内部常量
 *
 */
public class CTSideToolBoxConstants {

    public static final int ENTRANCE_BG_SIZE = DeviceUtil.getPixelFromDip(32);

    public static final int SCREEN_WIDTH = DeviceUtil.getScreenWidth();

    /**
     * One fifth of the screen width after subtracting 80dp. Example: a 1080px-wide screen at
     * density 3 gives (1080 - 240) / 5 = 168px. The main function adapter uses this for its badge
     * offsets.
     */
    public static final int ITEM_HEIGHT = (DeviceUtil.getScreenWidth()  - DeviceUtil.getPixelFromDip(80)) / 5;

    public static final int ICON_CUSTOMER_SERVICE = CommonDrawables.side_tool_box_main_customer_service_icon;
    public static final int ICON_SHARE = CommonDrawables.side_tool_box_main_share_icon;
    public static final int ICON_FEEDBACK = CommonDrawables.side_tool_box_main_feedback_icon;
    public static final int ICON_ORDER = CommonDrawables.side_tool_box_main_order_icon;
    public static final int ICON_MESSAGE = CommonDrawables.side_tool_box_main_message_icon;
    public static final int ICON_HOME = CommonDrawables.side_tool_box_main_home_icon;

    public static final int COLOR_TAB_UNSELECTED = Color.parseColor("#ccffffff");
    public static final int COLOR_TAB_SELECTED = Color.parseColor("#ffffff");

    public static final int FEEDBACK_SOURCE = 20;

    /**
     * Tab keys. The dialog controller compares them with the requested tab and with each product's
     * tab to choose which list to show and which delete call to make.
     */
    public static final String TAB_HISTORY = "history";

    public static final String TAB_COLLECT = "favorite";

    public static final String URL_HOME = "ctrip://wireless";

    public static final String URL_ALL_HISTORY = "/rn_history/_crn_config?CRNModuleName=CtripApp&CRNType=1";

    public static final String URL_ALL_FAVORITE = "https://m.travel.example/webapp/favorite/index";

    public static final String URL_ALL_ORDERS = "/rn_myctrip_orders/_crn_config?CRNModuleName=H5MyCtrip-RN&CRNType=1&initialPage=OrderListPage";

    /**
     * Event names the dialog controller posts, with a product JSON payload, after a delete
     * succeeds on the tab that is still current.
     */
    public static final String MESSAGE_DELETE_COLLECT_SUCCESS = "SideToolBoxDeleteFavoriteSuccess";
    public static final String MESSAGE_DELETE_HISTORY_SUCCESS = "SideToolBoxDeleteHistorySuccess";

    public static final String SYNC_FINISH = "com.ctrip.chat.sync.finish";
    public static final String UPDATE_UNREAD = "com.ctrip.messagebox.update";
    public static final String CHAT_MESSAGE = "com.ctrip.im.message.rec";
    public static final String CHAT_MESSAGE_REVOKE = "com.ctrip.im.message.revoke";

    public static final String MESSAGE_STATUS = "SetUserAccessState";
}
