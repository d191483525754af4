/*
 * Turns a numeric action code into a response on the main activity. Action 0 opens the file picker
 * with 3, 1 shows a delete confirmation dialog and 2 requests the storage write permission. Any
 * other code deletes the emoji tool project. One class serves as both a platform dialog click
 * listener and a MaterialDialog callback, so the same object can be handed to either kind of
 * dialog.
 */
package com.valrarel.fonttools

import android.content.DialogInterface
import com.afollestad.materialdialogs.MaterialDialog
import androidx.lifecycle.lifecycleScope
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.valrarel.fonttools.utils.EmojiTool

class DialogClickListener(
    private val activity: MainActivity,
    private val action: Int
) : DialogInterface.OnClickListener, (MaterialDialog) -> Unit {
    /**
     * The MaterialDialog callback carries no button, so it is treated as a positive press and
     * routed through onClick.
     */
    override fun invoke(dialog: MaterialDialog) = onClick(dialog, DialogInterface.BUTTON_POSITIVE)
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The confirmation dialog relies on the else branch: it builds its listener with 3, which
        // matches no other case.
        when (action) {
            0 -> activity.launchFilePicker(3)
            1 -> {
                // Ask for confirmation first; the positive button runs action 3
                val builder = MaterialStyledDialog.Builder(activity)
                builder.setHeaderColor(R.color.delete_dialog_header)
                builder.setIcon(R.drawable.ic_delete)
                builder.withDialogAnimation(true)
                builder.setDescription(R.string.confirm_delete_project)
                builder.setPositiveText(R.string.yes)
                builder.onPositive(DialogClickListener(activity, 3))
                builder.setNegativeText(R.string.cancel)
                builder.show()
            }
            2 -> activity.permissionLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE")
            else -> EmojiTool.deleteProject(
                activity.lifecycleScope,
                activity,
                PathConstants.getEmojiToolDir(activity),
                null
            )
        }
    }
}
