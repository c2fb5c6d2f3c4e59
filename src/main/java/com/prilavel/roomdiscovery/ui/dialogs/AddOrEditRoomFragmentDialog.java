/*
 * Dialog that collects a URL, a display name and an optional controller URL, then either adds a
 * new RoomEndpoint or updates an existing one through the activity's EndpointListViewModel. The
 * click handler checks and normalises the input on the main thread and hands the write to App's
 * thread pool. The dialog does not close on submit; it closes when a sticky EventBus event reports
 * the result, and it only receives those events between onStart and onStop. Edit mode is chosen by
 * a non-null endpointToEdit, either passed to getInstance or found again by the uid kept in the
 * arguments.
 */
package com.prilavel.roomdiscovery.ui.dialogs;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.prilavel.roomdiscovery.App;
import com.prilavel.roomdiscovery.R;
import com.prilavel.roomdiscovery.data.room_sql.RoomEndpoint;
import com.prilavel.roomdiscovery.events.EventEndpointAdded;
import com.prilavel.roomdiscovery.events.EventEndpointDaoError;
import com.prilavel.roomdiscovery.events.EventEndpointUpdated;
import com.prilavel.roomdiscovery.model.EndpointListViewModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddOrEditRoomFragmentDialog extends DialogFragment {
    private static final String TAG = AddOrEditRoomFragmentDialog.class.getSimpleName();
    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";
    /**
     * Arguments key for the uid of the endpoint being edited; no arguments are set in add mode,
     * which is how onViewCreated tells the two apart after recreation.
     */
    private static final String EDIT_UID = "EDIT_UID";
    private TextView titleTV;
    private TextInputLayout urlTextField;
    private TextInputEditText urlEditText;
    private TextInputLayout nameTextField;
    private TextInputEditText nameEditText;
    private TextInputLayout controllerTextField;
    private TextInputEditText controllerEditText;
    private TextView btnAdd;
    private TextView btnCancel;
    private ProgressBar progressBar;
    private EndpointListViewModel viewModel;
    private RoomEndpoint endpointToEdit = null;

    /**
     * A null endpoint means add mode. A non-null one means edit mode: that same object is mutated
     * and passed to updateEndpoint. It is stored in a field, and its uid in arguments, so that a
     * recreated dialog finds it again in the view model.
     */
    public static AddOrEditRoomFragmentDialog getInstance(@Nullable RoomEndpoint endpoint) {
        AddOrEditRoomFragmentDialog fragment = new AddOrEditRoomFragmentDialog();
        fragment.endpointToEdit = endpoint;
        if (endpoint != null) {
            Bundle args = new Bundle();
            args.putLong(EDIT_UID, endpoint.uid);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_add_url, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        urlTextField = view.findViewById(R.id.urlTextField);
        urlEditText = view.findViewById(R.id.urlEditText);
        nameTextField = view.findViewById(R.id.nameTextField);
        nameEditText = view.findViewById(R.id.nameEditText);
        controllerTextField = view.findViewById(R.id.controllerTextField);
        controllerEditText = view.findViewById(R.id.controllerEditText);
        titleTV = view.findViewById(R.id.dialog_title);
        btnAdd = view.findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(onClickListener);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(v -> dismiss());
        progressBar = view.findViewById(R.id.progress);
        // Scoped to the activity, so this dialog works on the same view model instance as the
        // activity and its other fragments.
        viewModel = new ViewModelProvider(requireActivity(),
                ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication()))
                .get(EndpointListViewModel.class);
        // A recreated dialog has a null field but keeps its arguments, so the endpoint is looked
        // up by uid; if the lookup returns null the dialog behaves as in add mode.
        if (endpointToEdit == null && getArguments() != null) {
            endpointToEdit = viewModel.findRoomEndpoint(getArguments().getLong(EDIT_UID));
        }
        if (endpointToEdit != null) {
            urlEditText.setText(endpointToEdit.url);
            nameEditText.setText(endpointToEdit.name);
            controllerEditText.setText(endpointToEdit.roomController);
            titleTV.setText(getString(R.string.edit_btn));
            btnAdd.setText(getString(R.string.btn_save));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private View.OnClickListener onClickListener = v -> {
        Log.i(TAG, "add btn clicked");
        String name;
        String url = urlEditText.getText().toString().toLowerCase();
        if (nameEditText.getText().toString().isEmpty()) {
            name = "Room Instance";
        } else {
            name = nameEditText.getText().toString();
        }
        String controller = controllerEditText.getText().toString().toLowerCase();
        // An empty URL is left empty so it fails the check below; an empty controller is allowed
        // and stored as an empty string.
        if (!url.isEmpty() && !url.startsWith(HTTP) && !url.startsWith(HTTPS)) {
            url = HTTP + url;
        }
        if (!controller.isEmpty() && !controller.startsWith(HTTP) && !controller.startsWith(HTTPS)) {
            controller = HTTP + controller;
        }
        // matches() needs the whole string to fit, so any character outside the listed set, such
        // as a space, rejects the input.
        Pattern pattern = Pattern.compile("\\b(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]*");

        Matcher matcher = pattern.matcher(url);
        if (!url.isEmpty() && matcher.matches()) {
            Matcher matcherCont = pattern.matcher(controller);
            if (controller.isEmpty() || matcherCont.matches()) {
                // Nothing in this class hides the progress bar again; it stays until an event
                // handler dismisses the dialog.
                progressBar.setVisibility(View.VISIBLE);
                // Effectively final copies so the background lambda can capture them.
                String finalName = name;
                String finalController = controller;
                String finalUrl = url;
                App.getThreadPoolExecutor().submit(() -> {
                    // In edit mode the shared endpointToEdit object is changed on the worker
                    // thread and passed on as is; both paths refresh the timestamp.
                    if (endpointToEdit == null) {
                        RoomEndpoint endpoint = new RoomEndpoint(finalName,
                                finalController,
                                finalUrl,
                                System.currentTimeMillis());
                        viewModel.addEndpoint(endpoint);
                    } else {
                        endpointToEdit.setRoomController(finalController);
                        endpointToEdit.setName(finalName);
                        endpointToEdit.setUrl(finalUrl);
                        endpointToEdit.setTimestamp(System.currentTimeMillis());
                        viewModel.updateEndpoint(endpointToEdit);
                    }
                });
            } else {
                // Only the controller field is marked red here, and no code in this class resets
                // the colour on a later valid attempt.
                controllerTextField.setBoxStrokeColor(Color.RED);
                controllerTextField.setHintTextColor(ColorStateList.valueOf(Color.RED));
                Toast.makeText(requireActivity(),
                        getString(R.string.form_validation_error_controller),
                        Toast.LENGTH_LONG)
                        .show();
            }
        } else {
            urlTextField.setBoxStrokeColor(Color.RED);
            urlTextField.setHintTextColor(ColorStateList.valueOf(Color.RED));
            Toast.makeText(requireActivity(),
                    getString(R.string.form_validation_error_url),
                    Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Recomputes the URL the same way as the click handler and closes only when the added
     * endpoint's URL matches it, so a sticky event left over from another add does not close this
     * dialog.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEndpointAdded event) {
        Log.i(TAG, "EventEndpointAdded: " + event);
        String url = urlEditText.getText().toString().toLowerCase();
        if (!url.isEmpty() && !url.startsWith(HTTP) && !url.startsWith(HTTPS)) {
            url = HTTP + url;
        }
        if (event.getRoomEndpoint().url.equals(url)) {
            dismiss();
        }
    }

    /**
     * Does not compare endpoints: in edit mode any update event closes the dialog, and in add mode
     * it is ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEndpointUpdated event) {
        Log.i(TAG, "EventEndpointUpdated: " + event);
        if (endpointToEdit != null) {
            dismiss();
        }
    }

    /**
     * Matched by URL like the add event; on a match the URL error message is shown and the dialog
     * closes.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEndpointDaoError event) {
        Log.i(TAG, "EventEndpointUpdated: " + event);
        String url = urlEditText.getText().toString().toLowerCase();
        if (!url.isEmpty() && !url.startsWith(HTTP) && !url.startsWith(HTTPS)) {
            url = HTTP + url;
        }
        if (event.getEndpoint().url.equals(url)) {
            Toast.makeText(requireActivity(),
                    getString(R.string.form_validation_error_url),
                    Toast.LENGTH_LONG)
                    .show();
            dismiss();
        }
    }
}
