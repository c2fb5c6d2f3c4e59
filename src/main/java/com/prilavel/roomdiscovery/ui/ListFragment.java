/*
 * Shows the discovered endpoints as a list and lets the user open, add, edit, pin, unpin or delete
 * them. It shares the activity-scoped EndpointListViewModel with MainActivity: search state drives
 * the progress bar, each non-empty room list replaces the adapter, and a new current endpoint
 * hides the progress bar. A row click stores the last used room and asks the view model to open
 * it. A long press dims the screen with an overlay and shows a popup whose actions go to the
 * adapter or the view model, and a hard downward fling at the top of the list starts a new search.
 */
package com.prilavel.roomdiscovery.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prilavel.roomdiscovery.App;
import com.prilavel.roomdiscovery.R;
import com.prilavel.roomdiscovery.data.PreferenceHelper;
import com.prilavel.roomdiscovery.data.room_sql.RoomEndpoint;
import com.prilavel.roomdiscovery.model.EndpointListViewModel;
import com.prilavel.roomdiscovery.ui.dialogs.AddOrEditRoomFragmentDialog;
import com.prilavel.roomdiscovery.presentation.activities.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

public class ListFragment extends Fragment {
    public static final String TAG = "ListFragment";

    /**
     * Parent passed to onCreateView; the blackout overlay is added to and removed from it.
     */
    private ViewGroup container;
    private MainActivity activity;
    private EndpointListViewModel viewModel;
    private RecyclerView recyclerView;
    /**
     * Replaced by updateAdapter on each non-empty list; pin actions go to whichever adapter is
     * current.
     */
    private EndpointsAdapter adapter;
    private View progressBar;
    private View blackoutView;

    private LinearLayout frameLayoutMessageOldBrowser;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be MainActivity, because its action bar is set from this fragment's
        // toolbar.
        activity = (MainActivity) requireActivity();
        // Scoped to the activity, so this is the same instance MainActivity created and its search
        // state outlives fragment replacement.
        viewModel = new ViewModelProvider(
                requireActivity(),
                ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication()))
                .get(EndpointListViewModel.class);

        initUi(view);
        observeViewModel();
    }

    private void initUi(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);

        frameLayoutMessageOldBrowser = view.findViewById(R.id.framelayout_message);
        visibleMessageOldBrowser();
        progressBar = view.findViewById(R.id.progress);
        // Stays visible until the view model reports a current endpoint or the search ends.
        progressBar.setVisibility(View.VISIBLE);
        FloatingActionButton fab = view.findViewById(R.id.floatingAddUrl);
        recyclerView = view.findViewById(R.id.recycler);

        ImageView btnSettings = view.findViewById(R.id.btnSettings);
        btnSettings.setOnClickListener(v -> {
            Intent intentSetting = new Intent(getActivity(), SettingsActivity.class);
            startActivity(intentSetting);
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Passing null opens the dialog for a new room; the popup's edit action passes an existing
        // endpoint instead.
        fab.setOnClickListener(v -> AddOrEditRoomFragmentDialog.getInstance(null)
                .show(requireActivity().getSupportFragmentManager(), ""));

        // A strong downward fling at the top of the list restarts the search
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // A negative velocityY is a fling toward the top, and canScrollVertically(-1) is
                // false only when the list is already at its top. Example: -2000 at the top
                // restarts the search and consumes the fling; -1000, or any fling further down the
                // list, scrolls normally.
                if (velocityY <= -1500 && !recyclerView.canScrollVertically(-1)) {
                    viewModel.startSearching();
                    return true;
                }
                return false;
            }
        });
    }

    private void observeViewModel() {
        viewModel.getCurrentEndpoint().observe(getViewLifecycleOwner(),
                endpoint -> progressBar.setVisibility(View.GONE));
        // When a search starts, the empty list makes updateAdapter ask the view model to load
        // endpoints, while the old adapter stays in place.
        viewModel.getIsSearching().observe(getViewLifecycleOwner(), isShown -> {
            if (isShown) {
                updateAdapter(new ArrayList<>());
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        });
        viewModel.getRoomList().observe(getViewLifecycleOwner(), this::updateAdapter);
    }

    public void updateAdapter(List<RoomEndpoint> endpoints) {
        // An empty list never replaces the adapter and only triggers loadEndpoints. Any other list
        // builds a fresh adapter, which re-reads the pinned set and sorts again.
        if (endpoints.size() == 0) {
            viewModel.loadEndpoints();
        } else {
            adapter = new EndpointsAdapter(requireActivity(), endpoints, roomClickListener);
            recyclerView.setAdapter(adapter);
        }
    }

    private final OnRoomClickListener roomClickListener = new OnRoomClickListener() {

        @Override
        public void onRoomClick(long uid) {
            // The progress bar shown here is hidden again when getCurrentEndpoint emits.
            viewModel.setLastUsedRoom(uid);
            progressBar.setVisibility(View.VISIBLE);
            RoomEndpoint roomEndpoint = viewModel.findRoomEndpoint(uid);
            viewModel.openWebView(roomEndpoint);
        }

        @Override
        public void onRoomLongClick(View view, long endpointUid, String endpointTitle) {
            // The overlay is removed again by the popup's item handler or its dismiss listener.
            showBlackoutView();
            showPopupMenu(view, endpointUid, endpointTitle);
        }
    };

    private void visibleMessageOldBrowser() {
        // Only ever makes the message visible when App.versionBrowserOld is set; nothing here
        // hides it again.
        if (frameLayoutMessageOldBrowser != null && App.versionBrowserOld) {
            frameLayoutMessageOldBrowser.setVisibility(View.VISIBLE);
        }
    }

    private void showPopupMenu(View view, long endpointUid, String endpointTitle) {
        PopupMenu popup = new PopupMenu(requireContext(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.action_popup, popup.getMenu());

        PreferenceHelper preferenceHelper = new PreferenceHelper(requireContext());
        // Pin state is read when the menu opens. For an already pinned endpoint the pin item
        // switches to the unpin icon and title, and the same captured flag decides which adapter
        // call the item makes.
        boolean isEndpointPined = preferenceHelper.getPinedEndpoints()
                .contains(String.valueOf(endpointUid));
        if (isEndpointPined) {
            MenuItem pinItem = popup.getMenu().findItem(R.id.pin_endpoint);
            pinItem.setIcon(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_unpin));
            pinItem.setTitle(requireContext().getString(R.string.menu_item_unpin_endpoint));
        }

        popup.setOnMenuItemClickListener(item -> {
            int itemId = item.getItemId();
            if (itemId == R.id.edit_endpoint) {
                // The endpoint is looked up by uid when the item is chosen, not when the menu
                // opened.
                RoomEndpoint roomEndpoint = viewModel.findRoomEndpoint(endpointUid);
                AddOrEditRoomFragmentDialog.getInstance(roomEndpoint)
                        .show(requireActivity().getSupportFragmentManager(), "");
            } else if (itemId == R.id.pin_endpoint) {
                if (isEndpointPined) {
                    adapter.unpinEndpoint(endpointUid);
                } else {
                    adapter.pinEndpoint(endpointUid);
                }
            } else if (itemId == R.id.delete_endpoint) {
                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                builder.setTitle(getString(R.string.dialog_title_delete));
                builder.setMessage(getString(R.string.dialog_text_delete, endpointTitle));
                builder.setPositiveButton(R.string.delete_btn, (dialog, which) -> {
                    // Looked up by uid only once the user confirms the deletion.
                    RoomEndpoint endpoint = viewModel.findRoomEndpoint(endpointUid);
                    viewModel.deleteEndpoint(endpoint);
                    dialog.dismiss();
                });
                builder.setNegativeButton(R.string.cancel_btn, (dialog, which) -> dialog.dismiss());
                builder.show();
            }
            // Every item choice removes the overlay, including delete, whose confirmation dialog
            // opens without it.
            hideBlackoutView();
            // false reports the click as not handled by this listener.
            return false;
        });
        // MenuPopupHelper is used instead of popup.show() so that setForceShowIcon can display the
        // item icons next to their titles.
        MenuPopupHelper mPopupHelper = new MenuPopupHelper(requireContext(), (MenuBuilder) popup.getMenu(), view);
        mPopupHelper.setForceShowIcon(true);
        mPopupHelper.show();
        // Dismissing without choosing an item also removes the overlay.
        mPopupHelper.setOnDismissListener(() -> hideBlackoutView());
    }

    private void showBlackoutView() {
        // A new full-size view tinted with the blackout color is made each time, and the field
        // keeps it so hideBlackoutView can remove it.
        blackoutView = new View(requireContext());
        blackoutView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        blackoutView.setBackgroundColor(requireContext().getColor(R.color.blackout));
        container.addView(blackoutView);
    }

    private void hideBlackoutView() {
        container.removeView(blackoutView);
    }
}
