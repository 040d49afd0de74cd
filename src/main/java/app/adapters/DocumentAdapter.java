/*
 * Shows documents in a ListView, each row with the document's name and an action label taken from
 * its signing mode, and forwards taps on that label to the listener set with setListener. getItem
 * and getCount read from the list kept by the constructor. getView localizes the name when
 * localization is on and stores the result back into the model, then picks the label text and
 * colour from the mode. Whether a tap is forwarded depends on the study's e-signature setting and
 * the document's order status.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.model.DocumentModel;
import com.thread.TURBO.ui.LanguageConfirmationActivity;

import java.util.List;

public class DocumentAdapter extends ArrayAdapter<DocumentModel> {

    private final Context context;
    private List<DocumentModel> documents;
    private OnDocumentClickListener listener;

    public DocumentAdapter(Context context, List<DocumentModel> document) {
        super(context, R.layout.layout_document_item, document);
        this.context = context;
        this.documents = document;
    }

    @Override
    public DocumentModel getItem(int position) {
        return this.documents.get(position);
    }

    private static class DocumentViewHolder {
        TextView nameView;
        TextView modeView;
    }

    public void setListener(final OnDocumentClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return this.documents.size();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder and a new row are inflated on every call; the convertView passed in is
        // overwritten rather than reused.
        DocumentViewHolder viewHolder = new DocumentViewHolder();
        LayoutInflater inflater = LayoutInflater.from(context);

            convertView = inflater.inflate(R.layout.layout_document_item, parent, false);
            viewHolder.nameView = convertView.findViewById(R.id.nameTV);
            viewHolder.modeView = convertView.findViewById(R.id.modeTV);
            // The translated name is looked up under consentId plus _consentName, with the current
            // name as fallback, and written into the model, so later binds start from the
            // translated text.
            if (LanguageConfirmationActivity.isLocalizationEnabled() && getItem(position).consentId != null) {
                getItem(position).fileName = Sydalio.getString(getItem(position).consentId + "_consentName", getItem(position).fileName);
            }
            if (LanguageConfirmationActivity.isLocalizationEnabled() && getItem(position).fileName.equals("THREAD Study Application End User License Agreement")) {
                getItem(position).fileName = Sydalio.getString("eula_document_name", getItem(position).fileName);
            }
            Sydalio.setText(viewHolder.nameView, getItem(position).fileName);

            // The row position is kept as the label's tag so the click handler can read back which
            // document was tapped.
            viewHolder.modeView.setTag(position);
            viewHolder.modeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    DocumentModel object = getItem((Integer) view.getTag());
                    if (object != null) {
                        // For e-signature studies with a non-empty order status, a tap is passed
                        // on only for COMPLETED or CREATED, or for INPROGRESS when the mode is
                        // requestedsignature; e.g. INPROGRESS with signedbyparticipant is ignored.
                        // In every other case it reaches the listener, which must be set
                        // beforehand.
                        if (MainApp.appComponents.getResourceBridge().getStudy().isESignature() && getItem(position).orderStatus != null && !getItem(position).orderStatus.isEmpty()) {
                            if (getItem(position).orderStatus.equalsIgnoreCase("COMPLETED") || getItem(position).orderStatus.equalsIgnoreCase("CREATED")
                                    || (getItem(position).orderStatus.equalsIgnoreCase("INPROGRESS") && getItem(position).mode.equalsIgnoreCase("requestedsignature")))
                                listener.onDocumentClick(object);
                        } else {
                            listener.onDocumentClick(object);
                        }
                    }
                }
            });

            // mode must be non-null here; both signed modes are greyed out, and a mode matching no
            // case keeps the label text and colour from the layout.
            switch (getItem(position).mode.toLowerCase()) {
                case "requestedsignature":
                    Sydalio.setTextFromResource(viewHolder.modeView, R.string.label_sign);
                    break;
                case "signedbyparticipant":
                    viewHolder.modeView.setTextColor(ContextCompat.getColor(context, R.color.warm_grey));
                    Sydalio.setTextFromResource(viewHolder.modeView, R.string.label_signed);
                    break;
                case "signaturenotrequested":
                    Sydalio.setTextFromResource(viewHolder.modeView, R.string.label_view);
                    break;
                case "signedbypi":
                    viewHolder.modeView.setTextColor(ContextCompat.getColor(context, R.color.warm_grey));
                    Sydalio.setTextFromResource(viewHolder.modeView, R.string.label_signed);
                    break;

            }

        return convertView;
    }

    public interface OnDocumentClickListener {
        void onDocumentClick(DocumentModel model);
    }
}
