package com.solbevio.btcontrol.fragment;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Base of the tab fragments: the host activity and the fragment's root view.
 */
public class LazyFragment extends Fragment {

    protected Activity instance;

    protected View mParentView;
}
