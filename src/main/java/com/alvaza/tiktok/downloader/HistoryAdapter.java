/*
 * Shows the download history as a RecyclerView list and handles the actions on each row. The
 * constructor reads the rows from HistoryDbHelper once, newest first, into items. Each bind maps a
 * HistoryItem to a VideoViewHolder and finds its thumbnail and video by postId under
 * CommonUtils.downloadDir. A thumbnail tap hands the video path to AdManager. The delete icon
 * confirms, then removes the table row, the list entry and both files. The overflow button opens a
 * popup that copies the caption, shares the file or the link, or opens urlShare in one of two
 * packages.
 */
package com.alvaza.tiktok.downloader;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.utils.AdManager;
import com.utils.MyApplication;

import java.io.File;
import java.util.List;

/**
 * items is public and is the list the adapter reads. The delete dialog removes entries from it in
 * place, and getItemCount treats a null list as empty.
 */
public class HistoryAdapter  extends RecyclerView.Adapter<VideoViewHolder> {
    public List<HistoryItem> items;
    Activity activity ;
    String tag = "HistoryAdapter";
    public HistoryAdapter(Activity activity) {
        this.activity = activity;
        // Runs synchronously on the calling thread. This class never reloads items afterwards, so
        // rows inserted into the table later appear only with a new adapter.
        HistoryDbHelper mHelper = new HistoryDbHelper(activity);
        items = mHelper.getAll();
    }



    /**
     * Restricts the VIEW intent to packageName. If that package has no matching activity,
     * startActivity throws, and the callers catch that to try the other package. NEW_TASK lets a
     * non-Activity context start it.
     */
    private void openWithPackage(String url, String packageName, Context context){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        intent.setPackage(packageName);
        context.startActivity(intent);
    }


    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
            // item, url and id are final because the anonymous listeners below capture them, each
            // holding the values from this bind.
            final HistoryItem item  =   items.get(position);
            holder.usernameView.setText(item.username );
            holder.captionView.setText(item.caption );
            // Files are located only by postId: for postId "123" they are downloadDir + "123.jpg"
            // and downloadDir + "123.mp4". The stored thumb and url columns are not read here.
            File fileThumb = new File( CommonUtils.downloadDir , item.postId + ".jpg" );
            holder.thumbView.setImageURI(Uri.fromFile(fileThumb));
            final String url = CommonUtils.downloadDir  + item.postId + ".mp4";
            final int id = item.id;


            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is taken at click time: rows inserted above since binding move it.
                    showDeleteDialog(url,holder.getAdapterPosition(),id);
                }
            });


            holder.thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The path goes into a static field before showInterstitial is called, so
                    // AdManager already has it when that call runs.
                    AdManager.videoPath = url;
                    AdManager.showInterstitial(activity,1);
                }
            });


            holder.menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupMenu(holder.menuButton,item, position);
                }
            });
    }


    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item, parent, false);
        return new VideoViewHolder(layout);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows rather than throwing.
        if(items==null){
            return  0;
        }else{
            return  items.size();
        }
    }

    /**
     * Builds a new popup from history_item_menu on each call. It is anchored below mView and
     * shifted 430 px left and 100 px up so it sits over the overflow button. The actions dismiss
     * it after they run.
     */
    public void showPopupMenu(View mView, HistoryItem item, int position){
        PopupWindow mPopupWindow = new PopupWindow();
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.history_item_menu, null,false);
        mPopupWindow.setFocusable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mPopupWindow.setElevation(5.0f);
        }
        // The width is a fixed 500 px, not dp, so its on-screen size changes with screen density.
        mPopupWindow.setWidth(500);
        mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setContentView(popupView);
        mPopupWindow.showAsDropDown(mView,-430,-100);
        LinearLayout copyText =   popupView.findViewById(R.id.copyText);
        copyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the caption text, not a link. The clip label is only metadata.
                ClipData clip = ClipData.newPlainText("Url Likee", item.caption);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.str_Copied),Toast.LENGTH_SHORT).show();
                mPopupWindow.dismiss();
            }
        });
        LinearLayout share =   popupView.findViewById(R.id.share);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String pathVideo = CommonUtils.downloadDir + item.postId + ".mp4";
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    File videoFile =  new File( pathVideo  );
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_TEXT,  activity.getString(R.string.str_ShareApp) +" https://play.google.com/store/apps/details?id="
                      + activity.getPackageName());
                    // The video is shared as a raw file URI built from the same postId path the
                    // row uses.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                    activity.startActivity(Intent.createChooser(shareIntent, "Share via:"));
                }catch (Exception ex){}
                mPopupWindow.dismiss();
            }
        });

        LinearLayout openinig =   popupView.findViewById(R.id.openinig);
        openinig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tries tiktokPackage first and falls back to tiktokGoPackage. The not-installed
                // toast appears only when both attempts throw.
                try {
                    openWithPackage( item.urlShare , CommonUtils.tiktokPackage , activity);
                }catch (Exception ex){
                    try{
                        openWithPackage( item.urlShare , CommonUtils.tiktokGoPackage , activity);
                    }catch (Exception ex2){
                        Toast.makeText(activity,activity.getString(R.string.str_NotInstalledLikee),Toast.LENGTH_LONG).show();
                    }
                }
                mPopupWindow.dismiss();
            }
        });


        // Same as the option above, with the package order reversed and a different toast string.
        LinearLayout openinig2 =   popupView.findViewById(R.id.openinig2);
        openinig2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    openWithPackage( item.urlShare , CommonUtils.tiktokGoPackage , activity);
                }catch (Exception ex){
                    try{
                        openWithPackage( item.urlShare , CommonUtils.tiktokPackage , activity);
                    }catch (Exception ex2){
                       Toast.makeText(activity,activity.getString(R.string.str_NotInstalledLikeelite),Toast.LENGTH_LONG).show();
                    }
                }
                mPopupWindow.dismiss();
            }
        });


        // Shares urlShare as plain text, whether or not the video file still exists.
        LinearLayout shareUrl =   popupView.findViewById(R.id.shareUrl);
        shareUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                String contentToShare =item.urlShare;
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT,  activity.getString(R.string.share_subject));
                share.putExtra(Intent.EXTRA_TEXT, contentToShare);
                activity.startActivity(Intent.createChooser(share,  activity.getString(R.string.share_using)));
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * id keys the table row and position keys the in-memory list, so both must refer to the same
     * row for the list and the database to stay in step.
     */
    private void showDeleteDialog(final String url,final int position,final int id) {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder =
                new androidx.appcompat.app.AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(activity.getString(R.string.str_DeleteAlert));
        // Not cancelable, so only the two buttons close the dialog. The negative button just
        // dismisses it.
        alertDialogBuilder
                .setMessage(activity.getString(R.string.str_DeleteConfirm))
                .setCancelable(false)
                .setNegativeButton(activity.getString(R.string.str_Cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(activity.getString(R.string.str_Delete),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // An exception in any step is swallowed, and the steps after it
                                // are skipped.
                                try{

                                    // Deletion goes through MyApplication.historyDb, not the
                                    // helper built in the constructor.
                                    MyApplication.historyDb.deleteById(id);
                                    // The entry is removed before notifying, because RecyclerView
                                    // expects the data to reflect the removal when
                                    // notifyItemRemoved runs.
                                    items.remove(position);
                                    notifyItemRemoved(position);
                                    notifyItemRangeChanged(position, items.size());
                                    notifyDataSetChanged();
                                    // When the last row goes, this shows the static noDataView
                                    // that HistoryFragment assigned in onCreateView, so that view
                                    // must already exist.
                                    if(items.size() == 0) {
                                        HistoryFragment.noDataView.setVisibility(View.VISIBLE);
                                    }

                                    Toast.makeText(activity, activity.getString(R.string.str_Deleted), Toast.LENGTH_LONG).show();
                                    // Swaps the extension to find the thumbnail: downloadDir +
                                    // "123.mp4" becomes downloadDir + "123.jpg". The result of
                                    // that delete is not checked.
                                    String thumb = url.substring(0, url.length() - ".mp4".length()) + ".jpg";
                                    new File(thumb).delete();
                                    File file = new File(url);
                                    // The media scan runs only when the video existed and was
                                    // deleted, so the media index catches up for both paths. Its
                                    // callbacks do nothing.
                                    if (file.exists()) {
                                        if(file.delete()) {
                                            MediaScannerConnection.scanFile(activity,
                                                    new String[]{thumb, url}, new String[]{"image/jpg", "video/mp4"},
                                                    new MediaScannerConnection.MediaScannerConnectionClient() {

                                                        @Override
                                                        public void onMediaScannerConnected() {
                                                        }

                                                        @Override
                                                        public void onScanCompleted(String path, Uri uri) {
                                                        }
                                                    });
                                        }

                                    }
                                    dialog.dismiss();
                                }catch (Exception ex){
                                }
                            }
                        });
        androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
