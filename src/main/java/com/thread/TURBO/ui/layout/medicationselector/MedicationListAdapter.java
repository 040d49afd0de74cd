/*
 * Lists plain strings in a compact title row, highlighting the one row whose index matches the
 * answer model's prevPosition and leaving the rest transparent. Row views are reused when one is
 * passed in, and padding, layout params and background are reapplied on every call, so a reused
 * view never keeps the previous row's look.
 */
package com.thread.TURBO.ui.layout.medicationselector;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.R;

import java.util.List;

import app.prefs.ResourceUtils;

public class MedicationListAdapter extends ArrayAdapter {

    private List<String> items;
    private Context context;
    private int paddingPx;
    MedicationAnswerModel answerModel;

    MedicationListAdapter(Context context, List<String> items, MedicationAnswerModel answerModel) {
        super(context,  R.layout.rsb_item_text_view_title_compact, items);
        this.context = context;
        this.items = items;
        // Converted to pixels once here; the same value pads the start, top and bottom, with no
        // end padding.
        this.paddingPx = context.getResources().getDimensionPixelSize(R.dimen.d_6dp);
        this.answerModel = answerModel;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = convertView;
        if (view == null) {
            view = li.inflate(R.layout.rsb_item_text_view_title_compact, parent, false);
        }

        TextView instructionTextView = (TextView) view.findViewById(R.id.tv_title_compact);
        Sydalio.setText(instructionTextView, items.get(position));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        params.setMargins(0, 0, 0, 0);

        instructionTextView.setPadding  (paddingPx, paddingPx, 0 , paddingPx);
        instructionTextView.setLayoutParams(params);

        // The model is read each time a row is drawn, so after prevPosition changes, rows show the
        // new highlight once getView runs for them again.
        if(answerModel.getPrevPosition() > -1 && answerModel.getPrevPosition() == position) {
            instructionTextView.setBackground(ResourceUtils.getDrawable(R.drawable.bg_medication_selector_searchview));
        } else {
            // Fully transparent, clearing any highlight a reused view carried.
            instructionTextView.setBackground(new ColorDrawable(0x00000000));
        }

        return view;
    }

}
