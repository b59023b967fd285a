/*
 * Extends BlurViewFacade with lifecycle and drawing hooks used by blur views.
 */
package eightbitlab.com.blurview;

import android.graphics.Canvas;

interface b_2 extends BlurViewFacade {
    void a();
    void destroy();
    boolean draw(Canvas canvas);
}
