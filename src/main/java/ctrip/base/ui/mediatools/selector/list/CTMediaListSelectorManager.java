package ctrip.base.ui.mediatools.selector.list;

import android.os.Bundle;

import ctrip.base.ui.mediatools.selector.model.CTMediaSelectorParams;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Opens the media list selector: its params can't go in a Bundle, so they wait here under an id
 * that the fragment's arguments carry, until the fragment is destroyed.
 */
public class CTMediaListSelectorManager {
    private static final Map<String, CTMediaSelectorParams> sParams = new ConcurrentHashMap<>();

    public static CTMediaListSelectorFragment newSelectorFragment(CTMediaSelectorParams params) {
        String id = UUID.randomUUID().toString();
        if (params != null) {
            sParams.put(id, params);
        }
        Bundle args = new Bundle();
        args.putString("selector_params_id", id);
        CTMediaListSelectorFragment fragment = new CTMediaListSelectorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    static CTMediaSelectorParams getParamsById(String id) {
        return id == null ? null : sParams.get(id);
    }

    static void removeStaticParams(String id) {
        if (id != null) {
            sParams.remove(id);
        }
    }
}
