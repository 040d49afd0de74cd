/*
 * Wraps an inflated layout with a RecyclerView of boxes and two pairs of min/max labels, one pair
 * for horizontal and one for vertical placement. setBox fills the pair that matches the
 * orientation and hides the other pair. setBoxSize, setStart, showMin and showMax then adjust only
 * the horizontal pair. Label views are looked up again on each call rather than cached, so these
 * methods can run in any order after construction.
 */
package org.talberia.backbone.ui.views;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sydalio.android.Sydalio;

import org.talberia.backbone.R;

public class THNumericRatingScaleView extends ConstraintLayout {

    private RecyclerView recyclerView;
    private TextView minHTv;
    private TextView maxHTv;
    private TextView mivVTv;
    private TextView maxVTv;

    /**
     * These values match the cases handled by setStart.
     */
    public int gravityStart = 1;
    public int gravityEnd = 2;
    public int gravityCenter = 3;


    public THNumericRatingScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.rsb_th_scale_view_box, this, true);
        setFilterTouchesWhenObscured(true);
    }

    public RecyclerView getBoxes() {

        if(recyclerView == null)
            recyclerView = (RecyclerView) findViewById(R.id.dataList);

        return recyclerView;
    }

    /**
     * A null label becomes empty text, and when isHtml is true the label is parsed as HTML first.
     * In horizontal mode the max label starts INVISIBLE, keeping its space, and shows only after
     * showMax(true).
     */
    public void setBox(boolean isVertical, String minLabel, String maxLabel, boolean isHtml) {
        minHTv = findViewById(R.id.min_hv);
        maxHTv = findViewById(R.id.max_hv);
        mivVTv = findViewById(R.id.min_vv);
        maxVTv = findViewById(R.id.max_vv);
        if (isVertical) {
            Sydalio.setText(mivVTv, minLabel != null ? (isHtml ? Html.fromHtml(minLabel) : minLabel) : "");
            Sydalio.setText(maxVTv, maxLabel != null ? (isHtml ? Html.fromHtml(maxLabel) : maxLabel) : "");
            minHTv.setVisibility(GONE);
            maxHTv.setVisibility(GONE);
        } else {
            Sydalio.setText(minHTv, minLabel != null ? (isHtml ? Html.fromHtml(minLabel) : minLabel) : "");
            Sydalio.setText(maxHTv, maxLabel != null ? (isHtml ? Html.fromHtml(maxLabel) : maxLabel) : "");
            mivVTv.setVisibility(GONE);
            maxVTv.setVisibility(GONE);
            maxHTv.setVisibility(INVISIBLE);

        }
    }

    /**
     * Sets the same width in pixels on both horizontal labels; the vertical pair is left
     * untouched.
     */
    public void setBoxSize(int width) {
        minHTv = findViewById(R.id.min_hv);
        maxHTv = findViewById(R.id.max_hv);

        minHTv.setWidth(width);
        maxHTv.setWidth(width);
    }

    public void setStart(int start) {

        minHTv = findViewById(R.id.min_hv);
        maxHTv = findViewById(R.id.max_hv);

        // Case 2 mirrors case 1 by swapping START and END between the labels. Any value other than
        // 1, 2 or 3 leaves the gravity as it was.
        switch (start) {
            case 1:
                minHTv.setGravity(GravityCompat.START);
                maxHTv.setGravity(GravityCompat.END);
                break;
            case 2:
                minHTv.setGravity(GravityCompat.END);
                maxHTv.setGravity(GravityCompat.START);

                break;
            case 3:
                minHTv.setGravity(Gravity.CENTER_HORIZONTAL);
                maxHTv.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            default:
                break;
        }
    }

    public void showMax(boolean isEnabled) {
        maxHTv = findViewById(R.id.max_hv);

        // INVISIBLE rather than GONE keeps the label's space, so views laid out against it do not
        // move.
        if (isEnabled) {
            maxHTv.setVisibility(VISIBLE);
        } else {
            maxHTv.setVisibility(INVISIBLE);
        }
    }

    public void showMin(boolean isEnabled) {
        minHTv = findViewById(R.id.min_hv);

        if (isEnabled) {
            minHTv.setVisibility(VISIBLE);
        } else {
            minHTv.setVisibility(INVISIBLE);
        }
    }
}
