// Stand-in for the platform UI library's toast helper: shows the text as an Android toast.
package ctrip.android.basecupui.toast;

import android.widget.Toast;

import ctrip.foundation.FoundationContextHolder;

public class ToastUtil {
    public static void show(String text) {
        Toast.makeText(FoundationContextHolder.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
