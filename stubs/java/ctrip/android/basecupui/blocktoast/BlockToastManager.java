// Stand-in for the travel platform's UI kit: a short toast that holds the next step until it is
// gone (about two seconds), then tells the listener.
package ctrip.android.basecupui.blocktoast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class BlockToastManager {
    private static final long SHOW_MILLIS = 2000L;

    public interface OnBlockToastStatusListener {
        void onDismiss();
    }

    public static void showBlockToast(Context context, String text, final OnBlockToastStatusListener listener) {
        if (context != null) {
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        }, SHOW_MILLIS);
    }
}
