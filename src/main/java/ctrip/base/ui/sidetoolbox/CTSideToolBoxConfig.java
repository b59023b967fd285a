/*
 * Holds the configuration for a side toolbox, built through the nested Builder. The config keeps a
 * reference to the builder that built it, and every getter reads that builder's fields directly.
 * Setter calls on the same builder after build() are therefore visible through the config. build()
 * first derives the page id from the feedback settings, then wraps the builder. newBuilder()
 * copies the current values into a fresh Builder, so a new config can be made from an old one
 * without changing it.
 */
package ctrip.base.ui.sidetoolbox;

import android.app.Activity;

import androidx.annotation.Nullable;

import ctrip.base.ui.sidetoolbox.data.CTSideToolBoxCustomEntryModel;
import ctrip.base.ui.sidetoolbox.model.CTSideToolBoxCustomerServiceModel;
import ctrip.base.ui.sidetoolbox.model.CTSideToolBoxFeedbackModel;
import ctrip.base.ui.sidetoolbox.model.CTSideToolBoxShareModel;
import ctrip.business.feedback.model.CommonFeedbackModel;
import ctrip.foundation.util.StringUtil;

import java.util.List;

/**
 * 侧边工具箱构建配置
 *
 */
public class CTSideToolBoxConfig {

    private final Builder mBuilder;

    private CTSideToolBoxConfig(Builder builder) {
        mBuilder = builder;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * 获取业务模块类型
     */
    public String getBizType() {
        return mBuilder.mBizType;
    }

    /**
     * 获取业务模块自定义入口配置 -- model 列表
     */
    public List<CTSideToolBoxCustomEntryModel> getCustomEntriesList() {
        // Returns the same list object that was passed to setCustomEntriesList, or null if none
        // was set.
        return mBuilder.customEntriesList;
    }

    /**
     * 获取客服设置 config
     */
    public CTSideToolBoxCustomerServiceModel getCustomerServiceModel() {
        return mBuilder.mCustomerServiceModel;
    }

    /**
     * 获取需要带上的扩展参数，未设置时返回空字符串
     */
    public String getExtension() {
        // Turns null into "", so callers never get null. A builder made through newBuilder
        // therefore holds "" rather than null for an unset extension.
        String extension = mBuilder.mExtension;
        if (extension == null) {
            extension = "";
        }

        return extension;
    }

    /**
     * 获取反馈设置 config
     */
    public CTSideToolBoxFeedbackModel getFeedbackModel() {
        return mBuilder.mFeedbackModel;
    }

    /**
     * 获取所属 activity
     */
    @Nullable
    public Activity getOwnerActivity() {
        // Null when setOwnerActivity was never called or was given null.
        return mBuilder.mOwnerActivity;
    }

    /**
     * 获取侧边工具箱所属的业务模块定义的页面唯一标识 pageId
     */
    public String getPageId() {
        // Never null after build(), because initPageId turns a missing id into "".
        return mBuilder.mPageId;
    }

    /**
     * 获取分享设置 config
     */
    public CTSideToolBoxShareModel getShareModel() {
        return mBuilder.mShareModel;
    }

    /**
     * 获取基础样式类型
     */
    public CTSideToolBoxStyleType getStyleType() {
        return mBuilder.mStyleType;
    }

    public static class Builder {
        private String mBizType;

        private String mExtension;

        private Activity mOwnerActivity;

        private CTSideToolBoxCustomerServiceModel mCustomerServiceModel;

        private CTSideToolBoxShareModel mShareModel;

        private CTSideToolBoxStyleType mStyleType;

        private CTSideToolBoxFeedbackModel mFeedbackModel;

        private List<CTSideToolBoxCustomEntryModel> customEntriesList;

        private String mPageId;

        /**
         * A non-empty pageId on the feedback model's inner model wins. Otherwise the value already
         * held is kept, and with no setter for it, that value can only come from the newBuilder
         * copy. Example: a feedback pageId "10320" overrides a copied "999"; a null feedback model
         * keeps "999"; a fresh builder without feedback ends with "".
         */
        private void initPageId() {
            if (mFeedbackModel != null) {
                CommonFeedbackModel feedbackModel = mFeedbackModel.getFeedbackModel();
                if (feedbackModel != null) {
                    String pageId = feedbackModel.pageId;
                    if (StringUtil.isNotEmpty(pageId)) {
                        mPageId = pageId;
                    }
                }
            }

            mPageId = mPageId == null ? "" : mPageId;
        }

        /**
         * Each call derives the page id again, so changing the feedback config and calling build()
         * again updates it.
         */
        public CTSideToolBoxConfig build() {
            initPageId();
            return new CTSideToolBoxConfig(this);
        }

        public Builder setBizType(String bizType) {
            this.mBizType = bizType;
            return this;
        }

        public Builder setCustomEntriesList(List<CTSideToolBoxCustomEntryModel> customEntriesList) {
            this.customEntriesList = customEntriesList;
            return this;
        }

        public Builder setCustomerServiceConfig(CTSideToolBoxCustomerServiceModel model) {
            this.mCustomerServiceModel = model;
            return this;
        }

        public Builder setExtension(String extension) {
            this.mExtension = extension;
            return this;
        }

        public Builder setFeedbackConfig(CTSideToolBoxFeedbackModel model) {
            this.mFeedbackModel = model;
            return this;
        }

        public Builder setOwnerActivity(Activity ownerActivity) {
            this.mOwnerActivity = ownerActivity;
            return this;
        }

        public Builder setShareConfig(CTSideToolBoxShareModel model) {
            this.mShareModel = model;
            return this;
        }

        public Builder setStyleType(CTSideToolBoxStyleType styleType) {
            this.mStyleType = styleType;
            return this;
        }

        public Builder() {

        }

        /**
         * Used by newBuilder. Fields are copied one by one as references, so the model objects and
         * the entry list are shared with the source config. Later setter calls on this builder
         * leave the source config unchanged. The extension arrives as "" when it was unset,
         * because it goes through getExtension.
         */
        Builder(CTSideToolBoxConfig config) {
            this.mBizType = config.getBizType();
            this.mExtension = config.getExtension();
            this.mOwnerActivity = config.getOwnerActivity();
            this.mCustomerServiceModel = config.getCustomerServiceModel();
            this.mShareModel = config.getShareModel();
            this.mStyleType = config.getStyleType();
            this.mFeedbackModel = config.getFeedbackModel();
            this.customEntriesList = config.getCustomEntriesList();
            this.mPageId = config.getPageId();
        }
    }
}
