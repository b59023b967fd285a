package monitor;

import java.util.Map;

import apm.BlockConfig;
import ctrip.business.performance.config.CTMonitorMemoryConfig;
import ctrip.business.performance.config.CTMonitorMemoryConfigV2;
import monitorconfig.HitchConfig;

/**
 * The monitors' config, built by MonitorInitializer: a module starts only when its config is set.
 * It also tells the monitors the app id and extra values every report carries.
 */
public class MonitorConfig implements MonitorEnvProvider {
    private final Builder builder;

    private MonitorConfig(Builder builder) {
        this.builder = builder;
    }

    public BlockConfig getBlockConfig() {
        return builder.blockConfig;
    }

    public HitchConfig getHitchConfig() {
        return builder.hitchConfig;
    }

    public CTMonitorMemoryConfig getMemoryConfig() {
        return builder.memoryConfig;
    }

    public CTMonitorMemoryConfigV2 getMemoryV2Config() {
        return builder.memoryV2Config;
    }

    /**
     * The device report reads the app id and extras of this config.
     */
    public MonitorConfig getCommonConfig() {
        return this;
    }

    /**
     * The reporting, sampling, upload and cache settings are the builder's values; nothing more
     * is set up for them.
     */
    public void configureReporting() {
    }

    public void configureSampling() {
    }

    public void configureUpload() {
    }

    public void configureCache() {
    }

    /**
     * Slow methods on the main thread are traced when blocks are reported, above the block
     * threshold.
     */
    public boolean isEvilMethodEnabled() {
        return builder.blockConfig != null && builder.blockConfig.isReportBlock();
    }

    public long getEvilThreshold() {
        return builder.blockConfig == null ? 1000L : builder.blockConfig.getBlockThresholdMillis();
    }

    /**
     * The app has no dark theme of its own.
     */
    public boolean isAppDarkModeEnabled() {
        return false;
    }

    @Override
    public String getEnvTag() {
        return builder.infoProvider == null ? "" : builder.infoProvider.getAppId();
    }

    @Override
    public Map<String, Object> getEnvExtras() {
        return builder.infoProvider == null ? null : builder.infoProvider.getExtraInfo();
    }

    public interface InfoProvider {
        String getAppId();

        Map<String, Object> getExtraInfo();
    }

    public static class Builder {
        private BlockConfig blockConfig;
        private HitchConfig hitchConfig;
        private CTMonitorMemoryConfig memoryConfig;
        private CTMonitorMemoryConfigV2 memoryV2Config;
        private InfoProvider infoProvider;

        public Builder setBlockConfig(BlockConfig blockConfig) {
            this.blockConfig = blockConfig;
            return this;
        }

        public Builder setHitchConfig(HitchConfig hitchConfig) {
            this.hitchConfig = hitchConfig;
            return this;
        }

        public Builder setMemoryConfig(CTMonitorMemoryConfig memoryConfig) {
            this.memoryConfig = memoryConfig;
            return this;
        }

        public Builder setMemoryV2Config(CTMonitorMemoryConfigV2 memoryV2Config) {
            this.memoryV2Config = memoryV2Config;
            return this;
        }

        public Builder setInfoProvider(InfoProvider infoProvider) {
            this.infoProvider = infoProvider;
            return this;
        }

        public MonitorConfig build() {
            return new MonitorConfig(this);
        }
    }
}
