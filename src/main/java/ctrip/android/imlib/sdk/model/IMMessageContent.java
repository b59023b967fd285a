package ctrip.android.imlib.sdk.model;

import java.io.Serializable;

/**
 * The body of an SDK message; each kind knows how it is written into the XMPP body.
 */
public abstract class IMMessageContent  implements Serializable {
}
