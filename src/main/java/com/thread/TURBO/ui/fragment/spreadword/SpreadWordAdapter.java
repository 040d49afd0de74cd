/*
 * Lists social sharing options from a key-to-option map as rows, each with the option's body text
 * and a tinted icon, and reports taps back through a listener. The constructor copies the map's
 * keys into a list so that each row position maps to one key. The row count comes from the map's
 * size but rows are looked up through that key list, so the two only line up while the map keeps
 * the keys it had at construction. A tap passes the option's body text to onOptionSelected, not
 * its key.
 */
package com.thread.TURBO.ui.fragment.spreadword;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.R;
import com.thread.TURBO.model.LearnModel;

import java.util.ArrayList;
import java.util.Map;

import org.talberia.backbone.utils.ResUtils;

public class SpreadWordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private Map<String, LearnModel.SocialSharing.SharingOptions> sharingOptions;
    /**
     * Row order follows the map's key iteration order at construction time and does not change
     * afterwards.
     */
    private ArrayList<String> sharingKeys;
    private Context context;

    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onOptionSelected(String option);
    }

    public SpreadWordAdapter(Context context, Map<String, LearnModel.SocialSharing.SharingOptions> sharingOptions,
                             OnItemClickListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.sharingOptions = sharingOptions;
        sharingKeys = new ArrayList<>();
        sharingKeys.addAll(this.sharingOptions.keySet());
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = inflater.inflate(R.layout.item_spreadword, viewGroup, false);
        return new SpreadWordViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return sharingOptions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SpreadWordViewHolder viewHolder = (SpreadWordViewHolder) holder;
        Sydalio.setText(viewHolder.bodyView, sharingOptions.get(sharingKeys.get(position)).getBody());
        int color = context.getResources().getColor(R.color.colorSecondary);
        // The option's icon name is resolved to a drawable resource id; 0 means no drawable has
        // that name, which selects the app icon fallback below.
        int iconId = ResUtils.getDrawableResourceId(context, sharingOptions.get(sharingKeys.get(position)).getIcon());
        if (iconId != 0) {
            Drawable drawable = context.getResources().getDrawable(iconId);
            // Wrapping through DrawableCompat lets setTint apply the secondary colour on older
            // platform versions too.
            drawable = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable);
            androidx.core.graphics.drawable.DrawableCompat.setTint(drawable, color);
            viewHolder.iconView.setImageDrawable(drawable);
        } else {
            viewHolder.iconView.setImageResource(R.drawable.app_icon);
        }
        //set callback event
        if (listener != null) {
            // The lambda captures the position given at bind time. With a null listener, rows get
            // no click handler at all; the listener is fixed in the constructor, so rows are
            // either all clickable or none are.
            viewHolder.itemView.setOnClickListener(view -> onItemClicked(position, view));
        }

    }

    private void onItemClicked(int position, View view) {
        String sharingOption = sharingKeys.get(position);
        // The body text, not the map key, is handed on. The presenter's handleShare switches on
        // this string, so it only acts when a body equals one of its case labels.
        listener.onOptionSelected(sharingOptions.get(sharingOption).getBody());
    }

    public class SpreadWordViewHolder extends RecyclerView.ViewHolder {
        TextView bodyView;
        ImageView iconView;

        public SpreadWordViewHolder(View itemView) {
            super(itemView);
            bodyView = (TextView) itemView.findViewById(R.id.tv_itemSW);
            iconView = (ImageView) itemView.findViewById(R.id.iv_itemSW);
        }
    }
}
