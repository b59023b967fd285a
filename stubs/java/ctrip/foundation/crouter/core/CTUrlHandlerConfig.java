// Stand-in for the travel platform's foundation library: the router's handlers (with their
// priorities) and its interceptor.
package ctrip.foundation.crouter.core;

import java.util.Map;

public class CTUrlHandlerConfig {
    private final Map<CtripUriHandler, Integer> handlers;
    private final ICTUriInterceptor preHandleInterceptor;

    private CTUrlHandlerConfig(Builder builder) {
        this.handlers = builder.handlers;
        this.preHandleInterceptor = builder.preHandleInterceptor;
    }

    public Map<CtripUriHandler, Integer> getHandlers() {
        return handlers;
    }

    public ICTUriInterceptor getPreHandleInterceptor() {
        return preHandleInterceptor;
    }

    public static class Builder {
        private Map<CtripUriHandler, Integer> handlers;
        private ICTUriInterceptor preHandleInterceptor;

        public Builder handlers(Map<CtripUriHandler, Integer> handlers) {
            this.handlers = handlers;
            return this;
        }

        public Builder preHandleInterceptor(ICTUriInterceptor interceptor) {
            this.preHandleInterceptor = interceptor;
            return this;
        }

        public CTUrlHandlerConfig build() {
            return new CTUrlHandlerConfig(this);
        }
    }
}
