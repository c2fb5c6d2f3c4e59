/*
 * Collects a new kiosk password twice and starts kiosk mode once both entries match. Text watchers
 * on the two fields keep the error messages current and switch the Continue button on and off. The
 * click marks the first launch as opened, then asks KioskModeManager to enable kiosk mode. The
 * password and the kiosk flag are saved only when that call returns true, and the dialog is
 * dismissed in either outcome.
 */
package com.prilavel.roomdiscovery.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.prilavel.roomdiscovery.R;
import com.prilavel.roomdiscovery.data.PreferenceHelper;
import com.prilavel.roomdiscovery.kiosk.KioskModeManager;

public class SetPasswordDialog extends DialogFragment {

    private TextInputLayout passwordTextField;
    private TextInputLayout repeatTextField;
    private TextInputEditText passwordEditText;
    private TextInputEditText repeatEditText;
    private Button btnContinue;

    private PreferenceHelper ph;

    /**
     * Keeps the inflated layout; initUi gets the same view as its parameter.
     */
    private View view;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Created before initUi, because the Continue handler and startKioskMode write through it.
        ph = new PreferenceHelper(getContext());

        AlertDialog.Builder builder = initAlertDialog(getActivity());
        view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_set_password, null);
        builder.setView(view);
        initUi(view);

        return builder.create();
    }

    private void initUi(View view) {
        passwordTextField = view.findViewById(R.id.passwordTextField);
        repeatTextField = view.findViewById(R.id.repeatTextField);
        passwordEditText = view.findViewById(R.id.passwordEditText);
        repeatEditText = view.findViewById(R.id.repeatEditText);
        btnContinue = view.findViewById(R.id.btnContinue);

        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence input, int start, int before, int count) {
                // Errors on the first field cover only emptiness; a mismatch is reported on the
                // repeat field instead.
                if (input.length() == 0) {
                    passwordTextField.setError(getString(R.string.error_enter_password));
                } else {
                    passwordTextField.setError(null);
                }
                // An edit here can break or restore the match with the repeat field
                btnContinue.setEnabled(input.length() > 0
                        && input.toString().equals(repeatEditText.getText().toString()));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Continue is enabled only while the repeat field is non-empty and equals the first field.
        // This check runs on edits to either field.
        repeatEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence input, int start, int before, int count) {
                // The first field is read fresh on each edit. With "abc" in the first field,
                // typing "ab" in the repeat field shows the mismatch error and disables Continue.
                // Typing "c" then clears the error and enables it.
                String originPassword = passwordEditText.getText().toString();
                // A length is never negative, so this branch is the empty case.
                if (input.length() <= 0) {
                    repeatTextField.setError(getString(R.string.error_enter_password));
                    btnContinue.setEnabled(false);
                } else if (!originPassword.equals(input.toString())) {
                    repeatTextField.setError(getString(R.string.error_passwords_mismatch));
                    btnContinue.setEnabled(false);
                } else {
                    repeatTextField.setError(null);
                    btnContinue.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        btnContinue.setOnClickListener(view1 -> {
            // This is written before the kiosk attempt, so the first-launch flag is set even when
            // enableKioskMode returns false.
            ph.setFirstLaunchOpened(true);
            startKioskMode();
            dismiss();
        });
    }

    private void startKioskMode() {
        // A new manager is built on each click from the hosting activity; requireActivity throws
        // if the fragment is no longer attached.
        KioskModeManager kioskModeManager = new KioskModeManager(requireActivity());
        if (kioskModeManager.enableKioskMode()) {
            // The repeat field is saved; because of the Continue guard, it equals the first field
            // when the click happens.
            ph.setKioskModePassword(repeatEditText.getText().toString());
            ph.setKioskMode(true);
        }
    }

    private AlertDialog.Builder initAlertDialog(Activity context) {
        return new AlertDialog.Builder(context, R.style.DialogRoundLight);
    }

}
