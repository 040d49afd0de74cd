/*
 * Shows each study's name in a list row and passes a tap on a whole row to the listener given at
 * construction, with the row view and its position. It keeps the caller's list itself, so the
 * listener can index the same list with that position.
 */
package com.thread.TURBO.ui.fragment.signin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.R;
import com.thread.TURBO.bridge.body.StudyListBody;

import java.util.List;

import cynovo.Clicks;

public class StudyListAdapter extends RecyclerView.Adapter<StudyListAdapter.StudyViewHolder> {

    interface OnStudyClickListener {
        void onItemClick(View view, int position);
    }

    private List<StudyListBody.Study> studies;

    private OnStudyClickListener listener;

    StudyListAdapter(List<StudyListBody.Study> studies, OnStudyClickListener listener) {
        this.studies = studies;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final StudyViewHolder holder, final int position) {
        Sydalio.setText(holder.nameView, studies.get(position).getStudyName());
        // The handler captures the position at bind time, so a tap reports the position the row
        // was bound at.
        Clicks.clicks(holder.itemView).subscribe(_void -> onItemClicked(holder, position, _void));
    }

    @Override
    public StudyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_study_list, parent, false);
        return new StudyViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return studies.size();
    }

    public static class StudyViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        public StudyViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
        }
    }

    /**
     * Click listener which will be executed if one of the items was clicked.
     */
    private void onItemClicked(final StudyViewHolder viewHolder,
                               final int position, Void v) {
        // With no listener a tap is dropped.
        if (listener != null)
            listener.onItemClick(viewHolder.itemView, position);
    }
}
