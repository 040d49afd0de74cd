/*
 * Captures one onboarding question and its answer together with the context they were given in.
 * The constructor reads the device, study, study version, site and participant ids from the
 * MainApp storage manager and resource bridge, stamps the current time, and reads language
 * settings from PreferenceStore, so MainApp must be set up before any instance is built.
 */
package com.thread.TURBO.model;

import com.thread.TURBO.MainApp;

import java.io.Serializable;
import java.util.Date;

import org.talberia.backbone.utils.FormatHelper;

import app.prefs.PreferenceStore;

public class OnBoardingData implements Serializable {

    public String questionId, questionType, questionBody, questionAnswer, displayQuestionBody, displayQuestionAnswer;
    public String type, studyId, siteId, participantId;
    public String studyVersionId, deviceId, appLanguageId, displayLanguage, createdTime;

    public OnBoardingData(String questionId, String questionType, String type, String questionBody,
                          String questionAnswer, String displayQuestionBody, String displayQuestionAnswer) {

        deviceId = MainApp.storageManager.getBridge().getDeviceId();
        studyId = MainApp.storageManager.getBridge().getStudyId();
        siteId = MainApp.appComponents.getResourceBridge().getLatestSiteId();
        studyVersionId = MainApp.storageManager.getBridge().getStudyVersion();
        participantId = MainApp.appComponents.getResourceBridge().getPid();
        this.questionId = questionId;
        this.questionType = questionType;
        this.type = type;

        // When display text is given it wins: questionBody stores displayQuestionBody, and the raw
        // body is used only when the display argument is null.
        if (displayQuestionBody == null)
            this.questionBody = questionBody;
        else {
            this.questionBody = displayQuestionBody;
        }

        if (displayQuestionAnswer == null)
            this.questionAnswer = questionAnswer;
        else {
            this.questionAnswer = displayQuestionAnswer;
        }

        createdTime = FormatHelper.DEFAULT_FORMAT.format(new Date());
        // Missing preference keys yield empty strings rather than null.
        appLanguageId = PreferenceStore.getPrefs(true).getString("languageId", "");
        displayLanguage = PreferenceStore.getPrefs(true).getString("languageCulture", "");
        displayLanguage = PreferenceStore.getPrefs(true).getString("languageCultureFull", "");

        // The display fields keep the raw arguments; for example, body "Q1" with display "Pregunta
        // 1" stores questionBody "Pregunta 1" and displayQuestionBody "Q1".
        this.displayQuestionBody = questionBody;
        this.displayQuestionAnswer = questionAnswer;

    }
}
