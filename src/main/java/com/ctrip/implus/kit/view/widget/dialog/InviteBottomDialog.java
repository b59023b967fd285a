/*
 * Holds the vendor switch and the listener and builds its rows only when shown: an agent row, a
 * vendor row when the switch is on, and a cancel row. Each choice closes the dialog before calling
 * the listener, and the listener is looked up at tap time.
 */
package com.ctrip.implus.kit.view.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.manager.I18nStringResolver;

/**
 * Whom to invite into the group: the platform's agent, or (where allowed) other vendor agents.
 */
public class InviteBottomDialog extends IMKitBaseBottomDialog {
    private boolean supportInviteVendor;
    private OnInviteClickListener inviteClickListener;

    public InviteBottomDialog(Context context) {
        super(context);
    }

    /**
     * Read at show time, so it must be set before show to take effect; changing it while the
     * dialog is up changes nothing until the next show.
     */
    public void setSupportInviteVendor(boolean supportInviteVendor) {
        this.supportInviteVendor = supportInviteVendor;
    }

    public void setInviteClickListener(OnInviteClickListener inviteClickListener) {
        this.inviteClickListener = inviteClickListener;
    }

    @Override
    public void show() {
        // The content is rebuilt on every show, replacing the previous rows, so a second show
        // reflects the current switch and strings.
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.addView(row(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_invite_ctrip_agent), v -> {
            dismiss();
            if (inviteClickListener != null) {
                inviteClickListener.onAgentClick();
            }
        }));
        if (supportInviteVendor) {
            root.addView(row(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_invite_vendor_agent), v -> {
                dismiss();
                if (inviteClickListener != null) {
                    inviteClickListener.onVendorClick();
                }
            }));
        }
        // Cancel only closes the dialog and calls no listener.
        root.addView(row(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_cancel), v -> dismiss()));
        setContentView(root);
        super.show();
    }

    private TextView row(String text, View.OnClickListener listener) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        // 14dp turned into whole pixels, the same row padding BottomDialog uses.
        int padding = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setOnClickListener(listener);
        return row;
    }

    public interface OnInviteClickListener {
        void onAgentClick();

        void onVendorClick();
    }
}
