/*
 * Lists the SDK's configuration as key/value rows, rebuilt from ConfigInfo each time the view is
 * created and each time the page becomes visible again. loadConfig fills one list that the adapter
 * also holds. Fixed info rows and four chosen config keys come first, then every other key under a
 * header. Header rows are marked not visible and are drawn in bold red with no value.
 */
package com.ctrip.ubt.debug;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ctrip.ubt.mobile.R;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.ctrip.ubt.mobilev2.config.ConfigInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigFragment extends Fragment {
    private ListView listView;
    private ConfigAdapter adapter;
    private List<ConfigItem> configItems = new ArrayList<>();
    //记录当前页面是否是已经创建
    protected boolean isCreated = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any view exists, so setUserVisibleHint reloads only for a fragment that has
        // gone through onCreate.
        isCreated = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_config, container, false);
        //读取config数据
        loadConfig();
        listView = (ListView) view.findViewById(R.id.configfragment_lv_configlist);
        adapter = new ConfigAdapter(configItems, getContext());
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The reload also needs the adapter, which exists only after onCreateView. loadConfig
        // clears and refills the same list object, so the assignment keeps that reference and
        // notifyDataSetChanged redraws from the new contents.
        if (isCreated && isVisibleToUser && adapter != null) {
            loadConfig();
            adapter.items = configItems;
            adapter.notifyDataSetChanged();
        }
    }

    private class ConfigAdapter extends BaseAdapter {
        private List<ConfigItem> items;
        private LayoutInflater inflater;

        public ConfigAdapter(List<ConfigItem> items, Context context) {
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused, so no earlier
            // row's bold red key or hidden value carries over.
            View view = inflater.inflate(R.layout.item_config, null);
            ConfigItem logItem = items.get(position);
            TextView key = (TextView) view.findViewById(R.id.itme_config_tv_key);
            TextView value = (TextView) view.findViewById(R.id.itme_config_tv_value);
            key.setText(logItem.getKey());
            // Rows with visible set to false are section headers: the key is bold red, and the
            // value is hidden but keeps its space.
            if (!logItem.getVisible()) {
                key.getPaint().setFakeBoldText(true);//加粗
                key.setTextColor(0xFFFF0000);
                value.setVisibility(View.INVISIBLE);
            } else {
                value.setText(logItem.getValue());
            }
            return view;
        }
    }

    /**
     * One row of the list; the two-argument constructor makes a visible row.
     */
    private static class ConfigItem {
        private String key;
        private String value;
        private boolean visible;

        public ConfigItem(String key, String value, boolean visible) {
            this.key = key;
            this.value = value;
            this.visible = visible;
        }

        public ConfigItem(String key, String value) {
            this.key = key;
            this.value = value;
            this.visible = true;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public boolean getVisible() {
            return visible;
        }
    }

    private void loadConfig() {
        // The config is copied before iterating, so the loop reads a snapshot. Keys and values are
        // cast to String, so an entry of any other type throws ClassCastException.
        Map copyList = new HashMap();
        copyList.putAll(ConfigInfo.getInstance().getConfig());
        configItems.clear();
        List<ConfigItem> top = new ArrayList<>();
        List<ConfigItem> bottom = new ArrayList<>();
        top.add(new ConfigItem("Info", "", false));
        top.add(new ConfigItem("IsNew", "true"));
        top.add(new ConfigItem("sdkVer", "3.3.7.19"));
        top.add(new ConfigItem("env", UBTMobileAgent.getInstance().getCurrentEnv().toString()));
        bottom.add(new ConfigItem("Config", "", false));
        // category, ver, rev and update go under the Info header, and all other keys go under
        // Config. Order inside each section follows HashMap iteration, so it is not fixed.
        for (Object obj : copyList.entrySet()) {
            Map.Entry entry = (Map.Entry) obj;
            ConfigItem item = new ConfigItem((String) entry.getKey(), (String) entry.getValue());
            if ("category".equals(entry.getKey())
                    || "ver".equals(entry.getKey())
                    || "rev".equals(entry.getKey())
                    || "update".equals(entry.getKey())) {
                top.add(item);
            } else {
                bottom.add(item);
            }
        }
        configItems.addAll(top);
        configItems.addAll(bottom);
    }
}
