package com.branoro.fragment;

import com.branoro.commonui.fragment.BaseFragment;

/**
 * Base of the app's fragments: the common fragment (context, loading, lifecycle binding, EventBus
 * registration from onStart to onDestroyView).
 */
public class McBaseFragment extends BaseFragment {
}
