/*
 * Lists the work locales the server offers as a single-choice list and saves the tapped one as the
 * agent's default. onActivityCreated wires the list, then asks AgentApi for locales. The reply,
 * handled on the UI thread, fills the locales field, builds a parallel list of names for the
 * adapter and checks the row whose name equals the one passed to newInstance. selectLocale is
 * reached by row position, so locales and the adapter rows must stay in the same order.
 */
package com.ctrip.implus.kit.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.events.NickNameChangeEvent;
import com.ctrip.implus.kit.manager.EventBusHelper;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.ToastUtils;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.network.model.LocaleInfo;
import com.ctrip.implus.lib.utils.ThreadUtils;

import im.sdk.AgentApi;
import im.sdk.IMPlusClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the work locales the server offers, the current one checked. Tapping one makes it the
 * agent's default locale and posts its name as a "locale" NickNameChangeEvent.
 */
public class WorkLocaleSelectFragment extends BaseFragment {
    /**
     * Argument key for the current locale's display name; it is matched against the names, not the
     * locale codes.
     */
    private static final String LOCALE_NAME = "locale_name";

    /**
     * Refilled from each server reply in the same order as the adapter's rows, so a row position
     * indexes straight into it.
     */
    private final List<LocaleInfo> locales = new ArrayList<>();
    private ListView listView;

    public static WorkLocaleSelectFragment newInstance(String localeName) {
        Bundle args = new Bundle();
        args.putString(LOCALE_NAME, localeName);
        WorkLocaleSelectFragment fragment = new WorkLocaleSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.implus_fragment_work_locale_select, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initToolbar(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_work_locale), true);
        initLoadingLayout(R.id.ll_locale_loading);
        listView = $(getView(), R.id.lv_locale);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The position indexes locales directly; until an adapter is set the list has no rows to
        // tap.
        listView.setOnItemClickListener((parent, view, position, id) -> selectLocale(locales.get(position)));
        showLoadingLayoutLoading();
        // The reply is handled inside runOnUiThread because every branch touches views.
        IMPlusClient.getService(AgentApi.class).getLocaleList((code, result, message) -> ThreadUtils.runOnUiThread(() -> {
            hideLoadingLayout();
            // A failed call, a null list and an empty list all end in the no-data state, and the
            // list is left without an adapter.
            if (code != ResultCallBack.StatusCode.SUCCESS || result == null || result.isEmpty()) {
                showLoadingLayoutNoData();
                return;
            }
            // Cleared first so that a later reply replaces the entries rather than appending
            // duplicates.
            locales.clear();
            locales.addAll(result);
            List<String> names = new ArrayList<>();
            for (LocaleInfo info : locales) {
                names.add(info.getLocaleName());
            }
            listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, names));
            String current = getArguments() == null ? null : getArguments().getString(LOCALE_NAME);
            // indexOf gives -1 when the argument is missing (null) or no longer in the list, and
            // then no row is checked.
            int index = names.indexOf(current);
            if (index >= 0) {
                listView.setItemChecked(index, true);
            }
        }));
    }

    private void selectLocale(LocaleInfo info) {
        // The locale code is what gets sent; the display name is what gets posted once the call
        // succeeds.
        IMPlusClient.getService(AgentApi.class).setDefaultLocale(info.getLocale(), (code, result, message) -> ThreadUtils.runOnUiThread(() -> {
            if (code == ResultCallBack.StatusCode.SUCCESS) {
                EventBusHelper.post(new NickNameChangeEvent(info.getLocaleName(), "locale"));
                dismissSelf();
            } else {
                // On failure the page stays open, so the user can tap again.
                ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_operation_failed_retry));
            }
        }));
    }
}
