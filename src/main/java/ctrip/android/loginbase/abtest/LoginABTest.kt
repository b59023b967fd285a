/*
 * Reads the experiment version for an experiment code from CtripABTestingManager. When isCache is
 * set, it remembers each code's answer in a map guarded by the class lock until reset clears it.
 */
package ctrip.android.loginbase.abtest

import ctrip.android.service.abtest.CtripABTestingManager

object LoginABTest {
    private val abTestMap = HashMap<String, String?>()

    /**
     * 获取abtest分组，若未命中返回“A”（可选缓存）
     */
    @JvmStatic
    @JvmOverloads
    fun getAbTestVersion(expCode: String, isCache: Boolean = false): String {
        // An experiment with no result reads as group "A".
        return getAbTestVersionNullable(expCode, isCache) ?: "A"
    }

    /**
     * 获取abtest分组，若未命中返回null（可选缓存）
     */
    @JvmStatic
    fun getAbTestVersionNullable(expCode: String, isCache: Boolean): String? {
        synchronized(LoginABTest::class.java) {
            // Because containsKey is used, a cached null also counts as a hit, so a missed
            // experiment stays missed until reset.
            if (isCache && abTestMap.containsKey(expCode)) {
                return abTestMap[expCode]
            }
            val res = CtripABTestingManager.getInstance().getABTestResultModelByExpCode(expCode, null)?.expVersion
            // Calls without isCache neither read nor write the map.
            if (isCache) {
                abTestMap[expCode] = res
            }
            return res
        }
    }

    /**
     * 重置缓存
     */
    fun reset() {
        synchronized(LoginABTest::class.java) {
            abTestMap.clear()
        }
    }
}
