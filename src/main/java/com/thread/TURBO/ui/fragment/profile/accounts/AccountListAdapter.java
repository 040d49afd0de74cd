package com.thread.TURBO.ui.fragment.profile.accounts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;

import java.util.List;

import app.prefs.ResourceUtils;
import cynovo.Clicks;

/**
 * Simple default adapter for accounts list
 */
public class AccountListAdapter extends RecyclerView.Adapter<AccountListAdapter.AccountViewHolder> {

    interface OnAccountClickListener {
        void onItemClick(View view, int position);
    }

    private List<AccountItem> items;

    private OnAccountClickListener listener;

    AccountListAdapter(List<AccountItem> items, OnAccountClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final AccountViewHolder holder, final int position) {
        AccountItem item = items.get(position);
        // The primary line shows the username when Cognito auth is on, otherwise the mobile,
        // falling back to email when mobile is null.
        if(MainApp.storageManager.getBridge().isCognitoAuthEnable()){
            Sydalio.setText(holder.emailView, item.getUsername());
        }else if(item.getMobile()!=null)
            Sydalio.setText(holder.emailView, item.getMobile());
        else
         Sydalio.setText(holder.emailView, item.getEmail());

        Sydalio.setText(holder.usernameView, item.getName());

        // The add-account row hides the email line and shows its sign-out view. Both of its text
        // views get their own click listeners so the fragment can tell, by view id, which one was
        // tapped.
        if (AccountItem.TYPE_ADD_ACCOUNT == item.getType()) {
            holder.emailView.setVisibility(View.GONE);
            holder.signOutView.setVisibility(View.VISIBLE);
            holder.usernameView.setTextColor(ResourceUtils.getColor(R.color.dark_sky_blue));
            holder.signOutView.setTextColor(ResourceUtils.getColor(R.color.dark_sky_blue));
            // Each bind sets the listeners again and captures this position, replacing those
            // left by an earlier bind of a recycled holder.
            holder.signOutView.setOnClickListener(view -> onSignOutClicked(holder, position, null));
            holder.usernameView.setOnClickListener(view -> onUsernameClicked(holder, position, null));
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
        } else {
            holder.signOutView.setVisibility(View.GONE);
            holder.signOutView.setOnClickListener(null);
            holder.usernameView.setOnClickListener(null);
            holder.usernameView.setClickable(false);
            holder.itemView.setOnClickListener(view -> onItemClicked(holder, position, null));
        }
        // The check visibility is set on every bind so recycled holders do not keep a stale check
        // mark.
        holder.checkView.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_switch_account, parent, false);
        return new AccountViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Non-static because the click handlers it feeds are adapter instance methods.
     */
    public class AccountViewHolder extends RecyclerView.ViewHolder {

        TextView emailView;
        TextView usernameView;
        ImageView checkView;
        TextView signOutView;

        public AccountViewHolder(View itemView) {
            super(itemView);
            emailView = (TextView)itemView.findViewById(R.id.email_id);
            usernameView = (TextView)itemView.findViewById(R.id.username);
            checkView = (ImageView)itemView.findViewById(R.id.account_check);
            signOutView = (TextView)itemView.findViewById(R.id.sign_out);
        }
    }

    /**
     * Click listener which will be executed if one of the items was clicked.
     */
    private void onItemClicked(final AccountViewHolder viewHolder,
                                           final int position, Void v) {
        // The view passed on lets the fragment tell the whole row apart from sign-out.
        if(listener!=null)
        listener.onItemClick(viewHolder.itemView, position);
    }

    /**
     * Click listener which will be executed if the sign out view was
     * clicked -> Visible only for add account item in adapter.
     */
    private void onSignOutClicked(final AccountViewHolder viewHolder, final int position, Void v) {
        if(listener!=null)
        listener.onItemClick(viewHolder.signOutView, position);
    }

    /**
     * Click listener which will be executed if the username view of the
     * add account item was clicked.
     */
    private void onUsernameClicked(final AccountViewHolder viewHolder, final int position, Void v) {
        if(listener!=null)
        listener.onItemClick(viewHolder.usernameView, position);
    }
}
