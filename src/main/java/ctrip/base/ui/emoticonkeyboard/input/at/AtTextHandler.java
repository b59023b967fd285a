package ctrip.base.ui.emoticonkeyboard.input.at;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ctrip.base.ui.emoticonkeyboard.input.config.AtConfig;
import ctrip.foundation.crouter.CTRouter;

/**
 * Keeps the users mentioned in the input and opens the page that picks one.
 */
public class AtTextHandler {
    private final Context context;
    private final List<AtUserInfo> atUserList = new ArrayList<>();
    private AtConfig atConfig;

    public AtTextHandler(Context context) {
        this.context = context;
    }

    public void setAtConfig(AtConfig atConfig) {
        this.atConfig = atConfig;
    }

    public List<AtUserInfo> getAtUserList() {
        return new ArrayList<>(atUserList);
    }

    public void setAtUserList(List<AtUserInfo> list) {
        atUserList.clear();
        if (list != null) {
            atUserList.addAll(list);
        }
    }

    /**
     * Opens the user list page when @ is configured; false when there is none to open.
     */
    public boolean openUserListPage(int from, boolean fromButton) {
        if (atConfig == null || TextUtils.isEmpty(atConfig.userListUrl)) {
            return false;
        }
        return CTRouter.openUri(context, atConfig.userListUrl);
    }
}
