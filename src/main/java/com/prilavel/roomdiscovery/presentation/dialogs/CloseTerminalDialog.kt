/*
 * Asks the user to confirm closing the terminal and, when an admin password is stored, requires
 * that password before quitting. onCreateDialog reads the stored hash synchronously so initUi can
 * decide whether to show the password field. While the dialog is started, it keeps adminPassword
 * in step with the data store. The quit button hashes the typed text with the prefix, and only on
 * a match does it call onQuitClick and dismiss. Cancel calls onCancelClick and dismisses. Every
 * dismissal ends in the listener's onDismiss.
 */
package com.prilavel.roomdiscovery.presentation.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.prilavel.roomdiscovery.R
import com.prilavel.roomdiscovery.utils.AppConfiguration
import com.prilavel.roomdiscovery.utils.HashHelper
import com.prilavel.roomdiscovery.utils.data_store.DataStoreManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * The listener lives only in the constructor, not in fragment arguments, so it is null whenever
 * the system recreates this fragment.
 */
class CloseTerminalDialog(private val clickListener: OnClickListener? = null) : DialogFragment() {

    companion object {
        const val TAG = "CloseTerminalDialog"
    }

    private lateinit var passwordEditText: TextInputEditText
    private lateinit var passwordTextField: TextInputLayout
    private val dataStoreManager by lazy { DataStoreManager(requireContext()) }
    /**
     * Empty means no admin password is set; otherwise it holds the stored hash that the quit
     * button compares against.
     */
    internal var adminPassword: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system, the dialog has lost its listener: it closes, and the user asks again
        if (clickListener == null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val builder = AlertDialog.Builder(context)
        val inflater = requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.dialog_close_terminal, null)
        builder.setView(view)
        // The stored password decides which views initUi sets up, so it is read first
        adminPassword = runBlocking { dataStoreManager.getAdminPassword().first() }
        initUi(view)

        // Picks up changes to the stored password while the dialog is open; collection stops when
        // the fragment drops below STARTED and resumes when it returns.
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                dataStoreManager.getAdminPassword().collect {
                    adminPassword = it
                }
            }
        }

        return builder.create()
    }


    private fun initUi(view: View) {

        // Both password views are looked up only in this branch, so each later use of them sits
        // behind the same non-empty check.
        if (adminPassword.isNotEmpty()) {
            passwordTextField = view.findViewById(R.id.passwordTextField)
            passwordTextField.visibility = View.VISIBLE

            // A focused box gets the primary color, while enabled and all other states get the
            // secondary text color; the empty state set matches anything, so it must stay last.
            val statesColor = ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_focused),
                    intArrayOf(android.R.attr.state_enabled),
                    intArrayOf()
                ),

                intArrayOf(
                    ContextCompat.getColor(requireContext(), R.color.Primary),
                    ContextCompat.getColor(requireContext(), R.color.SecondaryText),
                    ContextCompat.getColor(requireContext(), R.color.SecondaryText)
                ),
            )
            passwordTextField.setBoxStrokeColorStateList(statesColor)
            passwordTextField.setDefaultHintTextColor(statesColor)

            passwordEditText = view.findViewById(R.id.passwordEditText)
            passwordEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                // Shows the empty-password error as soon as the field is cleared, and removes it
                // once any character is typed.
                override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                    if (text.isEmpty()) {
                        passwordTextField.error = getString(R.string.error_enter_password)
                    } else passwordTextField.error = null
                }

                override fun afterTextChanged(s: Editable) {}
            })
        }

        val quitButton = view.findViewById<TextView>(R.id.btnQuit)
        quitButton.setOnClickListener {
            if (adminPassword.isNotEmpty()) {
                val enteredPassword = passwordEditText.text.toString()
                // The stored admin password is the MD5 hash of the salted input
                if (HashHelper.getMD5Hash("${AppConfiguration.PREFIX}$enteredPassword") != adminPassword) {
                    // On a mismatch the dialog stays open with an error, and the listener is not
                    // called.
                    passwordTextField.error = getString(R.string.error_incorrect_password)
                } else {
                    passwordTextField.error = null
                    clickListener?.onQuitClick()
                    dismiss()
                }
            } else {
                // With no stored password, quitting needs no confirmation.
                clickListener?.onQuitClick()
                dismiss()
            }
        }

        val cancelButton = view.findViewById<TextView>(R.id.btnCancel)
        cancelButton.setOnClickListener {
            clickListener?.onCancelClick()
            dismiss()
        }
    }

    /**
     * Runs for every dismissal, including those from quit and cancel, so onDismiss always follows
     * onQuitClick or onCancelClick.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        clickListener?.onDismiss()
    }

    interface OnClickListener {
        fun onQuitClick()
        fun onCancelClick()
        fun onDismiss()
    }
}
