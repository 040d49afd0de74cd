package ihealthpages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.thread.TURBO.R;

/**
 * Page 4 of the blood-pressure monitor's introduction.
 */
public class FourthPageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same shared page layout as the other pages; only this drawable differs, and the view is
        // attached later.
        View page = inflater.inflate(R.layout.fragment_ihealth_page, container, false);
        ((ImageView) page.findViewById(R.id.ihealth_page_image)).setImageResource(R.drawable.ihealth_page_four);
        return page;
    }
}
