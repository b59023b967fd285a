package ctrip.business.imageloader.listener;

import com.facebook.imagepipeline.listener.BaseRequestListener;

/**
 * The image pipeline's request listener; requests are logged by the loader's own listeners, so it
 * keeps the base behaviour.
 */
public class CtripImageRequestListener extends BaseRequestListener {
}
