/*
 * Start screen that decides between the room list and a discovery search. It takes the
 * activity-scoped EndpointListViewModel and observes its room list: a non-empty list makes
 * MainActivity load the list fragment and, when the last-room flag is set, reopens the last used
 * room; an empty list starts a search. The searching state drives the progress spinner, and the
 * add button opens AddOrEditRoomFragmentDialog with a null argument.
 */
package com.prilavel.roomdiscovery.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.prilavel.roomdiscovery.R;
import com.prilavel.roomdiscovery.data.PreferenceHelper;
import com.prilavel.roomdiscovery.data.room_sql.RoomEndpoint;
import com.prilavel.roomdiscovery.model.EndpointListViewModel;
import com.prilavel.roomdiscovery.ui.dialogs.AddOrEditRoomFragmentDialog;

public class StartScreenFragment extends Fragment {

    public static final String TAG = StartScreenFragment.class.getSimpleName();

    private EndpointListViewModel viewModel;
    private PreferenceHelper ph;
    private ProgressBar progressBar;
    private MainActivity activity;

    /**
     * The activity is stored on the instance only; a fragment the system recreates will not have
     * it set.
     */
    public static StartScreenFragment getInstance(MainActivity activity) {
        StartScreenFragment fragment = new StartScreenFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_start_screen, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        ph = new PreferenceHelper(getContext());
        initUi(view);
        // Scoped to the host activity, so the same ViewModel instance is shared with other
        // fragments of that activity.
        viewModel = new ViewModelProvider(requireActivity(),
                ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication()))
                .get(EndpointListViewModel.class);
        observeViewModel();
    }

    private void initUi(View view) {
        progressBar = view.findViewById(R.id.progress);
        view.findViewById(R.id.btnAddRoom).setOnClickListener(
                view1 -> AddOrEditRoomFragmentDialog.getInstance(null)
                        .show(requireActivity().getSupportFragmentManager(), ""));
    }

    private void observeViewModel() {
        // Runs on every list emission, so each time the list arrives empty a new search is
        // started.
        viewModel.getRoomList().observe(getViewLifecycleOwner(), rooms -> {
            if (rooms.size() > 0) {
                loadListFragment();
            } else {
                viewModel.startSearching();
            }
        });
        viewModel.getIsSearching().observe(getViewLifecycleOwner(), isSearching -> {
            //show rotating progressBar while discovery is running
            if (isSearching)
                progressBar.setVisibility(View.VISIBLE);
            else
                progressBar.setVisibility(View.GONE);
        });
    }

    private void loadListFragment() {
        // The host, also when the system recreated this fragment without getInstance
        ((MainActivity) requireActivity()).loadListFragment();
        // The spinner is shown while the last used room is looked up by its stored id, and the web
        // view opens only if that room still exists.
        if (ph.isLastRoomOpened()) {
            progressBar.setVisibility(View.VISIBLE);
            RoomEndpoint ep = viewModel.findRoomEndpoint(ph.getLastUsedRoomId());
            if (ep != null) viewModel.openWebView(ep);
        }
    }
}
