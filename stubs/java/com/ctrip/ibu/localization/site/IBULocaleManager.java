/*
 * Stand-in for the platform's localization SDK: keeps the registered locale listeners (this build
 * switches no language at run time).
 */
package com.ctrip.ibu.localization.site;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IBULocaleManager {
    private static final IBULocaleManager INSTANCE = new IBULocaleManager();
    private final List<ILocaleService.LocaleChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static IBULocaleManager getInstance() {
        return INSTANCE;
    }

    public void registerLocaleChangeListener(ILocaleService.LocaleChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocaleChangeListener(ILocaleService.LocaleChangeListener listener) {
        listeners.remove(listener);
    }
}
