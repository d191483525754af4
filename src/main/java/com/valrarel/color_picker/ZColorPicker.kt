/*
 * Shows an ARGB colour picker dialog in which a palette grid, four channel seek bars and a hex
 * header all edit one colour held in ZColorViewModel's LiveData. Each input writes that LiveData,
 * and its observer pushes the colour back into every bar, value label and the header. While it
 * does so it raises suppressUpdates, so the bar changes it causes don't write back. onCreateDialog
 * wires all of this and starts on a random palette colour. The Set button hands the result on
 * through DialogActionListener unless the hex field is empty.
 */
package com.valrarel.color_picker

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.annotation.ColorInt
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.flexbox.FlexboxLayoutManager
import com.valrarel.color_picker.databinding.ColorDialogBinding
import com.valrarel.color_picker.databinding.HeaderViewBinding
import com.valrarel.color_picker.databinding.PaletteViewBinding
import com.valrarel.color_picker.databinding.SeekbarViewBinding
import com.valrarel.fonttools.ui.colorchanger.ColorChangerActivity

class ZColorPicker : DialogFragment() {
    /**
     * Callback for the final choice, stored by show(activity, listener) before the dialog appears.
     */
    interface ZColorPickerListener {
        fun onColorSelected(hex: String, rgba: String)
    }

    var dismissListener: DialogInterface.OnDismissListener? = null
    /**
     * True only while the LiveData observer writes progress values into the seek bars;
     * seekListener checks it so those programmatic changes don't feed a new colour back into the
     * LiveData.
     */
    private var suppressUpdates = false

    private val seekListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(
            seekBar: SeekBar,
            progress: Int,
            fromUser: Boolean
        ) {
            if (!suppressUpdates) {
                // Rebuilds the colour from all four bars, not just the one moved, with each
                // progress value as one channel, e.g. alpha 255, red 255, green 0, blue 0 packs to
                // opaque red 0xFFFF0000; fromUser is ignored because suppressUpdates does the
                // filtering.
                viewModel.colorLiveData.value =
                    Color.argb(
                        binding.seekBarLayout.alpha.progress,
                        binding.seekBarLayout.red.progress,
                        binding.seekBarLayout.green.progress,
                        binding.seekBarLayout.blue.progress
                    )
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {}
        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
    }

    /**
     * Built by hand from color_dialog on first access, which is in onCreateDialog, when
     * requireContext() can return a context; every required lookup throws a NullPointerException
     * naming the missing id, while divider may be null.
     */
    val binding by lazy {
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.color_dialog, null, false)

        // Every required child view must be present, as in the generated view binding
        fun missingView(parent: View, id: Int) =
            NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

        val divider = ViewBindings.findChildViewById<View>(view, R.id.divider)

        val headerView = ViewBindings.findChildViewById<View>(view, R.id.header)
            ?: throw missingView(view, R.id.header)
        val hexCode = ViewBindings.findChildViewById<AppCompatEditText>(headerView, R.id.hexCode)
            ?: throw missingView(headerView, R.id.hexCode)
        val header = HeaderViewBinding(hexCode, headerView as LinearLayout)

        val paletteView = ViewBindings.findChildViewById<View>(view, R.id.palette)
            ?: throw missingView(view, R.id.palette)
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(paletteView, R.id.recyclerView)
            ?: throw missingView(paletteView, R.id.recyclerView)
        val palette = PaletteViewBinding(recyclerView)

        val seekBarView = ViewBindings.findChildViewById<View>(view, R.id.seekBarLayout)
            ?: throw missingView(view, R.id.seekBarLayout)
        val alpha = ViewBindings.findChildViewById<AppCompatSeekBar>(seekBarView, R.id.alpha)
            ?: throw missingView(seekBarView, R.id.alpha)
        // Label views are only checked for presence; no binding keeps a reference to them.
        ViewBindings.findChildViewById<AppCompatTextView>(seekBarView, R.id.alphaLabel)
            ?: throw missingView(seekBarView, R.id.alphaLabel)
        val alphaValue = ViewBindings.findChildViewById<AppCompatTextView>(seekBarView, R.id.alphaValue)
            ?: throw missingView(seekBarView, R.id.alphaValue)
        val blue = ViewBindings.findChildViewById<AppCompatSeekBar>(seekBarView, R.id.blue)
            ?: throw missingView(seekBarView, R.id.blue)
        ViewBindings.findChildViewById<AppCompatTextView>(seekBarView, R.id.blueLabel)
            ?: throw missingView(seekBarView, R.id.blueLabel)
        val blueValue = ViewBindings.findChildViewById<AppCompatTextView>(seekBarView, R.id.blueValue)
            ?: throw missingView(seekBarView, R.id.blueValue)
        val green = ViewBindings.findChildViewById<AppCompatSeekBar>(seekBarView, R.id.green)
            ?: throw missingView(seekBarView, R.id.green)
        ViewBindings.findChildViewById<AppCompatTextView>(seekBarView, R.id.greenLabel)
            ?: throw missingView(seekBarView, R.id.greenLabel)
        val greenValue = ViewBindings.findChildViewById<AppCompatTextView>(seekBarView, R.id.greenValue)
            ?: throw missingView(seekBarView, R.id.greenValue)
        val red = ViewBindings.findChildViewById<AppCompatSeekBar>(seekBarView, R.id.red)
            ?: throw missingView(seekBarView, R.id.red)
        ViewBindings.findChildViewById<AppCompatTextView>(seekBarView, R.id.redLabel)
            ?: throw missingView(seekBarView, R.id.redLabel)
        val redValue = ViewBindings.findChildViewById<AppCompatTextView>(seekBarView, R.id.redValue)
            ?: throw missingView(seekBarView, R.id.redValue)
        val seekBarLayout = SeekbarViewBinding(
            alpha, alphaValue, blue, blueValue, green, greenValue, red, redValue
        )

        ColorDialogBinding(view, divider, header, palette, seekBarLayout)
    }
    /**
     * Scoped to this fragment, so the colour is kept in this fragment's ViewModelStore rather than
     * shared with the activity.
     */
    val viewModel by lazy { ViewModelProvider(this)[ZColorViewModel::class.java] }
    var colorListener: ZColorPickerListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Each colour bar is tinted from a colour string kept in its view tag, and
        // Color.parseColor throws IllegalArgumentException for a tag it can't read; the alpha bar
        // is left untinted.
        tintSeekBar(
            binding.seekBarLayout.red, Color.parseColor(binding.seekBarLayout.red.tag.toString())
        )
        tintSeekBar(
            binding.seekBarLayout.green,
            Color.parseColor(binding.seekBarLayout.green.tag.toString())
        )
        tintSeekBar(
            binding.seekBarLayout.blue,
            Color.parseColor(binding.seekBarLayout.blue.tag.toString())
        )

        // One listener serves all four bars, since it reads every bar on each change.
        binding.seekBarLayout.alpha.setOnSeekBarChangeListener(seekListener)
        binding.seekBarLayout.red.setOnSeekBarChangeListener(seekListener)
        binding.seekBarLayout.green.setOnSeekBarChangeListener(seekListener)
        binding.seekBarLayout.blue.setOnSeekBarChangeListener(seekListener)

        // The observer ignores its argument and rereads the current value; the header background
        // shows the colour while the hex text uses the inverted RGB at full opacity, e.g.
        // 0xFF2040C0 gives text colour 0xFFDFBF3F.
        viewModel.colorLiveData.observe(this) {
            suppressUpdates = true
            viewModel.colorLiveData.value?.let { color ->
                val alpha = Color.alpha(color)
                binding.seekBarLayout.alpha.progress = alpha
                binding.seekBarLayout.alphaValue.text = alpha.toString()
                val red = Color.red(color)
                binding.seekBarLayout.red.progress = red
                binding.seekBarLayout.redValue.text = red.toString()
                val green = Color.green(color)
                binding.seekBarLayout.green.progress = green
                binding.seekBarLayout.greenValue.text = green.toString()
                val blue = Color.blue(color)
                binding.seekBarLayout.blue.progress = blue
                binding.seekBarLayout.blueValue.text = blue.toString()

                binding.header.rootView.setBackgroundColor(color)
                // toHex drops alpha, so the header always shows six uppercase digits, e.g.
                // #2040C0, even for a translucent colour.
                binding.header.hexCode.setText(toHex(color).uppercase())
                binding.header.hexCode.setTextColor(
                    Color.argb(
                        255,
                        255 - Color.red(color),
                        255 - Color.green(color),
                        255 - Color.blue(color)
                    )
                )
                // Puts the cursor after the new text so further typing appends.
                binding.header.hexCode.setSelection(binding.header.hexCode.text.toString().length)
            }
            suppressUpdates = false
        }

        // Done parses the typed "#RRGGBB" (or "#AARRGGBB"); text it can't read shows a Toast.
        binding.header.hexCode.setOnEditorActionListener(HexEditorActionListener(this))

        // FlexboxLayoutManager wraps the cards onto as many rows as they need.
        binding.palette.recyclerView.layoutManager = FlexboxLayoutManager(context)

        val colors = requireContext().resources.getIntArray(R.array.colors)

        binding.palette.recyclerView.adapter = PaletteAdapter(colors).apply {
            onItemClick = { color ->
                viewModel.colorLiveData.value = color
            }
        }

        // Set after the observer and adapter are in place, so the first value fills every view;
        // random() throws NoSuchElementException if the colors array is empty.
        viewModel.colorLiveData.value = colors.random()

        return AlertDialog.Builder(requireContext()).run {
            setView(
                binding.rootView
            )

            // Dismisses first, then skips the callback when the hex field is empty.
            setPositiveButton(R.string.set) { dialog, which ->
                dialog.dismiss()

                if (binding.header.hexCode.text.toString().isEmpty()) return@setPositiveButton

                // The listener gets the current colour as hex and as RGBA hex ("rrggbbaa").
                DialogActionListener(0, this@ZColorPicker).onClick(dialog, which)
            }

            setNegativeButton(R.string.cancel, null)

            create()
        }
    }

    /**
     * Stores the listener before showing, under the tag "colorPicker" in the activity's
     * supportFragmentManager.
     */
    fun show(activity: ColorChangerActivity, listener: ZColorPickerListener) {
        colorListener = listener
        show(activity.supportFragmentManager, "colorPicker")
    }

    /**
     * Runs the fragment's own dismiss handling before telling the optional external listener.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }

    private fun tintSeekBar(seekBar: AppCompatSeekBar, color: Int) {
        // SRC_IN keeps each drawable's shape but replaces its colour with the given one, for both
        // the track and the thumb.
        seekBar.progressDrawable.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        seekBar.thumb.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    companion object {
        /**
         * Masks off alpha and pads to six lowercase hex digits, e.g. 0x80002040 gives "#002040".
         */
        fun toHex(@ColorInt color: Int) = String.format("#%06x", (color and 0xffffff))

        /**
         * Accepts an optional leading '#', then RRGGBB with optional AA after it, and alpha
         * defaults to 255; e.g. "#11223344" gives argb(0x44, 0x11, 0x22, 0x33), while "112233"
         * gives an opaque colour. Fewer than six digits throws StringIndexOutOfBoundsException,
         * non-hex digits throw NumberFormatException, and an empty string fails at hex[0].
         */
        fun parseHex(hex: String): Int {
            return (if (hex[0].toString() == "#") {
                hex.substring(1)
            } else {
                hex
            }).run {
                val red = substring(0, 2).toInt(16)
                val green = substring(2, 4).toInt(16)
                val blue = substring(4, 6).toInt(16)
                val alpha = if (length >= 8) {
                    substring(6, 8).toInt(16)
                } else {
                    255
                }

                Color.argb(alpha, red, green, blue)
            }
        }
    }
}
