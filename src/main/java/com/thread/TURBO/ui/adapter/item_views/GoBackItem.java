/*
 * Binds a DayItem row that holds only a back-to-today button. Each click publishes, on
 * clickSubject, a CalendarFlags with selectedToday and expanded both true, matching the flags
 * CalendarItem emits when its calendar opens.
 */
package com.thread.TURBO.ui.adapter.item_views;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.thread.TURBO.R;

import app.ui.list.AbstractItemBinder;

import app.adapters.MultiTypeAdapter;

import models.DayItem;

import rx.subjects.PublishSubject;

public class GoBackItem extends AbstractItemBinder<DayItem, GoBackItem.GoBackViewHolder> {
    /**
     * A PublishSubject, so clicks reach only subscribers present at the time of onNext.
     */
    private PublishSubject<CalendarItem.CalendarFlags> clickSubject = PublishSubject.create();

    @Override
    public GoBackViewHolder createViewHolder(View view) {
        return new GoBackViewHolder(view);
    }

    @Override
    public int getItemLayoutId(MultiTypeAdapter adapter) {
        return R.layout.layout_go_back;
    }

    @Override
    public void bind(MultiTypeAdapter adapter, GoBackViewHolder holder, int position, DayItem model) {
        // A new listener per bind replaces the previous one, so a recycled holder fires once per
        // click.
        holder.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarItem.CalendarFlags flags = new CalendarItem.CalendarFlags();
                flags.setSelectedToday(true);
                flags.setExpanded(true);
                clickSubject.onNext(flags);
            }
        });
    }

    public PublishSubject<CalendarItem.CalendarFlags> getClickSubject() {
        return clickSubject;
    }

    static class GoBackViewHolder extends RecyclerView.ViewHolder{
        Button backButton;

        GoBackViewHolder(View view) {
            super(view);
            // Uses the same view id as CalendarItem's back button, but in its own layout.
            backButton = view.findViewById(R.id.btn_back_to_today);
        }
    }
}
