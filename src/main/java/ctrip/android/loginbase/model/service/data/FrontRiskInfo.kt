/*
 * Holds five string values for a front-end risk check, with a Builder whose chained setters each
 * return the same Builder. Every Builder field starts as "", so any value that is never set
 * reaches the built object empty.
 */
package ctrip.android.loginbase.model.service.data

data class FrontRiskInfo(
    val appid: String,
    val businessSite: String,
    val token: String,
    val rid: String,
    val sliderVersion: String,
) {
    class Builder {
        private var appid: String = ""
        private var businessSite: String = ""
        private var token: String = ""
        private var rid: String = ""
        private var sliderVersion: String = ""

        fun setAppid(appid: String): Builder {
            this.appid = appid
            return this
        }

        fun setBusinessSite(businessSite: String): Builder {
            this.businessSite = businessSite
            return this
        }

        fun setToken(token: String): Builder {
            this.token = token
            return this
        }

        fun setRid(rid: String): Builder {
            this.rid = rid
            return this
        }

        fun setSliderVersion(sliderVersion: String): Builder {
            this.sliderVersion = sliderVersion
            return this
        }

        /**
         * Each call makes a new object from the current values, so later setter calls leave
         * earlier results unchanged.
         */
        fun build(): FrontRiskInfo = FrontRiskInfo(appid, businessSite, token, rid, sliderVersion)
    }
}
