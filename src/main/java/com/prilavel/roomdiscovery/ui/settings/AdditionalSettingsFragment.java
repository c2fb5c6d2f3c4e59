/*
 * Settings screen with one switch that shows whether kiosk mode is on, read from PreferenceHelper.
 * A tap on the switch never changes it directly: the tap is undone and, for a device admin,
 * EditingKioskModeDialog opens. The real change arrives as a sticky EventKioskModeChanged, which
 * sets the switch, turns kiosk mode on or off through KioskModeManager, updates the system bars
 * and then removes the sticky event.
 */
package com.prilavel.roomdiscovery.ui.settings;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.prilavel.roomdiscovery.R;
import com.prilavel.roomdiscovery.data.PreferenceHelper;
import com.prilavel.roomdiscovery.domain.events.EventKioskModeChanged;
import com.prilavel.roomdiscovery.kiosk.KioskModeManager;
import com.prilavel.roomdiscovery.ui.SystemBarHelper;
import com.prilavel.roomdiscovery.ui.dialogs.EditingKioskModeDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdditionalSettingsFragment extends Fragment {
    private static final String TAG = AdditionalSettingsFragment.class.getSimpleName();
    private Switch reminder;
    private PreferenceHelper ph;
    private KioskModeManager manager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_additional_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ph = new PreferenceHelper(getContext());
        manager = new KioskModeManager(requireActivity());
        reminder = view.findViewById(R.id.reminder);
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            ImageView btnBack = view.findViewById(R.id.btnBack);
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setOnClickListener(v -> requireActivity().getSupportFragmentManager().popBackStack());
        }

        changeSwitchState(ph.isKioskModeOn());
    }

    /**
     * The listener is removed before setChecked so that setting the state from code does not open
     * the dialog.
     */
    private void changeSwitchState(boolean isChecked) {
        reminder.setOnCheckedChangeListener(null);
        reminder.setChecked(isChecked);
        // The user's tap is reversed straight away, so the switch keeps showing the stored state
        // until the event confirms a change.
        reminder.setOnCheckedChangeListener((buttonView, isChecked1) -> {
            showEditingKioskModeDialog();
            buttonView.setChecked(!isChecked1);
        });
    }

    @Override
    public void onStart() {
        Log.d(TAG, "Register " + TAG);
        // Registering with sticky subscribers delivers a change posted while this screen was
        // stopped as soon as it starts.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "Unregister " + TAG);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventKioskModeChanged event) {
        Log.i(TAG, "EventKioskModeChanged");
        changeSwitchState(event.isKioskModeOn());
        //On/Off Kiosk mode
        if (event.isKioskModeOn())
            manager.enableKioskMode();
        else manager.disableKioskMode();

        SystemBarHelper.updateSystemBars(requireActivity().getWindow(), event.isKioskModeOn());
        // Removing the event stops it from being applied again at the next registration.
        EventBus.getDefault().removeStickyEvent(event);
    }

    private void showEditingKioskModeDialog() {
        // A fresh KioskModeManager is used here rather than the field; a non-admin only sees a
        // toast.
        if ((new KioskModeManager(requireActivity())).isAdmin()) {
            DialogFragment fragment = new EditingKioskModeDialog();
            fragment.show(requireActivity().getSupportFragmentManager(), "EditingKioskModeDialog");
        } else
            Toast.makeText(requireActivity(), getString(R.string.error_not_admin), Toast.LENGTH_SHORT).show();
    }
}
