/*
 * Holds one list row and writes a log message into its text view.
 */
package com.prilavel.roomdiscovery;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class LogsViewHolder extends RecyclerView.ViewHolder {

   private TextView tv;

    public LogsViewHolder(@NonNull View itemView) {
        super(itemView);
        // The text view is looked up once here, so each later bind reuses it.
        tv = itemView.findViewById(R.id.tv_log_message);
    }

    public void bind(String message){
        tv.setText(message);
    }
}
