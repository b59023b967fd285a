package app.res;

/**
 * Window animation styles by name.
 */
public final class AnimRes {
    public static final int take_photo_anim = R.style.take_photo_anim;
}
