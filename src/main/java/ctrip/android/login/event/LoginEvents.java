/*
 * Defines the event objects the login flow posts, each a plain holder that subscribers read.
 * CtripLoginEvent and GetMemberTaskEvent fix their outcome at construction in final fields, while
 * the other two expose a mutable success flag. GetMemberTaskEvent also carries the widget type and
 * the logged-in user; these are set after construction and stay null until then.
 */
package ctrip.android.login.event;

import ctrip.android.login.enums.LoginWidgetTypeEnum;
import ctrip.android.login.enums.SceneType;
import ctrip.android.login.network.serverapi.GetMemberTaskByIdApi;
import ctrip.android.login.provider.LoginUserInfoViewModel;

/**
 * Events of the member login, posted on CtripEventBus.
 */
public class LoginEvents {

    /** A member login (or logout) finished. */
    public static class CtripLoginEvent {
        public final boolean success;
        public final int loginType;
        public final String message;

        public CtripLoginEvent(boolean success, int loginType, String message) {
            this.success = success;
            this.loginType = loginType;
            this.message = message;
        }
    }

    /** The login screen should close. */
    public static class FinishLoginActivityEvent {
        /**
         * No constructor sets this, so it stays false unless the poster assigns it before posting.
         */
        public boolean success;
    }

    /** A password change finished. */
    public static class ChangePasswordEvent {
        public boolean success;
    }

    /** The member-task lookup after a login answered (or failed), with the login it belongs to. */
    public static class GetMemberTaskEvent {
        public final boolean success;
        public final String message;
        public final GetMemberTaskByIdApi.GetMemberTaskByIdResponse response;
        private final SceneType sceneType;
        private LoginWidgetTypeEnum logWidgetType;
        private LoginUserInfoViewModel loginUserInfoViewModel;

        /**
         * The scene is fixed here, but the widget type and user model come only through setters,
         * so posters must set them before posting if subscribers read them.
         */
        public GetMemberTaskEvent(boolean success, String message, GetMemberTaskByIdApi.GetMemberTaskByIdResponse response, SceneType sceneType) {
            this.success = success;
            this.message = message;
            this.response = response;
            this.sceneType = sceneType;
        }

        public SceneType getSceneType() {
            return sceneType;
        }

        public LoginWidgetTypeEnum getLogWidgetType() {
            return logWidgetType;
        }

        public void setLogWidgetType(LoginWidgetTypeEnum logWidgetType) {
            this.logWidgetType = logWidgetType;
        }

        public LoginUserInfoViewModel getLoginUserInfoViewModel() {
            return loginUserInfoViewModel;
        }

        public void setLoginUserInfoViewModel(LoginUserInfoViewModel loginUserInfoViewModel) {
            this.loginUserInfoViewModel = loginUserInfoViewModel;
        }
    }
}
