/*
 * Bottom sheet that lets the user choose a study, opened either from a sign-in or reset-password
 * step layout or from the IRB document sign-in activity. Each factory sets irb_mode in the
 * arguments and fills only the matching screen field, stepLayout or irbActivity. onCreateView
 * reads the list and mode before onViewCreated builds the adapter from them. A tap closes the
 * sheet, stores the study id, compiled version id and user role in StudyManager, then continues
 * sign-in or the reset flow on the screen that opened it.
 */
package com.thread.TURBO.ui.fragment.signin;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sydalio.android.Sydalio;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.thread.TURBO.IRBScreen.SignInForIRBDocumentActivity;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.bridge.body.StudyListBody;
import com.thread.TURBO.login.ResetPasswordStepLayout;
import com.thread.TURBO.login.SignInStepLayout;

import java.util.ArrayList;
import java.util.List;

import org.talberia.backbone.ui.step.layout.StepLayout;

import app.prefs.ResourceUtils;
import study.StudyManager;

public class StudyListFragment extends BottomSheetDialogFragment implements StudyListAdapter.OnStudyClickListener {

    /**
     * Set in onAttach and used for the list divider.
     */
    private Context context;
    private List<StudyListBody.Study> studies;
    @BindView(R.id.rv_selection)
    RecyclerView rvSelection;
    /**
     * Set by newInstance; a tap casts it to SignInStepLayout, or else to ResetPasswordStepLayout,
     * so it must be one of the two.
     */
    private StepLayout stepLayout;
    /**
     * Set only by newIrbInstance and cast to SignInForIRBDocumentActivity on a tap, so it must be
     * that activity.
     */
    private AppCompatActivity irbActivity;
    /**
     * Read from the arguments in onCreateView, so each instance keeps the mode it was created with.
     */
    private boolean irbMode;

    public static StudyListFragment newInstance(ArrayList<StudyListBody.Study> list, StepLayout step) {
        StudyListFragment fragment = new StudyListFragment();

        Bundle bundle = new Bundle();
        // Read in onCreateView, which picks stepLayout or irbActivity from this flag.
        bundle.putBoolean("irb_mode", false);

        bundle.putSerializable("study_list", list);
        // The layout is a live view, which the saved arguments cannot hold, so it is handed over
        // directly.
        fragment.stepLayout = step;

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as newInstance but for the IRB document sign-in activity, with irb_mode set to true.
     */
    public static StudyListFragment newIrbInstance(ArrayList<StudyListBody.Study> list, AppCompatActivity step) {
        StudyListFragment fragment = new StudyListFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("irb_mode", true);

        bundle.putSerializable("study_list", list);
        fragment.irbActivity = step;

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rvSelection.setLayoutManager(manager);
        rvSelection.addItemDecoration(new DividerItemDecoration(context,
                DividerItemDecoration.VERTICAL));
        StudyListAdapter adapter = new StudyListAdapter(studies, this);
        rvSelection.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        dismiss();
        String studyId = studies.get(position).getStudyId();
        String compiledId = studies.get(position).getStudyVersionId();
        // Stored before the branch, so StudyManager holds the chosen study even when sign-in is
        // refused below.
        StudyManager.getInstance().setStudyId(studyId);
        StudyManager.getInstance().setCompiledStudyId(compiledId);
        StudyManager.getInstance().setUserRole(studies.get(position).getUserRole());
        // Three destinations: the IRB activity, the sign-in step, and any other step layout, which
        // is treated as the reset-password step and asks for the reset email without checking the
        // version id.
        if (irbMode) {
            // A null or empty compiled version id stops the login and shows the legacy-study
            // message, through Sydalio.getString with the local string as second argument when
            // Sydalio is enabled.
            if (compiledId != null && !compiledId.isEmpty()) {
                ((SignInForIRBDocumentActivity) irbActivity).submitLogin();
            } else {
                // In IRB mode stepLayout is never assigned, so the error is shown by the IRB
                // activity.
                if(MainApp.storageManager.getBridge().isSydalioEnable()){
                    ((SignInForIRBDocumentActivity) irbActivity).showError(Sydalio.getString("USER_CREDENTIALS_NOT_FOUND", ResourceUtils.getString(R.string.label_legacy_study_msg)));
                }else {
                    ((SignInForIRBDocumentActivity) irbActivity).showError(ResourceUtils.getString(R.string.label_legacy_study_msg));
                }
            }

        } else if (stepLayout instanceof SignInStepLayout) {
            // Same rule for the sign-in step: only a non-empty compiled version id lets the email
            // sign-in go ahead.
            if (compiledId != null && !compiledId.isEmpty()) {
                ((SignInStepLayout) stepLayout).signInWithEmail();
            } else {
                if(MainApp.storageManager.getBridge().isSydalioEnable()){
                    ((SignInStepLayout) stepLayout).showError(Sydalio.getString("USER_CREDENTIALS_NOT_FOUND", ResourceUtils.getString(R.string.label_legacy_study_msg)));
                }else{
                    ((SignInStepLayout) stepLayout).showError(ResourceUtils.getString(R.string.label_legacy_study_msg));
                }
            }
        } else {
            ((ResetPasswordStepLayout) stepLayout).requestForgotPasswordEmail();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(this.context);
        // The field is assigned after the super call, so from here it holds the context passed to
        // this call.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The list argument must be present, because the adapter calls size on it.
        studies = (List<StudyListBody.Study>) getArguments().getSerializable("study_list");
        // Only one of irbActivity and stepLayout is filled, depending on the mode in the arguments.
        irbMode = getArguments().getBoolean("irb_mode");
        // Restored after the app was in the background, the sheet has no screen to hand a choice
        // to, so it closes.
        if (stepLayout == null && irbActivity == null) dismiss();
        return inflater.inflate(R.layout.fragment_study_selection, container, false);
    }

}
