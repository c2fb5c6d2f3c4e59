/*
 * Shows a password prompt that toggles the kiosk mode flag kept in the data store. While the
 * dialog is started, two collectors copy the stored flag and admin password hash into fields.
 * Continue hashes the typed text and compares it with that hash; on a match it saves the inverted
 * flag, posts it as a sticky event and dismisses. Cancel posts the unchanged flag, so listeners
 * get an event from either button.
 */
package com.prilavel.roomdiscovery.presentation.dialogs

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.prilavel.roomdiscovery.R
import com.prilavel.roomdiscovery.databinding.DialogEditingKioskModeBinding
import com.prilavel.roomdiscovery.domain.events.EventKioskModeChanged
import com.prilavel.roomdiscovery.utils.AppConfiguration
import com.prilavel.roomdiscovery.utils.HashHelper
import com.prilavel.roomdiscovery.utils.data_store.DataStoreManager
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class EditingKioskModeDialog : DialogFragment() {

    private var _binding: DialogEditingKioskModeBinding? = null
    /**
     * Throws if read before onCreateView has set the backing field.
     */
    private val binding get() = _binding ?: throw RuntimeException("DialogEditingKioskModeBinding == null")

    /**
     * Holds the last value emitted by the data store and stays false until the first emission, so
     * the state that Continue inverts depends on that emission having arrived.
     */
    private var isKioskModeOn = false
    private val dataStoreManager by lazy { DataStoreManager(requireContext()) }
    private var adminPassword = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogEditingKioskModeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeDataStore()

        binding.passwordEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Only flags a cleared field; the password itself is checked on Continue.
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                charSequence?.let {
                    if (it.isEmpty()) {
                        binding.passwordTextField.error = requireContext().getString(R.string.error_enter_password)
                    } else {
                        binding.passwordTextField.error = null
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        binding.btnContinue.setOnClickListener {
            // The stored admin password is the MD5 hash of the salted input
            val passwordMD5 = HashHelper.getMD5Hash(AppConfiguration.PREFIX + binding.passwordEditText.text)

            // A mismatch leaves the dialog open and shows an error on the field.
            if (passwordMD5 != adminPassword) {
                binding.passwordTextField.error = getString(R.string.error_incorrect_password)
            } else {
                binding.passwordTextField.error = null
                changeKioskMode()
                dismiss()
            }
        }

        binding.btnCancel.setOnClickListener {
            EventBus.getDefault().postSticky(EventKioskModeChanged(isKioskModeOn))
            dismiss()
        }
    }

    private fun observeDataStore() {
        lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return, so both fields are refreshed
            // from the store on each start.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                dataStoreManager.isKioskModeOn().collect {
                    isKioskModeOn = it
                    // The subtitle names the action Continue would take: exit when the flag is on,
                    // enter when it is off.
                    binding.subtitle.setText(if (it) R.string.title_exit_kiosk_mode else R.string.title_enter_kiosk_mode)
                }
            }
        }

        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                dataStoreManager.getAdminPassword().collect {
                    adminPassword = it
                }
            }
        }
    }

    private fun changeKioskMode() {
        // Both the saved value and the posted event use this one inverted value, so true becomes
        // false in both places.
        val updatedKioskModeState = !isKioskModeOn

        // The activity's scope: the dialog is dismissed at once, and its own scope with it
        requireActivity().lifecycleScope.launch {
            dataStoreManager.setKioskMode(updatedKioskModeState)
        }

        // Being sticky, the event also reaches subscribers that register after this post.
        EventBus.getDefault().postSticky(EventKioskModeChanged(updatedKioskModeState))
    }
}
