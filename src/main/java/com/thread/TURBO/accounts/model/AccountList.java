/*
 * Keeps a list of accounts in which a new or changed account replaces any stored entry with the
 * same identity, then goes to the end. Identity is checked by username first, then mobile, then
 * email, and get looks up entries in the same order. add is overridden so that plain additions
 * also deduplicate, while update and updateWithCognito do their own removal and then append
 * through super.add. Each loop removes at most one match and breaks at once, so the for-each
 * iterator is never advanced after the list changes.
 */
package com.thread.TURBO.accounts.model;

import java.util.ArrayList;

public class AccountList extends ArrayList<Account> {

    /**
     * Only one key is tried: a non-null username decides alone, even when no account has it, and
     * mobile and email are then ignored. Null is returned when nothing matches or when all three
     * arguments are null.
     */
    public Account get(String email, String username, String mobile){
        if (username != null){
            for (Account account: this){
                if (account.getUsername() != null && account.getUsername().equals(username)){
                    return account;
                }
            }
        } else if (mobile != null){
            for (Account account: this){
                if (account.getMobile() != null && account.getMobile().equals(mobile)){
                    return account;
                }
            }
        } else {

            // Reached only when username and mobile are both null. Stored accounts without an
            // email are skipped.
            for (Account account : this) {
                if (account.getEmail() != null && account.getEmail().equals(email)) {
                    return account;
                }
            }
        }
        return null;
    }

    public void update(Account account){
        // With both mobile and username set, up to two entries go: first the one with the same
        // username, then one with the same mobile. For example, with stored A(u1, m1) and B(u2,
        // m2), updating with (u1, m2) removes both A and B and leaves only the new account.
        if (account.getMobile() != null && account.getUsername() != null ){
            for (Account account1: this){
                if (account1.getUsername()!= null && account1.getUsername().equals(account.getUsername())){
                    super.remove(account1);
                    break;
                }
            }
            for (Account account1: this){
                // Compares from the new account's mobile, so stored accounts without a mobile
                // are skipped.
                if (account.getMobile().equals(account1.getMobile())){
                    super.remove(account1);
                    break;
                }
            }
        } else if (account.getMobile() != null) {
            for (Account account1: this){
                if (account.getMobile().equals(account1.getMobile())){
                    super.remove(account1);
                    break;
                }
            }
        } else if (account.getUsername() != null){
            for (Account account1: this){
                if (account.getUsername().equals(account1.getUsername())){
                    super.remove(account1);
                    break;
                }
            }
        } else if (account.getEmail() != null) {
            for (Account account1: this){
                if (account.getEmail().equals(account1.getEmail())){
                    super.remove(account1);
                    break;
                }
            }
        }
        // Appending through super.add keeps the overridden add from running its removal pass a
        // second time.
        super.add(account);
    }

    /**
     * Removes the first stored account whose email equals the given email, whatever the new
     * account's own fields are, then appends the new one. A null email removes nothing, and no
     * username or mobile matches are cleared.
     */
    public void updateWithCognito(Account account,String email) {
        for (Account account1 : this) {
            if (account1.getEmail() != null && account1.getEmail().equals(email)) {
                super.remove(account1);
                break;
            }
        }
        super.add(account);
    }

    @Override
    public boolean add(Account account){
        if (account.getMobile() != null && account.getUsername() != null ) {
            for (Account account1 : this) {
                if (account1.getUsername()!= null && account1.getUsername().equals(account.getUsername())){
                    super.remove(account1);
                    break;
                }
            }
            for (Account account1: this){
                if (account.getMobile().equals(account1.getMobile())){
                    super.remove(account1);
                    break;
                }
            }
        } else if (account.getMobile() != null) {
            for (Account account1: this){
                if (account.getMobile().equals(account1.getMobile())){
                    super.remove(account1);
                    break;
                }
            }
        } else if (account.getUsername() != null){
            for (Account account1: this){
                if (account.getUsername().equals(account1.getUsername())){
                    super.remove(account1);
                    break;
                }
            }
        } else {
            for (Account account1 : this){
                if (account1.getEmail() != null && account1.getEmail().equals(account.getEmail())){
                    super.remove(account1);
                    break;
                }
            }
        }
        return super.add(account);
    }
}
