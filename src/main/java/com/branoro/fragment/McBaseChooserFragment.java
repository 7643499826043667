package com.branoro.fragment;

/** A page of the contact chooser: redraws its checks when the chosen set changes. */
public abstract class McBaseChooserFragment extends McBaseFragment {

    /** Redraws the page after the chosen contacts changed elsewhere. */
    public abstract void refresh();

    /** Leaves this page for the previous one of the chooser. */
    public void popBackStack() {
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }
}
