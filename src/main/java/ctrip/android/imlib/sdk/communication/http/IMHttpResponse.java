package ctrip.android.imlib.sdk.communication.http;


/**
 * Base of the SDK's HTTP responses; subclasses add their fields.
 */
public class IMHttpResponse {
}
