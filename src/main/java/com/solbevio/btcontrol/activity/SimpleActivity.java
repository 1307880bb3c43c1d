package com.solbevio.btcontrol.activity;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of every screen: a FragmentActivity, so screens can host androidx fragments.
 */
public class SimpleActivity extends FragmentActivity {
}
