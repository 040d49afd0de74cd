/*
 * Builds the Profile tab from the presenter's stored profile and routes each row's tap to a
 * screen, a dialog or a presenter call. The presenter answers through the ProfileView callbacks
 * below, which show messages and progress and open the thank-you screen, and which log out or
 * return home. Picks in the accounts dialog come back as AccountToggleEvents on the default
 * EventBus, which the fragment receives only between onStart and onStop. Withdrawal and account
 * switching ask for confirmation first through one shared yes/cancel dialog.
 */
package com.thread.TURBO.ui.fragment.profile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.model.Profile;
import com.thread.TURBO.ui.ChangePasswordActivity;
import com.thread.TURBO.ui.DisplaySelectedLanguageActivity;
import com.thread.TURBO.ui.FeedbackActivity;
import com.thread.TURBO.ui.MainActivity;
import com.thread.TURBO.ui.SmsToggleChangeActivity;
import com.thread.TURBO.ui.SnackbarFragment;
import com.thread.TURBO.ui.fragment.profile.accounts.AccountItem;
import com.thread.TURBO.ui.fragment.profile.accounts.AccountListFragment;
import com.thread.TURBO.ui.fragment.spreadword.SpreadWordFragment;
import com.thread.TURBO.ui.fragment.thankyou.ThankYouFragment;
import com.thread.TURBO.utils.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.talberia.backbone.utils.ResUtils;

import java.util.Locale;

import actions.ActionMenu;
import app.prefs.LogoutManager;
import events.AccountToggleEvent;

/**
 * The Profile tab: the participant's name (editable) and e-mail, and the way to the accounts
 * list, SMS notifications, language, password, feedback, spreading the word, withdrawal and
 * logging out.
 */
public class ProfileFragment extends SnackbarFragment implements ProfileView, View.OnClickListener {
    /**
     * Created anew in onViewCreated, so it must not be used before the view exists.
     */
    private ProfilePresenter presenter;
    private EditText firstNameText;
    private EditText lastNameText;

    /**
     * Shows the flag of the country with this ISO 3166 alpha-3 code (the country's flag asset is
     * named by its alpha-2 code).
     */
    public static void setFlagFromCountry(AppCompatImageView flagView, String dialCode, String isoCode3) {
        // Scans every alpha-2 code, converts it to alpha-3 and loads the asset named by the first
        // case-insensitive match in lower case; for "DEU", "DE" matches and asset "de" is shown.
        // With no match the view keeps its current image.
        for (String isoCode2 : Locale.getISOCountries()) {
            if (new Locale("", isoCode2).getISO3Country().equalsIgnoreCase(isoCode3)) {
                flagView.setImageDrawable(ResUtils.getDrawableFromAssets(flagView.getContext(),
                        isoCode2.toLowerCase(Locale.ROOT)));
                return;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is attached before getProfile is called, so callbacks the presenter makes
        // during that call can reach this fragment.
        presenter = new ProfilePresenterImpl();
        presenter.attachView(this);
        firstNameText = view.findViewById(R.id.profile_first_name);
        lastNameText = view.findViewById(R.id.profile_last_name);
        // With no stored profile, or no participant meta, the fields stay empty.
        Profile profile = presenter.getProfile();
        if (profile != null) {
            ((TextView) view.findViewById(R.id.profile_email)).setText(profile.getEmail());
            if (profile.getParticipantMeta() != null) {
                firstNameText.setText(profile.getParticipantMeta().firstName);
                lastNameText.setText(profile.getParticipantMeta().lastName);
            }
        }
        // One listener serves every row, and onClick dispatches by view id; a new row needs both
        // an entry here and a branch there.
        for (int id : new int[]{R.id.profile_save, R.id.profile_accounts, R.id.profile_sms, R.id.profile_language,
                R.id.profile_change_password, R.id.profile_feedback, R.id.profile_spread_word,
                R.id.profile_withdraw, R.id.profile_logout}) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration must stay paired with the unregister in onStop, so account picks are
        // delivered only while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // requireContext throws if a click arrives after the fragment is detached.
        Context context = requireContext();
        int id = v.getId();
        if (id == R.id.profile_save) {
            Profile profile = presenter.getProfile();
            // Gender and its identifier are carried over from the stored profile, so saving
            // changes only the names; both are null when there is no profile or meta.
            String gender = profile != null && profile.getParticipantMeta() != null ? profile.getParticipantMeta().gender : null;
            String genderIdentifier = profile != null && profile.getParticipantMeta() != null ? profile.getParticipantMeta().genderIdentifier : null;
            presenter.updateParticipantInfo(context, firstNameText.getText().toString(), lastNameText.getText().toString(),
                    gender, genderIdentifier);
        } else if (id == R.id.profile_accounts) {
            // The list opens as a child dialog, and the row chosen there returns as an
            // AccountToggleEvent to onAccountToggle.
            AccountListFragment.newInstance(getCurrentUserEmail()).show(getChildFragmentManager(), AccountListFragment.class.getName());
        } else if (id == R.id.profile_sms) {
            startActivity(new Intent(context, SmsToggleChangeActivity.class));
        } else if (id == R.id.profile_language) {
            startActivity(new Intent(context, DisplaySelectedLanguageActivity.class));
        } else if (id == R.id.profile_change_password) {
            startActivity(new Intent(context, ChangePasswordActivity.class));
        } else if (id == R.id.profile_feedback) {
            startActivity(FeedbackActivity.newIntent(context, getString(R.string.give_us_feedback)));
        } else if (id == R.id.profile_spread_word) {
            showInMainScreen(new SpreadWordFragment());
        } else if (id == R.id.profile_withdraw) {
            // Confirmed, the withdrawal is sent and the thank-you screen follows.
            confirm(R.string.profile_withdraw_confirm, (confirmed, message) -> {
                // Cancel passes false, and nothing is sent.
                if (confirmed) presenter.withdrawStudy();
            });
        } else if (id == R.id.profile_logout) {
            presenter.logout(requireActivity());
        }
    }

    /**
     * A row of the accounts list was picked: switch to that account, add one, or sign out.
     */
    @Subscribe
    public void onAccountToggle(AccountToggleEvent event) {
        // Only the three item types below are handled; any other type is ignored.
        if (event.getType() == AccountItem.TYPE_ACCOUNT) {
            presenter.startVerification(requireActivity(), event.getEmail(), event.getUsername(), event.getMobile());
        } else if (event.getType() == AccountItem.TYPE_ADD_ACCOUNT) {
            ((MainActivity) requireActivity()).openStartScreen();
        } else if (event.getType() == AccountItem.TYPE_LOG_OUT_ACCOUNT) {
            // The local session is cleared before the start screen opens, so that screen finds no
            // signed-in user.
            LogoutManager.getInstance().logout(requireContext());
            ((MainActivity) requireActivity()).openStartScreen();
        }
    }

    /**
     * Replaces the activity's frame_container and adds a back-stack entry tagged with the
     * fragment's class name, so Back returns to the profile.
     */
    private void showInMainScreen(androidx.fragment.app.Fragment fragment) {
        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment, fragment.getClass().getName())
                .addToBackStack(fragment.getClass().getName())
                .commit();
    }

    @Override
    public void showWithdrawSuccess() {
        showInMainScreen(new ThankYouFragment());
    }

    @Override
    public void showWithdrawn() {
        // A withdrawn participant is logged out through the same presenter path as the logout row.
        presenter.logout(requireActivity());
    }

    @Override
    public void showMessage(String errMessage) {
        Util.showAlertDialog(requireContext(), errMessage);
    }

    @Override
    public void navigateHome() {
        // After a study switch the home screen reloads; after the sign-out of the only account
        // the local session is cleared and the start screen opens.
        if (MainApp.appComponents.getAccountManager().hasMultipleAccounts()) {
            ((MainActivity) requireActivity()).restartActivity();
        } else {
            LogoutManager.getInstance().logout(requireContext());
            ((MainActivity) requireActivity()).openStartScreen();
        }
    }

    /**
     * Asks the participant to confirm before switching to another account.
     */
    @Override
    public void requestAuthentication(ActionMenu.ActionItem actionItem) {
        // The action item receives the participant's answer from the shared confirmation dialog.
        confirm(R.string.profile_switch_account_confirm, actionItem);
    }

    /**
     * Yes calls onAction(true, null) and Cancel calls onAction(false, ""); dismissing the dialog
     * with Back calls neither.
     */
    private void confirm(int messageId, ActionMenu.ActionItem actionItem) {
        new AlertDialog.Builder(requireContext())
                .setMessage(messageId)
                .setPositiveButton(R.string.yes, (dialog, which) -> actionItem.onAction(true, null))
                .setNegativeButton(R.string.label_cancel, (dialog, which) -> actionItem.onAction(false, ""))
                .show();
    }

    @Override
    public String getCurrentUserEmail() {
        Profile profile = presenter.getProfile();
        // Null when no profile is stored; the accounts dialog is then opened with a null e-mail.
        return profile != null ? profile.getEmail() : null;
    }

    @Override
    public void showError(int messageId) {
        showErrorResource(messageId);
    }

    @Override
    public void showProgress() {
        Util.showProgressDialog(getContext(), getString(R.string.progress_message), false);
    }

    @Override
    public void hideProgress() {
        Util.hideProgressDialog();
    }
}
