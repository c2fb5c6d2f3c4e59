/*
 * Shows a password prompt that switches kiosk mode on or off. The current mode, read from
 * PreferenceHelper, picks the subtitle. Continue compares the typed text with the stored kiosk
 * password and, on a match, flips the stored flag and posts a sticky EventKioskModeChanged with
 * the new state. Cancel also posts a sticky event, carrying the unchanged state, so a subscriber
 * receives the mode whichever button closes the dialog.
 */
package com.prilavel.roomdiscovery.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.prilavel.roomdiscovery.R;
import com.prilavel.roomdiscovery.data.PreferenceHelper;
import com.prilavel.roomdiscovery.domain.events.EventKioskModeChanged;

import org.greenrobot.eventbus.EventBus;

public class EditingKioskModeDialog extends DialogFragment {

    private TextInputLayout passwordTextField;
    private TextInputEditText passwordEditText;

    private PreferenceHelper ph;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The helper must exist before initUi runs, because the subtitle and both click handlers
        // read from it.
        ph = new PreferenceHelper(getContext());

        AlertDialog.Builder builder = initAlertDialog(getActivity());
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_editing_kiosk_mode, null);
        builder.setView(view);
        initUi(view);

        return builder.create();
    }

    private void initUi(View view) {
        passwordTextField = view.findViewById(R.id.passwordTextField);
        passwordEditText = view.findViewById(R.id.passwordEditText);
        TextView subtitle = view.findViewById(R.id.subtitle);
        // The subtitle is chosen once, at creation: with kiosk mode on, the dialog offers to exit
        // it, otherwise to enter it.
        subtitle.setText(ph.isKioskModeOn() ? R.string.title_exit_kiosk_mode : R.string.title_enter_kiosk_mode);
        TextView btnContinue = view.findViewById(R.id.btnContinue);
        TextView btnCancel = view.findViewById(R.id.btnCancel);

        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence input, int start, int before, int count) {
                // While typing, only an empty field is flagged; whether the password is correct is
                // checked only on Continue.
                if (input.length() == 0) {
                    passwordTextField.setError(getString(R.string.error_enter_password));
                } else {
                    passwordTextField.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });

        btnContinue.setOnClickListener(view1 -> {
            // This is an exact, case-sensitive string comparison. A wrong entry keeps the dialog
            // open with an error so the user can try again.
            if (!passwordEditText.getText().toString().equals(ph.getKioskModePassword())) {
                passwordTextField.setError(getString(R.string.error_incorrect_password));
            } else {
                passwordTextField.setError(null);
                changeKioskMode();
                dismiss();
            }
        });

        btnCancel.setOnClickListener(view1 -> {
            EventBus.getDefault().postSticky(new EventKioskModeChanged(ph.isKioskModeOn()));
            dismiss();
        });
    }

    private void changeKioskMode() {
        // This toggles rather than sets: a stored true becomes false and the reverse. The event
        // carries newState instead of a fresh read, so it matches what was written.
        boolean newState = !ph.isKioskModeOn();
        ph.setKioskMode(newState);
        EventBus.getDefault().postSticky(new EventKioskModeChanged(newState));
    }

    private AlertDialog.Builder initAlertDialog(Activity context) {
        return new AlertDialog.Builder(context, R.style.DialogRoundLight);
    }

}
