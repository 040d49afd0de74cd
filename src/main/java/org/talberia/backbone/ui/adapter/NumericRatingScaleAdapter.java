/*
 * Shows a list of integers as tappable square boxes in a RecyclerView and keeps track of one
 * selected box. Each bound box takes its text from the list and its width and height from
 * ScaleQuestionBody.numberScaleBoxSize. A tap redraws the old and new selection, stores the
 * position in the static mPosition, and passes it to the onBoxClicked listener given to the
 * constructor.
 */
package org.talberia.backbone.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydalio.android.Sydalio;

import java.util.List;

import org.talberia.backbone.R;
import org.talberia.backbone.ui.step.body.ScaleQuestionBody;

public class NumericRatingScaleAdapter extends RecyclerView.Adapter<NumericRatingScaleAdapter.ViewHolder> {

    List<Integer> numberScaleValue;
    Context context;
    onBoxClicked mOnBoxClicked;
    /**
     * -1 matches no row, so no box is drawn selected; the constructor overwrites it with the
     * caller's pos.
     */
    private int selectedPos = -1;
    /**
     * Static, so it is shared by every adapter instance and holds whichever box was tapped last in
     * any of them.
     */
    public static int mPosition;


    public NumericRatingScaleAdapter(Context context, List<Integer> list,int pos, onBoxClicked onBoxClick) {
        this.numberScaleValue = list;
        this.context = context;
        this.mOnBoxClicked = onBoxClick;
        // Passing 2 highlights the third value on first bind; passing -1 highlights none.
        this.selectedPos = pos;

    }


    public interface onBoxClicked {

     void onBoxClicked(int position);

    }

    @Override
    public int getItemCount() {
        return numberScaleValue.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Sydalio.setText(holder.NumberValue, numberScaleValue.get(position).toString());

        // The size is read at bind time, so numberScaleBoxSize must be set before boxes are bound.
        holder.NumberValue.setWidth(ScaleQuestionBody.numberScaleBoxSize);
        holder.NumberValue.setHeight(ScaleQuestionBody.numberScaleBoxSize);

        // Only the row equal to selectedPos is selected, which lets the item layout draw its
        // selected state.
        holder.itemView.setSelected(selectedPos == position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View itemView = layoutInflater.inflate(R.layout.rsb_item_box, parent, false);
        return new ViewHolder(itemView, mOnBoxClicked);

    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView NumberValue;
        onBoxClicked onBoxClicked;

        public ViewHolder(@NonNull View itemView, onBoxClicked onBoxClicked) {
            super(itemView);

            NumberValue = itemView.findViewById(R.id.tv_number_survey);
            this.onBoxClicked = onBoxClicked;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Refresh both the previously and the newly selected box
            notifyItemChanged(selectedPos);
            // The old row is notified before selectedPos changes, so that row rebinds as
            // unselected.
            selectedPos = getLayoutPosition();
            notifyItemChanged(selectedPos);
            mPosition = getAdapterPosition();
            onBoxClicked.onBoxClicked(getAdapterPosition());
        }

    }
}
