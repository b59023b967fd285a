/*
 * Tracks which adapter rows are swiped open while their views are recycled. bind must be called
 * for every bound row; it maps each SwipeLayout to the position it now shows. A listener added
 * once per layout closes all other known layouts when one opens and records that position as the
 * only open item. bind also closes a reused layout whose open state does not match the record for
 * its new position.
 */
package com.ctrip.implus.kit.view.widget.swipe;

import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps which rows of a swipe adapter are open: one at a time, so opening a row closes the
 * others.
 */
public class SwipeItemMangerImpl {
    private final RecyclerSwipeAdapter<?> adapter;
    /**
     * Keyed by layout instance, so a recycled layout moves to its new position instead of being
     * added twice. Its listener is attached only the first time it is seen.
     */
    private final Map<SwipeLayout, Integer> positions = new LinkedHashMap<>();
    private final List<Integer> openItems = new ArrayList<>();

    public SwipeItemMangerImpl(RecyclerSwipeAdapter<?> adapter) {
        this.adapter = adapter;
    }

    public void bind(View itemView, int position) {
        SwipeLayout swipeLayout = itemView.findViewById(adapter.getSwipeLayoutResourceId(position));
        if (swipeLayout == null) {
            return;
        }
        if (!positions.containsKey(swipeLayout)) {
            swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onOpen(SwipeLayout layout) {
                    // Iterates over a copy because other.close() may fire onClose, and so touch
                    // the shared state, while the loop runs.
                    for (SwipeLayout other : new ArrayList<>(positions.keySet())) {
                        if (other != layout) {
                            other.close();
                        }
                    }
                    openItems.clear();
                    openItems.add(positions.get(layout));
                }

                @Override
                public void onClose(SwipeLayout layout) {
                    // positions.get returns an Integer, so this removes that value from the list,
                    // not the element at that index.
                    openItems.remove(positions.get(layout));
                }
            });
        }
        Integer previous = positions.get(swipeLayout);
        // previous is unboxed here, so the values are compared, not the object identities.
        if (previous != null && previous != position && swipeLayout.isOpen()) {
            openItems.remove(previous);
        }
        positions.put(swipeLayout, position);
        // Example: a layout left open at row 3 is rebound to row 7, which is not recorded as open.
        // Open (true) differs from recorded (false), so the layout is closed.
        if (swipeLayout.isOpen() != openItems.contains(position)) {
            swipeLayout.close();
            // Integer.valueOf forces removal by value; a plain int would be taken as a list index.
            openItems.remove(Integer.valueOf(position));
        }
    }

    public List<Integer> getOpenItems() {
        // Returns a copy so callers cannot change the record.
        return new ArrayList<>(openItems);
    }

    public void closeAllItems() {
        // Iterates over a copy because close() may fire onClose while the loop runs.
        for (SwipeLayout layout : new ArrayList<>(positions.keySet())) {
            layout.close();
        }
        openItems.clear();
    }
}
