package com.fenroza.base.fragment;

import androidx.fragment.app.ListFragment;

/**
 * Base of the list pages of the ring selection screen.
 */
public class BaseListFragment extends ListFragment {
}
