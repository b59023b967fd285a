package pay

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.ctrip.ctbeston.webview.openNativePage
import ctrip.foundation.FoundationContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.StandIn
import standin.services.PayServices

/** What the payment tests share: the stand-in, the home shell's hand-off and waiting for answers. */
object PayFlow {

    fun start(): PayServices {
        StandIn.start()
        StandIn.reset()
        // The plain test Application does what MainApplication would: hand its context to the foundation.
        FoundationContextHolder.setContext(RuntimeEnvironment.getApplication())
        FoundationContextHolder.setApplication(RuntimeEnvironment.getApplication())
        return StandIn.service(PayServices::class.java)
    }

    /** The Intent that the home shell's native hand-off starts for the page JSON. */
    fun handOff(page: String): Intent {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        openNativePage(host, page)
        val intent = shadowOf(host).nextStartedActivity
        assertNotNull("no page opened for $page", intent)
        return intent
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).setup().get()

    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("no $what", done())
    }

    fun clickRow(list: RecyclerView, position: Int) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** Runs action with the default locale set to one that writes decimals with a comma. */
    fun underDecimalComma(action: () -> Unit) {
        val locale = java.util.Locale.getDefault()
        java.util.Locale.setDefault(java.util.Locale.GERMANY)
        try {
            action()
        } finally {
            java.util.Locale.setDefault(locale)
        }
    }

    /** Runs action and expects it to show the toast text. */
    fun refused(text: String, action: () -> Unit) {
        val shown = ShadowToast.shownToastCount()
        action()
        waitFor("toast \"$text\"") { ShadowToast.shownToastCount() > shown }
        assertEquals(text, ShadowToast.getTextOfLatestToast())
    }

    fun hasQRCode(view: ImageView): Boolean = (view.drawable as? BitmapDrawable)?.bitmap != null

    /** The text of the QR code that an ImageView shows. */
    fun qrText(view: ImageView): String {
        val bitmap = (view.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }
}
