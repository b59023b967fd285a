/*
 * An immutable bundle of selector inputs (config, selected-media manager, empty state and event
 * listener) built through the nested Builder. The constructor copies the four builder fields once,
 * so setter calls made on the builder after build() do not affect a params object already built.
 * Any field that was never set stays null, and nothing here checks for that.
 */
package ctrip.base.ui.mediatools.selector.model;

import ctrip.base.ui.mediatools.selector.SelectedMediaInfoListManager;
import ctrip.base.ui.mediatools.selector.list.CTMediaListSelectorEmptyState;
import ctrip.base.ui.mediatools.selector.listener.OnMediaSelectorEventListener;

public class CTMediaSelectorParams {
    private final CTMediaSelectorConfig config;
    /**
     * Only the reference is stored, so the params object and whoever set the manager share the
     * same instance.
     */
    private final SelectedMediaInfoListManager selectedMediaInfoListManager;
    private final CTMediaListSelectorEmptyState emptyState;
    private final OnMediaSelectorEventListener listener;

    public CTMediaSelectorParams(Builder builder) {
        config = builder.config;
        selectedMediaInfoListManager = builder.selectedMediaInfoListManager;
        emptyState = builder.emptyState;
        listener = builder.listener;
    }

    public CTMediaSelectorConfig getConfig() {
        return config;
    }

    public CTMediaListSelectorEmptyState getEmptyState() {
        return emptyState;
    }

    public OnMediaSelectorEventListener getEventListener() {
        return listener;
    }

    public SelectedMediaInfoListManager getSelectedMediaInfoListManager() {
        return selectedMediaInfoListManager;
    }

    /**
     * Each setter returns the builder for chaining. build() can be called repeatedly, and each
     * call yields a new params object holding the values set so far.
     */
    public static class Builder {
        private CTMediaSelectorConfig config;
        private CTMediaListSelectorEmptyState emptyState;
        private OnMediaSelectorEventListener listener;
        private SelectedMediaInfoListManager selectedMediaInfoListManager;

        public CTMediaSelectorParams build() {
            return new CTMediaSelectorParams(this);
        }

        public Builder setConfig(CTMediaSelectorConfig config) {
            this.config = config;
            return this;
        }

        public Builder setEmptyState(CTMediaListSelectorEmptyState emptyState) {
            this.emptyState = emptyState;
            return this;
        }

        public Builder setEventListener(OnMediaSelectorEventListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setSelectedMediaInfoListManager(SelectedMediaInfoListManager selectedMediaInfoListManager) {
            this.selectedMediaInfoListManager = selectedMediaInfoListManager;
            return this;
        }
    }
}
