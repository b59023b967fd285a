package com.ctrip.implus.kit.adapter.chatholder;

import com.ctrip.implus.kit.extend.ChatExtendBaseHolder;

import java.util.ArrayList;
import java.util.List;

import holder.HolderFactory;

/**
 * Custom message types registered from outside the kit (e.g. "CTL01"): the action code, the
 * content class and the factory of their chat rows. A type's view type is its place in the
 * registry plus OFFSET.
 */
public class ChatHolderRegistry {
    static final int OFFSET = 1000;
    private static final List<String> types = new ArrayList<>();
    private static final List<Class<?>> classes = new ArrayList<>();
    private static final List<HolderFactory> factories = new ArrayList<>();

    public static synchronized void register(String type, Class<?> cls, HolderFactory holderFactory) {
        int index = types.indexOf(type);
        if (index >= 0) {
            classes.set(index, cls);
            factories.set(index, holderFactory);
        } else {
            types.add(type);
            classes.add(cls);
            factories.add(holderFactory);
        }
    }

    /**
     * -1 for a type nobody registered.
     */
    static synchronized int viewType(String type) {
        int index = type == null ? -1 : types.indexOf(type);
        return index < 0 ? -1 : index + OFFSET;
    }

    static synchronized ChatExtendBaseHolder createHolder(int viewType) {
        int index = viewType - OFFSET;
        return factories.get(index).createHolder(classes.get(index), false);
    }
}
