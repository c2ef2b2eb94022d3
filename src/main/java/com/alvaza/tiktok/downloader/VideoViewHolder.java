/*
 * Looks up the row views of history_item once per holder, so HistoryAdapter's binding reaches them
 * through fields instead of repeated lookups.
 */
package com.alvaza.tiktok.downloader;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

public class VideoViewHolder extends RecyclerView.ViewHolder {
    /**
     * HistoryAdapter sets this image from a file URI and uses it as the tap target that hands the
     * video path to AdManager.
     */
    SimpleDraweeView thumbView ;
    ImageButton menuButton ;
    TextView captionView ;
    TextView  usernameView;
    ImageView deleteView;
    public VideoViewHolder(View itemView) {
        super(itemView);
        thumbView = itemView.findViewById(R.id.thumb);
        usernameView = itemView.findViewById(R.id.username);
        captionView = itemView.findViewById(R.id.caption);
        deleteView = itemView.findViewById(R.id.m_delete);
        menuButton = itemView.findViewById(R.id.menuPopup);
    }
}
