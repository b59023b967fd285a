package ctrip.base.ui.emoticonkeyboard.emoticon.emoji.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.Window;

/**
 * The context of the emoticon keyboard's dialog; it learns the dialog's window once it exists.
 */
public class EmojiContextWrapper extends ContextWrapper {
    private Window window;

    public EmojiContextWrapper(Context base) {
        super(base);
    }

    public void attach(Window window) {
        this.window = window;
    }

    public Window getWindow() {
        return window;
    }

    /** The wrapper a view of the keyboard's dialog runs in, or null outside that dialog. */
    public static EmojiContextWrapper getEmojiContextWrapper(View view) {
        Context context = view == null ? null : view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof EmojiContextWrapper) {
                return (EmojiContextWrapper) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
