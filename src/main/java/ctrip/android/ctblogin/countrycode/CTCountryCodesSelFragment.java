/*
 * Shows the country calling code list in a plain ListView. It first draws the cached response from
 * shared preferences, or the assets default when the cache is empty, and draws again when the
 * network refresh returns a non-empty list. The refresh callback caches the new response and moves
 * to the UI thread before redrawing. countries and the adapter's strings are kept in the same
 * order, so a tapped position maps straight to its model.
 */
package ctrip.android.ctblogin.countrycode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.ctblogin.interfaces.CountryCodeSelCallBack;
import ctrip.android.ctbloginlib.constants.BLoginConstant;
import ctrip.android.ctbloginlib.interfaces.CountryCodeCallBack;
import ctrip.android.ctbloginlib.manager.CtripBLoginHttpManager;
import ctrip.android.ctbloginlib.network.GetCountryCode;
import ctrip.android.ctlogin.uilib.CtripBaseFragment;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * Country calling code list. Shows the list saved from the last successful request, else the one
 * shipped in the assets, and refreshes it from the country code service; a tap hands the country
 * to the host screen.
 */
public class CTCountryCodesSelFragment extends CtripBaseFragment {

    /**
     * Parallel to the adapter rows: entry n here is row n on screen.
     */
    private final List<GetCountryCode.CountryCodeInfoModel> countries = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static CtripBaseFragment getNewInstance(Bundle bundle) {
        CTCountryCodesSelFragment fragment = new CTCountryCodesSelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        listView.setBackgroundColor(0xFFFFFFFF);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // If the host activity doesn't implement the callback, a tap does nothing.
                if (getActivity() instanceof CountryCodeSelCallBack) {
                    ((CountryCodeSelCallBack) getActivity()).onItemClick(countries.get(position));
                }
            }
        });
        String saved = SharedPreferenceUtil.getString(BLoginConstant.SP_COUNTRY_CODE_KEY, "");
        if (StringUtil.emptyOrNull(saved)) {
            // An empty cache, as on first launch, falls back to the bundled list.
            saved = CtripBLoginHttpManager.getInstance().getDefaultFromAssets(BLoginConstant.defaultCountryCodeF);
        }
        // Drawn before the request so the list isn't blank while it runs; a null parse result
        // leaves it empty, because showCountries ignores it.
        showCountries(JsonUtils.parse(saved, GetCountryCode.GetCountryCodeResponse.class));
        CtripBLoginHttpManager.getInstance().updataCountryCode(new CountryCodeCallBack() {
            @Override
            public void countryCodeReqFinish(final GetCountryCode.GetCountryCodeResponse response) {
                // Records whether any response came back, even one with an empty list.
                CtripBLoginHttpManager.getInstance().setSuccessFromCountryCode(response != null);
                // Only a non-empty list replaces the cache, so a failed or empty reply keeps the
                // last good one on disk and on screen.
                if (response != null && response.countryInfoList != null && !response.countryInfoList.isEmpty()) {
                    SharedPreferenceUtil.putString(BLoginConstant.SP_COUNTRY_CODE_KEY, JsonUtils.toJson(response));
                    // The adapter is changed only on the UI thread, whichever thread delivers this
                    // callback.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showCountries(response);
                        }
                    });
                }
            }
        }, "");
        return listView;
    }

    private void showCountries(GetCountryCode.GetCountryCodeResponse response) {
        // adapter stays null until onCreateView has run.
        if (response == null || response.countryInfoList == null || adapter == null) {
            return;
        }
        // The list is replaced, not appended to, so the cached list and the refreshed one never
        // show together.
        countries.clear();
        countries.addAll(response.countryInfoList);
        adapter.clear();
        for (GetCountryCode.CountryCodeInfoModel model : countries) {
            // Each row is the model's cn text, two spaces, then the code after a plus, so code 86
            // ends in "  +86".
            adapter.add(model.cn + "  +" + model.code);
        }
        adapter.notifyDataSetChanged();
    }
}
