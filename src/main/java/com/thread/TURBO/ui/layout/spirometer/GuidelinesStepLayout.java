/*
 * Shows a list of guideline steps for a spirometer test, followed by a next button. initialize
 * inflates layout_spirometer_steps, binds the list and the button, and fills the list from
 * buildStepItems. buildStepItems chooses the PEF steps or the standard steps by comparing the
 * step's text with the PefFev1 test type name. StepAdapter renders each item's title, description
 * and icon into a spirometer_row_item row. Next saves with ACTION_NEXT, while a back press saves
 * with ACTION_PREV but still returns false; both need setCallbacks to have been called.
 */
package com.thread.TURBO.ui.layout.spirometer;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sydalio.android.Sydalio;
import com.zalsaren.spirobanksmartsdk.Device;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.ui.LanguageConfirmationActivity;

import java.util.ArrayList;

import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;

/**
 * This Step Layout is to show guidelines step for the spirometer
 *
 */
public class GuidelinesStepLayout extends LinearLayout implements StepLayout, View.OnClickListener {

  @BindView(R.id.steps_list) RecyclerView recyclerView;
  @BindView(R.id.btn_next) Button mBtNext;

  private Step step;
  private StepCallbacks callbacks;
  /**
   * Kept from the constructor and used for the layout manager and the adapter's inflater.
   */
  private Context context;

  /**
   * Indexed in parallel with stepDescriptions and pefStepDescriptions and read only when
   * localization is enabled, where position i of each array gives step i's title or description
   * id.
   */
  int[] stepTitles = {
      R.string.step_one,
      R.string.step_two,
      R.string.step_three,
      R.string.step_four
  };
  int[] stepDescriptions = {
      R.string.step_one_desc,
      R.string.step_two_desc,
      R.string.step_three_desc,
      R.string.step_four_desc
  };
  int[] pefStepDescriptions = {
      R.string.pef_step_one_desc,
      R.string.pef_step_two_desc,
      R.string.pef_step_three_desc,
      R.string.pef_step_four_desc
  };

  public GuidelinesStepLayout(Context context) {
    super(context);
    this.context=context;
  }

  @Override
  public void initialize(Step step, StepResult result) {
    this.step = step;
    if (result == null) {
      result = new StepResult(step);
    }
    // With attachToRoot set, inflate returns this layout, so the binding searches the children
    // just added.
    View v=LayoutInflater.from(getContext()).inflate(R.layout.layout_spirometer_steps, this, true);
    ButterKnife.bind(this, v);
    LinearLayoutManager layoutManager=new LinearLayoutManager(context);
    recyclerView.setLayoutManager(layoutManager);
    // buildStepItems reads step.getText(), so this.step must already be assigned above; the items
    // are built once here.
    recyclerView.setAdapter(new StepAdapter(context,buildStepItems()));
    mBtNext.setOnClickListener(this);
    setFilterTouchesWhenObscured(true);
  }

  @Override
  public View getLayout() {
    return this;
  }

  @Override
  public boolean isBackEventConsumed() {
    // Saves backward before returning false, so the host still treats the back event as unhandled.
    callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);

    return false;
  }

  @Override
  public void onClick(View v) {
    callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, null);
  }

  @Override
  public void setCallbacks(StepCallbacks callbacks) {
    this.callbacks = callbacks;
  }

  /**
   * Builds one item per guideline step; with Sydalio enabled, text comes from the fixed id
   * arrays, otherwise from the string arrays.
   */
  private ArrayList<StepItem> buildStepItems() {
    ArrayList<StepItem> items = new ArrayList<>();

    // Both icon arrays are obtained up front and recycled at the end whichever branch runs.
    TypedArray stepIconsArray = getResources().obtainTypedArray(R.array.spiro_step_icons);

    String[] stepTitlesArray;
    String[] stepDescriptionArray;
    String[] pefStepDescriptionArray;

    stepTitlesArray = Sydalio.getStringArray (getResources (), R.array.spiro_step_items);
    stepDescriptionArray = Sydalio.getStringArray (getResources (), R.array.spiro_step_desc);
    pefStepDescriptionArray = Sydalio.getStringArray (getResources (), R.array.spiro_pef_step_desc);

    TypedArray pefStepIconArray = getResources ().obtainTypedArray (R.array.spiro_pef_step_icons);

    // Case-insensitive match on the enum constant name: text such as "pefFev1" or "PEFFEV1" takes
    // the PEF branch, while any other text, including null, takes the standard branch.
    if (Device.TestType.PefFev1.name().equalsIgnoreCase(step.getText())) {

      items.clear();

      // The count comes from the PEF description array, and the titles are shared with the
      // standard steps; for example, i = 0 pairs step_one with pef_step_one_desc and the first PEF
      // icon.
      for (int i = 0; i < pefStepDescriptionArray.length; i++) {
        // When localization is enabled, text is read per item through the fixed resource id
        // arrays; otherwise the string arrays loaded above supply it.
        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
          items.add(
              new StepItem(
                      Sydalio.getStringForView (MainApp.appContext.getResources (), stepTitles[i]),
                      Sydalio.getStringForView (MainApp.appContext.getResources (), pefStepDescriptions[i]),
                      pefStepIconArray.getResourceId(i, 0)));
        } else {
          // getResourceId yields 0 when the icon array has no resource at index i.
          items.add(
              new StepItem(stepTitlesArray[i], pefStepDescriptionArray[i], pefStepIconArray.getResourceId(i, 0)));
        }
      }
    } else {

      items.clear();

      // For the standard steps, the count follows the title array.
      for (int i = 0; i < stepTitlesArray.length; i++) {
        if (LanguageConfirmationActivity.isLocalizationEnabled()) {
          items.add(
              new StepItem(Sydalio.getStringForView(MainApp.appContext.getResources(), stepTitles[i]),
                      Sydalio.getStringForView(MainApp.appContext.getResources(), stepDescriptions[i]),
                      stepIconsArray.getResourceId(i, 0)));
        } else {
        items.add(
            new StepItem(stepTitlesArray[i], stepDescriptionArray[i], stepIconsArray.getResourceId(i, 0)));
        }
      }
    }
    // Recycling hands the typed arrays back to the resources, so they must not be read after this.
    stepIconsArray.recycle();
    pefStepIconArray.recycle();
    return items;
  }

  /**
   * Private Class to hold Information of steps
   */
  private class StepItem {
    private String title;
    private String description;
    private int iconResId;

    StepItem(String title, String description, int iconResId) {
      this.title = title;
      this.description = description;
      this.iconResId = iconResId;
    }

    public String getDescription() {
      return description;
    }

    public int getIconResId() {
      return iconResId;
    }

    public String getTitle() {
      return title;
    }
  }

  /**
   * Private adapter class to show the steps in a list
   */
  private class StepAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private ArrayList<StepItem> items;
    StepViewHolder currentHolder;

    StepAdapter(Context context,ArrayList<StepItem> items) {
      this.inflater = LayoutInflater.from(context);
      this.items=items;
    }

    @Override
    public int getItemCount() {
      return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // The cast holds because onCreateViewHolder creates only StepViewHolder instances.
      StepViewHolder stepHolder = (StepViewHolder) holder;
      TextView title = stepHolder.title;
      TextView description = stepHolder.description;
      ImageView icon = stepHolder.icon;

      Sydalio.setText(title, items.get(position).getTitle());
      Sydalio.setText(description, items.get(position).getDescription());
      icon.setImageDrawable(getResources().getDrawable(items.get(position).getIconResId()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // attachToRoot is false because the RecyclerView attaches rows itself.
      View v=inflater.inflate(R.layout.spirometer_row_item,parent,false);
      currentHolder = new StepViewHolder(v);
      return currentHolder;
    }

    /**
     * View holder for a step
     */
    class StepViewHolder extends RecyclerView.ViewHolder {

      TextView title;
      TextView description;
      ImageView icon;

      StepViewHolder(View itemView) {
        super(itemView);
        // Views are looked up once per holder, so binding only sets text and image.
        title = (TextView) itemView.findViewById(R.id.title_tv);
        description = (TextView) itemView.findViewById(R.id.description_tv);
        icon = (ImageView) itemView.findViewById(R.id.stepsIv);
      }
    }
  }
}
