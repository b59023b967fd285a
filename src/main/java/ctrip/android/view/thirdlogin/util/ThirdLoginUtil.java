package ctrip.android.view.thirdlogin.util;

import ctrip.android.login.enums.LoginEntranceEnum;
import ctrip.android.login.enums.ThirdPary_SourceType;

/**
 * The third-party login in progress: its token, its source and the entrance it came through.
 */
public class ThirdLoginUtil {
    public static String accessToken;
    public static ThirdPary_SourceType trdType = ThirdPary_SourceType.WeChat;
    public static LoginEntranceEnum loginEntranceEnum = LoginEntranceEnum.Login;
}
