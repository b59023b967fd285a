/*
 * Builds the view models for the login screens, each with new use cases, most of them tied to the
 * global login UI config. Five of the six getters go through newViewModel, which stores the
 * instance in the caller's ViewModelStore, so a repeat call on the same owner returns the stored
 * object. For those five, the login type passed to the first call is the one the stored instance
 * keeps. The password view model is instead built anew on every call and is held in no store.
 */
package ctrip.android.account.login.internal.di

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import ctrip.android.account.login.LoginType
import ctrip.android.account.login.internal.GlobalContext
import ctrip.android.account.login.internal.common.slide.usecase.SlideCheckUseCase
import ctrip.android.account.login.internal.login.vm.LoginContainerViewModel
import ctrip.android.account.login.internal.pwd.usecase.PwdLoginUseCase
import ctrip.android.account.login.internal.pwd.vm.PwdLoginViewModel
import ctrip.android.account.login.internal.sim.usecase.SimAuthLoginUseCase
import ctrip.android.account.login.internal.sim.vm.SimLoginViewModel
import ctrip.android.account.login.internal.sms.usecase.SmsSendVerificationCodeUseCase
import ctrip.android.account.login.internal.sms.usecase.SmsVerifyCodeUseCase
import ctrip.android.account.login.internal.sms.vm.SmsInputLoginViewModel
import ctrip.android.account.login.internal.sms.vm.SmsVerifyLoginViewModel
import ctrip.android.account.login.internal.thirdparty.usecase.ThirdPartyAuthUseCase
import ctrip.android.account.login.internal.thirdparty.usecase.ThirdPartyLoginUseCase
import ctrip.android.account.login.internal.thirdparty.vm.ThirdPartyLoginViewModel

import kotlinx.coroutines.CoroutineScope

/**
 * Only the password and SMS input view models receive this scope; the other view models get no
 * scope from this factory.
 */
internal class DependencyFactory(
    val coroutineScope: CoroutineScope,
) {

    /**
     * Wraps the lambda in a ViewModelProvider.Factory and asks the store for V's class. The
     * provider calls the factory only when the store has no instance under V's default key, so the
     * lambda runs at most once per store and class.
     */
    private inline fun <reified V : ViewModel> newViewModel(
        viewModelStore: ViewModelStore,
        noinline factory: (CreationExtras) -> V,
    ): V {
        val provider = ViewModelProvider(viewModelStore, object : ViewModelProvider.Factory {
            // The cast holds because the only class ever requested here is V::class.java, which is
            // the type the lambda returns.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
                factory(extras) as T
        })
        return provider.get(V::class.java)
    }

    /**
     * This view model takes no dependencies, and the store keeps one instance per owner.
     */
    fun getLoginContainerViewModel(viewModelStoreOwner: ViewModelStoreOwner): LoginContainerViewModel =
        newViewModel(viewModelStoreOwner.viewModelStore, { LoginContainerViewModel() })

    /**
     * This getter is not routed through a store: each call makes a new instance with an empty
     * SavedStateHandle, so the caller owns its lifetime and no saved state is restored into it.
     */
    fun getPwdLoginViewModel(loginType: LoginType.PwdLogin): PwdLoginViewModel =
        PwdLoginViewModel(
            savedStateHandle = SavedStateHandle(),
            slideCheckUseCase = SlideCheckUseCase(
                accountUISDKConfig = GlobalContext.initConfig.loginAppAccountUISDKConfig
            ),
            pwdLoginUseCase = PwdLoginUseCase(loginType),
            pwdLoginType = loginType,
            coroutineScope = coroutineScope,
        )

    /**
     * If the store already holds a SimLoginViewModel, that instance is returned and the simLogin
     * given here is not used.
     */
    fun getSimLoginViewModel(
        viewModelStoreOwner: ViewModelStoreOwner,
        simLogin: LoginType.ThirdParty.SimLogin,
    ): SimLoginViewModel =
        newViewModel(
            viewModelStore = viewModelStoreOwner.viewModelStore,
            factory = {
                SimLoginViewModel(
                    simLogin = simLogin,
                    slideCheckUseCase = SlideCheckUseCase(
                        accountUISDKConfig = GlobalContext.initConfig.loginAppAccountUISDKConfig
                    ),
                    simAuthLoginUseCase = SimAuthLoginUseCase(
                        accountUISDKConfig = GlobalContext.initConfig.loginAppAccountUISDKConfig,
                        simLogin = simLogin,
                    )
                )
            }
        )

    /**
     * The same store rule applies: a second call on one owner with a different smsLoginType gets
     * the first instance. The input and verify view models are different classes, so both can live
     * in one store.
     */
    fun getSmsLoginViewModel(
        viewModelStoreOwner: ViewModelStoreOwner,
        smsLoginType: LoginType.SmsLogin,
    ): SmsInputLoginViewModel =
        newViewModel(
            viewModelStore = viewModelStoreOwner.viewModelStore,
            factory = {
                SmsInputLoginViewModel(
                    smsLoginType = smsLoginType,
                    slideCheckUseCase = SlideCheckUseCase(
                        accountUISDKConfig = GlobalContext.initConfig.loginAppAccountUISDKConfig
                    ),
                    smsSendVerificationCodeUseCase = SmsSendVerificationCodeUseCase(smsLoginType),
                    coroutineScope = coroutineScope
                )
            }
        )

    fun getSmsVerifyLoginViewModel(
        viewModelStoreOwner: ViewModelStoreOwner,
        smsLoginType: LoginType.SmsLogin,
    ): SmsVerifyLoginViewModel =
        newViewModel(
            viewModelStore = viewModelStoreOwner.viewModelStore,
            factory = {
                SmsVerifyLoginViewModel(
                    smsLoginType = smsLoginType,
                    slideCheckUseCase = SlideCheckUseCase(
                        accountUISDKConfig = GlobalContext.initConfig.loginAppAccountUISDKConfig
                    ),
                    smsSendVerificationCodeUseCase = SmsSendVerificationCodeUseCase(smsLoginType),
                    smsVerifyCodeUseCase = SmsVerifyCodeUseCase(smsLoginType)
                )
            }
        )

    /**
     * This getter takes no login type, so both of its use cases are built with no arguments or
     * config.
     */
    fun getThirdPartyLoginViewModel(viewModelStoreOwner: ViewModelStoreOwner): ThirdPartyLoginViewModel =
        newViewModel(
            viewModelStore = viewModelStoreOwner.viewModelStore,
            factory = {
                ThirdPartyLoginViewModel(
                    thirdPartyAuthUseCase = ThirdPartyAuthUseCase(),
                    thirdPartyLoginUseCase = ThirdPartyLoginUseCase(),
                )
            }
        )
}
