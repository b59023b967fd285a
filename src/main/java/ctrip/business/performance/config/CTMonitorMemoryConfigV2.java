package ctrip.business.performance.config;

import ctrip.foundation.ProguardKeep;

/**
 * Holds the same settings as CTMonitorMemoryConfig, plus delta and rapid-growth thresholds. It has
 * no risesNums. It is built only from an Accessor, and the values never change after construction.
 */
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
     * The rapid-growth thresholds come in Java and native pairs. Each pair also has a separate
     * Start value. All are doubles.
     */
    private double javaRapidGrowthThreshold;

    private double javaStartRapidGrowthThreshold;

    private double nativeRapidGrowthThreshold;

    private double nativeStartRapidGrowthThreshold;

    /**
     * The JVM and C names here match the Java and native split noted on the IncOver fields below.
     */
    private double deltaJVMThreshold;

    private double deltaCThreshold;

    private double deltaJVMIncOverThreshold; //Java 增长超过阈值

    private double deltaCIncOverThreshold; //native 增长超过阈值

    /**
     * Each static getter takes the accessor as its argument. The trailing digits are part of the
     * names and must match the calls in the constructor.
     */
    public static class Accessor {

        static long getCheckedTimeInterval3(Accessor accessor) {
            throw null;
        }

        static double getDeltaCIncOverThreshold2(Accessor accessor) {
            throw null;
        }

        static double getDeltaCThreshold2(Accessor accessor) {
            throw null;
        }

        static double getDeltaJVMIncOverThreshold2(Accessor accessor) {
            throw null;
        }

        static double getDeltaJVMThreshold2(Accessor accessor) {
            throw null;
        }

        static int getDeltaThreshold2(Accessor accessor) {
            throw null;
        }

        static boolean isEnabled3(Accessor accessor) {
            throw null;
        }

        static double getJavaRapidGrowthThreshold2(Accessor accessor) {
            throw null;
        }

        /** java内存阈值*/
        static double getJavaRate3(Accessor accessor) {
            throw null;
        }

        static double getJavaStartRapidGrowthThreshold2(Accessor accessor) {
            throw null;
        }

        static int getListMaxSize3(Accessor accessor) {
            throw null;
        }

        static double getNativeRapidGrowthThreshold2(Accessor accessor) {
            throw null;
        }

        static double getNativeStartRapidGrowthThreshold2(Accessor accessor) {
            throw null;
        }

        /** native内存使用量阈值*/
        static int getNativeUsed3(Accessor accessor) {
            throw null;
        }

        static int getReportSize3(Accessor accessor) {
            throw null;
        }

        static int getReportThreshold3(Accessor accessor) {
            throw null;
        }

        /** 总的内存使用阈值*/
        static int getTotalUsed3(Accessor accessor) {
            throw null;
        }
    }

    /**
     * Reads all seventeen values once, in field order. Each field type must match its getter:
     * boolean for enabled, long for the interval, int for counts and sizes, double for rates and
     * the other thresholds.
     */
    public CTMonitorMemoryConfigV2(Accessor accessor) {
        this.enabled = Accessor.isEnabled3(accessor);
        this.javaRate = Accessor.getJavaRate3(accessor);
        this.nativeUsed = Accessor.getNativeUsed3(accessor);
        this.totalUsed = Accessor.getTotalUsed3(accessor);
        this.checkedTimeInterval = Accessor.getCheckedTimeInterval3(accessor);
        this.reportThreshold = Accessor.getReportThreshold3(accessor);
        this.reportSize = Accessor.getReportSize3(accessor);
        this.listMaxSize = Accessor.getListMaxSize3(accessor);
        this.deltaThreshold = Accessor.getDeltaThreshold2(accessor);
        this.javaRapidGrowthThreshold = Accessor.getJavaRapidGrowthThreshold2(accessor);
        this.javaStartRapidGrowthThreshold = Accessor.getJavaStartRapidGrowthThreshold2(accessor);
        this.nativeRapidGrowthThreshold = Accessor.getNativeRapidGrowthThreshold2(accessor);
        this.nativeStartRapidGrowthThreshold = Accessor.getNativeStartRapidGrowthThreshold2(accessor);
        this.deltaJVMThreshold = Accessor.getDeltaJVMThreshold2(accessor);
        this.deltaCThreshold = Accessor.getDeltaCThreshold2(accessor);
        this.deltaJVMIncOverThreshold = Accessor.getDeltaJVMIncOverThreshold2(accessor);
        this.deltaCIncOverThreshold = Accessor.getDeltaCIncOverThreshold2(accessor);
    }

    /** 检测内存间隔时间*/
    public long getCheckedTimeInterval() {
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
