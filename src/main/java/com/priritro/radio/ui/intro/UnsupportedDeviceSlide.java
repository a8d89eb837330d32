package com.priritro.radio.ui.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.priritro.radio.R;

/** Intro slide for a head unit that none of the detection flags matched; its button runs {@link #listener}. */
public class UnsupportedDeviceSlide extends Fragment {
    public View.OnClickListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.intro_unsupported, container, false);
        view.findViewById(R.id.intro_exit).setOnClickListener(listener);
        return view;
    }
}
