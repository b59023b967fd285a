/*
 * Settings for one download, made through Builder; every field is final except the HTTP adapter,
 * which is created on first use. The constructor fills in the key from the url when none is set
 * and supplies a default file policy. It then fixes the target file path once from the policy and
 * the key. Builder(config) copies a config's values so that a changed copy can be built.
 */
package ctrip.business.filedownloader;

import java.io.File;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;

/**
 * 一次下载的配置：地址、key（默认为地址）、文件规则（决定类型与保存路径）、MD5、回调与网络参数
 */
public final class DefaultDownloadConfig {
    private final String url;
    private final String key;
    private final String md5;
    private final String tag;
    private final boolean wifiOnly;
    private final boolean resumeEnable;
    private final boolean enableGetSizeRetry;
    private final int concurrentThread;
    private final int priority;
    private final long remoteSize;
    private final long readTimeout;
    private final long writeTimeout;
    private final long connectTimeout;
    private final FileTypePolicy fileTypePolicy;
    private final DownloadCallback callback;
    private final String filePath;
    /**
     * Not final: getHttpAdapter sets it on first use.
     */
    private HttpAdapter httpAdapter;

    private DefaultDownloadConfig(Builder builder) {
        this.url = builder.url;
        // Example: with no key, url U becomes the key, so two configs with the same url and the
        // default policy share a key and a file path.
        this.key = StringUtil.emptyOrNull(builder.key) ? builder.url : builder.key;
        this.md5 = builder.md5;
        this.tag = builder.tag;
        this.wifiOnly = builder.wifiOnly;
        this.resumeEnable = builder.resumeEnable;
        this.enableGetSizeRetry = builder.enableGetSizeRetry;
        this.concurrentThread = builder.concurrentThread;
        this.priority = builder.priority;
        this.remoteSize = builder.remoteSize;
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
        this.connectTimeout = builder.connectTimeout;
        this.fileTypePolicy = builder.fileTypePolicy != null ? builder.fileTypePolicy : new FileTypePolicy() {
            @Override
            public String generateFilePath(String key) {
                // Without a policy, files go to the app's download cache, named by the key's MD5.
                File dir = new File(FoundationContextHolder.getContext().getCacheDir(), "filedownloader");
                return new File(dir, ctrip.business.filedownloader.utils.Utils.md5(key)).getAbsolutePath();
            }
        };
        this.callback = builder.callback;
        // The path is computed only after key and policy are set, because it depends on both.
        this.filePath = fileTypePolicy.generateFilePath(this.key);
    }

    public String getUrl() {
        return url;
    }

    public String getKey() {
        return key;
    }

    public String getMD5() {
        return md5;
    }

    public String getTag() {
        return tag;
    }

    public String getType() {
        // The type is whatever the policy reports.
        return fileTypePolicy.getType();
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public boolean isResumeEnable() {
        return resumeEnable;
    }

    public boolean isEnableGetSizeRetry() {
        return enableGetSizeRetry;
    }

    public int getConcurrentThread() {
        return concurrentThread;
    }

    public int getPriority() {
        return priority;
    }

    public long getRemoteSize() {
        return remoteSize;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public FileTypePolicy getFileTypePolicy() {
        return fileTypePolicy;
    }

    public DownloadCallback getCallback() {
        return callback;
    }

    synchronized HttpAdapter getHttpAdapter() {
        // synchronized, so concurrent first calls build one OkHttpAdapter, which then serves every
        // later call on this config.
        if (httpAdapter == null) {
            httpAdapter = new OkHttpAdapter(this);
        }
        return httpAdapter;
    }

    public static final class Builder {
        private String url;
        private String key;
        private String md5;
        /**
         * Builder defaults: empty tag, not wifi-only, resume and size retry on, 3 threads,
         * priority 0, remote size -1, read and write timeouts of 30000 and a connect timeout of
         * 15000.
         */
        private String tag = "";
        private boolean wifiOnly = false;
        private boolean resumeEnable = true;
        private boolean enableGetSizeRetry = true;
        private int concurrentThread = 3;
        private int priority = 0;
        private long remoteSize = -1L;
        private long readTimeout = 30000;
        private long writeTimeout = 30000;
        private long connectTimeout = 15000;
        private FileTypePolicy fileTypePolicy;
        private DownloadCallback callback;

        /**
         * Starts from the defaults; a url must be set before build.
         */
        public Builder() {
        }

        /** A builder holding every value of config. */
        public Builder(DefaultDownloadConfig config) {
            this.url = config.url;
            // This copies the resolved key, so if the copy's url is changed it keeps the old url
            // as its key unless setKey is called.
            this.key = config.key;
            this.md5 = config.md5;
            this.tag = config.tag;
            this.wifiOnly = config.wifiOnly;
            this.resumeEnable = config.resumeEnable;
            this.enableGetSizeRetry = config.enableGetSizeRetry;
            this.concurrentThread = config.concurrentThread;
            this.priority = config.priority;
            this.remoteSize = config.remoteSize;
            this.readTimeout = config.readTimeout;
            this.writeTimeout = config.writeTimeout;
            this.connectTimeout = config.connectTimeout;
            // The policy is copied but the file path is not; build computes the path again from
            // the key.
            this.fileTypePolicy = config.fileTypePolicy;
            this.callback = config.callback;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setKey(String key) {
            // A null or empty key falls back to the url at build time.
            this.key = key;
            return this;
        }

        public Builder setFileMD5(String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder setWifiOnly(boolean wifiOnly) {
            this.wifiOnly = wifiOnly;
            return this;
        }

        /**
         * A null policy here makes the constructor use the default one.
         */
        public Builder setFileTypePolicy(FileTypePolicy policy) {
            this.fileTypePolicy = policy;
            return this;
        }

        public Builder setCallback(DownloadCallback callback) {
            this.callback = callback;
            return this;
        }

        public DefaultDownloadConfig build() {
            // A null or empty url is rejected here, before the constructor derives a key or path
            // from it.
            if (StringUtil.emptyOrNull(url)) {
                throw new IllegalArgumentException("download url is empty");
            }
            return new DefaultDownloadConfig(this);
        }
    }
}
