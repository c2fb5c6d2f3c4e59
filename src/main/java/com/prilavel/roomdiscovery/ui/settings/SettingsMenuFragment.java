/*
 * Settings menu with two rows, About and Additional settings, each opening a detail fragment and
 * highlighting its own row. In landscape the detail goes into detail_container next to the menu;
 * otherwise it replaces menu_settings itself. The fragment also listens for a sticky
 * EventEnabledAdmin and, when admin was enabled and ph.wasFirstLaunch() is false, shows a
 * SetPasswordDialog that cannot be cancelled.
 */
package com.prilavel.roomdiscovery.ui.settings;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.prilavel.roomdiscovery.R;
import com.prilavel.roomdiscovery.data.PreferenceHelper;
import com.prilavel.roomdiscovery.events.EventEnabledAdmin;
import com.prilavel.roomdiscovery.kiosk.KioskModeManager;
import com.prilavel.roomdiscovery.ui.dialogs.SetPasswordDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsMenuFragment extends Fragment {
    private final static String TAG = SettingsMenuFragment.class.getSimpleName();
    private LinearLayout lineAbout;
    private LinearLayout lineAdditionalSettings;
    private ImageView ivSettings;
    private ImageView btnBack;
    private PreferenceHelper ph;
    private KioskModeManager manager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ph = new PreferenceHelper(requireContext());
        manager = new KioskModeManager(requireActivity());
        initUi(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    private void initUi(View view) {
        lineAdditionalSettings = view.findViewById(R.id.line_additional_settings);
        lineAbout = view.findViewById(R.id.line_about);
        btnBack = view.findViewById(R.id.btnBack);
        ivSettings = view.findViewById(R.id.iv_settings);
        initAdditionalSettings();
        lineAbout.setOnClickListener(v -> {
            selectLineAbout();
        });
        btnBack.setOnClickListener(v -> {
            // Back here closes the whole activity rather than popping a fragment.
            requireActivity().finish();
        });
    }

    private void initAdditionalSettings() {
        // Forces the row visible; it is called again from the admin event handler.
        lineAdditionalSettings.setVisibility(View.VISIBLE);
        lineAdditionalSettings.setOnClickListener(v -> selectLineAdditionalSettings());
    }

    private void selectLineAbout() {
        launchDetailFragment(new AboutFragment());
        lineAbout.setBackgroundColor(getResources().getColor(R.color.colorSelectedSetting));
        lineAdditionalSettings.setBackgroundColor(getResources().getColor(R.color.full_transparent));
    }

    private void selectLineAdditionalSettings() {
        launchDetailFragment(new AdditionalSettingsFragment());
        lineAdditionalSettings.setBackgroundColor(getResources().getColor(R.color.colorSelectedSetting));
        lineAbout.setBackgroundColor(getResources().getColor(R.color.full_transparent));
    }

    /**
     * The top back stack entry is popped before the new fragment is added, so only one detail
     * stays on the stack. Example: opening About and then Additional settings leaves a single
     * entry for Additional settings, and Back then returns to the menu.
     */
    private void launchDetailFragment(Fragment fragment) {
        int id;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            id = R.id.detail_container;
        } else {
            id = R.id.menu_settings;
        }
        requireActivity().getSupportFragmentManager().popBackStack();
        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(id, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventEnabledAdmin event) {
        // The sticky event is removed after handling so it is not handled again at the next
        // onStart; events with isEnabled false are removed without any other effect.
        if (event != null) {
            Log.i(TAG, "EventEnabledAdmin");
            if (event.isEnabled() && !ph.wasFirstLaunch()) {
                initAdditionalSettings();
                showSetPasswordDialog();
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    private void showSetPasswordDialog() {
        // No dialog is shown if the manager does not report admin rights, even when the event says
        // admin was enabled.
        if (manager.isAdmin()) {
            DialogFragment fragment = new SetPasswordDialog();
            fragment.setCancelable(false);
            fragment.show(requireActivity().getSupportFragmentManager(), "SetPasswordDialog");
        }
    }
}
