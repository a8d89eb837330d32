package com.priritro.radio.ui;

import android.text.Editable;
import android.text.TextWatcher;

/** Keeps the redeem code field in upper case, in groups of four split by '-'. */
final class RedeemCodeWatcher implements TextWatcher {
    /** Set while this watcher rewrites the text, so its own edit is not handled again. */
    boolean isUpdating;

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        if (isUpdating) return;
        String code = s.toString().replaceAll("[^A-Za-z0-9]", "").toUpperCase();
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < code.length(); i++) {
            if (i > 0 && i % 4 == 0) formatted.append('-');
            formatted.append(code.charAt(i));
        }
        if (!formatted.toString().equals(s.toString())) {
            isUpdating = true;
            s.replace(0, s.length(), formatted);
            isUpdating = false;
        }
    }
}
