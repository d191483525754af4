/*
 * Handles the buttons of an EmojiActivity dialog, with the behaviour picked by action. Action 0
 * finds a folder name that is not yet taken, stores it in the activity's baseName and then
 * unpacks. Action 1 unpacks under the current baseName. Any other action closes the activity.
 */
package com.valrarel.fonttools.ui.emoji

import android.content.DialogInterface
import com.valrarel.fonttools.PathConstants
import java.io.File

class EmojiDialogClickListener(
    private val activity: EmojiActivity,
    private val action: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when(action){
            0 -> {
                // Pick the first "baseName (n)" folder that does not exist yet
                var i = 1
                val dir = PathConstants.getEmojiToolDir(activity)
                with(activity) {
                    while (i < Int.MAX_VALUE) {
                        // With baseName "X", the candidates are "X (1)", "X (2)" and so on. If "X
                        // (1)" exists and "X (2)" does not, baseName becomes "X (2)".
                        val file = File(dir,"$baseName ($i)")
                        if (!file.exists()) {
                            // The new name is stored on the activity before unpack() is called.
                            baseName = file.name
                            unpack()
                            return
                        }
                        i++
                    }
                }
                // Reached only if every name from 1 up to Int.MAX_VALUE - 1 already exists.
                throw IllegalStateException("What the...")
            }
            1 -> activity.unpack()
            else -> activity.finish()
        }
    }
}
