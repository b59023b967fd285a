package ctrip.android.account.login.internal.common.model

/**
 * Enum class representing the different scenes for server-side login operations.
 *
 * @property value The string value associated with each scene.
 */
internal enum class ServerLoginScene(val value: String) {
    /** user login scene. */
    Login("LOGIN"),
    /** user secondary check scene. */
    SecondaryCheck("SECOND_CHECK"),
    /** user third-party login bind scene. */
    ThirdLoginBind("THIRD_BIND")
}
