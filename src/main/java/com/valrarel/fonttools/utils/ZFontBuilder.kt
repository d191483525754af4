/*
 * Drives a Python font module through Chaquopy, where wordRemover selects the word_remover or
 * color_changer script. dump must run first: it loads the font into the module and fills chars,
 * blocks and names from its JSON output. build then sends names back and writes a new font from
 * the selected characters. Both run on the IO dispatcher and return a Result, printing any
 * failure.
 */
package com.valrarel.fonttools.utils

import android.graphics.Typeface
import com.chaquo.python.Python
import com.google.gson.Gson
import com.valrarel.fonttools.model.CharItem
import com.valrarel.fonttools.model.LanguageBlockItem
import com.valrarel.fonttools.model.NameItem
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class ZFontBuilder(val wordRemover:Boolean) {
    /**
     * The module is fetched at construction, so the Python runtime must already be started before
     * this class is created.
     */
    val module = Python.getInstance().getModule(if(wordRemover) "word_remover" else "color_changer")
    var typeface:Typeface? = null
    val chars = arrayListOf<CharItem>()
    val names = arrayListOf<NameItem>()
    val blocks = arrayListOf<LanguageBlockItem>()

    suspend fun build(output: File,list:List<CharItem>) = withContext(Dispatchers.IO) {
        runCatching {
            module.callAttrThrows("set_name",Gson().toJson(names))
            if(wordRemover) {
                // When the selection differs in size from the dumped characters, its codes are
                // joined into one string; otherwise build receives only the path.
                if(list.size != chars.size) {
                    val sb = StringBuilder()
                    list.forEach {
                        sb.append(it.code)
                    }
                    println(sb.toString())
                    module.callAttrThrows("build",output.path,sb.toString())
                } else {
                    module.callAttrThrows("build",output.path)
                }
            } else {
                module.callAttrThrows("build",output.path,Gson().toJson(list))
            }
            // The Result holds true only if the output file exists after the Python build returns.
            output.exists()
        }.onFailure {
            it.printStackTrace()
        }
    }

    suspend fun dump(input:String) = withContext(Dispatchers.IO) {
        runCatching {
            //for character data
            module.callAttrThrows("init",input)
            //Get Character
            chars.addAll(Gson().fromJson(module.callAttrThrows("get_character").toString(), Array<CharItem>::class.java))
            //Get Blocks
            blocks.addAll(Gson().fromJson(module.callAttrThrows("get_blocks").toString(), Array<LanguageBlockItem>::class.java))
            //Get Name
            names.addAll(Gson().fromJson(module.callAttrThrows("get_name").toString(), Array<NameItem>::class.java))

            //Load typeface for colr font
            if(!wordRemover && module["is_colr_font"]?.toBoolean() == true)
                // The temporary typeface is created only in color mode, and only when the module
                // reports a COLR font.
                typeface = module.callAttrThrows("create_temp_typeface").toJava(Typeface::class.java)

            true
        }.onFailure { it.printStackTrace() }
    }
}
