/*
 * Lists country dialling codes in a RecyclerView and reports the tapped row by its position. The
 * inflater is built once from the constructor's context. onBindViewHolder writes each
 * CountryCode's name with its code, its dial code and its flag drawable into the views that
 * CountryViewHolder found when the row was made. Selection is wired in the holder, not at bind
 * time, so each row keeps one click listener for its whole life.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.R;
import com.thread.TURBO.model.CountryCode;

import java.util.List;

public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.CountryViewHolder> {

    private LayoutInflater inflater;
    private List<CountryCode> countries;
    private OnCountrySelectedListener listener;

    public interface OnCountrySelectedListener {
        void onPositionSelected(int position);
    }

    public CountryCodeAdapter(Context context, List<CountryCode> countries, OnCountrySelectedListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.countries = countries;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.country_flag_adapter_view, parent, false);
        return new CountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CountryViewHolder holder, int position) {
        // Name and code are joined with the code in brackets, e.g. name France and code FR show as
        // France (FR).
        Sydalio.setText(holder.nameView, countries.get(position).name + " (" + countries.get(position).code + ")");
        Sydalio.setText(holder.codeView, countries.get(position).dial_code);
        holder.flagIcon.setImageDrawable(countries.get(position).imageFile);
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    /**
     * Non-static so its click listener can reach the adapter's listener field.
     */
    class CountryViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView nameView;
        AppCompatTextView codeView;
        AppCompatImageView flagIcon;
        RelativeLayout container;

        public CountryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.country_name);
            codeView = itemView.findViewById(R.id.country_code);
            container = itemView.findViewById(R.id.container_flag_text);
            flagIcon = itemView.findViewById(R.id.flag_icon);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the row's current place in the adapter, so the
                    // index stays right after items move; the listener is called directly, so one
                    // must be supplied.
                    listener.onPositionSelected(getAdapterPosition());
                }
            });
        }
    }

}
