/*
 * Carries what the login screen is told to do: which action follows a successful login (open a
 * given URI, or Default) and whether enter and exit animations play. Every type here is
 * Serializable, so the whole object can be passed as one serialized value. Builder starts from
 * Default with animations on, and its setters return the builder for chaining.
 */
package ctrip.android.account.login.ui.login.model

import java.io.Serializable

data class LoginParameters(val loginSuccessOperation: LoginSuccessOperation, val enterExitAnimation: Boolean) :
    Serializable {

    sealed interface LoginSuccessOperation : Serializable {
        data class Redirect(val uri: String) : LoginSuccessOperation {
            companion object {
                /**
                 * A fixed UID stops Java serialization from deriving one from the class shape, so
                 * earlier streams still deserialize after compatible edits.
                 */
                private const val serialVersionUID: Long = -4034820608360916437
            }
        }

        data object Default : LoginSuccessOperation {
            private const val serialVersionUID: Long = 6530110623028309183
        }
    }

    class Builder {
        private var loginSuccessOperation: LoginSuccessOperation = LoginSuccessOperation.Default
        private var enterExitAnimation: Boolean = true

        fun build(): LoginParameters {
            return LoginParameters(
                loginSuccessOperation = loginSuccessOperation,
                enterExitAnimation = enterExitAnimation
            )
        }

        fun enterExitAnimation(enterExitAnimation: Boolean): Builder {
            this.enterExitAnimation = enterExitAnimation
            return this
        }

        fun loginSuccessOperation(loginSuccessOperation: LoginSuccessOperation): Builder {
            this.loginSuccessOperation = loginSuccessOperation
            return this
        }
    }

    companion object {
        private const val serialVersionUID: Long = -94020928771199466
    }
}
