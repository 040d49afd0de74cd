/*
 * Shows the chosen medications in a RecyclerView, rebuilding each row's container on every bind
 * from one MedicationAnswerModel. A model with photos becomes a strip of image views, only the
 * first with a remove icon, whose tap reports the model with type 0; otherwise the row shows name,
 * dosage with units, dose count and reason rows, and a tap on the category or dosage icon reports
 * the model with type 1, looked up by the position stored in the icon's tag. Every callback is
 * skipped while PinCodeActivity.isDisableQuestion is true and goes to the listener set through
 * setOnItemClickListener.
 */
package com.thread.TURBO.ui.layout.medicationselector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydalio.android.Sydalio;
import com.bumptech.glide.Glide;
import com.thread.TURBO.R;

import java.util.ArrayList;

import org.talberia.backbone.ui.PinCodeActivity;

public class SelectedMedicationAdapter extends RecyclerView.Adapter<SelectedMedicationAdapter.SelectedMedicationViewHolder> {

        /**
         * Replaced by the caller's list in the constructor; binds and clicks read that list
         * itself, so it must change together with the adapter's notifications.
         */
        ArrayList<MedicationAnswerModel> medications = new ArrayList<>();
        Context context;
        public boolean allowEditing;
        OnMedicationClickListener onItemClickListener;

        public SelectedMedicationAdapter(Context context, ArrayList<MedicationAnswerModel> medications){
            this.context = context;
            this.medications = medications;
        }

        @Override
        public void onBindViewHolder(SelectedMedicationViewHolder holder, final int position) {
            final MedicationAnswerModel answerModel = medications.get(position);
            // Clearing first keeps a reused holder from stacking views from earlier binds; the
            // text rows re-added below must have no parent when addView runs, since addView throws
            // for a view that already has one.
            holder.selectedContainer.removeAllViews();

            if(answerModel.getListImages().size() > 0) {
                // The text rows are hidden as well as detached, and set visible again when this
                // holder later binds a model without photos.
                holder.dosageRow.setVisibility(View.GONE);
                holder.categoryRow.setVisibility(View.GONE);
                for(int i = 0 ; i < answerModel.getListImages().size(); i++) {

                    // Inflated with no parent, so the layout root's layout_ attributes are not
                    // applied; one view is built for each photo path.
                    View view = LayoutInflater.from(context).inflate(R.layout.item_selected_medication_image, null, false);
                    ImageView imageView = view.findViewById(R.id.iv_image_capture);
                    ImageView removeImage = view.findViewById(R.id.iv_medication_image);

                    // INVISIBLE keeps the icon's space, so later images line up with the first
                    // while only the first offers removal.
                    if(i != 0) {
                        removeImage.setVisibility(View.INVISIBLE);
                    }

                    removeImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(!PinCodeActivity.isDisableQuestion) {
                                // Type 0 marks the photo row; the model is passed, not the
                                // position.
                                onItemClickListener.onItemClick(answerModel, 0);
                            }
                        }
                    });

                    Glide.with(context)
                            .load(answerModel.getListImages().get(i))
                            .into(imageView);

                    holder.selectedContainer.addView(view);
                }
            } else {
                holder.categoryRow.setVisibility(View.VISIBLE);
                holder.dosageRow.setVisibility(View.VISIBLE);
                // These rows are shown or hidden on every bind, so a recycled holder does not
                // keep rows from an earlier medication.
                if (answerModel.getNumberOfDoses() != null) {
                    holder.numberOfDosesRow.setVisibility(View.VISIBLE);
                } else {
                    holder.numberOfDosesRow.setVisibility(View.GONE);
                }

                if (answerModel.getReasons() != null) {
                    holder.reasonRow.setVisibility(View.VISIBLE);
                } else {
                    holder.reasonRow.setVisibility(View.GONE);
                }

                // The dosage icon is hidden, so in this mode only the category icon can raise the
                // type-1 callback.
                holder.dosageIcon.setVisibility(View.GONE);

                Sydalio.setText(holder.categoryText, answerModel.getMedicationName());
                if(answerModel.getDosageUnits() != null) {
                    // Dosage and units are joined with no separator, so 10 and mg give 10mg.
                    Sydalio.setText(holder.dosageText, answerModel.getMedicationDosage()+ answerModel.getDosageUnits());
                } else {
                    Sydalio.setText(holder.dosageText, answerModel.getMedicationDosage());
                }
                if (answerModel.getNumberOfDoses() != null) {
                    Sydalio.setText(holder.numberOfDosesText, answerModel.getNumberOfDoses());
                }

                // Set when units or reasons exist; the next check can then overwrite it with
                // otherReasons, which wins whenever addOtherReason is true and otherReasons is
                // non-null.
                if (answerModel.getDosageUnits() != null || answerModel.getReasons() != null) {
                    Sydalio.setText(holder.reasonText, answerModel.getReasons());
                }
                if(answerModel.getOtherReasons() != null && answerModel.addOtherReason) {
                    Sydalio.setText(holder.reasonText, answerModel.getOtherReasons());
                }

                // The add order fixes the on-screen order: category, dosage, dose count, then
                // reason.
                holder.selectedContainer.addView(holder.categoryRow);
                holder.selectedContainer.addView(holder.dosageRow);
                holder.selectedContainer.addView(holder.numberOfDosesRow);
                holder .selectedContainer.addView(holder.reasonRow);

                // The bind-time position is stored for onClick, which casts the tag back to an
                // int.
                holder.categoryIcon.setTag(position);
                holder.dosageIcon.setTag(position);
            }

        }


        @Override
        public SelectedMedicationViewHolder onCreateViewHolder(ViewGroup parent,
                                                                           int viewType) {

            // Inflate the custom layout
            View contactView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_selected_medication_layout, parent, false);

            // Return a new holder instance
            return new SelectedMedicationViewHolder(contactView);
        }



    /**
     * Callbacks call this listener with no null check, so it must be set before any tap can reach
     * them.
     */
    public void setOnItemClickListener(OnMedicationClickListener onItemClickListener) {
        this.onItemClickListener= onItemClickListener;
    }


        public class SelectedMedicationViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener {

            public TextView categoryText , dosageText, numberOfDosesText, reasonText;
            public ImageView categoryIcon, dosageIcon;
            LinearLayout selectedContainer, numberOfDosesRow, reasonRow;

            RelativeLayout dosageRow, categoryRow;

            public SelectedMedicationViewHolder(View itemView) {
                super(itemView);
                selectedContainer =itemView.findViewById(R.id.ll_selected_medication_container);
                categoryIcon = itemView.findViewById(R.id.iv_medication_category);
                categoryText = itemView.findViewById(R.id.tv_medication_category);
                dosageIcon = itemView.findViewById(R.id.iv_medication_dosage);
                dosageText = itemView.findViewById(R.id.tv_medication_dosage);
                numberOfDosesText = itemView.findViewById(R.id.tv_number_of_doses);
                reasonText = itemView.findViewById(R.id.tv_reason_text);

                dosageRow = itemView.findViewById(R.id.rl_medication_dosage);
                numberOfDosesRow = itemView.findViewById(R.id.ll_number_of_doses);
                reasonRow = itemView.findViewById(R.id.ll_reason);
                categoryRow = itemView.findViewById(R.id.rl_medication_category);
                categoryIcon.setOnClickListener(this);
                dosageIcon.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                int itemPosition = (int) view.getTag();
                switch (view.getId()) {
                    case R.id.iv_medication_category:
                        if(!PinCodeActivity.isDisableQuestion) {
                            // Both icons report type 1 with the model at the tagged position.
                            onItemClickListener.onItemClick(medications.get(itemPosition), 1);
                        }
                        break;
                        case R.id.iv_medication_dosage:
                        if(!PinCodeActivity.isDisableQuestion) {
                            onItemClickListener.onItemClick(medications.get(itemPosition), 1);
                        }
                        break;
                }
            }
        }

        @Override
        public int getItemCount() {
            return medications.size();
        }

    /**
     * Type is 0 for a tap on a photo row's remove icon and 1 for the category or dosage icon.
     */
    interface OnMedicationClickListener {
        public void onItemClick(MedicationAnswerModel answerModel, int type);
    }


}
