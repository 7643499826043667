package com.branoro.fragment;

/**
 * A tab fragment whose views depend on the user's app access: refreshAccess() applies it each time
 * the tab comes back.
 */
public abstract class McBaseAccessFragment extends McBaseFragment {

    public abstract void refreshAccess();

    @Override
    public void onResume() {
        super.onResume();
        refreshAccess();
    }
}
