/*
 * Dialog button listener that dismisses the dialog whichever button was pressed, ignoring the
 * button index.
 */
package com.valrarel.fonttools.utils.fontke;

import android.content.DialogInterface;

public final class DismissOnClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
