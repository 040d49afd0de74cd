/*
 * Lists recorded audio clips in a RecyclerView, each row titled with its number and duration and
 * offering play, pause and delete. One shared MediaPlayer plays one clip at a time.
 * selectedPosition marks the row that shows its pause button, and play and pause clicks move that
 * mark, rebind the affected rows and report the change to the PlaybackListener. Deleting goes
 * through a confirmation dialog, then removes the item, shifts or clears the mark and rebinds
 * every row. When PinCodeActivity.isDisableQuestion is set, the row buttons are disabled.
 */
package com.thread.TURBO.ui.layout.audioCapture;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.R;
import com.thread.TURBO.model.AudioModel;
import com.thread.TURBO.ui.LanguageConfirmationActivity;
import com.thread.TURBO.ui.layout.videoCapture.PlaybackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.talberia.backbone.ui.PinCodeActivity;

public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.AudioViewHolder> {

    private Context context;
    /**
     * Shared with the caller. deleteItem removes entries from this same list, and onBindViewHolder
     * writes each clip's formatted duration back into its model.
     */
    private ArrayList<AudioModel> audioList;
    private PlaybackListener videoCaptureAdapter;

    /**
     * Replaced by playAudio on every play and after each completion; pausePlayback calls it
     * without a null check.
     */
    MediaPlayer player = new MediaPlayer();

    /**
     * Adapter index of the row showing pause instead of play, or -1 when none; deleteItem keeps it
     * pointing at the same clip.
     */
    private int selectedPosition = -1;

    public AudioAdapter(Context context, ArrayList<AudioModel> audioList, PlaybackListener videoCaptureAdapter) {
        this.context = context;
        this.audioList = audioList;
        this.videoCaptureAdapter = videoCaptureAdapter;
    }

    @Override
    public AudioAdapter.AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_audio_layout, parent, false);
        return new AudioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AudioViewHolder holder, int position) {

        // Every step below reads the file at this position. A RuntimeException or IOException in
        // that block is only logged, and the row's title and buttons keep whatever they showed
        // from their last binding.
        if (audioList.size() > 0) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

                try {
                    mmr.setDataSource(context, Uri.parse(audioList.get(position).getPath()));
                mmr.release();

                    // The duration is read once from a short-lived MediaPlayer, e.g.
                    // "Audio 2 - 1:05" for the second clip at 65000 ms.
                    MediaPlayer durationPlayer = MediaPlayer.create(context, Uri.fromFile(new File(audioList.get(position).getPath())));
                    int durationMillis = durationPlayer.getDuration();
                    durationPlayer.release();
                    Sydalio.setText(holder.titleView, Sydalio.getStringForView(context, R.string.str_audio) + " " + (position + 1) + " - " + formatDuration(durationMillis));
                    if(LanguageConfirmationActivity.isLocalizationEnabled())
                        Sydalio.setText(holder.titleView, Sydalio.getString("audio", Sydalio.getStringForView(context, R.string.str_audio)) + " " + (position + 1) + " - " + formatDuration(durationMillis));

                    // Caches the formatted duration on the model, so each clip's length is stored
                    // in the list once its row has been bound.
                    audioList.get(position).setTime(formatDuration(durationMillis));

                    // Only the selected row shows pause and every other row is reset to play,
                    // because holders are recycled across positions.
                    if (selectedPosition == position) {

                        holder.playButton.setVisibility(View.GONE);
                        holder.pauseButton.setVisibility(View.VISIBLE);
                    } else {

                        holder.playButton.setVisibility(View.VISIBLE);
                        holder.pauseButton.setVisibility(View.GONE);
                    }
                }catch (RuntimeException | java.io.IOException run){
                    run.printStackTrace();
                }

            }else {

                // On this path only the retriever's source is set; no title or button is updated.
                mmr.setDataSource(audioList.get(position).getPath());
            }

        }

    }


    /**
     * Looks up the row's views once and wires its buttons. Clicks use getAdapterPosition, so they
     * act on the row's current index after inserts or removals.
     */
    public class AudioViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView playButton,pauseButton,deleteButton;

        public AudioViewHolder(View v) {
            super(v);
            playButton = (ImageView) v.findViewById(R.id.ivPlay);
            pauseButton = (ImageView) v.findViewById(R.id.ivPause);
            deleteButton = (ImageView) v.findViewById(R.id.ivDelete);
            titleView = (TextView) v.findViewById(R.id.ivTitle);
            titleView = (TextView) v.findViewById(R.id.ivTitle);

            playButton.setOnClickListener(view -> onPlayClicked(view));
            pauseButton.setOnClickListener(view -> onPauseClicked(view));
            deleteButton.setOnClickListener(view -> onDeleteClicked(view));

            // The flag is read when the holder is built, so a holder keeps the enabled state it
            // was created with.
            if (PinCodeActivity.isDisableQuestion) {
                deleteButton.setEnabled(false);
                pauseButton.setEnabled(false);
                playButton.setEnabled(false);
            }
        }

        private void onPlayClicked(View view) {
            // Both the old and the new selected rows are rebound, so the old one returns to play
            // and the new one shows pause. For example, moving from row 0 to row 2 refreshes rows
            // 0 and 2.
            int lastPosition = selectedPosition;
            selectedPosition = getAdapterPosition();
            videoCaptureAdapter.onPlayStateChanged(getAdapterPosition(), true);

            if (lastPosition >= 0) {
                notifyItemChanged(lastPosition);
            }
            notifyItemChanged(selectedPosition);


            AudioAdapter.this.playAudio(audioList.get(getAdapterPosition()).getPath(), playButton, pauseButton);

        }

        /**
         * Clears the selection so the row rebinds with the play button. The player is paused, not
         * released, and a later play goes through playAudio, which starts the clip from the
         * beginning.
         */
        private void onPauseClicked(View view) {
            int position = getAdapterPosition();
            notifyItemChanged(position);
            selectedPosition = -1;
            videoCaptureAdapter.onPlayStateChanged(getAdapterPosition(), false);

            AudioAdapter.this.pausePlayback();


        }

        /**
         * Checked again at click time, in addition to the button being disabled when the holder
         * was built.
         */
        private void onDeleteClicked(View view) {

            if (!PinCodeActivity.isDisableQuestion) {
                showDeleteDialog(getAdapterPosition());
            }
        }

    }

    /**
     * Builds a message dialog whose confirm button calls deleteItem for this position and whose
     * cancel button only dismisses it; all texts come from string resources.
     */
    private void showDeleteDialog(int position) {
        Sydalio.setAppCompatNegativeButton(Sydalio.setAppCompatPositiveButton(Sydalio.setAppCompatMessage(new AlertDialog.Builder(context),
                Sydalio.getStringForView(context, R.string.rsb_delete_string))
                , Sydalio.getStringForView(context, R.string.rsb_delete_alert), (dialog, which) -> deleteItem(position, dialog, which))
                , Sydalio.getStringForView(context, R.string.label_cancel), (dialog, which) -> dismissDialog(dialog, which)).create().show();
    }


    /**
     * Shows minutes within the hour and seconds within the minute, and drops the hours. For
     * example, 3,725,000 ms (1 h 2 min 5 s) gives "2:05".
     */
    private String formatDuration(int durationMillis) {
        return String.format("%01d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(durationMillis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(durationMillis)),
                TimeUnit.MILLISECONDS.toSeconds(durationMillis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationMillis)));
    }

    /**
     * Removes the entry and keeps selectedPosition on the same clip. If the selection is 3 and row
     * 1 is deleted, it becomes 2. Deleting the selected row pauses playback and clears the
     * selection. A full refresh follows because every title carries its position number, which
     * shifts for all later rows.
     */
    private void deleteItem(int position, DialogInterface dialog, int which) {
        audioList.remove(position);
        if (position == selectedPosition) {
            selectedPosition = -1;
            pausePlayback();
        } else if (position < selectedPosition) {
            selectedPosition--;
        }
        videoCaptureAdapter.onPlayStateChanged(position, false);
        notifyDataSetChanged();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Starts the clip at fileName from the beginning on a new player. The new player is assigned
     * before setDataSource, so if opening or preparing fails, the exception is only logged and the
     * field holds an unprepared player rather than null.
     */
    private void playAudio(String fileName, ImageView playbutton, ImageView pausebutton) {
        try {
            // A player that is playing is stopped, and any existing player is released before the
            // new one is made.
            if (player != null) {

                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
                player = null;
            }

            player = new MediaPlayer();
            player.setDataSource(fileName);
            player.prepare();
            player.start();


            // On natural completion the player is released and replaced by a fresh one, and the
            // buttons of the row that started it go back to play.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    player.stop();
                    player.release();
                    player = null;
                    player = new MediaPlayer();

                    playbutton.setVisibility(View.VISIBLE);
                    pausebutton.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses without releasing the player, so the field stays usable; does nothing when no clip is
     * playing.
     */
    private void pausePlayback() {

        if (player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return audioList == null ? 0 : audioList.size();
    }
}
