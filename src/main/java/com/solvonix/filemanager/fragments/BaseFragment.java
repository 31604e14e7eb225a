package com.solvonix.filemanager.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * Base of the file manager's fragments (the app's base with their members): subclasses inflate containerView once in onCreate (with
 * inflater) and it is shown again each time the fragment's view is made.
 */
public abstract class BaseFragment extends com.common.BaseFragment {
    protected View containerView;
    protected LayoutInflater inflater;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        inflater = LayoutInflater.from(requireContext());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (containerView.getParent() != null) {
            ((ViewGroup) containerView.getParent()).removeView(containerView);
        }
        return containerView;
    }
}
