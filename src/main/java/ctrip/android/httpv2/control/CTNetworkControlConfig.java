/*
 * Loads the "RequestControlConfig" category of the mobile configuration once, when the singleton
 * is built, and parses it into a RequestControlConfig. It then serves those values to the request
 * executor, with fixed fallbacks when no config exists. URL lists are matched by substring: the
 * blacklist lets a request skip queuing, and the very-high and low lists reassign a wrapper's
 * priority. Copy-on-write copies of the three lists are made right after a successful parse. With
 * no configuration the default instance keeps its field defaults and the copies stay null, so the
 * matching methods check for null.
 */
package ctrip.android.httpv2.control;

import androidx.annotation.Keep;

import ctrip.android.httpv2.nqe.NqeManger;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class CTNetworkControlConfig {

    private static final String TAG = "CTNetworkControlExecutor";

    /**
     * Built eagerly in the static initializer, so the remote configuration is read once and config
     * is never replaced afterwards.
     */
    private static final CTNetworkControlConfig INATANCE = new CTNetworkControlConfig();

    @Keep
    public static class RequestControlConfig {

        public boolean requestControlEnable = false;
        public String requestControlABVersion = "";
        public boolean requestControlEnableOnlyBadNetwork = false;
        public int sharedNetworkQueueMaxConcurrentCount = 8;
        /**
         * Seconds; the executor multiplies it by 1000 for its timeout message.
         */
        public int requestControlMaximumRunningTime = 15;
        /**
         * Queue length above which the executor counts high-priority waiters to decide whether to
         * stop limiting concurrency.
         */
        public int requestControlExpansionThreshold = 120;

        private List<String> sharedNetworkQueueLowPriorityList = new ArrayList<>();
        private List<String> sharedNetworkQueueVeryHighPriorityList = new ArrayList<>();
        private List<String> requestControlUrlBlackList = new ArrayList<>();

        /**
         * Copy-on-write copies of the three lists above, made only in the outer constructor so
         * they can be iterated from any thread; they stay null unless parsing produced an
         * instance.
         */
        private CopyOnWriteArrayList<String> blackList;
        private CopyOnWriteArrayList<String> VHList;
        private CopyOnWriteArrayList<String> lowList;

        /**
         * Returns the copy, not the list given to the setter, so it is null on the default
         * instance.
         */
        public CopyOnWriteArrayList<String> getRequestControlUrlBlackList() {
            return blackList;
        }

        public CopyOnWriteArrayList<String> getSharedNetworkQueueLowPriorityList() {
            return lowList;
        }

        public CopyOnWriteArrayList<String> getSharedNetworkQueueVeryHighPriorityList() {
            return VHList;
        }

        /**
         * Setters write only the source lists; matching keeps using the copies taken at
         * construction.
         */
        public void setRequestControlUrlBlackList(List<String> requestControlUrlBlackList) {
            this.requestControlUrlBlackList = requestControlUrlBlackList;
        }

        public void setSharedNetworkQueueLowPriorityList(List<String> sharedNetworkQueueLowPriorityList) {
            this.sharedNetworkQueueLowPriorityList = sharedNetworkQueueLowPriorityList;
        }

        public void setSharedNetworkQueueVeryHighPriorityList(List<String> sharedNetworkQueueVeryHighPriorityList) {
            this.sharedNetworkQueueVeryHighPriorityList = sharedNetworkQueueVeryHighPriorityList;
        }

        @Override
        public String toString() {
            return "RequestControlConfig{" +
                    "requestControlEnable=" + requestControlEnable +
                    ", requestControlABVersion='" + requestControlABVersion + '\'' +
                    ", requestControlEnableOnlyBadNetwork=" + requestControlEnableOnlyBadNetwork +
                    ", sharedNetworkQueueMaxConcurrentCount=" + sharedNetworkQueueMaxConcurrentCount +
                    ", requestControlMaximumRunningTime=" + requestControlMaximumRunningTime +
                    ", requestControlExpansionThreshold=" + requestControlExpansionThreshold +
                    ", blackList=" + blackList +
                    ", VHList=" + VHList +
                    ", lowList=" + lowList +
                    '}';
        }
    }

    private RequestControlConfig config = new RequestControlConfig();

    private CTNetworkControlConfig() {
        JSONObject mobileConfigModelByCategory = FoundationLibConfig.getBaseInfoProvider().getMobileConfigModelByCategory(
                "RequestControlConfig");
        LogUtil.d(TAG, "获取配置：" + mobileConfigModelByCategory);

        if (mobileConfigModelByCategory != null) {
            // A null parse result replaces the default instance, after which every getter falls
            // back to its constant.
            config = JsonUtils.parse(mobileConfigModelByCategory.toString(), RequestControlConfig.class);
            if (config != null) {
                config.blackList = new CopyOnWriteArrayList<>(config.requestControlUrlBlackList);
                config.VHList = new CopyOnWriteArrayList<>(config.sharedNetworkQueueVeryHighPriorityList);
                config.lowList = new CopyOnWriteArrayList<>(config.sharedNetworkQueueLowPriorityList);
            }
            LogUtil.d(TAG, "解析配置：" + config);
        }
    }

    public static CTNetworkControlConfig getInstance() {
        return INATANCE;
    }

    public String getABVersion() {
        return config != null ? config.requestControlABVersion : "";
    }

    public int getRequestControlExpansionThreshold() {
        return config != null ? config.requestControlExpansionThreshold : 120;
    }

    public int getRequestControlMaximumRunningTime() {
        return config != null ? config.requestControlMaximumRunningTime : 15;
    }

    /**
     * These return the source lists rather than the copies used for matching.
     */
    public List<String> getRequestControlUrlBlackList() {
        return config != null ? config.requestControlUrlBlackList : null;
    }

    public List<String> getSharedNetworkQueueLowPriorityList() {
        return config != null ? config.sharedNetworkQueueLowPriorityList : null;
    }

    public int getSharedNetworkQueueMaxConcurrentCount() {
        return config != null ? config.sharedNetworkQueueMaxConcurrentCount : 8;
    }

    public List<String> getSharedNetworkQueueVeryHighPriorityList() {
        return config != null ? config.sharedNetworkQueueVeryHighPriorityList : null;
    }

    /**
     * 通过远程配置修改当前任务的优先级
     *
     * @param wrapper
     */
    public void handlePriorityWithConfig(CTNetworkControlWrapper wrapper) {
        // Very-high entries are checked before low ones. With "pay" in both lists, a URL
        // containing "pay" ends up VERY_HIGH. A URL matching neither list keeps the priority it
        // already has.
        if (config != null && wrapper != null && wrapper.getNetworkUrl() != null) {
            String networkUrl = wrapper.getNetworkUrl();

            CopyOnWriteArrayList<String> VHList = config.getSharedNetworkQueueVeryHighPriorityList();
            if (VHList != null) {
                for (String s : VHList) {
                    if (networkUrl.contains(s)) {
                        wrapper.setPriority(RequestControlPriority.VERY_HIGH);
                        return;
                    }
                }
            }

            CopyOnWriteArrayList<String> LowList = config.getSharedNetworkQueueLowPriorityList();
            if (LowList != null) {
                for (String s : LowList) {
                    if (networkUrl.contains(s)) {
                        wrapper.setPriority(RequestControlPriority.LOW);
                        return;
                    }
                }
            }
        }
    }

    /**
     * True when the URL contains any blacklist entry as a substring; a null URL, null config or
     * missing copy all give false.
     */
    public boolean isBlackList(String url) {
        if (config == null) {
            return false;
        }
        CopyOnWriteArrayList<String> blackList = config.getRequestControlUrlBlackList();
        if (url != null && blackList != null) {
            for (String s : blackList) {
                if (url.contains(s)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Requires the enable flag; when the bad-network-only flag is also set, the answer follows
     * NqeManger's current judgement, so it can change between calls.
     */
    public boolean isEnable() {
        if (config == null || !config.requestControlEnable) {
            return false;
        }
        if (config.requestControlEnableOnlyBadNetwork) {
            return NqeManger.getInstance().isBadNetwork();
        }
        return true;
    }

    public boolean isEnableOnlyBadNetwork() {
        return config != null && config.requestControlEnableOnlyBadNetwork;
    }
}
