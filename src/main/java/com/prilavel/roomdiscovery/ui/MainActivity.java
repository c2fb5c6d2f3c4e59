/*
 * Hosts the app's screens in one container and coordinates startup. It starts a network monitor,
 * applies the kiosk system-bar mode, starts an endpoint search on the shared
 * EndpointListViewModel, shows the start screen when offline and switches to the endpoint list
 * once a search ends with rooms. Between onStart and onStop it receives sticky EventBus events on
 * the main thread for kiosk, connection and device-admin changes, and it removes each handled
 * event. Until the first-launch flag is stored, a device admin is asked to set a password in a
 * dialog that cannot be cancelled.
 */
package com.prilavel.roomdiscovery.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.prilavel.roomdiscovery.R;
import com.prilavel.roomdiscovery.data.ConnectionStateMonitor;
import com.prilavel.roomdiscovery.data.PreferenceHelper;
import com.prilavel.roomdiscovery.events.EventConnectionAvailable;
import com.prilavel.roomdiscovery.events.EventConnectionLost;
import com.prilavel.roomdiscovery.events.EventEnabledAdmin;
import com.prilavel.roomdiscovery.domain.events.EventKioskModeChanged;
import com.prilavel.roomdiscovery.kiosk.KioskModeManager;
import com.prilavel.roomdiscovery.model.EndpointListViewModel;
import com.prilavel.roomdiscovery.ui.dialogs.SetPasswordDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity {

    private final String TAG = "MainActivity";

    private ViewGroup container;
    private EndpointListViewModel viewModel;
    private PreferenceHelper ph;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConnectionStateMonitor connectionStateMonitor = new ConnectionStateMonitor();
        connectionStateMonitor.enable(this);
        setContentView(R.layout.activity_main);
        container = findViewById(R.id.container);

        ph = new PreferenceHelper(this);
        // The stored kiosk flag picks the system-bar mode; it is reapplied on focus gain and on
        // EventKioskModeChanged.
        SystemBarHelper.updateSystemBars(this.getWindow(), ph.isKioskModeOn());
        viewModel = new ViewModelProvider(
                this,
                ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()))
                .get(EndpointListViewModel.class);
        // When offline at creation the start screen is shown, but the search below still starts.
        if (!connectionStateMonitor.isNetworkAvailable()) {
            loadStartScreenFragment();
        }
        viewModel.startSearching();
        // Fires on every search end, so each search that finds at least one room swaps in a new
        // ListFragment. Example: a search ending with 3 rooms loads the list, while one ending
        // with none leaves the current screen.
        viewModel.getIsSearching().observe(this, isShown -> {
            if (!isShown && viewModel.getRoomList().getValue().size() > 0) {
                loadListFragment();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time focus returns, the bar mode is applied again from the stored kiosk flag.
        if (hasFocus) {
            SystemBarHelper.updateSystemBars(this.getWindow(), ph.isKioskModeOn());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering a subscriber that has sticky handlers delivers sticky events that were
        // posted while the activity was stopped.
        EventBus.getDefault().register(this);

        // wasFirstLaunch stays false until setFirstLaunchOpened(true) is stored, so until then the
        // password prompt is tried on every start.
        if (!ph.wasFirstLaunch()) {
            showSetPasswordDialog();
        }
    }

    @Override
    public void onStop() {
        // Pairs with the register call in onStart, so events are received only while the activity
        // is started.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public void loadListFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(container.getId(), new ListFragment())
                .commit();
    }

    public void loadStartScreenFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(container.getId(), StartScreenFragment.getInstance(this))
                .commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventKioskModeChanged event) {
        Log.i(TAG, "EventKioskModeChanged");
        SystemBarHelper.updateSystemBars(this.getWindow(), event.isKioskModeOn());
        // Removed so that the same sticky event is not delivered again at the next registration.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventConnectionAvailable event) {
        // The search is restarted and the event removed only when the view model exists; otherwise
        // the event stays sticky.
        if (viewModel != null && event != null) {
            Log.i(TAG, "EventConnectionAvailable");
            viewModel.startSearching();
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventConnectionLost event) {
        if (event != null) {
            Log.i(TAG, "EventConnectionLost");
            Toast.makeText(this, getString(R.string.text_connection_error), Toast.LENGTH_LONG).show();
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventEnabledAdmin event) {
        if (event != null) {
            Log.i(TAG, "EventEnabledAdmin");
            // A newly enabled admin gets the password dialog if the first-launch flag has not been
            // stored yet.
            if (event.isEnabled() && !ph.wasFirstLaunch()) {
                showSetPasswordDialog();
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    private void showSetPasswordDialog() {
        KioskModeManager kioskModeManager = new KioskModeManager(this);
        // Only a device admin gets the dialog, and setCancelable(false) keeps back presses and
        // outside taps from dismissing it.
        if (kioskModeManager.isAdmin()) {
            DialogFragment setPasswordDialog = new SetPasswordDialog();
            setPasswordDialog.setCancelable(false);
            setPasswordDialog.show(getSupportFragmentManager(), "SetPasswordDialog");
        }
    }
}
