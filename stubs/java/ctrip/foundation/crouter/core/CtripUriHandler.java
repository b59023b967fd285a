// Stand-in for the travel platform's foundation library: a route handler; handleUri returns
// whether it took the request.
package ctrip.foundation.crouter.core;

public abstract class CtripUriHandler {

    protected abstract boolean handleUri(CTUriRequest request);

    public boolean handle(CTUriRequest request) {
        return handleUri(request);
    }
}
