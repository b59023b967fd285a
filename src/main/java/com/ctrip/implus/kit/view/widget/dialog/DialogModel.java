/*
 * This holds every setting for a dialog in a serializable builder. DialogModel itself is a
 * read-only view that forwards its getters to the builder it wraps. The builder starts from
 * defaults, each setter returns the builder for chaining, and creat wraps it in a model. The model
 * keeps a reference to the builder rather than a copy, so setters called after creat still show
 * through the model's getters. The four click listeners are transient and are not part of the
 * builder's serialized form.
 */
package com.ctrip.implus.kit.view.widget.dialog;

import android.view.Gravity;
import android.view.View;

import java.io.Serializable;

/**
 * dialog 数据模型
 */
public class DialogModel {
    /**
     * This builder is shared by reference. DialogManager puts it into the fragment arguments and
     * reads its listeners directly.
     */
    public DialogModelBuilder dialogModelBuilder;

    /**
     * DialogManager does not read this field; it takes the builder field of the same name.
     */
    public View.OnClickListener compatibilityListener;

    /**
     * The builder is kept by reference, so a null builder makes every getter throw a
     * NullPointerException.
     */
    public DialogModel(DialogModelBuilder dialogModelBuilder) {
        this.dialogModelBuilder = dialogModelBuilder;
    }

    public View.OnClickListener getCompatibilityNegativeListener() {
        return dialogModelBuilder.compatibilityNegativeListener;
    }

    public View.OnClickListener getCompatibilityPositiveListener() {
        return dialogModelBuilder.compatibilityPositiveListener;
    }

    /**
     * The builder's default and its setter both replace null with an empty string. DialogManager
     * still refuses to build a fragment when this returns null.
     */
    public CharSequence getDialogContext() {
        return dialogModelBuilder.dialogContext;
    }

    public CharSequence getDialogTitle() {
        return dialogModelBuilder.dialogTitle;
    }

    public DialogType getDialogType() {
        return dialogModelBuilder.dialogType;
    }

    public String getEditHint() {
        return dialogModelBuilder.editHint;
    }

    public int getGravity() {
        return dialogModelBuilder.gravity;
    }

    /**
     * The width and height getters return 0 unless setLayoutParams was called.
     */
    public int getHeight() {
        return dialogModelBuilder.iHeight;
    }

    public CharSequence getNegativeText() {
        return dialogModelBuilder.negativeText;
    }

    public DialogType getOldDialogType() {
        return dialogModelBuilder.oldDialogType;
    }

    /**
     * This is empty by default, but setOldTag stores null as given.
     */
    public String getOldTag() {
        return dialogModelBuilder.oldTag;
    }

    public CharSequence getPostiveText() {
        return dialogModelBuilder.postiveText;
    }

    public CharSequence getSingleText() {
        return dialogModelBuilder.singleText;
    }

    public String getTag() {
        return dialogModelBuilder.tag;
    }

    public int getWidth() {
        return dialogModelBuilder.iWidth;
    }

    public boolean isBackable() {
        return dialogModelBuilder.isBackable;
    }

    public boolean isBussinessCancleable() {
        return dialogModelBuilder.isBussinessCancleable;
    }

    public boolean isHasTitle() {
        return dialogModelBuilder.hasTitle;
    }

    public boolean isSingleLine() {
        return dialogModelBuilder.isSingleLine;
    }


    public boolean isSpaceable() {
        return dialogModelBuilder.isSpaceable;
    }

    public boolean isStatuBarTransparent() {
        return dialogModelBuilder.translucentStatusBar;
    }

    /**
     * This is serializable so DialogManager can put it in a Bundle, and only its non-transient
     * fields are carried along.
     */
    public static class DialogModelBuilder implements Serializable {
        /**
         * This fixed id lets an already-serialized builder still match this class after fields
         * change.
         */
        private static final long serialVersionUID = -3685432164096360693L;

        private CharSequence dialogTitle;
        private CharSequence dialogContext;
        private CharSequence dialogSubContext;
        private boolean hasTitle;
        private CharSequence postiveText;
        private CharSequence negativeText;
        private CharSequence singleText;
        private int iWidth;
        private int iHeight;
        private String tag;
        private String oldTag;
        private DialogType dialogType;
        private DialogType oldDialogType;
        private boolean isBackable;
        private boolean isSpaceable;
        private boolean isBussinessCancleable; //是否支持业务的cancel事件
        private int gravity;
        private boolean isSingleLine;
        private String editHint;
        private boolean translucentStatusBar;

        /**
         * These are transient, so serialization skips them and a deserialized builder has all four
         * set to null.
         */
        public transient View.OnClickListener compatibilityListener;
        public transient View.OnClickListener compatibilityCancelListener;
        public transient View.OnClickListener compatibilityPositiveListener;
        public transient View.OnClickListener compatibilityNegativeListener;

        /**
         * The defaults are: empty text for everything except editHint, which stays null; backable,
         * spaceable and business-cancelable on; centered gravity; single line; opaque status bar;
         * old type SINGLE; width and height 0.
         */
        public DialogModelBuilder(DialogType dialogType, String tag) {
            this.oldDialogType = DialogType.SINGLE;
            this.dialogTitle = "";
            this.dialogContext = "";
            this.dialogSubContext = "";
            this.hasTitle = false;
            this.postiveText = "";
            this.negativeText = "";
            this.singleText = "";
            this.oldTag = "";
            this.isBackable = true;
            this.isSpaceable = true;
            this.isBussinessCancleable = true;
            this.gravity = Gravity.CENTER;
            this.isSingleLine = true;
            this.translucentStatusBar = false;
            this.dialogType = dialogType;
            this.tag = tag;
        }

        /**
         * Each call returns a new model, and all of them share this builder.
         */
        public DialogModel creat() {
            return new DialogModel(this);
        }

        public DialogModelBuilder setBackable(boolean backable) {
            isBackable = backable;
            return this;
        }

        public DialogModelBuilder setBussinessCancleable(boolean bussinessCancleable) {
            isBussinessCancleable = bussinessCancleable;
            return this;
        }


        public DialogModelBuilder setCompatibilityCancelListener(View.OnClickListener compatibilityCancelListener) {
            this.compatibilityCancelListener = compatibilityCancelListener;
            return this;
        }


        public DialogModelBuilder setCompatibilityListener(View.OnClickListener compatibilityListener) {
            this.compatibilityListener = compatibilityListener;
            return this;
        }


        public DialogModelBuilder setCompatibilityNegativeListener(View.OnClickListener compatibilityNegativeListener) {
            this.compatibilityNegativeListener = compatibilityNegativeListener;
            return this;
        }


        public DialogModelBuilder setCompatibilityPositiveListener(View.OnClickListener compatibilityPositiveListener) {
            this.compatibilityPositiveListener = compatibilityPositiveListener;
            return this;
        }


        /**
         * Null becomes an empty string, which keeps DialogManager from rejecting the model for a
         * null context.
         */
        public DialogModelBuilder setDialogContext(CharSequence dialogContext) {
            this.dialogContext = dialogContext;
            if (this.dialogContext == null) this.dialogContext = "";
            return this;
        }


        /**
         * Unlike the other text setters, this one stores null as given.
         */
        public DialogModelBuilder setDialogSubContext(CharSequence dialogSubContext) {
            this.dialogSubContext = dialogSubContext;
            return this;
        }


        public DialogModelBuilder setDialogTitle(CharSequence dialogTitle) {
            this.dialogTitle = dialogTitle;
            if (this.dialogTitle == null) this.dialogTitle = "";
            return this;
        }


        /**
         * The type decides which fragment class DialogManager creates. Null or an unmapped type
         * leads to no fragment at all.
         */
        public DialogModelBuilder setDialogType(DialogType dialogType) {
            this.dialogType = dialogType;
            return this;
        }


        /**
         * This stores the hint as given, including null.
         */
        public DialogModelBuilder setEditHint(String editHint) {
            this.editHint = editHint;
            return this;
        }


        /**
         * This expects an android.view.Gravity value, and the default is Gravity.CENTER.
         */
        public DialogModelBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }


        public DialogModelBuilder setHasTitle(boolean hasTitle) {
            this.hasTitle = hasTitle;
            return this;
        }

        /**
         * 是否单行
         */
        public DialogModelBuilder setIsSingleLine(boolean isSingleLine) {
            this.isSingleLine = isSingleLine;
            return this;
        }

        /**
         * Width and height are stored as given, with no checks on sign or size.
         */
        public DialogModelBuilder setLayoutParams(int width, int height) {
            iWidth = width;
            iHeight = height;
            return this;
        }


        /**
         * Null becomes an empty string here, as it does in the title, positive-text and
         * single-text setters.
         */
        public DialogModelBuilder setNegativeText(CharSequence negativeText) {
            this.negativeText = negativeText;
            if (this.negativeText == null) this.negativeText = "";
            return this;
        }


        public DialogModelBuilder setOldDialogType(DialogType oldDialogType) {
            this.oldDialogType = oldDialogType;
            return this;
        }


        public DialogModelBuilder setOldTag(String oldTag) {
            this.oldTag = oldTag;
            return this;
        }


        public DialogModelBuilder setPostiveText(CharSequence postiveText) {
            this.postiveText = postiveText;
            if (this.postiveText == null) this.postiveText = "";
            return this;
        }


        public DialogModelBuilder setSingleText(CharSequence singleText) {
            this.singleText = singleText;
            if (this.singleText == null) this.singleText = "";
            return this;
        }

        public DialogModelBuilder setSpaceable(boolean spaceable) {
            isSpaceable = spaceable;
            return this;
        }


        public DialogModelBuilder setStatusBarTransparent(boolean statusBarTransparent) {
            this.translucentStatusBar = statusBarTransparent;
            return this;
        }


        /**
         * This is the tag DialogManager uses when it adds the fragment to the transaction.
         */
        public DialogModelBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }
    }
}
