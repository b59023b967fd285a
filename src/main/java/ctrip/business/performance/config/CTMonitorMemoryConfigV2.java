/*
 * Holds a larger set of memory-monitoring settings that are read once, in the constructor, through
 * the static getters of the nested Accessor. The same accessor object is passed to each getter,
 * and the object then exposes the values only through getters. There are no setters, so every
 * value is fixed once construction ends. It shares eight settings with CTMonitorMemoryConfig, has
 * no risesNums, and adds a delta threshold plus growth thresholds split into Java and native
 * pairs.
 */
package ctrip.business.performance.config;

import ctrip.foundation.ProguardKeep;

@ProguardKeep
public class CTMonitorMemoryConfigV2 {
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

    /** 上次取值与当前值得差值 */
    private int deltaThreshold;

    /**
     * The four rapid-growth values come as a Java pair and a native pair, each with a separate
     * start value. The class stores them without checking how a start value relates to its
     * matching threshold.
     */
    private double javaRapidGrowthThreshold;

    private double javaStartRapidGrowthThreshold;

    private double nativeRapidGrowthThreshold;

    private double nativeStartRapidGrowthThreshold;

    /**
     * These two values and the two after them keep the same JVM and native split. Like every field
     * here, they are stored as given, with no range check.
     */
    private double deltaJVMThreshold;

    private double deltaCThreshold;

    private double deltaJVMIncOverThreshold; //Java 增长超过阈值

    private double deltaCIncOverThreshold; //native 增长超过阈值

    /**
     * Each static getter takes the accessor as its argument.
     */
    public static class Accessor {

        static long getCheckedTimeInterval(Accessor accessor) {
            throw null;
        }

        static double getDeltaCIncOverThreshold(Accessor accessor) {
            throw null;
        }

        static double getDeltaCThreshold(Accessor accessor) {
            throw null;
        }

        static double getDeltaJVMIncOverThreshold(Accessor accessor) {
            throw null;
        }

        static double getDeltaJVMThreshold(Accessor accessor) {
            throw null;
        }

        static int getDeltaThreshold(Accessor accessor) {
            throw null;
        }

        static boolean isEnabled(Accessor accessor) {
            throw null;
        }

        static double getJavaRapidGrowthThreshold(Accessor accessor) {
            throw null;
        }

        /** java内存阈值*/
        static double getJavaRate(Accessor accessor) {
            throw null;
        }

        static double getJavaStartRapidGrowthThreshold(Accessor accessor) {
            throw null;
        }

        static int getListMaxSize(Accessor accessor) {
            throw null;
        }

        static double getNativeRapidGrowthThreshold(Accessor accessor) {
            throw null;
        }

        static double getNativeStartRapidGrowthThreshold(Accessor accessor) {
            throw null;
        }

        /** native内存使用量阈值*/
        static int getNativeUsed(Accessor accessor) {
            throw null;
        }

        static int getReportSize(Accessor accessor) {
            throw null;
        }

        static int getReportThreshold(Accessor accessor) {
            throw null;
        }

        /** 总的内存使用阈值*/
        static int getTotalUsed(Accessor accessor) {
            throw null;
        }
    }

    /**
     * Reads each setting through its matching Accessor getter, in field-declaration order. The
     * accessor is not kept after this, and all copied values are primitives, so later changes to
     * whatever the accessor reads from do not reach this object.
     */
    public CTMonitorMemoryConfigV2(Accessor accessor) {
        this.enabled = Accessor.isEnabled(accessor);
        this.javaRate = Accessor.getJavaRate(accessor);
        this.nativeUsed = Accessor.getNativeUsed(accessor);
        this.totalUsed = Accessor.getTotalUsed(accessor);
        this.checkedTimeInterval = Accessor.getCheckedTimeInterval(accessor);
        this.reportThreshold = Accessor.getReportThreshold(accessor);
        this.reportSize = Accessor.getReportSize(accessor);
        this.listMaxSize = Accessor.getListMaxSize(accessor);
        this.deltaThreshold = Accessor.getDeltaThreshold(accessor);
        this.javaRapidGrowthThreshold = Accessor.getJavaRapidGrowthThreshold(accessor);
        this.javaStartRapidGrowthThreshold = Accessor.getJavaStartRapidGrowthThreshold(accessor);
        this.nativeRapidGrowthThreshold = Accessor.getNativeRapidGrowthThreshold(accessor);
        this.nativeStartRapidGrowthThreshold = Accessor.getNativeStartRapidGrowthThreshold(accessor);
        this.deltaJVMThreshold = Accessor.getDeltaJVMThreshold(accessor);
        this.deltaCThreshold = Accessor.getDeltaCThreshold(accessor);
        this.deltaJVMIncOverThreshold = Accessor.getDeltaJVMIncOverThreshold(accessor);
        this.deltaCIncOverThreshold = Accessor.getDeltaCIncOverThreshold(accessor);
    }

    /** 检测内存间隔时间*/
    public long getCheckedTimeInterval() {
        // Each getter returns the value copied at construction, so it stays the same for the
        // object's lifetime.
        return checkedTimeInterval;
    }

    public double getDeltaCIncOverThreshold() {
        return deltaCIncOverThreshold;
    }

    public double getDeltaCThreshold() {
        return deltaCThreshold;
    }

    public double getDeltaJVMIncOverThreshold() {
        return deltaJVMIncOverThreshold;
    }

    public double getDeltaJVMThreshold() {
        return deltaJVMThreshold;
    }

    public int getDeltaThreshold() {
        return deltaThreshold;
    }

    public double getJavaRapidGrowthThreshold() {
        return javaRapidGrowthThreshold;
    }

    /** java内存阈值*/
    public double getJavaRate() {
        return javaRate;
    }

    public double getJavaStartRapidGrowthThreshold() {
        return javaStartRapidGrowthThreshold;
    }

    public int getListMaxSize() {
        return listMaxSize;
    }

    public double getNativeRapidGrowthThreshold() {
        return nativeRapidGrowthThreshold;
    }

    public double getNativeStartRapidGrowthThreshold() {
        return nativeStartRapidGrowthThreshold;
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

    /** 总的内存使用阈值*/
    public int getTotalUsed() {
        return totalUsed;
    }

    /** 是否开启内存检测*/
    public boolean isEnabled() {
        return enabled;
    }
}
