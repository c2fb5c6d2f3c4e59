/*
 * Shows a dialog form for a room endpoint's URL, name and controller, and saves it either as a new
 * entry or as an edit of an existing one. The two factory functions put the mode and, for edits,
 * the endpoint into the fragment arguments, and onCreate reads them before any view exists.
 * onViewCreated then builds the repository and use cases and wires the save button for that mode.
 * Both modes pass the form through getNewEndpoint, which normalises the input and returns null
 * after flagging an empty URL. The result goes to a use case on an IO coroutine, and the dialog is
 * dismissed on the main thread once that call returns.
 */
package com.prilavel.roomdiscovery.presentation.dialogs

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.prilavel.roomdiscovery.R
import com.prilavel.roomdiscovery.data.repository.RoomListRepositoryImpl
import com.prilavel.roomdiscovery.databinding.DialogAddUrlBinding
import com.prilavel.roomdiscovery.domain.RoomEndpoint
import com.prilavel.roomdiscovery.domain.usecase.EditRoomEndpointUseCase
import com.prilavel.roomdiscovery.domain.usecase.UpsertRoomEndpointUseCase
import com.prilavel.roomdiscovery.presentation.activities.MainActivity
import com.prilavel.roomdiscovery.presentation.helpers.ProtocolHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

class AddOrEditRoomFragmentDialog : DialogFragment() {

    private lateinit var repository: RoomListRepositoryImpl
    private lateinit var upsertEndpointUseCase: UpsertRoomEndpointUseCase
    private lateinit var editEndpointUseCase: EditRoomEndpointUseCase
    /**
     * Holds MODE_UNKNOWN only until parseParams runs; after onCreate it is always MODE_EDIT or
     * MODE_ADD, because parseParams throws on any other value.
     */
    private var screenMode: String = MODE_UNKNOWN
    /**
     * Set only in edit mode; it stays null in add mode.
     */
    private var endpoint: RoomEndpoint? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate so that screenMode and endpoint are set before launchRightMode reads
        // them in onViewCreated; missing or invalid arguments throw here.
        parseParams()
    }

    /**
     * Non-null only between onCreateView and the view's teardown; the binding getter below throws
     * if it is read while this is null.
     */
    private var _binding: DialogAddUrlBinding? = null
    private val binding: DialogAddUrlBinding
        get() = _binding ?: throw RuntimeException("DialogAddUrlBinding == null")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DialogAddUrlBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The use cases are built here, before launchRightMode installs the click handlers that
        // call them.
        repository = RoomListRepositoryImpl(requireActivity().application)
        upsertEndpointUseCase = UpsertRoomEndpointUseCase(repository)
        editEndpointUseCase = EditRoomEndpointUseCase(repository)
        launchRightMode()
        binding.btnCancel.setOnClickListener {
            dismiss()
        }
    }

    private fun launchRightMode() {
        // There is no else branch, so MODE_UNKNOWN would leave the save button unwired;
        // parseParams keeps that value from reaching this point.
        when(screenMode) {
            MODE_EDIT -> launchEditMode()
            MODE_ADD -> launchAddMode()
        }
    }

    private fun launchEditMode() {
        lifecycleScope.launch {
            with(binding) {
                // A trailing "$" is not shown in the URL field
                val hasSlashMarker = endpoint?.url?.endsWith("$") == true
                // For example, a stored "host/room$" is shown as "host/room".
                if (hasSlashMarker) {
                    urlEditText.setText(endpoint?.url?.dropLast(1))
                } else {
                    urlEditText.setText(endpoint?.url)
                }
                nameEditText.setText(endpoint?.name)
                controllerEditText.setText(endpoint?.controller)
                btnAdd.text = requireContext().getString(R.string.btn_save)
                btnAdd.setOnClickListener {
                    val newEndpoint = getNewEndpoint()
                    // A null result means the URL was empty; nothing is saved and the dialog stays
                    // open for correction.
                    if (newEndpoint != null) {
                        // copy keeps the stored endpoint's id and any other fields, so only url,
                        // name and controller change.
                        endpoint?.let { endpoint ->
                            editEndpoint(
                                endpoint.copy(
                                    url = newEndpoint.url,
                                    name = newEndpoint.name,
                                    controller = newEndpoint.controller
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    private fun launchAddMode() {
        with(binding) {
            btnAdd.text = requireContext().getString(R.string.add_btn)
            btnAdd.setOnClickListener {
                val newEndpoint = getNewEndpoint()
                if (newEndpoint != null) {
                    addEndpoint(newEndpoint)
                }
            }
        }
    }

    private fun addEndpoint(newEndpoint: RoomEndpoint) {
        // Taken now: the save outlives a dialog that is closed or recreated meanwhile
        val activity = requireActivity()
        CoroutineScope(Dispatchers.IO).launch {
            // The upsert runs only when the host is MainActivity and its roomList already holds a
            // value; the dismiss below runs in either case.
            if (activity is MainActivity) {
                if (activity.viewModel.roomList.value != null) {
                    upsertEndpointUseCase.upsertRoomEndpoint(
                        newEndpoint
                    )
                }
            }
            // dismiss touches the fragment's UI, so it runs back on the main thread after the IO
            // work, while the dialog is still there.
            withContext(Dispatchers.Main) {
                // isAdded is false if the dialog was detached while the IO work ran; dismiss is
                // then skipped.
                if (isAdded) dismiss()
            }
        }
    }

    private fun editEndpoint(newEndpoint: RoomEndpoint) {
        CoroutineScope(Dispatchers.IO).launch {
            editEndpointUseCase.editRoomEndpoint(
                newEndpoint
            )
            withContext(Dispatchers.Main) {
                if (isAdded) dismiss()
            }
        }
    }
    private fun getNewEndpoint(): RoomEndpoint? = with(binding) {
        // Locale.ROOT keeps lowercasing independent of the device language. The empty check below
        // applies to the text after removeProtocol, not to the raw input.
        val enteredUrl = urlEditText.text.toString().lowercase(Locale.ROOT)
        val preparedUrl = ProtocolHelper.removeProtocol(enteredUrl)
        // Only a completely empty name gets the default; a name of spaces is kept as typed.
        val preparedName = nameEditText.text.toString().ifEmpty { "Room Instance" }
        // The controller is lowercased but not validated, so it may be empty.
        val preparedController = controllerEditText.text.toString().lowercase(Locale.ROOT)
        if (preparedUrl.isEmpty()) {
            urlTextField.boxStrokeColor = Color.RED
            urlTextField.hintTextColor = ColorStateList.valueOf(Color.RED)
            Toast.makeText(
                requireActivity(),
                this@AddOrEditRoomFragmentDialog.getString(R.string.form_validation_error_url),
                Toast.LENGTH_LONG
            ).show()
        } else {
            // The progress indicator is shown only when the input passes the URL check.
            progress.visibility = View.VISIBLE
            // In edit mode only url, name and controller from this object are used, so timestamp
            // and addedByUser here affect new entries alone.
            return RoomEndpoint(
                url = preparedUrl,
                name = preparedName,
                timestamp = RoomEndpoint.UNDEFINED_TIMESTAMP,
                controller = preparedController,
                addedByUser = true
            )
        }
        return null
    }

    private fun parseParams() {
        // requireArguments throws if the dialog was created without arguments; both factory
        // functions always set them.
        val args = requireArguments()
        if (!args.containsKey(SCREEN_MODE)) {
            throw RuntimeException("Param screen mode is absent")
        }
        val mode = args.getString(SCREEN_MODE)
        if (mode != MODE_EDIT && mode != MODE_ADD) {
            throw RuntimeException("Unknown screen mode $mode")
        }
        screenMode = mode
        // The endpoint argument is required only in edit mode; add mode ignores it.
        if (screenMode == MODE_EDIT) {
            if (!args.containsKey(ENDPOINT_EXTRA)) {
                throw RuntimeException("Param endpoint is absent")
            }
            // RoomEndpoint is stored as a Parcelable by newInstanceEditItem, so it is read back
            // here with the same key.
            endpoint = args.getParcelable(ENDPOINT_EXTRA)
        }
    }

    companion object {

        private const val SCREEN_MODE = "EXTRA_SCREEN_MODE"
        private const val ENDPOINT_EXTRA = ""
        private const val MODE_EDIT = "MODE_EDIT"
        private const val MODE_ADD = "MODE_ADD"
        private const val MODE_UNKNOWN = "MODE_UNKNOWN"

        /**
         * Puts only the mode into the arguments, so endpoint stays null and the form starts empty.
         */
        fun newInstanceAddItem(): AddOrEditRoomFragmentDialog {
            return AddOrEditRoomFragmentDialog().apply {
                arguments = Bundle().apply {
                    putString(SCREEN_MODE, MODE_ADD)
                }
            }
        }

        /**
         * Puts both the mode and the endpoint into the arguments, which parseParams requires for
         * edit mode.
         */
        fun newInstanceEditItem(endpoint: RoomEndpoint): AddOrEditRoomFragmentDialog {
            return AddOrEditRoomFragmentDialog().apply {
                arguments = Bundle().apply {
                    putString(SCREEN_MODE, MODE_EDIT)
                    putParcelable(ENDPOINT_EXTRA, endpoint)
                }
            }
        }
    }
}
