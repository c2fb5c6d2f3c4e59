/*
 * Shows a reusable confirmation dialog whose title, subtitle and positive-button text come from
 * string resource ids. Pressing the positive button runs positiveCallback and then dismisses. Both
 * onCreate and onCreateView bail out when the callback is missing, so a recreated instance closes
 * without a view. The view binding is set in onCreateView and read through binding, which throws
 * if used before then.
 */
package com.prilavel.roomdiscovery.presentation.dialogs

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import com.prilavel.roomdiscovery.databinding.CommonAlertDialogBinding

class CommonAlertDialog(
    @field:StringRes @param:StringRes val title: Int = 0,
    @field:StringRes @param:StringRes val subtitle: Int = 0,
    @field:StringRes @param:StringRes val positiveText: Int = 0,
    val positiveCallback: (() -> Unit)? = null
) : DialogFragment() {

    private var _binding: CommonAlertDialogBinding? = null
    private val binding get() = _binding ?: throw RuntimeException("CommonAlertDialogBinding == null")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system, the dialog has lost its texts and callback: it closes, and the
        // user asks again
        if (positiveCallback == null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returning no view matches the dismiss in onCreate, so a recreated instance never
        // inflates the binding.
        if (positiveCallback == null) return null
        _binding = CommonAlertDialogBinding.inflate(inflater, container, false)

        // Replaces the window's default background with a white one whose corners are rounded by 8
        // pixels.
        val drawable = GradientDrawable()
        drawable.cornerRadius = 8F
        drawable.color = ColorStateList.valueOf(Color.WHITE)
        dialog?.window?.setBackgroundDrawable(drawable)

        with(binding) {
            title.setText(this@CommonAlertDialog.title)
            subtitle.setText(this@CommonAlertDialog.subtitle)
            btnPositive.setText(this@CommonAlertDialog.positiveText)
            btnPositive.setOnClickListener {
                // The early return above guarantees a non-null callback here, so it is invoked
                // directly; the dialog closes only after the callback returns.
                positiveCallback.invoke()
                dismiss()
            }
            btnCancel.setOnClickListener {
                dismiss()
            }
        }

        return binding.root
    }
}
