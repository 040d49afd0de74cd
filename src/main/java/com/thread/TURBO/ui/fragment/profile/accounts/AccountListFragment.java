/*
 * Shows the stored accounts in a bottom sheet so the user can switch to one, add one or sign out.
 * onViewCreated registers for storage-access callbacks and builds the rows from AccountManager's
 * accounts. It marks the row that matches the signed-in username, mobile or email, sorts the rows,
 * appends an add-account row and gives that same list to the adapter. onItemClick maps a tap to a
 * row and ends in postSelectionEvent, which posts an AccountToggleEvent on EventBus and dismisses
 * the sheet. When a PIN is set, a switch waits: the tapped account is kept in the selected fields
 * and posted from onDataReady, until onDestroyView drops the registration.
 */
package com.thread.TURBO.ui.fragment.profile.accounts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.accounts.model.Account;
import com.thread.TURBO.ui.MainActivity;

import events.AccountToggleEvent;
import app.prefs.ResourceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.talberia.backbone.storage.file.StorageAccessListener;
import org.talberia.backbone.utils.TextUtils;

public class AccountListFragment extends BottomSheetDialogFragment
        implements AccountListAdapter.OnAccountClickListener, StorageAccessListener {

    /**
     * Bundle key for the signed-in user's identifier; onItemClick compares it with a row's email
     * or, for rows with no username but a mobile, with that mobile.
     */
    private static final String ARG_EMAIL = "arg_one";

    @BindView(R.id.rv_accounts)
    RecyclerView recyclerView;

    /**
     * Same list instance the adapter shows, so a position from a click indexes the tapped row
     * here.
     */
    private List<AccountItem> accountItems;
    /**
     * Values of the last row that got past the early returns in onItemClick, kept so onDataReady
     * can post the same account after the PIN step.
     */
    private String selectedEmail;
    private String selectedUsername;
    private String selectedMobile;

    /**
     * The identifier goes into the arguments bundle, which is kept when the fragment is recreated,
     * unlike a plain field.
     */
    public static AccountListFragment newInstance(String email) {
        Bundle args = new Bundle();
        args.putString(ARG_EMAIL, email);
        AccountListFragment fragment = new AccountListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Plain String.compareTo, so the order is case-sensitive. Items without an email sort last.
     */
    private static int compareByEmail(AccountItem lhs, AccountItem rhs) {
        // For example "b@x", null, "Amy@x", "amy@x" sorts to "Amy@x", "amy@x", "b@x", null, since
        // uppercase letters come before lowercase.
        return Comparator.nullsLast(String::compareTo).compare(lhs.getEmail(), rhs.getEmail());
    }

    /**
     * Same as compareByEmail but on mobile. Items without a mobile sort last.
     */
    private static int compareByMobile(AccountItem lhs, AccountItem rhs) {
        return Comparator.nullsLast(String::compareTo).compare(lhs.getMobile(), rhs.getMobile());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before recyclerView is used below, because ButterKnife fills that field.
        ButterKnife.bind(this, view);
        // Told when the PIN asked for an account switch has unlocked the data (onDataReady).
        MainApp.storageManager.getStorageAccess().register(this);

        accountItems = buildAccountList(getCurrentUserEmail(), MainApp.storageManager.getBridge().getCognitoUsername(), MainApp.storageManager.getBridge().getMobileNumber());

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL));
        AccountListAdapter adapter = new AccountListAdapter(accountItems, this);
        recyclerView.setAdapter(adapter);
    }

    private String getCurrentUserEmail() {
        // Gives "" when the key is absent and null when the fragment has no arguments at all.
        return getArguments() != null ? getArguments().getString(ARG_EMAIL, "") : null;
    }

    private String getEmailArgument() {
        // Reads the same key as getCurrentUserEmail; onItemClick uses it for the mobile
        // comparison.
        return getArguments() != null ? getArguments().getString(ARG_EMAIL, "") : null;
    }

    /**
     * Builds one TYPE_ACCOUNT row per stored account, sorts them, then adds a single add-account
     * row at the end.
     */
    private List<AccountItem> buildAccountList(String email, String username, String mobile) {
        ArrayList<Account> accounts = MainApp.appComponents.getAccountManager().loadAccounts();
        List<AccountItem> accountItems = new ArrayList<>();
        // With no stored accounts the sheet shows only the add-account row.
        if (!accounts.isEmpty()) {
            for (Account user : accounts) {
                // Marks the account that matches the signed-in user's username, mobile or email
                Boolean toEvaluate;
                // toEvaluate stays null when no username is known; otherwise it holds the username
                // match, which the next step combines with a mobile or email match.
                if (username != null)
                    toEvaluate = (!TextUtils.isEmpty(username) && username.equals(user.getUsername()));
                else
                    toEvaluate = null;

                // With no username the mobile decides when one is known, otherwise the email; e.g.
                // username null, mobile "555" marks only accounts whose mobile is "555".
                if (toEvaluate == null && mobile == null) {
                    toEvaluate = TextUtils.isEmpty(email) || !email.equals(user.getEmail()) ? Boolean.FALSE : Boolean.TRUE;
                }else if(toEvaluate == null && mobile != null) {
                    toEvaluate = TextUtils.isEmpty(mobile) || !mobile.equals(user.getMobile()) ? Boolean.FALSE : Boolean.TRUE;
                }else if(toEvaluate!=null && mobile != null) {
                    // With both known, the account needs the same username and the same mobile;
                    // the else case, username but no mobile, needs the same username and email.
                    toEvaluate = TextUtils.isEmpty(mobile) || !mobile.equals(user.getMobile()) || !toEvaluate ? Boolean.FALSE : Boolean.TRUE;
                }
                else
                    toEvaluate = TextUtils.isEmpty(email) || !email.equals(user.getEmail()) || !toEvaluate ? Boolean.FALSE : Boolean.TRUE;

                // Each branch above leaves toEvaluate non-null, so unboxing it into the boolean
                // parameter cannot throw.
                accountItems.add(new AccountItem(AccountItem.TYPE_ACCOUNT,
                        user.getEmail(),
                        user.getName(),
                        toEvaluate,
                        user.getUsername(),
                        user.getMobile()));
            }
        }

        // Mobile order when the resource bridge reports mobile verification, email order
        // otherwise.
        if(MainApp.appComponents.getResourceBridge().isStudyVerificationMobile()){
            Collections.sort(accountItems, (lhs, rhs) -> compareByMobile(lhs, rhs));
        }else {
            Collections.sort(accountItems, (lhs, rhs) -> compareByEmail(lhs, rhs));
        }
            // Appended after sorting so it stays last; it is never marked, and its email, username
            // and mobile are "", which onItemClick uses to recognise a sign-out tap.
            accountItems.add(new AccountItem(AccountItem.TYPE_ADD_ACCOUNT,
                    "", ResourceUtils.getString(R.string.add_an_account), false, "", ""));

        return accountItems;
    }

    /**
     * Every outcome that posts an event ends here, so the sheet closes right after posting.
     */
    private void postSelectionEvent(int type, String email, String username, String mobile) {
        EventBus.getDefault().post(new AccountToggleEvent(type, email, username, mobile));
        dismiss();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The add-account row has username "", not null, so it always takes the first branch; the
        // mobile and email branches only see account rows without a username.
        AccountItem accountItem = accountItems.get(position);

        // Clicks on the current account are ignored
        if (accountItem.getUsername() != null) {
            // A tap on the row of the signed-in username does nothing.
            if (accountItem.getUsername().equals(MainApp.storageManager.getBridge().getCognitoUsername())) return;
            // On the add-account row only the sign-out view posts TYPE_LOG_OUT_ACCOUNT; a tap on
            // its name text falls through and is handled as adding an account.
            if (accountItem.getUsername().equalsIgnoreCase("") && view.getId() == R.id.sign_out) {

                // selectedEmail here is the value left by an earlier tap in this sheet, or null if
                // there was none.
                postSelectionEvent(AccountItem.TYPE_LOG_OUT_ACCOUNT, selectedEmail, accountItem.getUsername(), accountItem.getMobile());
                return;
            }
        } else if (accountItem.getMobile() != null) {
            // Compared with the bundle argument rather than with the bridge's mobile number used
            // when building the list.
            if (accountItem.getMobile().equals(getEmailArgument())) return;
            if (accountItem.getMobile().equalsIgnoreCase("") && view.getId() == R.id.sign_out) {
                postSelectionEvent(AccountItem.TYPE_LOG_OUT_ACCOUNT, selectedEmail, accountItem.getUsername(), accountItem.getMobile());
                return;
            }
        } else {
            // Rows with neither username nor mobile need a non-null email, since getEmail is
            // called without a check.
            if (accountItem.getEmail().equals(getCurrentUserEmail())) return;
            if (accountItem.getEmail().equalsIgnoreCase("") && view.getId() == R.id.sign_out) {
                postSelectionEvent(AccountItem.TYPE_LOG_OUT_ACCOUNT, selectedEmail, accountItem.getUsername(), accountItem.getMobile());
                return;
            }
        }

        int type = AccountItem.TYPE_ADD_ACCOUNT == accountItem.getType()
                ? AccountItem.TYPE_ADD_ACCOUNT
                : AccountItem.TYPE_ACCOUNT;

        // Stored before the switch so onDataReady can post the same account once the PIN step
        // succeeds.
        selectedEmail = accountItem.getEmail();
        selectedUsername = accountItem.getUsername();
        selectedUsername = accountItem.getUsername();
        selectedMobile = accountItem.getMobile();

        switch (type) {
            case AccountItem.TYPE_ACCOUNT:
                // Skipped once the fragment is detached, since requireActivity would then throw.
                if (isAdded()) {
                    // With a PIN set, MainActivity starts the data unlock and the event is posted
                    // later from onDataReady; without one it is posted at once.
                    if (MainApp.storageManager.getStorageAccess().hasPinCode(getActivity())) {
                        ((MainActivity) requireActivity()).onDataAuth();
                    } else {
                        postSelectionEvent(type, selectedEmail, selectedUsername, selectedMobile);
                    }
                }
                break;
            case AccountItem.TYPE_ADD_ACCOUNT:
                // Adding an account needs no unlock; the event carries the add row's empty
                // strings.
                postSelectionEvent(type, selectedEmail, selectedUsername, selectedMobile);
                break;
        }
    }

    @Override
    public void onDataReady() {
        // Posts the account remembered in onItemClick as a TYPE_ACCOUNT switch and closes the
        // sheet.
        postSelectionEvent(AccountItem.TYPE_ACCOUNT, selectedEmail, selectedUsername, selectedMobile);

    }

    @Override
    public void onDataFailed() {
        // A failed unlock closes the sheet without posting any event.
        dismiss();
    }

    @Override
    public void onDataAuth() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated, so no storage callbacks reach this
        // fragment once its view is gone.
        MainApp.storageManager.getStorageAccess().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The sheet closes whenever the fragment pauses, so it is not shown again on return.
        dismiss();
    }
}
