/*
 * Each test builds a fresh EditText whose only input filter is a DecimalKeyListener. It appends
 * keys one character at a time, so the filter judges each key against the text typed so far. The
 * expected strings show which keys are dropped or rewritten.
 */
package app.popup;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The amount keys of the receivable and recharge pages: unsigned, one point, two decimals. */
@org.robolectric.annotation.Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class DecimalKeyListenerTest {

    /** The text an amount field holds after typing keys one by one from start. */
    private static String type(String start, String keys) {
        EditText input = new EditText(RuntimeEnvironment.getApplication());
        input.setFilters(new InputFilter[]{new DecimalKeyListener()});
        // Editable.append passes through the filters too, so the start text is filtered like typed
        // keys.
        input.getText().append(start);
        for (char key : keys.toCharArray()) {
            input.getText().append(String.valueOf(key));
        }
        return input.getText().toString();
    }

    @Test
    public void acceptsAnAmountOfTwoDecimalsAtMost() {
        assertEquals("120.5", type("", "120.5"));
        // The third decimal "5" is dropped: "12.345" becomes "12.34".
        assertEquals("12.34", type("", "12.345"));
        // The second point is refused and the later "5" still lands: "7.2.5" becomes "7.25".
        assertEquals("7.25", type("", "7.2.5"));
    }

    @Test
    public void refusesSignsLettersAndLeadingZeros() {
        assertEquals("12", type("", "-1a2"));
        // After a lone "0", a digit is refused but a point is accepted, as the next line shows.
        assertEquals("0", type("", "05"));
        assertEquals("0.5", type("", "0.5"));
    }

    @Test
    public void aPointFirstBecomesZeroPoint() {
        assertEquals("0.8", type("", ".8"));
    }
}
