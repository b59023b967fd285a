package monitorconfig;

import android.app.Activity;

/**
 * Hitch (dropped frame) detection: the activities watched and the frame thresholds, in ms, of a
 * drop, a block and a frozen frame (the defaults of CTMonitorHitchViewModel).
 */
public class HitchConfig {
    private final ActivityFilter activityFilter;

    private HitchConfig(Builder builder) {
        activityFilter = builder.activityFilter;
    }

    public ActivityFilter getActivityFilter() {
        return activityFilter;
    }

    public boolean getEnabled() {
        return true;
    }

    public long getDropMillis() {
        return 48L;
    }

    public long getBlockMillis() {
        return 150L;
    }

    public long getClickBlockMillis() {
        return 150L;
    }

    public long getFrozenMillis() {
        return 500L;
    }

    public boolean getScreenShotEnabled() {
        return false;
    }

    public interface ActivityFilter {
        boolean accept(Activity activity);
    }

    public static class Builder {
        private ActivityFilter activityFilter;

        public Builder setActivityFilter(ActivityFilter activityFilter) {
            this.activityFilter = activityFilter;
            return this;
        }

        public HitchConfig build() {
            return new HitchConfig(this);
        }
    }
}
