/*
 * Supplies the web host for the current environment. It also keeps page URLs in companion-object
 * fields that callers can read or replace at run time. Each URL starts at a fixed production
 * address and changes only through its setter. A value set once is seen by every later getter call
 * in the process.
 */
package app.media2

import ctrip.android.basebusiness.env.Env

/**
 * URL 配置类
 * 集中管理应用中使用的 URL，支持根据环境变量动态切换
 */
class UrlConfig {
    companion object {
        /**
         * 获取基础主机地址
         */
        fun getBaseHost(): String {
            // FAT is checked before UAT. Any other environment, production included, falls through
            // to the production host. The page URLs below are fixed strings and are not built from
            // this host.
            return if (Env.isFAT()) {
                "https://m.vendor.fat67.qa.nt.vendor-corp.example"
            } else if (Env.isUAT()) {
                "https://m.uat.qa.nt.vendor-corp.example"
            } else {
                "https://m.vendor.example"
            }
        }

        /**
         * 首页 URL
         */
        private var indexUrl = "https://m.vendor.example/webapp/vacations/bestone/index"

        /**
         * 目的地页面 URL
         */
        private var destinationUrl = "https://m.vendor.example/webapp/vacations/bestonetour/destination"

        /**
         * 订单列表 URL
         */
        private var orderSummaryUrl = "https://m.vendor.example/webapp/vacations/bestone/order/summary"

        /**
         * 我的页面 URL
         */
        private var myUrl = "https://m.vendor.example/webapp/vacations/bestone/my"

        /**
         * 分店页面 URL
         */
        private var branchManageUrl = "https://m.vendor.example/webapp/vacations/bestone/branchmanage/my"

        /**
         * 意向店铺列表 URL
         */
        private var intentionStoreListUrl = "https://m.vendor.example/webapp/vacations/branchmanage/intention_store/list"

        fun getIndexUrl(): String = indexUrl
        /**
         * Each setter stores the string as given, with no check of format or environment, and the
         * change is visible to all later callers of the getter.
         */
        fun setIndexUrl(url: String) { 
            indexUrl = url 
        }

        fun getDestinationUrl(): String = destinationUrl
        fun setDestinationUrl(url: String) { 
            destinationUrl = url 
        }

        fun getOrderSummaryUrl(): String = orderSummaryUrl
        fun setOrderSummaryUrl(url: String) { 
            orderSummaryUrl = url 
        }

        fun getMyUrl(): String = myUrl
        fun setMyUrl(url: String) { 
            myUrl = url 
        }
    }
}
