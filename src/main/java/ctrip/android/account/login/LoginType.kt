/*
 * Models each login method as a serializable value type that carries an accessCode plus the
 * slider, SMS-template or app ids its flow needs. Callers pick a variant and branch on its type,
 * and ThirdParty groups the WeChat and one-tap SIM variants.
 */
package ctrip.android.account.login

import java.io.Serializable

interface LoginType : Serializable {

    /**
     * Every variant, including those under ThirdParty, must supply this, so code holding only a
     * LoginType can still read it.
     */
    val accessCode: String

    /**
     * 验证码登录
     *
     * @param slideAppId 滑块应用id
     * @param slideBusinessSite  滑块业务id
     * @param verifyCodeConfigId  验证码短信模版id
     *
     */
    data class SmsLogin @JvmOverloads constructor(
        override val accessCode: String,
        val slideAppId: String,
        val slideBusinessSite: String,
        val verifyCodeConfigId: String = "",
    ) : LoginType {

        companion object {
            /**
             * This fixed version id lets Java serialization read stored instances after compatible
             * class changes. Altering it makes previously serialized data fail to load.
             */
            private const val serialVersionUID: Long = -8096559721949630054

        }

    }

    /**
     * 密码登录
     *
     * @param slideAppId 滑块应用id
     * @param slideBusinessSite  滑块业务id
     * @param type 登录类型
     * @param showForgetPassword 是否显示忘记密码
     */
    data class PwdLogin(
        override val accessCode: String,
        val slideAppId: String,
        val slideBusinessSite: String,
        val type: Type,
        val showForgetPassword: Boolean = true
    ) : LoginType {
        /**
         * Whichever constant is chosen, showForgetPassword still defaults to true.
         */
        enum class Type {
            Normal,
            Channel,
        }

        companion object {
            private const val serialVersionUID: Long = 2769764492810029279

        }
    }

    /**
     * Its variants remain LoginTypes, and an is-check on ThirdParty separates them from SMS and
     * password login.
     */
    interface ThirdParty : LoginType {

        /**
         * 微信登录
         *
         * @param wechatAppId 微信登录appId
         * @param redirectUrl 重定向地址
         */
        data class WechatLogin(
            override val accessCode: String,
            val wechatAppId: String,
            val redirectUrl: String,
        ) : ThirdParty {
            companion object {
                private const val serialVersionUID: Long = 788678301544805945

            }
        }

        /**
         * 一键登录
         *
         * @param simAppId 一键登录appId
         * @param slideAppId 滑块校验appid
         * @param businessSite 滑块业务id
         */
        data class SimLogin(
            override val accessCode: String,
            val simAppId: String,
            val slideAppId: String,
            val businessSite: String,
        ) : ThirdParty {
            companion object {
                private const val serialVersionUID: Long = 7822721038486351841

            }
        }
    }
}
