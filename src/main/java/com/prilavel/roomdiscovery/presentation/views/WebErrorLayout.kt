/*
 * Provides the error view for the web screen, inflated into itself, with a logo, a message and two
 * buttons. The caller supplies the message and both click listeners through the setters. Special
 * mode hides the change-terminal button. The views are looked up in the constructor, so the
 * setters work as soon as the view exists.
 */
package com.prilavel.roomdiscovery.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.prilavel.roomdiscovery.R
import com.prilavel.roomdiscovery.utils.LogoLoader

class WebErrorLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var specialMode: Boolean = false
    private lateinit var textError: TextView
    private lateinit var btnChangeTerminal: MaterialButton
    private lateinit var btnReload: MaterialButton

    init {
        initView()
    }

    private fun initView() {
        // Attaching to this layout makes the inflated views its children, which lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.web_error_layout, this, true)
        textError = findViewById(R.id.text_error)
        btnChangeTerminal = findViewById(R.id.btnChangeTerminal)
        btnReload = findViewById(R.id.btnReload)
        setupLogo()
    }

    private fun setupLogo() {
        val ivLogo = findViewById<ImageView>(R.id.iv_logo)
        // A bitmap from LogoLoader takes priority, and the bundled drawable is shown when it
        // returns null.
        val logoBitmap = LogoLoader().getLogoBitmap()
        if (logoBitmap != null) {
            ivLogo.setImageBitmap(logoBitmap)
        } else {
            ivLogo.setImageResource(R.drawable.ic_logo)
        }
    }

    fun setSpecialMode(value: Boolean) {
        specialMode = value
        // GONE also frees the button's space, unlike INVISIBLE.
        btnChangeTerminal.visibility = if (specialMode) View.GONE else View.VISIBLE
    }

    fun setErrorText(text: String) {
        textError.text = text
    }

    fun setOnChangeTerminalClickListener(listener: OnClickListener) {
        btnChangeTerminal.setOnClickListener(listener)
    }

    fun setOnReloadPageClickListener(listener: OnClickListener) {
        btnReload.setOnClickListener(listener)
    }
}
