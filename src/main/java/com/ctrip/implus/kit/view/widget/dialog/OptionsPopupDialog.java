/*
 * Shows a popup of options for one conversation: recolouring its star or closing it. The
 * constructor stores a snapshot of the star index, unread count and status, and only does so when
 * the conversation is non-null. Each onStart inflates one layout that holds three panels: the
 * menu, the star row and a close confirmation. Tapping a menu entry hides the menu and shows one
 * of the other panels in the same window. A star tap passes its colour index to the listener. A
 * confirmed close calls ConversationService.finishConversation, and the result comes back on the
 * UI thread.
 */
package com.ctrip.implus.kit.view.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.DensityUtils;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.AgentInfo;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.sdkenum.ConversationDirection;
import com.ctrip.implus.lib.sdkenum.ConversationStatus;
import com.ctrip.implus.lib.utils.Constants;
import com.ctrip.implus.lib.utils.ThreadUtils;

import app.im.CiteSupportable;

import im.sdk.IMPlusClient;
import im.sdk.ConversationService;

import app.conversation.AgentRepository;

import app.account.ImUserSession;
import app.account.ChatConfig;

public class OptionsPopupDialog extends AlertDialog {
    /**
     * Index into Constants.starColors for the conversation's current star; addStarView leaves that
     * colour out of the row.
     */
    private int starIndex;
    private Context mContext;
    /**
     * Unread count at construction; any value above zero blocks closing, both in endConvBtnCheck
     * and in the click handler.
     */
    private int unreadCount;
    private Conversation conversation;
    /**
     * Status snapshot used for the FINISH checks, while the robot test in endConvBtnCheck reads
     * conversation.getStatus() at call time.
     */
    private ConversationStatus convStatus;
    private OnOptionsItemClickedListener mItemClickedListener;
    private CiteSupportable mView;

    /**
     * Only wraps the constructor; clicks reach a caller only after setOptionsPopupDialogListener
     * has been called on the result.
     */
    public static OptionsPopupDialog newInstance(Context context, Conversation conversation, CiteSupportable view) {
        OptionsPopupDialog dialog = new OptionsPopupDialog(context, conversation, view);
        return dialog;
    }

    public OptionsPopupDialog(Context context, Conversation conversation, CiteSupportable view) {
        super(context);
        mContext = context;
        mView = view;
        if (conversation != null) {
            this.conversation = conversation;
            this.starIndex = conversation.getStar();
            this.unreadCount = conversation.getUnReadCount();
            this.convStatus = conversation.getStatus();
        }
    }

    private int getPopupWidth() {
        // The dimension is used as a margin on both sides, so a 1080 px screen with a 30 px margin
        // gives a width of 1020 px.
        int padding = (int) mContext.getResources().getDimension(R.dimen.implus_popup_dialog);
        return getScreenWidth() - padding * 2;
    }

    private int getConfirmWidth() {
        // Returns the same value as getPopupWidth, so the window keeps its width when it switches
        // to the confirm panel.
        int padding = (int) mContext.getResources().getDimension(R.dimen.implus_popup_dialog);
        return getScreenWidth() - padding * 2;
    }

    private int getScreenWidth() {
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display d = manager.getDefaultDisplay();
        // Width in pixels of the default display, which is not always the size of this dialog's
        // own window.
        return d.getWidth();
    }

    public interface OnOptionsItemClickedListener {
        /**
         * position is a colour index into Constants.starColors, not the icon's position in the
         * row.
         */
        void onOptionsItemClicked(int position);

        /**
         * Called only after finishConversation reports SUCCESS, and on the UI thread.
         */
        void onConversationFinish(Conversation conv);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so showing the dialog again rebuilds the view tree and sets a new
        // content view.
        initView();
    }

    public OptionsPopupDialog setOptionsPopupDialogListener(OnOptionsItemClickedListener listener) {
        this.mItemClickedListener = listener;
        return this;
    }

    private boolean endConvBtnCheck() {
        // Starting at true means a service role other than 1 or 2 skips the config checks and
        // stays closable unless a later rule vetoes it.
        boolean isEndConvBtn = true;
        boolean isC2BCloseTransferMasterAgent = false;
        // Closing is allowed per service role and biz type, never while a robot serves
        if (conversation.getCurrentServiceRole() == 1) {
            if (ChatConfig.getInstance().isAgentCloseableChatFirst(conversation.getBizType())
                    && conversation.getStatus() != ConversationStatus.ROBOT) {
                isEndConvBtn = true;
            } else {
                isEndConvBtn = false;
            }
        } else if (conversation.getCurrentServiceRole() == 2) {
            if (ChatConfig.getInstance().isAgentCloseableChatSecond(conversation.getBizType())
                    && conversation.getStatus() != ConversationStatus.ROBOT) {
                isEndConvBtn = true;
            } else {
                isEndConvBtn = false;
            }
        }
        // The lookup uses the logged-in account; when no agent info is found, this veto is
        // skipped.
        AgentInfo agentInfo = AgentRepository.getInstance().queryAgentInfo(ImUserSession.getInstance().getUserAccount());
        if (agentInfo != null && agentInfo.getC2BCloseTransferMasterAgentBizTypes().contains(conversation.getBizType()) && (conversation.getDirection() == ConversationDirection.C2B || conversation.getDirection() == ConversationDirection.B2C)) {
            isC2BCloseTransferMasterAgent = true;
        }
        if (isC2BCloseTransferMasterAgent) {
            isEndConvBtn = false;
        }
        // B2MC conversations can never be closed from here, whatever the role or config says.
        if (conversation.getDirection() == ConversationDirection.B2MC) {
            isEndConvBtn = false;
        }
        // Example: role 1, closable biz type, not robot and status OPEN, but 2 unread messages,
        // gives false.
        return isEndConvBtn && convStatus != ConversationStatus.FINISH && unreadCount == 0;
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the window attributes set at the end of initView decide the
        // popup's size.
        View popupView = layoutInflater.inflate(R.layout.implus_star_select, null);
        final LinearLayout menuView = popupView.findViewById(R.id.menu_view);
        final LinearLayout starView = popupView.findViewById(R.id.ll_star_view);
        final LinearLayout confirmView = popupView.findViewById(R.id.confirm2nd);
        TextView confirmViewCloseTitle = confirmView.findViewById(R.id.confirm2ndTitle);
        confirmViewCloseTitle.setText(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_conv_sure_close));

        TextView tag = popupView.findViewById(R.id.tag_conv);
        tag.setText(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_conv_star));
        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuView.setVisibility(View.GONE);
                starView.setVisibility(View.VISIBLE);
            }
        });

        TextView endConv = popupView.findViewById(R.id.end_conv);
        endConv.setText(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_conv_finish));
        final boolean enableEndConvBtn = endConvBtnCheck();
        // Only the colour shows the disabled state; the listener stays attached so a tap can show
        // the reason in a toast.
        endConv.setTextColor(Color.parseColor(enableEndConvBtn ? "#333333" : "#999999"));
        endConv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order of the checks decides which toast appears: finished first, then
                // unread, then the general can-not-close message.
                if (convStatus == ConversationStatus.FINISH) {
                    Toast.makeText(mContext, I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_con_is_finish), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (unreadCount > 0) {
                    Toast.makeText(mContext, I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_unread_no_close), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!enableEndConvBtn) {
                    Toast.makeText(mContext, I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_con_can_not_finish), Toast.LENGTH_SHORT).show();
                } else {
                    menuView.setVisibility(View.GONE);
                    confirmView.setVisibility(View.VISIBLE);

                    // The window is resized and centred again because the confirm panel replaces
                    // the menu inside the same window.
                    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                    layoutParams.width = getConfirmWidth();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.gravity = Gravity.CENTER;
                    getWindow().setAttributes(layoutParams);

                    // These listeners are bound on each close tap; binding again only replaces the
                    // earlier listener.
                    TextView cancel = confirmView.findViewById(R.id.btn_cancel);
                    cancel.setText(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_cancel));
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });

                    TextView confirm = confirmView.findViewById(R.id.btn_confirm);
                    confirm.setText(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_ok));
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is dismissed before the request, so the outcome is shown
                            // only by a toast and the listener callback.
                            dismiss();
                            IMPlusClient.getService(ConversationService.class).finishConversation(conversation, conversation.getSessionId(), null
                                    , (code, data, message) -> ThreadUtils.runOnUiThread(() -> {
                                        if (code == ResultCallBack.StatusCode.SUCCESS) {
                                            Toast.makeText(mContext, I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_con_is_finish), Toast.LENGTH_SHORT).show();
                                            if (mItemClickedListener != null) {
                                                mItemClickedListener.onConversationFinish(conversation);
                                            }
                                        } else {
                                            Toast.makeText(mContext, I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_finish_con_failed), Toast.LENGTH_SHORT).show();
                                        }
                                    }));

                        }
                    });
                }
            }
        });

        LinearLayout starContainer = FindViewUtils.findView(popupView, R.id.ll_star_container);
        // The stars are added before setContentView, so the row is complete when the view is
        // attached.
        addStarView(starContainer);
        setContentView(popupView);

        // Set after setContentView so that these attributes decide the popup's final size and
        // position.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = getPopupWidth();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);

        // A transparent window background lets only the inflated layout's own drawing show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Adds one icon per colour except the current one. With starIndex 2 and five colours it adds
     * 0, 1, 3 and 4. Index 0 uses the star_all image when starIndex > 0. With starIndex 0, index 0
     * is skipped and 1 to 4 get plain ovals.
     */
    private void addStarView(LinearLayout container) {
        final String[] colors = Constants.starColors;
        for (int i = 0; i < colors.length; i++) {
            // The loop index is copied to a final local so that each click listener reports its
            // own colour.
            final int index = i;
            ImageView starIcon = new ImageView(mContext);

            // Each icon gets a 40×30 dp cell with a 10 dp gap to its right, and the 15 dp oval is
            // centred inside it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 40), DensityUtils.dp2px(mContext, 30));
            params.rightMargin = DensityUtils.dp2px(mContext, 10);

            starIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            if (i != starIndex) {
                if (i == 0 && starIndex > 0) {
                    starIcon.setImageResource(R.drawable.implus_star_all);
                } else {
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setShape(GradientDrawable.OVAL);
                    drawable.setColor(Color.parseColor(colors[i]));
                    drawable.setSize(DensityUtils.dp2px(mContext, 15), DensityUtils.dp2px(mContext, 15));
                    starIcon.setImageDrawable(drawable);
                }
                starIcon.setClickable(true);
                starIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog dismisses first, then the listener gets the colour index; no
                        // star is stored here.
                        dismiss();
                        if (mItemClickedListener != null) {
                            mItemClickedListener.onOptionsItemClicked(index);
                        }
                    }
                });
                container.addView(starIcon, params);
            }
        }
    }
}
