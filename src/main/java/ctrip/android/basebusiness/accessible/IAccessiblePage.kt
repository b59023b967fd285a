package ctrip.android.basebusiness.accessible

/**
 * A page that may follow the system font size, up to its own maximum.
 */
interface IAccessiblePage {
    fun enableEAAFontScale(): Boolean

    val customMaxFontScaleFactor: Float
}
