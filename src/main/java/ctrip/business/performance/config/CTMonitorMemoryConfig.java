/*
 * Holds memory-monitoring settings as a fixed set of values built through the nested Builder.
 * Callers set the values they need on a Builder and then call build(), which passes the Builder to
 * the constructor to copy all nine fields. After that, the config offers only getters. No setter
 * or constructor step checks ranges or relations between values, so any number, including zero or
 * a negative, is stored as given.
 */
package ctrip.business.performance.config;

import ctrip.foundation.ProguardKeep;

@ProguardKeep
public class CTMonitorMemoryConfig {
    /** 是否开启内存检测*/
    private boolean enabled;

    /** java内存阈值*/
    private double javaRate;
    /** native内存使用量阈值*/
    private int nativeUsed;
    /** 总的内存使用阈值*/
    private int totalUsed;

    /** 检测内存间隔时间*/
    private long checkedTimeInterval;

    /** 达到报告的阈值*/
    private int reportThreshold;

    /** 达到报警的阈值 */
    private int reportSize;

    private int listMaxSize;

    private int risesNums;

    /**
     * Each setter stores its value and returns the same Builder, so calls chain, as in new
     * Builder().setEnabled(true).setListMaxSize(10).build(). Fields that are never set keep Java's
     * defaults: false, 0 or 0.0.
     */
    public static class Builder {

        private long checkedTimeInterval;

        private boolean enabled;

        private double javaRate;

        private int listMaxSize;

        private int nativeUsed;

        private int reportSize;

        private int reportThreshold;

        private int risesNums;

        private int totalUsed;

        /** 检测内存间隔时间*/
        public Builder setCheckedTimeInterval(long checkedTimeInterval) {
            this.checkedTimeInterval = checkedTimeInterval;
            return this;
        }

        /**
         * Each call makes a new config from the Builder's current values, so one Builder can
         * produce several configs. Later setter calls do not change configs already built, because
         * every field is a primitive copied by value.
         */
        public CTMonitorMemoryConfig build() {
            return new CTMonitorMemoryConfig(this);
        }

        /** 是否开启内存检测*/
        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /** java内存阈值*/
        public Builder setJavaRate(double javaRate) {
            this.javaRate = javaRate;
            return this;
        }

        public Builder setListMaxSize(int aListMaxSize) {
            this.listMaxSize = aListMaxSize;
            return this;
        }

        /** native内存使用量阈值*/
        public Builder setNativeUsed(int aNativeUsed) {
            this.nativeUsed = aNativeUsed;
            return this;
        }

        /** 达到报警的阈值 */
        public Builder setReportSize(int reportSize) {
            this.reportSize = reportSize;
            return this;
        }

        /** 达到报告的阈值*/
        public Builder setReportThreshold(int reportThreshold) {
            this.reportThreshold = reportThreshold;
            return this;
        }

        public Builder setRisesNums(int aRisesNums) {
            this.risesNums = aRisesNums;
            return this;
        }

        /** 总的内存使用阈值*/
        public Builder setTotalUsed(int aTotalUsed) {
            this.totalUsed = aTotalUsed;
            return this;
        }

    }

    /**
     * Copies each field one to one from the builder. A null builder throws a NullPointerException
     * on the first read.
     */
    public CTMonitorMemoryConfig(Builder builder) {
        this.enabled = builder.enabled;
        this.javaRate = builder.javaRate;
        this.nativeUsed = builder.nativeUsed;
        this.totalUsed = builder.totalUsed;
        this.checkedTimeInterval = builder.checkedTimeInterval;
        this.reportThreshold = builder.reportThreshold;
        this.reportSize = builder.reportSize;
        this.listMaxSize = builder.listMaxSize;
        this.risesNums = builder.risesNums;
    }

    /** 检测内存间隔时间*/
    public long getCheckedTimeInterval() {
        return checkedTimeInterval;
    }

    /** java内存阈值*/
    public double getJavaRate() {
        return javaRate;
    }

    public int getListMaxSize() {
        return listMaxSize;
    }

    /** native内存使用量阈值*/
    public int getNativeUsed() {
        return nativeUsed;
    }

    /** 达到报警的阈值 */
    public int getReportSize() {
        return reportSize;
    }

    /** 达到报告的阈值*/
    public int getReportThreshold() {
        return reportThreshold;
    }

    public int getRisesNums() {
        return risesNums;
    }

    /** 总的内存使用阈值*/
    public int getTotalUsed() {
        return totalUsed;
    }

    /** 是否开启内存检测*/
    public boolean isEnabled() {
        return enabled;
    }

}
