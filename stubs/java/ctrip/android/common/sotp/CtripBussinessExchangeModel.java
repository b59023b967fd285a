// Stand-in for the travel platform's SOTP library: ties a screen to the SOTP task it waits on
// (by the task's token), with how the wait is shown (process text, cover, cancelable, error
// info). Its server interfaces hear when the wait begins (create) and, on the main thread, when
// the task ends, also when it ended before the model was created.
package ctrip.android.common.sotp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;

public class CtripBussinessExchangeModel {
    private static final Map<String, CtripBussinessExchangeModel> waiting = new ConcurrentHashMap<>();
    private static final Map<String, Object[]> finished = new ConcurrentHashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String token;
    private final String processText;
    private final boolean jumpFirst;
    private final boolean cancelable;
    private final boolean showErrorInfo;
    private final boolean showCover;
    private final Bundle extraBundle;
    private final List<BaseServerInterface> serverInterfaces = new CopyOnWriteArrayList<>();

    public static class BussinessSendModelBuilder implements Parcelable {
        private final String token;
        private String processText = "";
        private boolean jumpFirst;
        private boolean cancelable = true;
        private boolean showErrorInfo;
        private boolean showCover;
        private Bundle extraBundle = new Bundle();
        private final List<BaseServerInterface> serverInterfaces = new ArrayList<>();

        public BussinessSendModelBuilder(SenderResultModel senderResultModel) {
            this.token = senderResultModel == null ? "" : senderResultModel.getToken();
        }

        protected BussinessSendModelBuilder(Parcel in) {
            token = in.readString();
            processText = in.readString();
            jumpFirst = in.readInt() == 1;
            cancelable = in.readInt() == 1;
            showErrorInfo = in.readInt() == 1;
            showCover = in.readInt() == 1;
            extraBundle = in.readBundle(getClass().getClassLoader());
        }

        public BussinessSendModelBuilder setJumpFirst(boolean jumpFirst) {
            this.jumpFirst = jumpFirst;
            return this;
        }

        public BussinessSendModelBuilder setProcessText(String processText) {
            this.processText = processText;
            return this;
        }

        public BussinessSendModelBuilder setbIsCancleable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public BussinessSendModelBuilder setbIsShowErrorInfo(boolean showErrorInfo) {
            this.showErrorInfo = showErrorInfo;
            return this;
        }

        public BussinessSendModelBuilder setbShowCover(boolean showCover) {
            this.showCover = showCover;
            return this;
        }

        public BussinessSendModelBuilder addServerInterface(BaseServerInterface serverInterface) {
            if (serverInterface != null) {
                serverInterfaces.add(serverInterface);
            }
            return this;
        }

        /** The model; its server interfaces hear at once that the wait begins. */
        public CtripBussinessExchangeModel create() {
            CtripBussinessExchangeModel model = new CtripBussinessExchangeModel(this);
            SenderResultModel start = new SenderResultModel();
            start.setToken(token);
            for (BaseServerInterface serverInterface : serverInterfaces) {
                serverInterface.bussinessStar(start);
            }
            for (BaseServerInterface serverInterface : serverInterfaces) {
                model.addServerInterface(serverInterface);
            }
            return model;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(token);
            dest.writeString(processText);
            dest.writeInt(jumpFirst ? 1 : 0);
            dest.writeInt(cancelable ? 1 : 0);
            dest.writeInt(showErrorInfo ? 1 : 0);
            dest.writeInt(showCover ? 1 : 0);
            dest.writeBundle(extraBundle);
        }

        public static final Creator<BussinessSendModelBuilder> CREATOR = new Creator<BussinessSendModelBuilder>() {
            @Override
            public BussinessSendModelBuilder createFromParcel(Parcel in) {
                return new BussinessSendModelBuilder(in);
            }

            @Override
            public BussinessSendModelBuilder[] newArray(int size) {
                return new BussinessSendModelBuilder[size];
            }
        };
    }

    private CtripBussinessExchangeModel(BussinessSendModelBuilder builder) {
        token = builder.token;
        processText = builder.processText;
        jumpFirst = builder.jumpFirst;
        cancelable = builder.cancelable;
        showErrorInfo = builder.showErrorInfo;
        showCover = builder.showCover;
        extraBundle = builder.extraBundle;
    }

    /** Adds a listener for the task's end; a task that already ended is told at once. */
    public void addServerInterface(BaseServerInterface serverInterface) {
        if (serverInterface == null) {
            return;
        }
        serverInterfaces.add(serverInterface);
        waiting.put(token, this);
        Object[] result = finished.remove(token);
        if (result != null) {
            notifyEnd((ResponseModel) result[0], (Boolean) result[1]);
        }
    }

    public String getToken() {
        return token;
    }

    public String getProcessText() {
        return processText;
    }

    public boolean isJumpFirst() {
        return jumpFirst;
    }

    public boolean isbIsCancleable() {
        return cancelable;
    }

    public boolean isbIsShowErrorInfo() {
        return showErrorInfo;
    }

    public boolean isbShowCover() {
        return showCover;
    }

    public Bundle getExtraBundle() {
        return extraBundle;
    }

    /** Ends the task of a token: success true or false, or null when it was cancelled. */
    public static void deliver(String token, ResponseModel response, Boolean success) {
        CtripBussinessExchangeModel model = waiting.get(token);
        if (model == null) {
            finished.put(token, new Object[]{response, success});
        } else {
            model.notifyEnd(response, success);
        }
    }

    private void notifyEnd(final ResponseModel response, final Boolean success) {
        waiting.remove(token);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BaseServerInterface serverInterface : serverInterfaces) {
                    if (success == null) {
                        serverInterface.bussinessCancel(token, response);
                    } else if (success) {
                        serverInterface.bussinessSuccess(token, response, true);
                    } else {
                        serverInterface.bussinessFail(token, response, true);
                    }
                }
            }
        });
    }
}
