/*
 * A search field: an inflated layout supplies an icon and an EditText. Every text change sets the
 * icon to search or close and is forwarded to the optional listener. Tapping the view, or tapping
 * the icon while the field is empty, focuses the field and opens the keyboard. Tapping the icon
 * while the field has text clears it, which fires the listener with an empty string. The context
 * must be non-null and an AppCompatActivity for the keyboard calls.
 */
package com.allalin.articlelibrary.ui.base

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.kits.TWXActivityKit
import com.allalin.articlelibrary.kits.TWXColorKit
import com.allalin.articlelibrary.kits.TWXPixelKit

@SuppressLint("ViewConstructor")
internal class TWXSearchView(context: Context?) : LinearLayout(context), TextWatcher {

    interface OnTextChangedListener {
        fun onTextChanged(searchView: TWXSearchView, s: CharSequence)
    }
    var onTextChangedListener: OnTextChangedListener? = null

    private val parent: LinearLayout
    private val icon: ImageView
    private val editText: EditText

    init {
        // Inflated with no root, so its own layout params are dropped and the ones built below are
        // applied by addView at the end of init.
        parent = LinearLayout.inflate(context, R.layout.search_view_layout, null) as LinearLayout
        // The height is 50dp converted to pixels, and the width fills this view.
        val layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f,
                resources.displayMetrics).toInt()
        )
        // These margins go on the inflated child's params, not on this view.
        TWXPixelKit.setScaledMargins(layoutParams, 10f, 10f, 10f, 10f, context!!)

        icon = parent.findViewById(R.id.icon)
        icon.setOnClickListener { onClickIcon() }

        editText = parent.findViewById(R.id.search_txt)
        editText.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        editText.addTextChangedListener(this)

        setOnClickListener { onClickParent() }

        addView(parent, layoutParams)
    }

    private fun onClickParent() {
        if (editText.requestFocus()) {
            TWXActivityKit.showKeyboard(context as AppCompatActivity)
        }
    }

    fun setForegroundColor(argbColor: Int) {
        editText.setTextColor(argbColor)
        icon.imageTintList = TWXColorKit.setButtonColorTint(argbColor, argbColor, argbColor)
    }

    /**
     * Overridden to tint the inflated child's background instead of coloring this view itself.
     */
    override fun setBackgroundColor(argbColor: Int) {
        parent.backgroundTintList = TWXColorKit.setButtonColorTint(argbColor, argbColor, argbColor)
    }

    // Empty field: focus it and show the keyboard; otherwise the icon clears the text
    private fun onClickIcon() {
        if (editText.text.isEmpty()) {
            if (editText.requestFocus()) {
                TWXActivityKit.showKeyboard(context as AppCompatActivity)
            }
        } else {
            editText.setText("")
        }
    }

    /**
     * Runs after each change, including programmatic ones from setEditText and from the icon
     * clearing the text.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (s.isEmpty()) {
            icon.setImageResource(R.drawable.ic_search)
        } else {
            icon.setImageResource(R.drawable.ic_close)
        }
        onTextChangedListener?.onTextChanged(this, s)
    }

    fun setEditText(text: String) {
        editText.setText(text)
        // Puts the cursor after the newly set text.
        editText.setSelection(text.length)
    }

    override fun afterTextChanged(s: Editable) {

    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }
}
