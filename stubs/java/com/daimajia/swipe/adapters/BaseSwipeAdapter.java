package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the swipe library's BaseSwipeAdapter (com.daimajia.swipe 1.2.0, not served by the
 * registry): rows are made by generateView and filled by fillValues; the adapter remembers which
 * positions are open and closes them on request.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    private final Set<Integer> openItems = new HashSet<>();
    private final List<SwipeLayout> shownLayouts = new ArrayList<>();

    /** Keeps openItems in step with the rows' layouts; a row's position is in its tag. */
    private final SwipeLayout.SwipeListener tracker = new SwipeLayout.SwipeListener() {
        public void onStartOpen(SwipeLayout layout) {
        }

        // Any number of rows may stay open here, while the library's default single mode closes
        // the open row when another one opens.
        public void onOpen(SwipeLayout layout) {
            openItems.add(positionOf(layout));
        }

        public void onStartClose(SwipeLayout layout) {
        }

        public void onClose(SwipeLayout layout) {
            openItems.remove(positionOf(layout));
        }

        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
        }

        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
        }
    };

    private Integer positionOf(SwipeLayout layout) {
        return (Integer) layout.getTag(getSwipeLayoutResourceId(0));
    }

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
        }
        final SwipeLayout swipe = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        if (swipe != null) {
            if (!shownLayouts.contains(swipe)) {
                shownLayouts.add(swipe);
            }
            swipe.setTag(getSwipeLayoutResourceId(position), position);
            swipe.addSwipeListener(tracker);
            if (openItems.contains(position)) {
                swipe.open(false);
            } else {
                swipe.close(false);
            }
        }
        fillValues(position, v);
        return v;
    }

    public boolean isOpen(int position) {
        return openItems.contains(position);
    }

    public List<Integer> getOpenItems() {
        return new ArrayList<>(openItems);
    }

    public List<SwipeLayout> getOpenLayouts() {
        List<SwipeLayout> open = new ArrayList<>();
        for (SwipeLayout l : shownLayouts) {
            if (l.getOpenStatus() == SwipeLayout.Status.Open) {
                open.add(l);
            }
        }
        return open;
    }

    public void closeItem(int position) {
        openItems.remove(position);
        for (SwipeLayout l : getOpenLayouts()) {
            if (Integer.valueOf(position).equals(positionOf(l))) {
                l.close();
            }
        }
    }

    public void closeAllItems() {
        for (SwipeLayout l : getOpenLayouts()) {
            l.close();
        }
        openItems.clear();
    }
}
