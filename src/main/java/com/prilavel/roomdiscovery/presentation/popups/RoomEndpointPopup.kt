/*
 * Shows a small focusable popup menu next to an endpoint's view with pin/unpin, edit and delete
 * actions. The constructor inflates the layout, sizes the window to its content and wires the
 * actions through setup, so show can be called right after construction. Pin and delete go to
 * MainViewModel, and edit opens an AddOrEditRoomFragmentDialog. Each action closes the popup once
 * it has started its work.
 */
package com.prilavel.roomdiscovery.presentation.popups

import android.app.AlertDialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.prilavel.roomdiscovery.R
import com.prilavel.roomdiscovery.databinding.ActionPopupBinding
import com.prilavel.roomdiscovery.domain.RoomEndpoint
import com.prilavel.roomdiscovery.presentation.dialogs.AddOrEditRoomFragmentDialog
import com.prilavel.roomdiscovery.presentation.viewmodels.MainViewModel

class RoomEndpointPopup(
    private val anchorView: View,
    private val viewModel: MainViewModel,
    private val endpoint: RoomEndpoint,
    private val activity: FragmentActivity
) : PopupWindow() {

    private var _binding: ActionPopupBinding? = null
    /**
     * Throws if read while _binding is null, but init sets it before setup runs and nothing shown
     * clears it.
     */
    private val binding get() = _binding ?: throw RuntimeException("ActionPopupBinding == null")

    init {
        _binding = ActionPopupBinding.inflate(LayoutInflater.from(anchorView.context))
        contentView = binding.root
        width = LinearLayout.LayoutParams.WRAP_CONTENT
        height = LinearLayout.LayoutParams.WRAP_CONTENT
        isFocusable = true
        elevation = 10f
        setup()
    }

    private fun setup() {
        // Icon and label follow the endpoint's current pinned flag, so a pinned endpoint offers
        // "unpin" and an unpinned one offers "pin".
        binding.tvPinEndpoint.apply {
            setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(
                    anchorView.context,
                    if (endpoint.pinned) R.drawable.ic_unpin else R.drawable.ic_pin
                ),
                null, null, null
            )
            text = anchorView.context.getString(
                if (endpoint.pinned) R.string.menu_item_unpin_endpoint else R.string.menu_item_pin_endpoint
            )
            setOnClickListener {
                // Toggles the endpoint passed at construction, so the popup is closed rather than
                // left showing a label that may no longer match.
                viewModel.switchPinEndpoint(endpoint)
                dismiss()
            }
        }
        binding.tvEditEndpoint.setOnClickListener {
            AddOrEditRoomFragmentDialog.newInstanceEditItem(endpoint)
                .show(activity.supportFragmentManager, "")
            dismiss()
        }
        // Deletion happens only from the AlertDialog's positive button, and that dialog stays open
        // after the popup is dismissed below.
        binding.tvDeleteEndpoint.setOnClickListener {
            val builder = AlertDialog.Builder(anchorView.context)
            builder.setTitle(anchorView.context.getString(R.string.dialog_title_delete))
            builder.setMessage(anchorView.context.getString(R.string.dialog_text_delete, endpoint.name))
            builder.setPositiveButton(R.string.delete_btn) { di, _ ->
                viewModel.deleteEndpoint(endpoint)
                di.dismiss()
            }
            builder.setNegativeButton(R.string.cancel_btn) { di, _ ->
                di.dismiss()
            }
            builder.show()
            dismiss()
        }
    }

    fun show() {
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        val anchorViewX = location[0]
        val anchorViewY = location[1]

        val anchorViewWidth = anchorView.width
        val anchorViewHeight = anchorView.height

        // The popup is not laid out before it is shown, so it is measured here to learn its size.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val popupWidth = contentView.measuredWidth
        val popupHeight = contentView.measuredHeight

        // The popup's quarter-width point lines up with the anchor's, and the two are centred
        // vertically; e.g. anchor x=100, width 400, popup width 200 gives 100+100-50=150, and
        // anchor y=500, height 80, popup height 120 gives 500+40-60=480.
        val targetX = anchorViewX + anchorViewWidth / QUARTER - popupWidth / QUARTER
        val targetY = anchorViewY + anchorViewHeight / HALF - popupHeight / HALF

        showAtLocation(anchorView, Gravity.NO_GRAVITY, targetX, targetY)
    }

    companion object {
        private const val HALF = 2
        private const val QUARTER = 4
    }

}
