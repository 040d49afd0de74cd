/*
 * Lists languages in a ListView with a radio button each, marks the one whose id is saved under
 * languageId in the preference store, and reports the selected row to an
 * OnLanguageSelectedListener. getView reuses row views through a holder kept in the view's tag,
 * sets the name and checked state, and lets the saved id override each model's own checked flag.
 * Taps on either the row or its radio button report the row's position.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.R;
import com.thread.TURBO.model.LanguageDataModel;

import java.util.ArrayList;

import app.prefs.PreferenceStore;

public class LanguageAdapter extends ArrayAdapter {

    private static class LanguageViewHolder {
        TextView nameView;
        RadioButton checkBox;
    }

    private ArrayList<LanguageDataModel> languages;

    OnLanguageSelectedListener listener;

    /**
     * The list is raw; it must hold LanguageDataModel objects, or getItem fails with a
     * ClassCastException when a row is drawn.
     */
    public LanguageAdapter(ArrayList languages, Context context, OnLanguageSelectedListener listener) {
        super(context, R.layout.language_item_row, languages);
        this.languages = languages;
        this.listener = listener;
    }

    @Override
    public LanguageDataModel getItem(int position) {
        return this.languages.get(position);
    }

    @Override
    public int getCount() {
        return this.languages.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LanguageViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new LanguageViewHolder();
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.language_item_row, parent, false);
            viewHolder.nameView = convertView.findViewById(R.id.txtName);
            viewHolder.checkBox = convertView.findViewById(R.id.checkBox);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LanguageViewHolder) convertView.getTag();
        }
        LanguageDataModel dataModel = getItem(position);

        Sydalio.setText(viewHolder.nameView, dataModel.languageName);
        viewHolder.checkBox.setChecked(dataModel.checked);

        // An empty saved id leaves each row as its model's checked flag says; a non-empty one
        // checks only the matching row and clears the rest, updating the models as well.
        String selectedID = PreferenceStore.getPrefs(true).getString("languageId","");

        if (!selectedID.equals("")){
            if (selectedID.equals(dataModel.id)){
                viewHolder.checkBox.setChecked(true);
                dataModel.checked=true;
                // The listener is called during binding, so it fires each time the saved
                // language's row is drawn, not only on a tap.
                listener.onLanguageSelected(position);
            } else {
                viewHolder.checkBox.setChecked(false);
                dataModel.checked=false;
            }
        }

        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onLanguageSelected(position);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onLanguageSelected(position);
            }
        });
        return convertView;
    }

}
