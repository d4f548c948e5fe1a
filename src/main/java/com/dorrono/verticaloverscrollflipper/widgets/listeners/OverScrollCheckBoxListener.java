package com.dorrono.verticaloverscrollflipper.widgets.listeners;

import android.content.Context;
import android.widget.CompoundButton;

/**
 * Turns the overscroll setting on and off with the checked state.
 */
public class OverScrollCheckBoxListener implements CompoundButton.OnCheckedChangeListener {

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        buttonView.getContext().getSharedPreferences("overscroll", Context.MODE_PRIVATE).edit()
                .putBoolean("overscroll.ENABLED", isChecked).commit();
    }
}
