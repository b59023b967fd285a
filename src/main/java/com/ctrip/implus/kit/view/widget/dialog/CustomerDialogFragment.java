package com.ctrip.implus.kit.view.widget.dialog;

import android.os.Bundle;

/**
 * The CUSTOMER dialog type: a message with the confirm and cancel buttons of the execute dialog.
 */
public class CustomerDialogFragment extends HandleInfoDialogFragment {

    public static CustomerDialogFragment getInstance(Bundle bundle) {
        CustomerDialogFragment fragment = new CustomerDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
