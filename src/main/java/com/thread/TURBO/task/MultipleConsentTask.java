/*
 * Builds and registers one ordered consent task per associated consent of each cohort, and a
 * single-consent variant, then branches around the consent quiz while it runs. createConsentTasks
 * reads study, cohort and consent-section models, localizes names and disclaimers, and settles the
 * signature requirements and review path for the chosen language. It then assembles section, quiz,
 * review and signature steps through the static add methods. These methods read the static
 * signatureEnabled flag, so it must be set for each consent before they run. At run time
 * getStepAfterStep scores the quiz when the last question is left, uploads the answers, and either
 * restarts the consent or repeats the quiz on failure.
 */
package com.thread.TURBO.task;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.model.CohortSectionModel;
import com.thread.TURBO.model.ConsentQuizModel;
import com.thread.TURBO.model.ConsentSectionModel;
import com.thread.TURBO.model.OnBoardingData;
import com.thread.TURBO.model.QuizAnalyticsModel;
import com.thread.TURBO.model.StudyModel;
import com.thread.TURBO.ui.LanguageConfirmationActivity;
import com.thread.TURBO.ui.layout.ConsentDocumentStep;
import com.thread.TURBO.ui.layout.ConsentFormStep;
import com.thread.TURBO.ui.layout.ConsentQuizEvaluationStep;
import com.thread.TURBO.ui.layout.ConsentQuizQuestionStep;
import com.thread.TURBO.ui.layout.ConsentSignatureStep;
import com.thread.TURBO.ui.layout.ConsentVisualStep;

import logging.Logger;
import logging.LogTags;

import java.util.ArrayList;
import java.util.List;

import app.study.TaskRegistry;

import org.talberia.backbone.DataResponse;
import org.talberia.backbone.ResourcePathManager;
import org.talberia.backbone.model.AssociatedConsent;
import org.talberia.backbone.model.Choice;
import org.talberia.backbone.model.Cohort;
import org.talberia.backbone.model.ConsentDisclaimerData;
import org.talberia.backbone.model.ConsentDocument;
import org.talberia.backbone.model.ConsentSection;
import org.talberia.backbone.model.ConsentSignature;
import org.talberia.backbone.model.DocumentLanguageProperties;
import org.talberia.backbone.model.DocumentProperties;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.task.OrderedTask;
import org.talberia.backbone.ui.step.layout.ConsentSignatureStepLayout;
import org.talberia.backbone.utils.LogExt;
import org.talberia.backbone.utils.ObservableUtils;
import org.talberia.backbone.utils.TextUtils;

import app.prefs.PreferenceStore;

public class MultipleConsentTask extends OrderedTask {
    /**
     * Static and shared by every build and every task: createConsentTasks sets it for each
     * consent, createConsentTask forces it false, and addReviewAndSignatureSteps reads it, so
     * whichever build ran last decides its value.
     */
    private static boolean signatureEnabled;

    /**
     * Rebuilt on each scoring pass in getStepAfterStep, filled by recordQuizAnswers and then sent
     * by saveQuizAnalytics; it is null until the first quiz is scored.
     */
    private QuizAnalyticsModel quizAnalyticsModel;

    /**
     * Private, so within this file instances come only from createConsentTasks.
     */
    private MultipleConsentTask(String taskIdentifier, List<Step> steps) {
        super(taskIdentifier, steps);
    }

    /**
     * Helper method to clear a quiz from task results
     */
    private void clearQuizStepResults(TaskResult taskResult, Step step) {
        // Clears the result of a question and then recurses into its successor, so a run such as
        // Q1, Q2, Eval, Review clears Q1, Q2 and Eval and stops there, because only question steps
        // recurse. It uses super.getStepAfterStep so that walking forward does not set off this
        // class's scoring branch.
        if (step != null) {
            boolean isQuestionStep = step instanceof ConsentQuizQuestionStep;
            boolean isEvalStep = step instanceof ConsentQuizEvaluationStep;

            if (isQuestionStep || isEvalStep) {
                taskResult.setStepResultForStepIdentifier(step.getIdentifier(), null);

                if (isQuestionStep) {
                    clearQuizStepResults(taskResult, super.getStepAfterStep(step, taskResult));
                }
            }
        }
    }

    /**
     * Branches around the consent quiz: scores the answers before the evaluation step and
     * restarts the consent or repeats the quiz after it.
     */
    @Override
    public Step getStepAfterStep(Step step, TaskResult result) {
        if (step != null) {
            if (step instanceof ConsentQuizQuestionStep) {
                Step nextStep = super.getStepAfterStep(step, result);
                // Only the last question has the evaluation step as its successor, so scoring
                // happens once per pass through the quiz.
                if (nextStep instanceof ConsentQuizEvaluationStep) {
                    ConsentQuizEvaluationStep eval = (ConsentQuizEvaluationStep) nextStep;

                    // At this point, we'll have finally finished with the quiz and record the
                    // answers with the app.
                    String firstQuestionId = eval.getQuizModel().getQuestions().get(0).getIdentifier();
                    // The walk starts from the quiz model's first question, whichever question was
                    // just left, so every answer of this attempt is counted.
                    ConsentQuizQuestionStep firstQuestion = (ConsentQuizQuestionStep) getStepWithIdentifier(firstQuestionId);

                    // A fresh model for each pass means answers from an earlier failed attempt are
                    // not sent again.
                    quizAnalyticsModel = new QuizAnalyticsModel();
                    quizAnalyticsModel.onBoardingData = new ArrayList<>();

                    // quiz result is based on the number of incorrectly answered questions
                    int totalQuestionCorrect = recordQuizAnswers(result, firstQuestion, 0);

                    // Bundle up the results
                    eval.setIncorrectAnswers(totalQuestionCorrect);

                    // Forward to eval step
                    return eval;
                }
            } else if (step instanceof ConsentQuizEvaluationStep) {
                ConsentQuizEvaluationStep eval = (ConsentQuizEvaluationStep) step;
                // A passed quiz skips this block and falls through to the ordinary next step.
                if (!eval.isQuizPassed()) {
                    String firstQuestionId = eval.getQuizModel().getQuestions().get(0).getIdentifier();
                    Step firstQuestion = getStepWithIdentifier(firstQuestionId);

                    // Cleanup from previous run just in case
                    clearQuizStepResults(result, firstQuestion);

                    // The evaluation step decides between a full restart, which resets its attempt
                    // to 0, and another try at the quiz, which sets attempt 1; either way the
                    // cleared results force all questions to be answered anew.
                    if (eval.shouldRestartConsent()) {
                        // restart the consent from the first step
                        eval.setAttempt(0);
                        // The first step of the whole task, so any section steps are shown again
                        // before the quiz.
                        return getSteps().get(0);

                    } else {
                        // fail / try again
                        eval.setAttempt(1);
                        return firstQuestion;
                    }
                }
            }
        }

        // forward to super behavior
        return super.getStepAfterStep(step, result);
    }

    /**
     * Iteratively records all the question results to determine the number
     * of incorrectly answered questions
     */
    private int recordQuizAnswers(TaskResult result, Step question, int questionRight) {
        // Tail-recursive walk from the given step through consecutive question steps that have a
        // result. It stops at the first step that is null, not a question, or unanswered, which is
        // normally the evaluation step. Only that deepest call reaches the upload block, so
        // answers are sent at most once per walk.
        if (question != null) {

            if (question instanceof ConsentQuizQuestionStep) {
                StepResult answerResult = result
                        .getStepResult(question.getIdentifier());
                // An unanswered question ends the walk here, so later questions are not counted.
                if (answerResult != null) {
                    com.thread.TURBO.model.ConsentQuizModel.QuizQuestion answer = ((ConsentQuizQuestionStep) question).getQuestion();

                    // Instruction-type questions are kept out of the analytics list but still take
                    // part in the count below.
                    if (!answer.getType().equalsIgnoreCase("instruction")) {

                        // The selected Choice is stored in the step result under
                        // "SELECTED_CHOICE_" plus the question identifier, for example
                        // "SELECTED_CHOICE_q2" for question "q2".
                        Choice choice = (Choice) result
                                .getStepResult(question.getIdentifier())
                                .getResultForIdentifier("SELECTED_CHOICE_" + answer.getIdentifier());
                        OnBoardingData onBoardingData = new OnBoardingData(answer.getIdentifier(),
                                answer.getType(),
                                "econsent",
                                answer.getPrompt(),
                                choice.getText(),
                                question.getDisplayQuestionTitle(),
                                choice.getDisplayText());

                        quizAnalyticsModel.onBoardingData.add(onBoardingData);
                    }

                    // The step result is a Boolean, and false means a wrong answer. With three
                    // questions answered true, false, false the count goes 0, 1, 2, and 2 reaches
                    // the evaluation step as its incorrect answers.
                    if (!(boolean) answerResult.getResult()) {
                        questionRight++;
                    }

                    // super is used so that moving forward does not re-enter the scoring branch of
                    // the override.
                    question = super.getStepAfterStep(question, result);
                    return recordQuizAnswers(result, question, questionRight);
                }
            }
        }

        // Nothing is acknowledged or posted when no non-instruction question was recorded.
        if (quizAnalyticsModel.onBoardingData != null && quizAnalyticsModel.onBoardingData.size() > 0) {
            MainApp.storageManager.getBridge().acknowledgeQuiz(quizAnalyticsModel);
            saveQuizAnalytics();
        }

        return questionRight;
    }

    /**
     * Registers a task for each cohort/consent pair, but only when the study has consent enabled
     * and the cohort data is downloaded; otherwise nothing is registered. The step layout depends
     * on the consent's flags and on the static signatureEnabled value set inside the loop.
     */
    public static void createConsentTasks(Context context, TaskRegistry registry, String cohortPrefix) {
        final Resources res = context.getResources();

        //check Study is Enable and Consent is enabled ...............................................
        StudyModel studyModel = (StudyModel) MainApp.storageManager.getResourceManager().getStudy().create(context);
        if (studyModel.isConsentEnabled() && MainApp.storageManager.getResourceManager().isCohortDownloaded(context)) {
            CohortSectionModel cohortSectionModel = (CohortSectionModel) MainApp.storageManager.getResourceManager().getCohort().create(context);

            // The cohort list is sorted before it is walked, and each cohort's list is sorted the
            // same way below.
            cohortSectionModel.toSort();
            if (cohortSectionModel.getCohortList() != null) {
                for (Cohort cohort : cohortSectionModel.getCohortList()) {
                    List<AssociatedConsent> associatedConsentList;

                    cohort.toSort();
                    if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                        // The lookup key is the cohort id plus "_cohortName"; for cohort id "c1"
                        // it is "c1_cohortName", with the current name as the fallback.
                        cohort.cohortName = Sydalio.getString(cohort.cohortId + "_cohortName", cohort.cohortName);
                    }

                    associatedConsentList = cohort.getAssociatedConsentList();

                    for (AssociatedConsent consent : associatedConsentList) {
                        MultipleConsentTask task;

                        // A consent with no id is not built; a short toast is shown instead and
                        // the loop moves on.
                        if (consent != null && consent.consentId != null) {
                            ArrayList<Step> steps = new ArrayList<>();

                            if (LanguageConfirmationActivity.isLocalizationEnabled()) {
                                consent.consentName = Sydalio.getString(consent.consentId + "_consentName", consent.consentName);
                            }

                            //read Consent JSON ----------------------------------------------------------------
                            ConsentSectionModel sectionModel = (ConsentSectionModel) MainApp.storageManager.getResourceManager().getConsentSection(consent.consentId).create(context);


                            String participantTitle = Sydalio.getStringForView(res, R.string.label_participant);

                            // Starts with the constructor's defaults for the signature; the
                            // language or document properties below may then change what it
                            // requires.
                            ConsentSignature mainSignature = new ConsentSignature("participant", participantTitle, null);

                            final List<DocumentLanguageProperties> listOfdocumentProperties;
                            listOfdocumentProperties = sectionModel.getListOfdocumentProperties();

                            final List<ConsentDisclaimerData> listOfDisclaimers = sectionModel.getListOfDisclaimers();
                            //============== Translate Disclaimer ======================================================================================
                            if (listOfDisclaimers != null && listOfDisclaimers.size() > 0 && MainApp.storageManager.getBridge().isSydalioEnable()) {
                                for (int i = 0; i < listOfDisclaimers.size(); i++) {
                                    ConsentDisclaimerData data = listOfDisclaimers.get(i);
                                    String translate = data.getDisclaimerBody();

                                    String key = data.getDisclaimerID() + "_disclaimer";
                                    translate = Sydalio.getString(key, translate);

                                    data.setTranslatedBody(translate);
                                }
                            }
                            //============== Translate Disclaimer ======================================================================================

                            String selectedLanguageID = "";
                            String htmlReviewPath = "";
                            DocumentProperties docProperties = sectionModel.getDocumentProperties();
                            // Without single document properties, the per-language list is matched
                            // against the saved "languageId". With no saved id or no match, the
                            // signature keeps its defaults and the review path stays empty.
                            if (docProperties == null) {
                                selectedLanguageID = PreferenceStore.getPrefs(true).getString("languageId", "");

                                if (!selectedLanguageID.equals("") && listOfdocumentProperties != null) {
                                    // The loop does not break, so when several entries share the
                                    // selected language, the last one wins.
                                    for (DocumentLanguageProperties properties : listOfdocumentProperties) {

                                        String contentLangID = properties.getLanguage().getLanguageId();

                                        //Get Signature Properties ---------------------------------------------------------------------
                                        if (contentLangID.equals(selectedLanguageID)) {
                                            mainSignature.setRequiresSignatureImage(properties.requiresSignature);
                                            mainSignature.setRequiresName(properties.requiresName);
                                            mainSignature.setRequiresBirthDate(properties.requiresBirthdate);

                                            //For HtmlReviewPath ---------------------------------------------------------------------
                                            if (!contentLangID.isEmpty()) {
                                                // For this one language id the plain document name
                                                // is used, while every other language gets a culture
                                                // suffix.
                                                if (contentLangID.equals("ca0af64b-9a40-11e9-8a9c-12046093208c")) {
                                                    htmlReviewPath = properties.getHtmlDocument();
                                                } else {
                                                    // For example, document "consent" with culture "es"
                                                    // gives "consent_es".
                                                    htmlReviewPath = properties.getHtmlDocument() + "_" + properties.getLanguage().languageCulture;
                                                }
                                            }
                                        }
                                    }
                                }
                            }


                            List<ConsentSection> sections = sectionModel.getSections();

                            ConsentQuizModel quiz;
                            quiz = sectionModel.getQuiz();

                            // Single document properties, when present, override the per-language
                            // settings, including the review path.
                            if (docProperties != null) {
                                mainSignature.setRequiresSignatureImage(docProperties.requiresSignature());
                                mainSignature.setRequiresName(docProperties.requiresName());
                                mainSignature.setRequiresBirthDate(docProperties.requiresBirthdate());
                                htmlReviewPath = docProperties.getHtmlDocument();
                            }


                            ConsentDocument document = new ConsentDocument();
                            document.setTitle(Sydalio.getStringForView(res, R.string.rsb_consent_form_title));
                            document.setSignaturePageTitle(R.string.rsb_consent_form_title);

                            document.setSignaturePageContent(Sydalio.getStringForView(res, R.string.rsb_consent_signature_content));

                            document.setSections(sections);
                            document.addSignature(mainSignature);

                            //Resolve the html review document path...............................
                            String htmlFilePath = MainApp.storageManager.getResourceManager().generatePath(6, htmlReviewPath, consent.consentId);
                            document.setHtmlFilePath(htmlFilePath);


                            // The flag reflects only whether documentAndSignatureEnabled is
                            // present; its true or false value is read further down.
                            if (consent.documentAndSignatureEnabled != null) {
                                signatureEnabled = true;
                            } else {
                                signatureEnabled = false;
                            }


                            // With the flag set, education and quiz steps depend on
                            // educationEnabled, and the quiz also needs comprehensionEnabled. The
                            // review step depends on documentAndSignatureEnabled.
                            if (signatureEnabled) {

                                if (consent.educationEnabled) {
                                    addSectionSteps(context, consent, document, steps, consent.consentId);
                                    if (consent.comprehensionEnabled) {
                                        addQuizSteps(context, consent, quiz, steps);
                                    }
                                }

                                // The non-null test above means this unboxing never sees null.
                                if (consent.documentAndSignatureEnabled) {
                                    addReviewAndSignatureSteps(context, consent, document, steps, listOfDisclaimers);
                                }

                            } else {
                                // Without the flag, all three groups are added and the consent's
                                // other enable flags are not read.
                                addSectionSteps(context, consent, document, steps, consent.consentId);
                                addQuizSteps(context, consent, quiz, steps);
                                addReviewAndSignatureSteps(context, consent, document, steps, listOfDisclaimers);
                            }

                            // For prefix "p_", cohort "c1" and consent "k9" the id is "p_c1_k9";
                            // the same id is used as the registry key.
                            String taskId = cohortPrefix + cohort.cohortId + "_" + consent.consentId;
                            task = new MultipleConsentTask(taskId, steps);

                            registry.register(taskId, task);

                        } else {
                            Toast.makeText(context, "ConsentId cannot be blank", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * The study's single consent (its consent_section file; no cohorts), which SessionReceivers asks
     * for again on a 412 answer: section, quiz, review and signature steps, built as a cohort's are.
     */
    public static ConsentTask createConsentTask(Context context, String taskId) {
        // Signature settings come from the document properties when present; otherwise the first
        // step is to match the saved language against the per-language list.
        ConsentSectionModel sectionModel = (ConsentSectionModel) MainApp.storageManager.getResourceManager().getConsentSections().create(context);
        DocumentProperties docProperties = sectionModel.getDocumentProperties();
        ConsentSignature mainSignature = new ConsentSignature("participant", Sydalio.getStringForView(context.getResources(), R.string.label_participant), null);
        if (docProperties != null) {
            mainSignature.setRequiresSignatureImage(docProperties.requiresSignature());
            mainSignature.setRequiresName(docProperties.requiresName());
            mainSignature.setRequiresBirthDate(docProperties.requiresBirthdate());
        } else if (sectionModel.getListOfdocumentProperties() != null) {
            String selectedLanguageID = PreferenceStore.getPrefs(true).getString("languageId", "");
            for (DocumentLanguageProperties properties : sectionModel.getListOfdocumentProperties()) {
                // An empty saved id or no matching language leaves the constructor defaults in
                // place.
                if (!selectedLanguageID.equals("") && properties.getLanguage().getLanguageId().equals(selectedLanguageID)) {
                    mainSignature.setRequiresSignatureImage(properties.requiresSignature);
                    mainSignature.setRequiresName(properties.requiresName);
                    mainSignature.setRequiresBirthDate(properties.requiresBirthdate);
                }
            }
        }
        ConsentDocument document = new ConsentDocument();
        document.setSections(sectionModel.getSections());
        document.addSignature(mainSignature);
        // Its files lie directly under html/: generatePath(8, "agreement", "") reaches html/agreement.html
        AssociatedConsent consent = new AssociatedConsent();
        // An empty consent id is passed as the path segment for section and review files.
        consent.consentId = "";
        consent.consentName = Sydalio.getStringForView(context.getResources(), R.string.rsb_consent_form_title);
        // Forces the unconditional branch of addReviewAndSignatureSteps. It also changes the
        // shared flag that createConsentTasks may have left set.
        signatureEnabled = false;
        List<Step> steps = new ArrayList<>();
        addSectionSteps(context, consent, document, steps, consent.consentId);
        addQuizSteps(context, consent, sectionModel.getQuiz(), steps);
        addReviewAndSignatureSteps(context, consent, document, steps, sectionModel.getListOfDisclaimers());
        return new ConsentTask(taskId, steps);
    }

    /**
     * Makes one visual step per section, with ids "consent_0", "consent_1" and so on. It replaces
     * each section's htmlContent, which here holds a file name, with the loaded file text. The
     * sections are changed in place, so the document's list sees the loaded HTML.
     */
    private static void addSectionSteps(final Context context, AssociatedConsent consent, ConsentDocument document, List<Step> steps, String cnstntID) {
        final int numSteps = document.getSections().size();
        for (int i = 0; i < numSteps; i++) {

            ConsentSection section = document.getSections().get(i);
            if (!TextUtils.isEmpty(section.getHtmlContent())) {

                final String htmlEducationPath = MainApp.storageManager.getResourceManager().generatePath(7, section.getHtmlContent(), cnstntID);
                try {
                    final String htmlContent = ResourcePathManager.getResourceAsString(context, htmlEducationPath);
                    section.setHtmlContent(htmlContent);
                } catch (Exception ex) {
                    // If loading fails, the error is logged and the section keeps its original
                    // value, so the step is still added.
                    LogExt.e(ConsentTask.class, ex);
                }

            }

            ConsentVisualStep step = new ConsentVisualStep("consent_" + i);
            step.setSection(section);
            step.getSection().setConsentId(consent.consentId);
            step.setActionTitle(consent.consentName);

            String nextButtonString = Sydalio.getStringForView(context, R.string.rsb_next);
            // Overview sections always show "next", even when last; otherwise only the last
            // section shows "done". With three non-overview sections, indexes 0 and 1 get "next"
            // and index 2 gets "done".
            if (section.getType() == ConsentSection.Type.Overview) {
                nextButtonString = Sydalio.getStringForView(context, R.string.rsb_next);
            } else if (i == numSteps - 1) {
                nextButtonString = Sydalio.getStringForView(context, R.string.rsb_done);
            }

            step.setNextButtonString(nextButtonString);
            steps.add(step);
        }
    }

    private static void addQuizSteps(Context context, AssociatedConsent consent, ConsentQuizModel quiz, List<Step> steps) {
        // A null quiz adds no questions and no evaluation step, so the scoring branch never
        // triggers for this task.
        if (quiz == null) {
            // The quiz feature is optional
            Logger.log(LogTags.CONSENT, "No quiz specified in consent json, skipping");
            return;
        }
        // One question step per quiz question, in the model's order; the order matters because
        // scoring walks successors from the first question.
        for (int i = 0; i < quiz.getQuestions().size(); i++) {

            ConsentQuizModel.QuizQuestion question = quiz.getQuestions().get(i);
            ConsentQuizQuestionStep step = new ConsentQuizQuestionStep(question);
            step.setActionTitle(consent.consentName);
            steps.add(step);
        }

        // The evaluation step follows the last question directly, which is what getStepAfterStep
        // checks for.
        ConsentQuizEvaluationStep evalStep = new ConsentQuizEvaluationStep("ID_QUIZ_RESULT", quiz);
        evalStep.setActionTitle(consent.consentName);
        steps.add(evalStep);
    }

    private static void addReviewAndSignatureSteps(Context context,
                                                   AssociatedConsent consent, ConsentDocument document, List<Step> steps, List<ConsentDisclaimerData> listOfDisclaimers) {


        document.getHtmlReviewContent();


        Step step;

        // The review step is always added, whatever the flags, and carries the disclaimer list for
        // display.
        step = new ConsentDocumentStep("consent_review_doc");
        ((ConsentDocumentStep) step).setHtmlPath(MainApp.storageManager.getResourceManager().generatePath(8, "agreement", consent.consentId));
        step.setActionTitle(consent.consentName);
        ((ConsentDocumentStep) step).setAssociatedConsentDisclaimer(listOfDisclaimers);
        step.setConfirmMessage(Sydalio.getStringForView(context, R.string.rsb_consent_review_reason));
        steps.add(step);


        // Reads the static flag, so callers must set it before calling; createConsentTask sets it
        // false just before.
        if (signatureEnabled) {

            // With the flag set, form and signature steps are added only when
            // digitalSignatureEnabled is true.
            if (consent.digitalSignatureEnabled) {

                // Signature 0 is the participant signature the callers added; a form step is added
                // when a name or birth date is needed.
                boolean requiresName = document.getSignature(0).requiresName();
                boolean requiresBirthday = document.getSignature(0).requiresBirthDate();
                if (requiresName || requiresBirthday) {
                    step = new ConsentFormStep("ID_FORM");
                    step.setStepTitle(R.string.rsb_agreement);
                    step.setActionTitle(consent.consentName);
                    step.setOptional(false);
                    steps.add(step);
                }
                // A separate signature-drawing step is added only when a signature image is
                // required; it uses the signature's date format and the shared disclaimers.
                boolean requiresSignature = document.getSignature(0).requiresSignatureImage();
                if (requiresSignature) {
                    step = new ConsentSignatureStep("ID_SIGNATURE");
                    step.setStepTitle(R.string.rsb_agreement);
                    step.setActionTitle(consent.consentName);
                    ((ConsentSignatureStep) step).setTitle(Sydalio.getStringForView(context.getResources(), R.string.rsb_consent_signature_title));
                    ((ConsentSignatureStep) step).setText(Sydalio.getStringForView(context.getResources(), R.string.rsb_consent_signature_instruction));
                    step.setOptional(false);
                    ((ConsentSignatureStep) step).setSignatureDateFormat(document.getSignature(0).getSignatureDateFormatString());
                    ((ConsentSignatureStep) step).setStepLayoutClass(ConsentSignatureStepLayout.class);
                    ((ConsentSignatureStep) step).setAssociatedConsentDisclaimer(listOfDisclaimers);
                    steps.add(step);
                }
            }
        } else {
            // The same form and signature rules as above, but with no digitalSignatureEnabled
            // gate.
            boolean requiresName = document.getSignature(0).requiresName();
            boolean requiresBirthday = document.getSignature(0).requiresBirthDate();
            if (requiresName || requiresBirthday) {
                step = new ConsentFormStep("ID_FORM");
                step.setStepTitle(R.string.rsb_agreement);
                step.setActionTitle(consent.consentName);
                step.setOptional(false);
                steps.add(step);
            }
            boolean requiresSignature = document.getSignature(0).requiresSignatureImage();
            if (requiresSignature) {
                step = new ConsentSignatureStep("ID_SIGNATURE");
                step.setStepTitle(R.string.rsb_agreement);
                step.setActionTitle(consent.consentName);
                ((ConsentSignatureStep) step).setTitle(Sydalio.getStringForView(context.getResources(), R.string.rsb_consent_signature_title));
                ((ConsentSignatureStep) step).setText(Sydalio.getStringForView(context.getResources(), R.string.rsb_consent_signature_instruction));
                step.setOptional(false);
                ((ConsentSignatureStep) step).setSignatureDateFormat(document.getSignature(0).getSignatureDateFormatString());
                ((ConsentSignatureStep) step).setStepLayoutClass(ConsentSignatureStepLayout.class);
                ((ConsentSignatureStep) step).setAssociatedConsentDisclaimer(listOfDisclaimers);
                steps.add(step);
            }
        }
    }

    /**
     * Success callback for the quiz upload in saveQuizAnalytics.
     */
    private static void checkSaveResponse(DataResponse response) throws Exception {
        response.isSuccess();
    }

    /**
     * Error callback for the same upload; the throwable is logged under this class.
     */
    private void logSaveError(Throwable throwable) throws Exception {
        LogExt.e(getClass(), throwable);
    }

    /**
     * Posts the current quiz model under the bridge's associated consent id, not the task's own
     * id, and only when that id is non-null. The call is asynchronous through
     * ObservableUtils.applyDefault; success and failure go to the two callbacks above.
     */
    private void saveQuizAnalytics() {
        if (MainApp.storageManager.getBridge().getAssociatedConsent().consentId != null) {
            MainApp.storageManager.getBridge().postQuizAnswers(MainApp.storageManager.getBridge().getAssociatedConsent().consentId, quizAnalyticsModel)
                    .compose(ObservableUtils.applyDefault())
                    .subscribe(response -> checkSaveResponse(response),
                            throwable -> MultipleConsentTask.this.logSaveError(throwable));
        }
    }
}
