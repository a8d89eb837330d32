package com.priritro.radio.ui.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.priritro.radio.R;

/** Intro slide reminding that the head unit's factory radio app must not hold the tuner. */
public class ReminderSlide extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.intro_reminder, container, false);
    }
}
