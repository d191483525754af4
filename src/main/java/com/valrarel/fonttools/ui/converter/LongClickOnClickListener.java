/*
 * Click listener that turns a plain tap into a long click on the same view.
 */
package com.valrarel.fonttools.ui.converter;

import android.view.View;

public final class LongClickOnClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        view.performLongClick();
    }
}
