/*
 * Immutable settings made through Builder: two thresholds in milliseconds and whether each kind is
 * reported.
 */
package apm;

/**
 * Main-thread block detection: what counts as an ANR or a block, and which of them are reported.
 */
public class BlockConfig {
    private final long anrMillis;
    private final long blockThresholdMillis;
    private final boolean reportAnr;
    private final boolean reportBlock;

    private BlockConfig(Builder builder) {
        anrMillis = builder.anrMillis;
        blockThresholdMillis = builder.blockThresholdMillis;
        reportAnr = builder.reportAnr;
        reportBlock = builder.reportBlock;
    }

    public long getAnrMillis() {
        return anrMillis;
    }

    public long getBlockThresholdMillis() {
        return blockThresholdMillis;
    }

    public boolean isReportAnr() {
        return reportAnr;
    }

    public boolean isReportBlock() {
        return reportBlock;
    }

    public static class Builder {
        /**
         * Defaults: ANR at 5000 ms, block at 1000 ms, ANRs reported and blocks not, since an unset
         * boolean is false.
         */
        private long anrMillis = 5000L;
        private long blockThresholdMillis = 1000L;
        private boolean reportAnr = true;
        private boolean reportBlock;

        /**
         * Neither threshold setter checks its range, so zero or negative values are kept as given.
         */
        public Builder setAnrMillis(long anrMillis) {
            this.anrMillis = anrMillis;
            return this;
        }

        public Builder setBlockThresholdMillis(long blockThresholdMillis) {
            this.blockThresholdMillis = blockThresholdMillis;
            return this;
        }

        public Builder setReportAnr(boolean reportAnr) {
            this.reportAnr = reportAnr;
            return this;
        }

        public Builder setReportBlock(boolean reportBlock) {
            this.reportBlock = reportBlock;
            return this;
        }

        /**
         * build copies the current values, so one Builder can make several configs, each
         * unaffected by later setter calls.
         */
        public BlockConfig build() {
            return new BlockConfig(this);
        }
    }
}
