/*
 * Shows the history list, building a new HistoryAdapter from the database each time the view is
 * created and showing an empty-state view when there are no rows. The adapter, list and empty view
 * are kept in static fields so that other code, such as the adapter's delete handler, can reach
 * the current ones. Each onCreateView replaces them. Two links launch the apps named by
 * tiktokPackage and tiktokGoPackage, or open their store page.
 */
package com.alvaza.tiktok.downloader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class HistoryFragment extends Fragment {
    public static   HistoryAdapter historyAdapter;
    public static RecyclerView downloadList;
    public static LinearLayout noDataView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        downloadList = view.findViewById(R.id.listDownload);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        historyAdapter = new HistoryAdapter( getActivity());

        noDataView = view.findViewById(R.id.noData);
        TextView dowmloadNowTextView = view.findViewById(R.id.dowmloadNow);
        TextView dowmloadNowTextView2 = view.findViewById(R.id.dowmloadNow2);

        dowmloadNowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp( getActivity() ,CommonUtils.tiktokPackage);
            }
        });

        dowmloadNowTextView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp( getActivity() ,CommonUtils.tiktokGoPackage);
            }
        });

        // Only turns the empty view on. Nothing here hides it, so its starting visibility comes
        // from the layout.
        if(historyAdapter.items.size() == 0){
            noDataView.setVisibility(View.VISIBLE);
        }

        downloadList.setHasFixedSize(true);
        downloadList.setAdapter( historyAdapter );
        downloadList.setLayoutManager(manager);
        return view;
    }


    /**
     * Launches the installed app when a launch intent exists, otherwise opens a market: URI. If
     * starting either intent throws, it opens the https store page instead.
     */
    public void openApp(Context context, String packageName){
        try {
            Intent i = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (i != null) {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                i = new Intent(Intent.ACTION_VIEW);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setData(Uri.parse("market://details?id=" + packageName));
            }
            context.startActivity(i);
        } catch (Exception exception) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            context.startActivity(i);
        }

    }
}
