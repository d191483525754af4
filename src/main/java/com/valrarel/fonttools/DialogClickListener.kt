package com.valrarel.fonttools

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.valrarel.fonttools.utils.EmojiTool

/**
 * One listener class serves several dialog buttons. The action picks what a click does, and any
 * value other than 0, 1 or 2 deletes the emoji tool project.
 */
class DialogClickListener(
    private val activity: MainActivity,
    private val action: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (action) {
            0 -> activity.launchFilePicker(3)
            1 -> {
                // Ask for confirmation first; the positive button runs action 3
                val builder = MaterialStyledDialog.Builder(activity)
                builder.e(2131099714)
                builder.f(2131231011)
                builder.k(true)
                builder.d(2131886170)
                builder.h(2131886464)
                // Action 3 falls through to the else branch, so confirming here is what deletes
                // the project.
                builder.w = DialogClickListener(activity, 3)
                builder.g(2131886125)
                builder.j()
            }
            2 -> activity.permissionResult.launch("android.permission.WRITE_EXTERNAL_STORAGE")
            else -> EmojiTool.deleteProject(
                activity.lifecycleScope,
                activity,
                PathConstants.getEmojiToolDir(activity),
                null
            )
        }
    }
}
