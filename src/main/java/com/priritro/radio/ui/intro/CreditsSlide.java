package com.priritro.radio.ui.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.priritro.radio.R;

/** Intro slide with the credits; its button opens the forum thread (DefaultIntro.onxdalink). */
public class CreditsSlide extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.intro_credits, container, false);
    }
}
