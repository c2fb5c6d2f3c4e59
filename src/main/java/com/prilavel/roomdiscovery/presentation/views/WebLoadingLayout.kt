/*
 * Provides the loading view for the web screen: it inflates web_loading_layout into itself and
 * sets the logo, with no other state or behaviour.
 */
package com.prilavel.roomdiscovery.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.prilavel.roomdiscovery.R
import com.prilavel.roomdiscovery.utils.LogoLoader

class WebLoadingLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.web_loading_layout, this, true)
        setupLogo()
    }

    private fun setupLogo() {
        val ivLogo = findViewById<ImageView>(R.id.iv_logo)
        // A new LogoLoader is asked for the bitmap each time this view is built, and the bundled
        // drawable is used when none is returned.
        val logoBitmap = LogoLoader().getLogoBitmap()
        if (logoBitmap != null) {
            ivLogo.setImageBitmap(logoBitmap)
        } else {
            ivLogo.setImageResource(R.drawable.ic_logo)
        }
    }

}
