/*
 * Tracks the soft keyboard's state and height for worklet callbacks. beginAnimation and
 * endAnimation are called in pairs around each inset animation. openCount counts the animations
 * running, beginAnimation picks OPENING or CLOSING, and endAnimation settles on OPEN or CLOSED
 * when the count is back at zero. updateHeight stores the height in density-independent pixels
 * that both steps read.
 */
package app.keyboard;

import androidx.core.view.WindowInsetsCompat;

import com.facebook.react.uimanager.PixelUtil;
import com.swmansion.reanimated.keyboard.KeyboardState;

public class KeyboardStateTracker {
  private static final int IME_TYPE = WindowInsetsCompat.Type.ime();
  private static final int SYSTEM_BARS_TYPE = WindowInsetsCompat.Type.systemBars();

  private KeyboardState state = KeyboardState.UNKNOWN;
  private int keyboardHeight = 0;
  private int openCount = 0;

  public int getKeyboardHeight() {
    return keyboardHeight;
  }

  public KeyboardState getKeyboardState() {
    return state;
  }

  public void endAnimation() {
    openCount -= 1;
    if (openCount == 0) {
      state = keyboardHeight <= 0 ? KeyboardState.CLOSED : KeyboardState.OPEN;
    }
  }

  public void beginAnimation() {
    if (openCount > 0) {
      // When an animation starts while another is still running, the direction is flipped rather
      // than guessed from the height.
      state = state == KeyboardState.OPENING ? KeyboardState.CLOSING : KeyboardState.OPENING;
    } else {
      state = keyboardHeight <= 0 ? KeyboardState.OPENING : KeyboardState.CLOSING;
    }
    openCount += 1;
  }

  public void updateHeight(WindowInsetsCompat insets, boolean ignoreBottomInsets) {
    final int ime = insets.getInsets(IME_TYPE).bottom;
    final int bottomInsets = ignoreBottomInsets ? 0 : insets.getInsets(SYSTEM_BARS_TYPE).bottom;
    // IME inset minus the system bar inset, clamped at zero and converted to dp. For example, a
    // 900 px IME over a 126 px navigation bar is 774 px, which is 258 dp at density 3.
    final int h = (int) PixelUtil.toDIPFromPixel(Math.max(0, ime - bottomInsets));
    // Prevent setting height to 0/-0 if we are already opened.
    if (h <= 0 && state == KeyboardState.OPEN) {
      return;
    }
    keyboardHeight = h;
  }
}
