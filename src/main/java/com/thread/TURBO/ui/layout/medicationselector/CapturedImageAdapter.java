/*
 * Shows captured photos in a RecyclerView from a list of file paths, loading each into its row
 * with Glide and labelling the row's remove control. The list and the message TextView come from
 * the caller and are kept by reference, so removals made here change the caller's list too.
 * Tapping remove drops the path, notifies the adapter, deletes the file from disk, and then
 * rewrites the message: one prompt when no photos remain and another when some do.
 */
package com.thread.TURBO.ui.layout.medicationselector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydalio.android.Sydalio;
import com.bumptech.glide.Glide;
import com.thread.TURBO.R;
import com.thread.TURBO.ui.LanguageConfirmationActivity;

import java.io.File;
import java.util.ArrayList;

import app.prefs.ResourceUtils;

public class CapturedImageAdapter extends RecyclerView.Adapter<CapturedImageAdapter.CapturedImageViewHolder> {

    /**
     * Replaced by the constructor's list; the adapter holds the caller's list itself, not a copy.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    Context context;
    TextView messageView;

    public CapturedImageAdapter(Context context, ArrayList<String> imagePaths, TextView tv){
        this.context = context;
        this.imagePaths = imagePaths;
        messageView = tv;
    }

    @Override
    public void onBindViewHolder(final CapturedImageViewHolder holder, final int position) {
        String filePath = imagePaths.get(position);
        final File imageFile = new File(filePath);
        // The label comes from Sydalio by key, with the app's string resource passed alongside,
        // only when localization is enabled; otherwise it is set straight from the resource.
        if(LanguageConfirmationActivity.isLocalizationEnabled()) {
            Sydalio.setText(holder.removeText, Sydalio.getString("str_remove", ResourceUtils.getString(R.string.str_remove)));
        } else {
            Sydalio.setTextFromResource(holder.removeText, R.string.str_remove);
        }

            Glide.with(context)
                    .load(filePath)
                    .into(holder.imageView);


        holder.removeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time goes stale after an earlier removal, so the
                // holder's current position is read here; notifyItemRangeChanged rebinds the
                // following rows.
                int currentPosition = holder.getAdapterPosition();
                if(currentPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                imagePaths.remove(currentPosition);
                notifyItemRemoved(currentPosition);
                // The count is the size after removal; with three paths and index 0 removed,
                // positions 0 and 1 are rebound so their rows hold the shifted paths.
                notifyItemRangeChanged(currentPosition, imagePaths.size());

                // The row and path are removed even when the file is already gone; deletion is
                // only attempted for a file that exists.
                if(imageFile.exists()) {
                    imageFile.delete();
                }

                // Runs after the removal, so the size seen is the remaining count; removing the
                // only photo gives 0 and the take-a-picture prompt.
                if(imagePaths.size() <= 0) {
                    if(LanguageConfirmationActivity.isLocalizationEnabled()) {
                        Sydalio.setText(messageView, Sydalio.getString("take_a_picture", ResourceUtils.getString(R.string.take_a_picture)));
                    } else {
                        Sydalio.setTextFromResource(messageView, R.string.take_a_picture);
                    }

                } else {
                    if(LanguageConfirmationActivity.isLocalizationEnabled()) {
                        Sydalio.setText(messageView, Sydalio.getString("add_another_picture", ResourceUtils.getString(R.string.add_another_picture)));
                    } else {
                        Sydalio.setTextFromResource(messageView, R.string.add_another_picture);

                    }
                }
            }
        });
    }

    @Override
    public CapturedImageViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {

        // Inflate the custom layout
        View contactView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_captured_image, parent, false);

        // Return a new holder instance
        return new CapturedImageViewHolder(contactView);
    }

    public class CapturedImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView removeText;

        public CapturedImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_image_capture);
            removeText = itemView.findViewById(R.id.tv_image_capture_remove);

        }
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }
}
