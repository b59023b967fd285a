package ctrip.android.account.login.internal.sim.model

/**
 * SIM协议弹窗状态
 */
internal data class SimLoginUiState(
    val simAgreementChecked: Boolean = false,
    val isLoading: Boolean = false
)
