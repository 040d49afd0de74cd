/*
 * Declares what the profile screen's presenter offers its ProfileView: signing out, verifying and
 * loading saved accounts, updating participant details, and checking or carrying out study
 * withdrawal. Most calls take a Context, which the implementation uses for connectivity checks and
 * app state.
 */
package com.thread.TURBO.ui.fragment.profile;

import android.content.Context;

import com.thread.TURBO.model.Profile;

import mvp.BasePresenter;

public interface ProfilePresenter extends BasePresenter<ProfileView> {

    void logout(Context context);

    Profile getProfile();

    void confirmWithdrawal(Context context);

    void loadAccount(Context context, String email, String cognitoUsername, String mobile,boolean isCountry);

    void startVerification(Context context,String email, String cognitoUsername,String mobile);

    void updateParticipantInfo(Context context, String firstName, String lastName, String gender, String genderIdentifier);

    void updateProfile(Context context, Profile profile);

    boolean isWithdrawn();

    void withdrawStudy();


}
