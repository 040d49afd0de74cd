package items;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.thread.TURBO.R;
import com.thread.TURBO.task_schedule.TaskSchedule;

import app.adapters.MultiTypeAdapter;
import app.ui.list.AbstractItemBinder;

import rx.subjects.PublishSubject;

/**
 * Binds a task row of the activities list (its title, and a tick once done) and emits the
 * schedule the user taps.
 */
public class ScheduleLoader extends AbstractItemBinder<TaskSchedule, ScheduleLoader.ScheduleViewHolder> {
    /**
     * One subject serves every row; a subscriber sees only taps made after it subscribes.
     */
    private final PublishSubject<TaskSchedule> scheduleSubject = PublishSubject.create();

    @Override
    public ScheduleViewHolder createViewHolder(View view) {
        return new ScheduleViewHolder(view);
    }

    @Override
    public int getItemLayoutId(MultiTypeAdapter adapter) {
        return R.layout.item_schedule;
    }

    @Override
    public void bind(MultiTypeAdapter adapter, ScheduleViewHolder holder, int position, TaskSchedule model) {
        holder.title.setText(model.taskTitle);
        // INVISIBLE keeps the tick's space so the titles line up whether done or not.
        holder.completed.setVisibility(model.completed ? View.VISIBLE : View.INVISIBLE);
        // Reset on every bind, so a recycled row emits its current schedule, not an earlier one.
        holder.itemView.setOnClickListener(v -> scheduleSubject.onNext(model));
    }

    public PublishSubject<TaskSchedule> getScheduleSubject() {
        return scheduleSubject;
    }

    static class ScheduleViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView completed;

        ScheduleViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.task_title);
            completed = view.findViewById(R.id.task_completed);
        }
    }
}
