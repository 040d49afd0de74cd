/*
 * Shows recorded videos as rows that each have a thumbnail, a numbered label with the duration,
 * and play, pause and delete buttons. Binding a row makes a thumbnail from the video file and
 * writes it as a PNG to the external cache. It then stores that path and the formatted duration
 * back on the row's VideoModel. One selectedPosition marks the row that plays inline in its
 * VideoView; play, pause and delete change it, ask RecyclerView to rebind the affected rows and
 * tell the PlaybackListener.
 */
package com.thread.TURBO.ui.layout.videoCapture;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.R;
import com.thread.TURBO.model.validic.VideoModel;
import com.thread.TURBO.ui.LanguageConfirmationActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.talberia.backbone.ui.PinCodeActivity;

/**
 * Thumbnail adapter for Video Capture.
 */
public class VideoThumbnailAdapter extends RecyclerView.Adapter<com.thread.TURBO.ui.layout.videoCapture.VideoThumbnailAdapter.VideoViewHolder> {

    /**
     * Used for inflating rows, reading strings, finding the cache directory, creating the duration
     * MediaPlayer and building the delete dialog.
     */
    private Context context;
    /**
     * The caller's list itself, so deletes change it for the caller too, and binding writes the
     * thumbnail path and duration into its models.
     */
    private ArrayList<VideoModel> videos;
    private PlaybackListener listener;
    /**
     * Adapter index of the row that plays inline, or -1 when none; onBindViewHolder reads it to
     * choose video or thumbnail, and the holder's click handlers change it.
     */
    private int selectedPosition;

    public VideoThumbnailAdapter(Context context, ArrayList<VideoModel> thumbnails, PlaybackListener listener) {
        // Created but never used
        new MediaPlayer();
        // Starts with no row playing.
        this.selectedPosition = -1;
        this.context = context;
        this.videos = thumbnails;
        this.listener = listener;
    }

    /**
     * Names the file after the video with ".mp4" replaced by ".png", so "clip.mp4" becomes
     * "clip.png" in the external cache directory; an existing file is kept by createNewFile and
     * then truncated and rewritten by the stream. Returns null when an IOException occurs.
     */
    private File saveThumbnail(Bitmap bitmap, VideoModel videoModel) {
        try {
            File file = new File(context.getExternalCacheDir().getAbsolutePath(), videoModel.getName().replace(".mp4", ".png"));

            file.createNewFile();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
            byte[] bitmapData = bos.toByteArray();

            //write the bytes in file
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bitmapData);
            fos.flush();
            fos.close();
            Log.e("check", "createFile: File path " + file.getPath());
            return file;

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    public com.thread.TURBO.ui.layout.videoCapture.VideoThumbnailAdapter.VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_video_layout, parent, false);
        return new com.thread.TURBO.ui.layout.videoCapture.VideoThumbnailAdapter.VideoViewHolder(view);
    }

    /**
     * Keeps minutes within the hour and seconds within the minute, dropping hours: 75,500 ms gives
     * 1 minute and 75 − 60 = 15 seconds, "1:15"; 3,725,000 ms gives 62 − 60 = 2 and 3725 − 3720 =
     * 5, "2:05".
     */
    private String formatDuration(int value){
        return String.format("%01d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(value) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(value)),
                TimeUnit.MILLISECONDS.toSeconds(value) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(value)));
    }

    @Override
    public void onBindViewHolder(com.thread.TURBO.ui.layout.videoCapture.VideoThumbnailAdapter.VideoViewHolder holder, int position) {

        try {
            // The label is set first without a duration, so it still shows if a later step in this
            // bind throws.
            holder.nameView.setText(context.getString(R.string.str_video)+" "+(position+1));

            // With localization on, the label is rebuilt from the localization lookup for the key
            // "video", with str_video passed as the second argument.
            if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                holder.nameView.setText(Sydalio.getString("video", context.getString(R.string.str_video)) + " " + (position + 1));
            }


            // Each bind builds a fresh thumbnail from the file path and rewrites its PNG, so a row
            // scrolled back into view repeats this work.
            Bitmap bitmapThumbnail = ThumbnailUtils.createVideoThumbnail(videos.get(position).getPath(), MediaStore.Video.Thumbnails.MINI_KIND);

            holder.thumbnailView.setImageBitmap(bitmapThumbnail);
            // If saveThumbnail returns null, getPath throws and the catch skips the rest of this
            // bind.
            videos.get(position).setThumbnailPath(saveThumbnail(bitmapThumbnail, videos.get(position)).getPath());
            holder.videoView.setVideoURI(Uri.parse(videos.get(position).getPath()));
            // One short-lived MediaPlayer reads the duration and is released at once; create
            // returns null if the file can't be opened, which lands in the catch.
            MediaPlayer durationPlayer = MediaPlayer.create(context, Uri.fromFile(new File(videos.get(position).getPath())));
            int durationMillis = durationPlayer.getDuration();
            durationPlayer.release();
            // The label now carries the duration: for position 1 and 75,500 ms it is the str_video
            // text followed by " 2 - 1:15".
            holder.nameView.setText(context.getString(R.string.str_video)+" "+(position+1)+" - "+formatDuration(durationMillis));

            if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                holder.nameView.setText(Sydalio.getString("video", context.getString(R.string.str_video)) + " " + (position + 1) + " - " + formatDuration(durationMillis));
            }

            // The same formatted duration is kept on the model for whoever reads the list.
            videos.get(position).setTime(formatDuration(durationMillis));

            // Only the selected row swaps its thumbnail for the VideoView and starts it. Every
            // other row is switched back and stopped, which is how rebinding the previously
            // selected row ends its playback.
            if (selectedPosition == position) {
                holder.playButton.setVisibility(View.GONE);
                holder.pauseButton.setVisibility(View.VISIBLE);
                holder.thumbnailView.setVisibility(View.GONE);
                holder.videoView.setVisibility(View.VISIBLE);
                holder.videoView.start();
            } else {
                holder.playButton.setVisibility(View.VISIBLE);
                holder.pauseButton.setVisibility(View.GONE);
                holder.thumbnailView.setVisibility(View.VISIBLE);
                holder.videoView.setVisibility(View.GONE);
                holder.videoView.stopPlayback();
            }
            // Once the VideoView's player is prepared, the clip fills the view by cropping, loops,
            // and keeps the screen on while it plays.
            holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                    mp.setLooping(true);
                    mp.setScreenOnWhilePlaying(true);
                }
            });
        }
        catch (Exception ex)
        {
            // A failure is only printed; the row keeps whatever was set before it.
            ex.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return videos == null ? 0 : videos.size();
    }

    /**
     * Finds the row's views and wires the three buttons to handlers that read and change the
     * adapter's selectedPosition.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnailView, playButton, pauseButton, deleteButton;
        TextView nameView;
        VideoView videoView;

        public VideoViewHolder(View itemView) {
            super(itemView);

            deleteButton = itemView.findViewById(R.id.ivdelete);
            playButton = itemView.findViewById(R.id.ivPlay);
            pauseButton = itemView.findViewById(R.id.ivPause);
            thumbnailView = itemView.findViewById(R.id.ivThumbnel);
            nameView = itemView.findViewById(R.id.tvVideoName);
            videoView = itemView.findViewById(R.id.videoView);
            playButton.setOnClickListener(v -> onPlayClicked(v));
            pauseButton.setOnClickListener(v -> onPauseClicked(v));
            deleteButton.setOnClickListener(v -> onDeleteClicked(v));

            // The static flag is read only when the holder is created, so holders made before it
            // changes keep their buttons' enabled state.
            if (PinCodeActivity.isDisableQuestion) {
                deleteButton.setEnabled(false);
                pauseButton.setEnabled(false);
                playButton.setEnabled(false);
            }
        }

        /**
         * Marks this row selected and rebinds both the previous and the new row, so at most one
         * row plays. With row 2 playing, tapping play on row 5 sets selectedPosition to 5, and
         * rebinding row 2 shows its thumbnail and stops it.
         */
        private void onPlayClicked(View view) {
            int adapterPosition = getAdapterPosition();
            int previousSelectedPosition = selectedPosition;
            selectedPosition = adapterPosition;
            // -1 means nothing was playing, so there is no earlier row to rebind.
            if (previousSelectedPosition >= 0) {
                notifyItemChanged(previousSelectedPosition);
            }
            notifyItemChanged(selectedPosition);

            listener.onPlayStateChanged(getAdapterPosition(), true);
        }

        private void onPauseClicked(View view) {

            int adapterPosition = getAdapterPosition();
            // notifyItemChanged only schedules the rebind, so selectedPosition is already -1 when
            // the row is bound again and it shows its thumbnail.
            notifyItemChanged(adapterPosition);
            selectedPosition = -1;
            listener.onPlayStateChanged(getAdapterPosition(), false);

        }

        private void onDeleteClicked(View view) {

            // The flag is checked again at click time, so deletion is refused even when the
            // buttons were enabled at holder creation.
            if (!PinCodeActivity.isDisableQuestion){
            Sydalio.setAppCompatNegativeButton(
                    Sydalio.setAppCompatPositiveButton(
                            Sydalio.setAppCompatMessage(new AlertDialog.Builder(context),
                                    context.getString(R.string.rsb_delete_string)),
                            context.getString(R.string.rsb_delete_alert),
                            (dialog, which) -> {
                                // After remove, getAdapterPosition in the listener call may already
                                // return another value or -1, so the listener can get a different
                                // position than the one deleted.
                                int removedPosition = getAdapterPosition();
                                videos.remove(removedPosition);
                                // Keeps selectedPosition on the same video: with row 3 playing,
                                // deleting row 1 moves it to 2, deleting row 3 clears it, and
                                // deleting row 4 leaves it at 3.
                                if (selectedPosition == removedPosition) {
                                    selectedPosition = -1;
                                } else if (selectedPosition > removedPosition) {
                                    selectedPosition--;
                                }
                                listener.onPlayStateChanged(getAdapterPosition(), false);
                                // Rebinds every row, since the numbered labels of all rows after
                                // the deleted one shift by one.
                                notifyDataSetChanged();
                            }),
                    context.getString(R.string.label_cancel),
                    (dialog, which) -> {
                        // Cancel only closes the dialog.
                        dialog.dismiss();
                    })
                    .create().show();
        }
        }
    }
}
