/*
 * Shows an about screen that lists the app, OS and WebView versions above a list of stored log
 * lines. onViewCreated builds the UI first and then fills the list from LogSaver. Log lines are
 * deduplicated and, on API 26 and above, sorted by their bracketed timestamp. The clear button
 * wipes the preferences file named by App.LOG_FILE_NAME and empties the list on screen without
 * reloading it.
 */
package com.prilavel.roomdiscovery.presentation.fragments.about_fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prilavel.roomdiscovery.App;
import com.prilavel.roomdiscovery.R;
import com.prilavel.roomdiscovery.presentation.helpers.VersionHelper;
import com.prilavel.roomdiscovery.presentation.helpers.logs.LogSaver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AboutFragment extends Fragment {

    private ListView listView;
    private ViewGroup container;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUi(view);
        // initUi must run first, since it assigns listView; if this order were swapped,
        // displayListView would see a null listView and show nothing.
        displayListView(loadLog());
    }

    private void initUi(View view) {
        container = view.findViewById(R.id.container);
        // The back button is made visible and wired only outside landscape; in landscape it keeps
        // whatever visibility the layout gives it.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            ImageView backButton = view.findViewById(R.id.btnBack);
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(view2 ->
                    requireActivity().getSupportFragmentManager().popBackStack());
        }
        initVersionsInfo(view);
        listView = view.findViewById(R.id.list_view);
        ImageView clearButton = view.findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(view2 -> {
            // This clears every entry in that preferences file, then shows an empty array directly
            // instead of calling loadLog again.
            requireActivity().getSharedPreferences(App.LOG_FILE_NAME, Context.MODE_PRIVATE).edit().clear().apply();
            displayListView(new String[0]);
        });
    }

    private void initVersionsInfo(View view) {
        TextView appVersionView = view.findViewById(R.id.version);
        TextView osVersionView = view.findViewById(R.id.os_version);
        TextView webViewVersionView = view.findViewById(R.id.webView_version);

        // When the app version is null or empty, the view keeps its layout text rather than
        // showing a formatted empty value.
        if(VersionHelper.INSTANCE.getAppVersion() != null &&
                !VersionHelper.INSTANCE.getAppVersion().isEmpty()) {
            appVersionView.setText(getString(R.string.app_version,
                    VersionHelper.INSTANCE.getAppVersion()));
        }
        osVersionView.setText(getString(R.string.os_version,
                VersionHelper.INSTANCE.getOsVersion(), VersionHelper.INSTANCE.getSdkVersion()));
        // The WebView line is shown only on API 26 and above while attached to a context;
        // otherwise it is removed from layout with GONE.
        if (getContext() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webViewVersionView.setText(getString(R.string.webView_version,
                    VersionHelper.INSTANCE.getWebViewVersion(getContext())));
        } else {
            webViewVersionView.setVisibility(View.GONE);
        }
    }

    private String[] loadLog() {
        String[] logValues;
        // The lines as LogSaver stores them
        List<String> receivedLogList = LogSaver.INSTANCE.getLogs(requireActivity());
        if (!receivedLogList.isEmpty()) {
            // The HashSet drops duplicate lines, but it also discards the order in which LogSaver
            // returned them.
            Set<String> logSet = new HashSet<>(receivedLogList);

            // java.time is only available from API 26, so older devices show the lines in the
            // set's unspecified iteration order.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                List<String> sortedLogSet = sortSet(logSet);
                logValues = sortedLogSet.toArray(new String[logSet.size()]);
            } else {
                logValues = logSet.toArray(new String[logSet.size()]);
            }
        } else {
            // No logs gives an empty array, which still produces an empty adapter.
            logValues = new String[]{};
        }
        return logValues;
    }

    // Sorts log entries by the timestamp enclosed in square brackets
    private List<String> sortSet(Set<String> logList) {
        DateTimeFormatter formatter =
                DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");
        List<String> sortedSet = new ArrayList<>(logList);

        try {
            // The sort key is the text between the first "[" and the first "]", parsed as
            // dd-MM-yyyy HH:mm:ss. For "[dd-MM-yyyy HH:mm:ss] text", that is the bracketed part,
            // and lines sort oldest first.
            sortedSet.sort(Comparator.comparing(log -> LocalDateTime.parse(
                    log.substring(
                            log.indexOf("[") + 1,
                            log.indexOf("]")),
                    formatter)));

        } catch (Exception ignored) {

        }
        // If any line lacks brackets or its bracketed text does not match the pattern, the
        // exception stops the sort and this list is returned anyway.
        return sortedSet;
    }

    private void displayListView(String[] message) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireActivity(),
                android.R.layout.simple_list_item_1, message);
        // listView is null only if initUi has not run; requireActivity above still throws if the
        // fragment is detached.
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

}
