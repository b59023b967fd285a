// Stand-in for the travel platform's foundation library: sees every route request first and
// hands it on to the handler center itself.
package ctrip.foundation.crouter.core;

public interface ICTUriInterceptor {
    boolean intercept(CTUriRequest uriRequest, CTRouterHandlerCenter handlerCenter);
}
