/*
 * Supplies a single string value on request, which may be null.
 */
package ctrip.business.performance;

import androidx.annotation.Nullable;

public interface ValueProvider {
    /**
     * 获取value
     * @return 获取的value，可能为null
     */
    @Nullable
    String getValue();
}
