/*
 * Keeps a registry of keyboard worklets keyed by increasing int ids. notifyWorklets sends the
 * shared tracker's state and height to every registered worklet. Adding the first worklet builds a
 * KeyboardAnimationCallback and passes it to controller.j. Removing the last one calls
 * controller.k.
 */
package app.keyboard;

import com.facebook.react.bridge.ReactApplicationContext;
import com.swmansion.reanimated.keyboard.KeyboardAnimationCallback;
import com.swmansion.reanimated.keyboard.KeyboardWorkletWrapper;
import com.swmansion.reanimated.keyboard.c_2;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public class KeyboardWorkletManager {
  private final c_2 controller;
  private final ConcurrentHashMap<Integer, KeyboardWorkletWrapper> wrappers;
  private final KeyboardStateTracker stateTracker;
  private int nextId;

  public KeyboardWorkletManager(WeakReference<ReactApplicationContext> reactContext) {
    wrappers = new ConcurrentHashMap<>();
    nextId = 0;
    stateTracker = new KeyboardStateTracker();
    controller = new c_2(reactContext, stateTracker, this::notifyWorklets);
  }

  public void notifyWorklets() {
    for (KeyboardWorkletWrapper wrapper : wrappers.values()) {
      // The state goes over as its int form, together with the height in dp.
      wrapper.invoke(stateTracker.getKeyboardState().asInt(), stateTracker.getKeyboardHeight());
    }
  }

  public int addWorklet(KeyboardWorkletWrapper wrapper, boolean iOSAnimated, boolean ignoreBottomInsets) {
    // Ids only grow and are never reused after removal.
    int id = nextId++;
    // Only the first worklet's iOSAnimated and ignoreBottomInsets take effect. Later additions use
    // the callback already set up until the registry empties again.
    if (wrappers.isEmpty()) {
      KeyboardAnimationCallback callback = new KeyboardAnimationCallback(stateTracker, this::notifyWorklets, ignoreBottomInsets);
      controller.j(callback, iOSAnimated, ignoreBottomInsets);
    }
    wrappers.put(id, wrapper);
    return id;
  }

  public void removeWorklet(int id) {
    wrappers.remove(id);
    if (wrappers.isEmpty()) {
      controller.k();
    }
  }
}
