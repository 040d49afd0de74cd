/*
 * Shows Cohort records in a RecyclerView, one row per cohort with its name, and passes a tapped
 * cohort to the listener given at construction. onCreateViewHolder inflates item_cohort, and
 * CohortViewHolder looks up the name text, arrow button and container once per row.
 * onBindViewHolder fills the name and gives the arrow and the container the same tap action. The
 * list is kept by reference, so each bind reads whatever the caller's list holds at that moment.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.R;
import com.thread.TURBO.ui.layout.CohortListFragment;

import java.util.List;

import org.talberia.backbone.model.Cohort;

public class CohortAdapter extends RecyclerView.Adapter<CohortAdapter.CohortViewHolder> {
    private List<Cohort> cohorts;
    CohortListFragment.OnCohortSelectedListener listener;

    public CohortAdapter(List<Cohort> cohorts, CohortListFragment.OnCohortSelectedListener listener) {
        this.cohorts = cohorts;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CohortViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cohort, parent, false);
        return new CohortViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CohortViewHolder holder, int position) {
        // Declared final so the click listeners below can capture it; new listeners are set on
        // every bind, so a recycled holder acts on the cohort now at its position.
        final Cohort cohort = cohorts.get(position);
        Sydalio.setText(holder.nameView, cohort.cohortName);
        holder.arrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener a tap does nothing; toSort is called on the cohort just before
                // it is handed on.
                if (listener != null) {
                    cohort.toSort();
                    listener.onCohortSelected(cohort);
                }
            }
        });
        holder. container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    cohort.toSort();
                    listener.onCohortSelected(cohort);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cohorts.size();
    }

    public static class CohortViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageButton arrowButton;
        public LinearLayout container;

        public CohortViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            arrowButton = itemView.findViewById(R.id.btn_arrow);
            container = itemView.findViewById(R.id.lv);
        }
    }
}
