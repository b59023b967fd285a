/*
 * Stand-in for the platform's localization SDK: the locale service's change listener.
 */
package com.ctrip.ibu.localization.site;

public interface ILocaleService {

    interface LocaleChangeListener {
        default void onLocaleChange(String newLanguage) {
        }
    }
}
