/*
 * Key pad in which every key, whatever its number, gets the normal key type, the same ring
 * drawable and its digit shown; all other behaviour comes from KeyPadController.
 */
package com.dallavan.cleanmaster.passcode.keypad;

import android.view.View;

import com.dallavan.cleanmaster.view.KeyPadView;
import com.too.spee.dean.R;

/**
 * Key pad of plain ringed keys showing their digits.
 */
public class PassLayoutAltView extends KeyPadController {
    public PassLayoutAltView(View rootView) {
        super(rootView);
    }

    public PassLayoutAltView(View rootView, boolean init) {
        super(rootView, init);
    }

    @Override
    protected void setupKeyButton(KeyPadView keyPadView, int num) {
        keyPadView.setKeyPadType(KeyPadView.TYPE_NORMAL);
        keyPadView.setImageResource(R.drawable.circle_shape);
        keyPadView.setShowNumber(true);
    }
}
