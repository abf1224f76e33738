/*
 * Shows one intro picture: newInstance puts the drawable id into the arguments, and onCreateView
 * reads it back into a TutorialFragmentViewModel bound to the layout.
 */
package com.nortenex.jsq.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.nortenex.jsq.databinding.FragmentTutorialBinding;
import com.nortenex.jsq.variable.TutorialFragmentViewModel;

/**
 * One page of the intro: a full-page picture.
 */
public class TutorialFragment extends Fragment {
    private static final String ARG_DRAWABLE = "drawable";

    /**
     * Keeping the id in the arguments bundle means it survives the fragment being recreated by the
     * system.
     */
    public static TutorialFragment newInstance(int drawable) {
        TutorialFragment fragment = new TutorialFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_DRAWABLE, drawable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentTutorialBinding binding = FragmentTutorialBinding.inflate(inflater, container, false);
        TutorialFragmentViewModel model = new TutorialFragmentViewModel();
        // getArguments is null if the fragment was not made through newInstance.
        model.setResource(getArguments().getInt(ARG_DRAWABLE));
        binding.setModel(model);
        return binding.getRoot();
    }
}
