package com.solbevio.btcontrol.fragment;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.solbevio.code.util.ScreenUtils;

/**
 * Base of the tab fragments: the host activity and the fragment's root view.
 */
public class LazyFragment extends Fragment {

    protected Activity instance;

    protected View mParentView;

    /** Shows the tab's current data; runs when the tab resumes or is shown again. */
    protected void refresh() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            refresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    /** The tab screens are laid out under the status bar, so their header starts below it. */
    protected void padBelowStatusBar(View header) {
        header.setPadding(header.getPaddingLeft(), header.getPaddingTop() + ScreenUtils.getStatusBarHeight(instance),
                header.getPaddingRight(), header.getPaddingBottom());
    }
}
