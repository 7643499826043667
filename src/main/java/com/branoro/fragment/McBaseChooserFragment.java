package com.branoro.fragment;

/**
 * A page of a chooser screen: the host calls refresh() when its selection changes, and the page
 * goes back to the previous page with popBackStack().
 */
public class McBaseChooserFragment extends McBaseFragment {

    public void refresh() {
    }

    public void popBackStack() {
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }
}
