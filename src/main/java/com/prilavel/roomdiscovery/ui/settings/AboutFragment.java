/*
 * Shows the app version and a list of log lines kept as a string set in the SharedPreferences file
 * named by App.LOG_FILE_NAME, with a button that wipes that file and empties the list. The log is
 * read once when the view is created.
 */
package com.prilavel.roomdiscovery.ui.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prilavel.roomdiscovery.App;
import com.prilavel.roomdiscovery.R;

import java.util.HashSet;
import java.util.Set;

public class AboutFragment extends Fragment {
    private ViewGroup container;
    private ListView listView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUi(view);
        displayListView(loadLog());
    }

    private void initUi(View view) {
        container = view.findViewById(R.id.container);
        TextView version = view.findViewById(R.id.version);
        // The back button stays hidden in landscape; in other orientations it pops the activity's
        // fragment back stack.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            ImageView btnBack = view.findViewById(R.id.btnBack);
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setOnClickListener(v -> requireActivity().getSupportFragmentManager().popBackStack());
        }
        // With no version name the layout's own text is kept.
        if (App.versionName != null && !App.versionName.isEmpty()) {
            version.setText(App.versionName);
        }
        listView = view.findViewById(R.id.list_view);
        ImageButton btnClearLog = view.findViewById(R.id.btn_clear);
        btnClearLog.setOnClickListener(v -> {
            // clear() removes every key in that preferences file, not only the log set, and the
            // list is emptied at once without reloading.
            SharedPreferences sp = requireActivity().getSharedPreferences(App.LOG_FILE_NAME, Context.MODE_PRIVATE);
            sp.edit().clear().apply();
            displayListView(new String[]{});
        });
    }

    private String[] loadLog() {
        String[] logs;
        SharedPreferences sp = requireActivity().getSharedPreferences(App.LOG_FILE_NAME, Context.MODE_PRIVATE);
        if (sp.getStringSet(App.SAVE_LOG, null) != null) {
            // The returned set is copied rather than used directly; lines come out in HashSet
            // order, not in the order they were saved.
            Set<String> set = new HashSet<String>(sp.getStringSet(App.SAVE_LOG, null));
            logs = set.toArray(new String[set.size()]);
        } else logs = new String[]{};

        return logs;
    }

    private void displayListView(String[] list) {
        //Связываем массив с ArrayAdapter
        ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<>(requireActivity(), android.R.layout.simple_list_item_1, list);
        //associate the adapter with the list
        if (listView != null)
            listView.setAdapter(arrayAdapter);
    }
}
