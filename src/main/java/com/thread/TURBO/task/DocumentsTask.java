/*
 * Runs a document-signing flow as an ordered task. A search step loads documents, a list step
 * picks one, and that document's mode and configured fields decide which steps follow. On
 * selection, getStepAfterStep builds stepLayoutsList in role blocks: participant, first and
 * additional caregiver, first and additional observer. Each block has a name step, optional
 * initials and signature steps and an input document step, and a complete step ends the plan. Both
 * navigation methods index that plan through the shared position counter, and confirmation answers
 * in the task result can jump past whole blocks.
 */
package com.thread.TURBO.task;

import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.model.DocumentModel;
import com.thread.TURBO.model.ParticipantDocumentUploadModel;
import com.thread.TURBO.ui.layout.DocumentAdditionalConfirmationStep;
import com.thread.TURBO.ui.layout.DocumentCompleteStep;
import com.thread.TURBO.ui.layout.DocumentConfirmationStep;
import com.thread.TURBO.ui.layout.DocumentDisclaimerStep;
import com.thread.TURBO.ui.layout.DocumentESignatureStep;
import com.thread.TURBO.ui.layout.DocumentInitialsStep;
import com.thread.TURBO.ui.layout.DocumentListStep;
import com.thread.TURBO.ui.layout.DocumentNameStep;
import com.thread.TURBO.ui.layout.DocumentSentStep;
import com.thread.TURBO.ui.layout.DocumentSignatureStep;
import com.thread.TURBO.ui.layout.DocumentStep;
import com.thread.TURBO.ui.layout.NoDocumentsStep;
import com.thread.TURBO.ui.layout.SearchingDocumentsStep;

import java.util.ArrayList;
import java.util.List;

import org.talberia.backbone.result.TaskResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.task.OrderedTask;

/**
 * Overrides the superclass's next, previous and progress hooks. All navigation state lives in the
 * instance fields below and in the static field lists.
 */
public class DocumentsTask extends OrderedTask {

    /**
     * Steps built for the selected document, in display order. The plan is rebuilt on every
     * selection, is null until a document is first selected, and both navigation methods index it
     * by position.
     */
    private List<Step> stepLayoutsList;
    /**
     * The e-signature, searching, sent and no-documents steps are created on first use and
     * returned again later, so later calls only refresh their settings. The confirmation fields
     * below get a new instance on every build instead.
     */
    private DocumentESignatureStep mDocumentAuthenticationStep;
    private SearchingDocumentsStep mSearchingDocumentsStep;
    private DocumentSentStep mDocumentSentStep;
    private NoDocumentsStep mNoDocumentsStep;
    /**
     * Hold the last built confirmation step for each role. Navigation finds them in
     * stepLayoutsList with indexOf to jump to them, so each must be the same instance that was
     * added to the plan in the current build.
     */
    private DocumentConfirmationStep observerConfirmationStep;
    private DocumentAdditionalConfirmationStep observeraddConfirmationStep;
    private DocumentConfirmationStep careGiverConfirmationStep;
    private DocumentAdditionalConfirmationStep careGiverAddConfirmationStep;
    // Caregiver and observer fields of the selected document, split by role order (0/1 first signer, 2 additional signer)
    public static ArrayList<DocumentModel.ConfiguredFields> caregiverFields = new ArrayList<>();
    /**
     * These lists are static, so every instance of this task shares them. getStepAfterStep
     * replaces all four with new lists on each selection, and the role checks read them for the
     * caregiver1, caregiver2, observer1 and observer2 roles.
     */
    public static ArrayList<DocumentModel.ConfiguredFields> caregiverAdditionalFields = new ArrayList<>();
    public static ArrayList<DocumentModel.ConfiguredFields> observerFields = new ArrayList<>();
    public static ArrayList<DocumentModel.ConfiguredFields> observerAdditionalFields = new ArrayList<>();
    /**
     * These flags are set to true as each role block is added to the plan. They decide which
     * confirmation steps are built and where declined confirmations and back navigation lead, and
     * only resetConfiguredFlags sets them back to false.
     */
    private Boolean isParticipantConfigured = false;
    private Boolean isCareGiverConfigured = false;
    private Boolean isObserverConfigured = false;
    private Boolean isParticipantCheckboxOrTextConfigured = false;
    private Boolean isCareGiverCheckboxOrTextConfigured = false;
    private Boolean isObserverCheckboxOrTextConfigured = false;
    private Boolean isCareGiverAdditionalConfigured = false;
    private Boolean isObserverAdditionalConfigured = false;
    /**
     * Index into stepLayoutsList of the step being shown. getStepAfterStep adds one before
     * choosing and getStepBeforeStep subtracts one. The search case pins it to -1, so the list
     * step's increment reads index 0, then 1, 2 and so on.
     */
    public int position = -2;
    /**
     * Role whose fields the has-field checks and the step factories use. This class sets it to
     * null, participant, caregiver1, caregiver2, observer1 or observer2. Each factory copies the
     * value into its step, so the role must be set before a block's steps are built.
     */
    public String configuredDocumentRole;
    /**
     * Replaced by uploadParticipantModel each time a configured requested-signature document is
     * selected. Because it is static, getParticipantUploadModel returns the latest one from any
     * instance.
     */
    private static ParticipantDocumentUploadModel participantUploadModel;
    /**
     * Holds three states, as resolveDocumentConfigured left it: null for documents that are not
     * requested signatures, otherwise true or false. The factories pass this value to
     * setConfigured or setIsConfigured.
     */
    private Boolean isDocumentConfigured = null;

    /**
     * Only passes the identifier up; all navigation state starts at the field defaults.
     */
    public DocumentsTask(String identifier) {
        super(identifier);
    }

    // Returns null when the document is not a requested signature, otherwise whether it has configured inputs
    private Boolean resolveDocumentConfigured(DocumentModel document) {
        // mode must be non-null, because equalsIgnoreCase is called on it. The comparison ignores
        // case, so RequestedSignature also matches.
        if (document.mode.equalsIgnoreCase("requestedsignature") && document.configured ) {
            // Only all three lists being null gives false; a list that exists but is empty still
            // counts as configured. Example: participantConfigureList empty and the other two null
            // gives true.
            if (document.participantConfigureList == null && document.careGiverConfigureList == null && document.observerConfigureList == null)
            {
                isDocumentConfigured = false ;
            }
            else
            {
                isDocumentConfigured= true;
            }
        }
        else if (document.mode.equalsIgnoreCase("requestedsignature") && !document.configured) {
                // A requested document that is not configured takes the fixed consent path in
                // getStepAfterStep.
                isDocumentConfigured = false ;
        }
        else {
            // Any other mode, such as signedbyparticipant, gives null; the builder answers that
            // with a single document step and no role.
            isDocumentConfigured = null;
        }

        // The result is also stored in isDocumentConfigured, so each call changes what factories
        // called afterwards pass to their steps.
        return isDocumentConfigured;
    }

    /**
     * Clears the three primary role flags and the two additional-role flags. The checkbox/text
     * flags keep their values.
     */
    private void resetConfiguredFlags() {
        // Called when the sent step leads back to searching and when backing out of the plan's
        // first document step, so the next selection starts without any role blocks marked.
        isParticipantConfigured = false;
        isCareGiverConfigured = false;
        isObserverConfigured = false;
        isCareGiverAdditionalConfigured = false;
        isObserverAdditionalConfigured = false;
    }

    /**
     * Returns true when the current role's field list holds at least one field whose fieldType is
     * exactly checkbox. participant, caregiver and observer read the document's own lists;
     * caregiver1, caregiver2, observer1 and observer2 read the static split lists. Any other
     * non-null role gives false, and a null role throws, because equals is called on it.
     */
    private boolean hasCheckboxField(DocumentModel document) {
        boolean isButtonEnabled = false;
        // The role strings differ from each other, so at most one branch runs, and break stops at
        // its first match. A null or empty list skips its branch and leaves the result false.
        if (getConfiguredDocumentRole().equals("participant") && document.participantConfigureList != null && !document.participantConfigureList.isEmpty())
        {
            for (DocumentModel.ConfiguredFields field : document.participantConfigureList) {
                if (field.fieldType.equals("checkbox")) {
                    isButtonEnabled = true;
                    break;
                }
            }
        }
        if (getConfiguredDocumentRole().equals("caregiver") && document.careGiverConfigureList != null  && !document.careGiverConfigureList.isEmpty())
        {
            for (DocumentModel.ConfiguredFields field : document.careGiverConfigureList) {
                if (field.fieldType.equals("checkbox")) {
                    isButtonEnabled = true;
                    break;
                }
            }
        }
        // The branches that read the split lists ignore the document argument. They depend on the
        // lists filled when the document was selected.
        if (getConfiguredDocumentRole().equals("caregiver1") && caregiverFields  != null  && !caregiverFields.isEmpty())
        {
            for (DocumentModel.ConfiguredFields field : caregiverFields) {
                if (field.fieldType.equals("checkbox")) {
                    isButtonEnabled = true;
                    break;
                }
            }
        }
        if (getConfiguredDocumentRole().equals("caregiver2") && caregiverAdditionalFields  != null  && !caregiverAdditionalFields.isEmpty())
        {
            for (DocumentModel.ConfiguredFields field : caregiverAdditionalFields) {
                if (field.fieldType.equals("checkbox")) {
                    isButtonEnabled = true;
                    break;
                }
            }
        }
        if (getConfiguredDocumentRole().equals("observer") && document.observerConfigureList != null  && !document.observerConfigureList.isEmpty())
        {
            for (DocumentModel.ConfiguredFields field : document.observerConfigureList) {
                if (field.fieldType.equals("checkbox")) {
                    isButtonEnabled = true;
                    break;
                }
            }
        }
        if (getConfiguredDocumentRole().equals("observer1") && observerFields  != null  && !observerFields.isEmpty())
        {
            for (DocumentModel.ConfiguredFields field : observerFields) {
                if (field.fieldType.equals("checkbox")) {
                    isButtonEnabled = true;
                    break;
                }
            }
        }
        if (getConfiguredDocumentRole().equals("observer2") && observerAdditionalFields  != null  && !observerAdditionalFields.isEmpty())
        {
            for (DocumentModel.ConfiguredFields field : observerAdditionalFields) {
                if (field.fieldType.equals("checkbox")) {
                    isButtonEnabled = true;
                    break;
                }
            }
        }
        return isButtonEnabled;
    }

    /**
     * Uses the same role-to-list lookup as hasCheckboxField but matches fieldType initials. The
     * builder calls it to decide whether a block gets an initials step.
     */
    private boolean hasInitialsField(DocumentModel document) {
        boolean isButtonEnabled = false;
        if (getConfiguredDocumentRole().equals("participant") && document.participantConfigureList != null && !document.participantConfigureList.isEmpty())
        {
            for (DocumentModel.ConfiguredFields field : document.participantConfigureList) {
                if (field.fieldType.equals("initials")) {
                    isButtonEnabled = true;
                    break;
                }
            }
        }
        if (getConfiguredDocumentRole().equals("caregiver") && document.careGiverConfigureList != null  && !document.careGiverConfigureList.isEmpty())
        {
            for (DocumentModel.ConfiguredFields field : document.careGiverConfigureList) {
                if (field.fieldType.equals("initials")) {
                    isButtonEnabled = true;
                    break;
                }
            }
        }
        // For caregiver1, only fields with roleOrder 0 or 1 are seen. An initials field placed for
        // the additional caregiver therefore adds no step to the first caregiver's block.
        if (getConfiguredDocumentRole().equals("caregiver1") && caregiverFields  != null  && !caregiverFields.isEmpty())
        {
            for (DocumentModel.ConfiguredFields field : caregiverFields) {
                if (field.fieldType.equals("initials")) {
                    isButtonEnabled = true;
                    break;
                }
            }
        }
        if (getConfiguredDocumentRole().equals("caregiver2") && caregiverAdditionalFields  != null  && !caregiverAdditionalFields.isEmpty())
        {
            for (DocumentModel.ConfiguredFields field : caregiverAdditionalFields) {
                if (field.fieldType.equals("initials")) {
                    isButtonEnabled = true;
                    break;
                }
            }
        }
        if (getConfiguredDocumentRole().equals("observer") && document.observerConfigureList != null  && !document.observerConfigureList.isEmpty())
        {
            for (DocumentModel.ConfiguredFields field : document.observerConfigureList) {
                if (field.fieldType.equals("initials")) {
                    isButtonEnabled = true;
                    break;
                }
            }
        }
        if (getConfiguredDocumentRole().equals("observer1") && observerFields  != null  && !observerFields.isEmpty())
        {
            for (DocumentModel.ConfiguredFields field : observerFields) {
                if (field.fieldType.equals("initials")) {
                    isButtonEnabled = true;
                    break;
                }
            }
        }
        if (getConfiguredDocumentRole().equals("observer2") && observerAdditionalFields  != null  && !observerAdditionalFields.isEmpty())
        {
            for (DocumentModel.ConfiguredFields field : observerAdditionalFields) {
                if (field.fieldType.equals("initials")) {
                    isButtonEnabled = true;
                    break;
                }
            }
        }
        return isButtonEnabled;
    }

    /**
     * Uses the same lookup but matches fieldType signature, and decides whether a block gets a
     * signature step. The match is case-sensitive, so a fieldType of Signature would not count.
     */
    private boolean hasSignatureField(DocumentModel document) {
        boolean isButtonEnabled = false;
        if (getConfiguredDocumentRole().equals("participant") && document.participantConfigureList != null && !document.participantConfigureList.isEmpty())
        {
            for (DocumentModel.ConfiguredFields field : document.participantConfigureList) {
                if (field.fieldType.equals("signature")) {
                    isButtonEnabled = true;
                    break;
                }
            }
        }
        if (getConfiguredDocumentRole().equals("caregiver") && document.careGiverConfigureList != null  && !document.careGiverConfigureList.isEmpty())
        {
            for (DocumentModel.ConfiguredFields field : document.careGiverConfigureList) {
                if (field.fieldType.equals("signature")) {
                    isButtonEnabled = true;
                    break;
                }
            }
        }
        if (getConfiguredDocumentRole().equals("caregiver1") && caregiverFields  != null  && !caregiverFields.isEmpty())
        {
            for (DocumentModel.ConfiguredFields field : caregiverFields) {
                if (field.fieldType.equals("signature")) {
                    isButtonEnabled = true;
                    break;
                }
            }
        }
        if (getConfiguredDocumentRole().equals("caregiver2") && caregiverAdditionalFields  != null  && !caregiverAdditionalFields.isEmpty())
        {
            for (DocumentModel.ConfiguredFields field : caregiverAdditionalFields) {
                if (field.fieldType.equals("signature")) {
                    isButtonEnabled = true;
                    break;
                }
            }
        }
        if (getConfiguredDocumentRole().equals("observer") && document.observerConfigureList != null  && !document.observerConfigureList.isEmpty())
        {
            for (DocumentModel.ConfiguredFields field : document.observerConfigureList) {
                if (field.fieldType.equals("signature")) {
                    isButtonEnabled = true;
                    break;
                }
            }
        }
        if (getConfiguredDocumentRole().equals("observer1") && observerFields  != null  && !observerFields.isEmpty())
        {
            for (DocumentModel.ConfiguredFields field : observerFields) {
                if (field.fieldType.equals("signature")) {
                    isButtonEnabled = true;
                    break;
                }
            }
        }
        if (getConfiguredDocumentRole().equals("observer2") && observerAdditionalFields  != null  && !observerAdditionalFields.isEmpty())
        {
            for (DocumentModel.ConfiguredFields field : observerAdditionalFields) {
                if (field.fieldType.equals("signature")) {
                    isButtonEnabled = true;
                    break;
                }
            }
        }
        return isButtonEnabled;
    }

    /**
     * Uses the same lookup but matches fieldType text. Together with hasCheckboxField it only sets
     * the checkbox-or-text flags for the additional caregiver and additional observer blocks; it
     * adds no step.
     */
    private boolean hasTextField(DocumentModel document) {
        boolean isButtonEnabled = false;
        if (getConfiguredDocumentRole().equals("participant") && (document.participantConfigureList != null && !document.participantConfigureList.isEmpty()))
        {
            for (DocumentModel.ConfiguredFields field : document.participantConfigureList) {
                if (field.fieldType.equals("text")) {
                    isButtonEnabled = true;
                    break;
                }
            }
        }
        if (getConfiguredDocumentRole().equals("caregiver") && document.careGiverConfigureList != null  && !document.careGiverConfigureList.isEmpty())
        {
            for (DocumentModel.ConfiguredFields field : document.careGiverConfigureList) {
                if (field.fieldType.equals("text")) {
                    isButtonEnabled = true;
                    break;
                }
            }
        }
        if (getConfiguredDocumentRole().equals("caregiver1") && caregiverFields  != null  && !caregiverFields.isEmpty())
        {
            for (DocumentModel.ConfiguredFields field : caregiverFields) {
                if (field.fieldType.equals("text")) {
                    isButtonEnabled = true;
                    break;
                }
            }
        }
        if (getConfiguredDocumentRole().equals("caregiver2") && caregiverAdditionalFields  != null  && !caregiverAdditionalFields.isEmpty())
        {
            for (DocumentModel.ConfiguredFields field : caregiverAdditionalFields) {
                if (field.fieldType.equals("text")) {
                    isButtonEnabled = true;
                    break;
                }
            }
        }
        if (getConfiguredDocumentRole().equals("observer") && document.observerConfigureList != null  && !document.observerConfigureList.isEmpty())
        {
            for (DocumentModel.ConfiguredFields field : document.observerConfigureList) {
                if (field.fieldType.equals("text")) {
                    isButtonEnabled = true;
                    break;
                }
            }
        }
        if (getConfiguredDocumentRole().equals("observer1") && observerFields  != null  && !observerFields.isEmpty())
        {
            for (DocumentModel.ConfiguredFields field : observerFields) {
                if (field.fieldType.equals("text")) {
                    isButtonEnabled = true;
                    break;
                }
            }
        }
        if (getConfiguredDocumentRole().equals("observer2") && observerAdditionalFields  != null  && !observerAdditionalFields.isEmpty())
        {
            for (DocumentModel.ConfiguredFields field : observerAdditionalFields) {
                if (field.fieldType.equals("text")) {
                    isButtonEnabled = true;
                    break;
                }
            }
        }
        return isButtonEnabled;
    }

    /**
     * Builds a new complete step on each call, titled with the file name. The
     * declined-confirmation paths use this to get a fresh instance instead of the one at the end
     * of the plan.
     */
    private Step createCompleteStep(TaskResult taskResult, DocumentModel document) {
        DocumentCompleteStep completeStep = new DocumentCompleteStep("Id_Document_Complete");
        completeStep.setActionTitle(document.fileName);
        completeStep.setOptional(false);
        completeStep.setTaskResult(taskResult);
        completeStep.setSelectedDocument(document);
        return completeStep;
    }

    /**
     * Carries the document's disclaimer list and the role current at creation. The builder adds it
     * only to the participant block, and only when that list has entries.
     */
    private Step createDisclaimerStep(TaskResult taskResult, DocumentModel document) {
        DocumentDisclaimerStep step = new DocumentDisclaimerStep("Id_Disclaimers");
        step.setActionTitle(document.fileName);
        step.setOptional(false);
        step.setTaskResult(taskResult);
        step.setSelectedDocument(document);
        step.setAssociatedConsentDisclaimer(document.disclaimerConfigureList);
        step.setConfiguredDocumentRole(getConfiguredDocumentRole());
        return step;
    }

    /**
     * Built once per task instance and then reused. Each call sets the given document, URL and
     * result on the cached step.
     */
    private Step createESignatureStep(TaskResult taskResult, DocumentModel document, String webViewUrl) {
        if (mDocumentAuthenticationStep == null) {
            mDocumentAuthenticationStep = new DocumentESignatureStep("id_e_signature_document");
        }
        mDocumentAuthenticationStep.setSelectedDocument(document);
        mDocumentAuthenticationStep.setActionTitle(document.fileName);
        mDocumentAuthenticationStep.setWebViewUrl(webViewUrl);
        mDocumentAuthenticationStep.setTaskResult(taskResult);
        mDocumentAuthenticationStep.setDocumentTask(this);
        return mDocumentAuthenticationStep;
    }

    /**
     * Created once, and the title is set only at creation, so later calls return the same object
     * unchanged. Both navigation methods return here to restart the flow.
     */
    private Step createSearchingStep() {
        if (mSearchingDocumentsStep == null) {
            mSearchingDocumentsStep = new SearchingDocumentsStep("Id_Search_Document");
            mSearchingDocumentsStep.setStepTitle(R.string.sign_documents);
        }
        return mSearchingDocumentsStep;
    }

    /**
     * Cached like the e-signature step. Its document, configured flag and role are set on every
     * call.
     */
    private Step createDocumentSentStep(DocumentModel document) {
        if (mDocumentSentStep == null) {
            mDocumentSentStep = new DocumentSentStep("Id_Document_Sent");
        }
        mDocumentSentStep.setActionTitle(document.fileName);
        mDocumentSentStep.setOptional(false);
        // For a site user the builder never calls resolveDocumentConfigured, so this passes the
        // value left by an earlier non-site selection, or null if there was none.
        mDocumentSentStep.setConfigured(isDocumentConfigured);
        mDocumentSentStep.setSelectedDocument(document);
        mDocumentSentStep.setConfiguredDocumentRole(getConfiguredDocumentRole());
        return mDocumentSentStep;
    }

    /**
     * Only the unconfigured requested-signature path calls this. Unlike createDocumentSentStep, it
     * builds a new step each time and sets only the consent title, with no document or role.
     */
    private Step createDefaultSentStep() {
        DocumentSentStep step = new DocumentSentStep("Id_Document_Sent");
        step.setStepTitle(R.string.rsb_consent);
        step.setOptional(false);
        step.setConfigured(isDocumentConfigured);
        return step;
    }

    /**
     * The builder uses this step three ways: as the leading viewer of a plan, as the input page of
     * each role block, and as the only step for documents that are not requested signatures. It
     * records the role and configured value current at creation and keeps a reference back to this
     * task.
     */
    private Step createDocumentStep(TaskResult taskResult, DocumentModel document) {
        DocumentStep step = new DocumentStep("Id_Document");
        step.setActionTitle(document.fileName);
        step.setOptional(false);
        step.setTaskResult(taskResult);
        step.setIsConfigured(isDocumentConfigured);
        step.setDocumentTask(this);
        step.setSelectedDocument(document);
        step.setTransitionWay(DocumentStep.forwardDirection);
        step.setConfiguredDocumentRole(getConfiguredDocumentRole());
        return step;
    }


    /**
     * Consent-path variant, titled with the consent string instead of the file name and given no
     * task result or role.
     */
    private Step createConsentDocumentStep(DocumentModel document) {
        DocumentStep step = new DocumentStep("Id_Document");
        step.setStepTitle(R.string.rsb_consent);
        step.setOptional(false);
        step.setIsConfigured(isDocumentConfigured);
        step.setSelectedDocument(document);
        return step;
    }

    /**
     * Builds a new list step on each call, so going back from the first document step rebuilds the
     * list from the stored search result instead of reusing the earlier list step.
     */
    private Step createDocumentListStep(List<DocumentModel> documentsList) {
        DocumentListStep listStep = new DocumentListStep("Id_Document_List");
        listStep.setStepTitle(R.string.sign_documents);
        listStep.setDocumentList(documentsList);
        return listStep;
    }

    /**
     * Added to a role block only when hasInitialsField finds an initials field for the role set
     * just before.
     */
    private Step createInitialsStep(TaskResult taskResult, DocumentModel document) {
        DocumentInitialsStep step = new DocumentInitialsStep("Id_Initials");
        step.setActionTitle(document.fileName);
        step.setOptional(false);
        step.setTaskResult(taskResult);
        step.setSelectedDocument(document);
        step.setConfiguredDocumentRole(getConfiguredDocumentRole());
        return step;
    }

    /**
     * Returns the model made by the latest configured selection on any instance, or null before
     * the first one.
     */
    public static ParticipantDocumentUploadModel getParticipantUploadModel() {
        return participantUploadModel;
    }

    /**
     * Every role block on the configured path starts with this name step, placed after the block's
     * confirmation step if it has one.
     */
    private Step createNameStep(TaskResult taskResult, DocumentModel document) {
        DocumentNameStep step = new DocumentNameStep("Id_First_Last_Name");
        step.setActionTitle(document.fileName);
        step.setOptional(false);
        step.setConfigured(isDocumentConfigured);
        step.setTaskResult(taskResult);
        step.setSelectedDocument(document);
        step.setConfiguredDocumentRole(getConfiguredDocumentRole());
        return step;
    }

    /**
     * Name step for the consent path. Both navigation methods handle its identifier Id_Form with
     * the plain plan steps, but getProgressOfCurrentStep has no case for it, so it reports
     * progress 0.
     */
    private Step createFormNameStep() {
        DocumentNameStep step = new DocumentNameStep("Id_Form");
        step.setStepTitle(R.string.rsb_consent);
        step.setOptional(false);
        step.setConfigured(isDocumentConfigured);
        return step;
    }

    /**
     * Cached like the searching step. It is shown when the search finds no documents, and its
     * refresh action leads back to searching.
     */
    private Step createNoDocumentsStep() {
        if (mNoDocumentsStep == null) {
            mNoDocumentsStep = new NoDocumentsStep("Id_No_Document");
            mNoDocumentsStep.setStepTitle(R.string.sign_documents);
        }
        return mNoDocumentsStep;
    }

    /**
     * A new instance is made on each build and kept in a field so getStepBeforeStep can find its
     * index. Its role is the fixed string observer, not observer2.
     */
    private Step createObserverAdditionalConfirmationStep(TaskResult taskResult, DocumentModel document) {
        observeraddConfirmationStep = new DocumentAdditionalConfirmationStep("Id_observer_additional_Confirmation");
        observeraddConfirmationStep.setActionTitle(document.fileName);
        observeraddConfirmationStep.setOptional(false);
        observeraddConfirmationStep.setConfigured(isDocumentConfigured);
        observeraddConfirmationStep.setTaskResult(taskResult);
        observeraddConfirmationStep.setSelectedDocument(document);
        observeraddConfirmationStep.setConfiguredDocumentRole("observer");
        return observeraddConfirmationStep;
    }


    /**
     * Stored in a field for the same reason. The declined-caregiver path in getStepAfterStep
     * returns this stored instance, the one held in the list, after reading its index.
     */
    private Step createObserverConfirmationStep(TaskResult taskResult, DocumentModel document) {
        observerConfirmationStep = new DocumentConfirmationStep("Id_Observer_Confirmation");
        observerConfirmationStep.setActionTitle(document.fileName);
        observerConfirmationStep.setOptional(false);
        observerConfirmationStep.setConfigured(isDocumentConfigured);
        observerConfirmationStep.setTaskResult(taskResult);
        observerConfirmationStep.setSelectedDocument(document);
        observerConfirmationStep.setConfiguredDocumentRole("observer");
        return observerConfirmationStep;
    }


    /**
     * Stored in a field so that a declined additional-caregiver answer can locate this block with
     * indexOf, and so back navigation can return to it. Its role is fixed to caregiver.
     */
    private Step createCareGiverAdditionalConfirmationStep(TaskResult taskResult, DocumentModel document) {
        careGiverAddConfirmationStep = new DocumentAdditionalConfirmationStep("Id_Parent_additional_Confirmation");
        careGiverAddConfirmationStep.setActionTitle(document.fileName);
        careGiverAddConfirmationStep.setOptional(false);
        careGiverAddConfirmationStep.setConfigured(isDocumentConfigured);
        careGiverAddConfirmationStep.setTaskResult(taskResult);
        careGiverAddConfirmationStep.setSelectedDocument(document);
        careGiverAddConfirmationStep.setConfiguredDocumentRole("caregiver");
        return careGiverAddConfirmationStep;
    }


    /**
     * Built only when a participant block exists. getStepBeforeStep returns to this stored
     * instance when the caregiver declined, because the steps between it and the current step were
     * skipped.
     */
    private Step createCareGiverConfirmationStep(TaskResult taskResult, DocumentModel document) {
        careGiverConfirmationStep = new DocumentConfirmationStep("Id_Parent_Confirmation");
        careGiverConfirmationStep.setActionTitle(document.fileName);
        careGiverConfirmationStep.setOptional(false);
        careGiverConfirmationStep.setConfigured(isDocumentConfigured);
        careGiverConfirmationStep.setTaskResult(taskResult);
        careGiverConfirmationStep.setSelectedDocument(document);
        careGiverConfirmationStep.setConfiguredDocumentRole("caregiver");
        return careGiverConfirmationStep;
    }


    /**
     * Added only when hasSignatureField finds a signature field for the current role.
     */
    private Step createSignatureStep(TaskResult taskResult, DocumentModel document) {
        DocumentSignatureStep step = new DocumentSignatureStep("Id_Signature");
        step.setActionTitle(document.fileName);
        step.setOptional(false);
        step.setConfigured(isDocumentConfigured);
        step.setTaskResult(taskResult);
        step.setSelectedDocument(document);
        step.setConfiguredDocumentRole(getConfiguredDocumentRole());
        return step;
    }

    /**
     * Consent-path signature step with no document or role; only the task result and the
     * configured value are set.
     */
    private Step createDefaultSignatureStep(TaskResult taskResult) {
        DocumentSignatureStep step = new DocumentSignatureStep("Id_Signature");
        step.setStepTitle(R.string.rsb_consent);
        step.setOptional(false);
        step.setConfigured(isDocumentConfigured);
        step.setTaskResult(taskResult);
        return step;
    }

    /**
     * Builds a new upload model from the document id, the participant id from the storage bridge
     * and the file name, and keeps it in the static field.
     */
    private void uploadParticipantModel(TaskResult taskResult, DocumentModel document) {
        participantUploadModel = new ParticipantDocumentUploadModel();
        participantUploadModel.create(document.docId, MainApp.storageManager.getBridge().getParticipantId(), document.fileName);
        // The model is attached to the Id_Document step result only if that result already exists
        // in this task result. Otherwise it is reachable only through getParticipantUploadModel.
        if (taskResult.getStepResult("Id_Document") != null) {
            taskResult.getStepResult("Id_Document").
                    setResultForIdentifier("Id_Participant_Configured_Inputs", DocumentsTask.getParticipantUploadModel());
        }
    }

    /**
     * This is public, so code outside this class can change the role too. A new value affects only
     * the steps created afterwards.
     */
    public void setConfiguredDocumentRole(String role) {
        configuredDocumentRole = role;
    }

    public String getConfiguredDocumentRole() {
        return configuredDocumentRole;
    }

    /**
     * Reports progress against a fixed total of 2. The search step counts 1, the list and
     * no-documents steps count 2, and every plan, confirmation, complete and sent step reports
     * position. Example: at plan index 3 this returns TaskProgress(3, 2). A null step or an
     * identifier with no case, such as Id_Form or id_e_signature_document, gives 0.
     */
    @Override
    public TaskProgress getProgressOfCurrentStep(Step currentStep, TaskResult
            taskResult) {
        int current = 0;
        if (currentStep != null) {
            switch (currentStep.getIdentifier()) {
                case "Id_Search_Document":
                    current = 1;
                    break;

                case "Id_Signature":
                    current = 0;
                    current += position;
                    break;

                case "Id_Initials":
                    current = 0;
                    current += position;
                    break;

                case "Id_Disclaimers":
                    current = 0;
                    current += position;
                    break;

                case "Id_First_Last_Name":
                    current = 0;
                    current += position;
                    break;

                case "Id_Document":
                    current = 0;
                    current += position;
                    break;

                case "Id_Observer_Confirmation":
                    current = 0;
                    current += position;
                    break;

                case "Id_Parent_Confirmation":
                    current = 0;
                    current += position;
                    break;

                case "Id_observer_additional_Confirmation":
                    current = 0;
                    current += position;
                    break;

                case "Id_Parent_additional_Confirmation":
                    current = 0;
                    current += position;
                    break;

                case "Id_Document_Complete":
                    current = 0;
                    current += position;
                    break;


                case "Id_Document_Sent":
                    current = 0;
                    current += position;
                    break;

                case "Id_Document_List":
                case "Id_No_Document":
                    // Reaching the list, or finding that there are no documents, reports the full
                    // 2 of 2.
                    current = 2;
                    break;
                default:
                    break;
            }
        } else {
            current = 0;
        }
        int total = 2;
        return new TaskProgress(current, total);
    }

    /**
     * Chooses the next step from the identifier of the step just finished. A null step starts the
     * flow at the searching step without moving position. Otherwise position is advanced first, so
     * a case that reads stepLayoutsList.get(position) gets the entry after the current one unless
     * it sets position itself.
     */
    @Override
    public Step getStepAfterStep(Step step, TaskResult result) {
        Step mStep = null;
        if (step == null) {
            mStep = createSearchingStep();
        } else {
            // This increment runs for every identifier, including the sent and e-signature cases,
            // which do not read the plan.
            position++;
            switch (step.getIdentifier()) {
                case "Id_Search_Document":
                    // Pinned to -1 so the list step's increment lands on index 0, whatever value
                    // position reached in an earlier pass through the flow.
                    position = -1;
                    // Unchecked cast of the search step's DOCUMENTS_LIST entry. The search step's
                    // result must exist, because getResultForIdentifier is called on it.
                    List<DocumentModel> documentsList = ((List<DocumentModel>) result.
                            getStepResult("Id_Search_Document").getResultForIdentifier(
                                    "DOCUMENTS_LIST"));
                    // Clearing the role here keeps the previous document's role from carrying over
                    // into the next selection.
                    setConfiguredDocumentRole(null);
                    // A null or empty list shows the cached no-documents step instead of a list.
                    if ((documentsList != null) && (documentsList.size() > 0)) {
                        mStep = createDocumentListStep(documentsList);
                    } else {
                        mStep = createNoDocumentsStep();
                    }
                    break;
                case "Id_Document_List":
                    // The list step must have stored SELECTED_DOCUMENT, because the code below
                    // reads the document's fields directly.
                    DocumentModel selectedDocument = (DocumentModel)
                            result.getStepResult("Id_Document_List").
                                    getResultForIdentifier("SELECTED_DOCUMENT");
                    // New lists replace the static ones instead of being cleared. Anything still
                    // holding the previous lists therefore keeps their old contents.
                    caregiverFields = new ArrayList <>();
                    caregiverAdditionalFields = new ArrayList <>();
                    observerFields = new ArrayList <>();
                    observerAdditionalFields =new ArrayList <>();
                    // The whole plan is rebuilt here. position is 0 at this point, so the plan's
                    // first entry is returned at the end of this case.
                    stepLayoutsList = new ArrayList <>();
                    // Site users skip the field split and the role blocks; they get a one-step
                    // plan chosen by mode further down.
                    if (!MainApp.appComponents.getResourceBridge().isSiteUser()) {
                        if (selectedDocument.careGiverConfigureList != null && selectedDocument.careGiverConfigureList.size() > 0) {
                            for (DocumentModel.ConfiguredFields field : selectedDocument.careGiverConfigureList) {
                                // Fields with a roleOrder other than 0, 1 or 2 go into neither
                                // list. Example: roleOrder values 1, 2, 1 give two caregiverFields
                                // entries and one caregiverAdditionalFields entry.
                                if (field.roleOrder == 1 || field.roleOrder == 0) {
                                    caregiverFields.add(field);
                                }

                                if (field.roleOrder == 2 ) {
                                    caregiverAdditionalFields.add(field);
                                }
                            }
                        }
                        // Observer fields are split the same way. Both splits happen before the
                        // blocks are built, so the caregiver1 to observer2 lookups see the filled
                        // lists.
                        if (selectedDocument.observerConfigureList != null && selectedDocument.observerConfigureList.size() > 0) {
                            for (DocumentModel.ConfiguredFields field : selectedDocument.observerConfigureList) {
                                if (field.roleOrder == 1 || field.roleOrder == 0) {
                                    observerFields.add(field);
                                }

                                if (field.roleOrder == 2) {
                                    observerAdditionalFields.add(field);
                                }
                            }
                        }
                        // A null result means the mode is not requestedsignature, so the plan is
                        // one document step with no role. The else-if below resolves the same
                        // document again and gets the same answer.
                        if (resolveDocumentConfigured(selectedDocument) == null) {
                            setConfiguredDocumentRole(null);
                            stepLayoutsList.add(createDocumentStep(result, selectedDocument));
                        }
                        // Configured
                        else if (resolveDocumentConfigured(selectedDocument)){
                                // participant creation
                            uploadParticipantModel(result, selectedDocument);
                            // The upload model above is made for every configured document. The
                            // participant block follows only when participantConfigureList has
                            // entries.
                            if (selectedDocument.participantConfigureList != null && selectedDocument.participantConfigureList.size() > 0) {
                                // The role is set before any step of the block is created, because
                                // each factory copies it and the has-field checks read it.
                                setConfiguredDocumentRole("participant");
                                isParticipantConfigured = true;
                                // Whichever block runs first adds the leading document step, and
                                // later blocks see a non-empty plan and skip it. So any plan with
                                // a role block starts with exactly one document step.
                                if(stepLayoutsList.size() ==  0){
                                    stepLayoutsList.add(createDocumentStep(result, selectedDocument));
                                }
                                stepLayoutsList.add(createNameStep(result, selectedDocument));
                                if (hasInitialsField(selectedDocument)) {
                                    stepLayoutsList.add(createInitialsStep(result, selectedDocument));
                                }
                                if (hasSignatureField(selectedDocument)) {
                                    stepLayoutsList.add(createSignatureStep(result, selectedDocument));
                                }

                                // A second document step serves as this block's input page.
                                DocumentStep inputStep = (DocumentStep) createDocumentStep(result, selectedDocument);
                                // The input page is the first field's pageNumber minus one, taking
                                // the first field in list order rather than the lowest page.
                                // Example: pageNumber 3 gives 2.
                                inputStep.setFirstInputPage(selectedDocument.participantConfigureList.get(0).pageNumber-1);
                                stepLayoutsList.add(inputStep);
                                // Disclaimers follow the participant's input page; no other block
                                // adds a disclaimer step.
                                if (selectedDocument.disclaimerConfigureList != null && selectedDocument.disclaimerConfigureList.size() > 0) {
                                    stepLayoutsList.add(createDisclaimerStep(result, selectedDocument));

                                }
                            }
                            // caregiver creation
                            if (caregiverFields != null && caregiverFields.size() > 0) {
                                // From here on, the has-field checks read caregiverFields, the
                                // roleOrder 0 and 1 split, instead of careGiverConfigureList.
                                setConfiguredDocumentRole("caregiver1");
                                isCareGiverConfigured = true;
                                if(stepLayoutsList.size() ==  0){
                                    stepLayoutsList.add(createDocumentStep(result, selectedDocument));
                                }
                                // The caregiver confirmation exists only after a participant
                                // block. A document with caregiver fields but no participant
                                // fields goes straight to the caregiver's name step.
                                if (isParticipantConfigured) {
                                    stepLayoutsList.add(createCareGiverConfirmationStep(result, selectedDocument));
                                }

                                stepLayoutsList.add(createNameStep(result, selectedDocument));
                                if (hasInitialsField(selectedDocument)) {
                                    stepLayoutsList.add(createInitialsStep(result, selectedDocument));
                                }
                                if (hasSignatureField(selectedDocument)) {
                                    stepLayoutsList.add(createSignatureStep(result, selectedDocument));
                                }
                                DocumentStep inputStep = (DocumentStep) createDocumentStep(result, selectedDocument);
                                inputStep.setFirstInputPage(caregiverFields.get(0).pageNumber-1);
                                stepLayoutsList.add(inputStep);
                            }
                            // care giver  additional
                            if (caregiverAdditionalFields != null && caregiverAdditionalFields.size() > 0) {
                                // isCareGiverAdditionalConfigured is set just before it is tested
                                // below, so the additional confirmation step is added whenever
                                // this block runs, with or without a participant block.
                                setConfiguredDocumentRole("caregiver2");
                                isCareGiverAdditionalConfigured = true;
                                if(stepLayoutsList.size() ==  0){
                                    stepLayoutsList.add(createDocumentStep(result, selectedDocument));
                                }
                                if (isCareGiverAdditionalConfigured) {
                                    stepLayoutsList.add(createCareGiverAdditionalConfirmationStep(result, selectedDocument));
                                }
                                stepLayoutsList.add(createNameStep(result, selectedDocument));
                                if (hasInitialsField(selectedDocument)) {
                                    stepLayoutsList.add(createInitialsStep(result, selectedDocument));
                                }
                                if (hasSignatureField(selectedDocument)) {
                                    stepLayoutsList.add(createSignatureStep(result, selectedDocument));
                                }
                                // Checkbox or text fields add no step; they only set the flag.
                                if(hasCheckboxField(selectedDocument) || hasTextField(selectedDocument)){
                                    isCareGiverCheckboxOrTextConfigured = true;
                                }

                                DocumentStep inputStep = (DocumentStep) createDocumentStep(result, selectedDocument);
                                inputStep.setFirstInputPage(caregiverAdditionalFields.get(0).pageNumber-1);
                                stepLayoutsList.add(inputStep);
                            }

                            // observer creation
                            if (observerFields != null && observerFields.size() > 0) {
                                // Like the caregiver confirmation, the observer confirmation is
                                // built only when a participant block exists. Jumps after a
                                // declined answer look it up in the plan with indexOf.
                                setConfiguredDocumentRole("observer1");
                                isObserverConfigured = true;
                                if(stepLayoutsList.size() ==  0){
                                    stepLayoutsList.add(createDocumentStep(result, selectedDocument));
                                }
                                if (isParticipantConfigured) {
                                    stepLayoutsList.add(createObserverConfirmationStep(result, selectedDocument));
                                }
                                stepLayoutsList.add(createNameStep(result, selectedDocument));
                                if (hasInitialsField(selectedDocument)) {
                                    stepLayoutsList.add(createInitialsStep(result, selectedDocument));
                                }
                                if (hasSignatureField(selectedDocument)) {
                                    stepLayoutsList.add(createSignatureStep(result, selectedDocument));
                                }

                                DocumentStep inputStep = (DocumentStep) createDocumentStep(result, selectedDocument);
                                inputStep.setFirstInputPage(observerFields.get(0).pageNumber-1);
                                stepLayoutsList.add(inputStep);
                            }
                            //observer 2 creation

                            if (observerAdditionalFields != null && observerAdditionalFields.size() > 0) {
                                // Mirrors the additional caregiver block, reading
                                // observerAdditionalFields through the observer2 role.
                                setConfiguredDocumentRole("observer2");
                                isObserverAdditionalConfigured = true;

                                if(stepLayoutsList.size() ==  0){
                                    stepLayoutsList.add(createDocumentStep(result, selectedDocument));
                                }

                                if (isObserverAdditionalConfigured) {
                                    stepLayoutsList.add(createObserverAdditionalConfirmationStep(result, selectedDocument));
                                }
                                stepLayoutsList.add(createNameStep(result, selectedDocument));
                                if (hasInitialsField(selectedDocument)) {
                                    stepLayoutsList.add(createInitialsStep(result, selectedDocument));
                                }
                                if (hasSignatureField(selectedDocument)) {
                                    stepLayoutsList.add(createSignatureStep(result, selectedDocument));
                                }
                                if(hasCheckboxField(selectedDocument)||hasTextField(selectedDocument))
                                {
                                    isObserverCheckboxOrTextConfigured = true;
                                }

                                DocumentStep inputStep = (DocumentStep) createDocumentStep(result, selectedDocument);
                                inputStep.setFirstInputPage(observerAdditionalFields.get(0).pageNumber-1);
                                stepLayoutsList.add(inputStep);
                            }
                            // The complete step closes every configured plan. Example: participant
                            // fields with one signature field and one caregiver initials field
                            // with roleOrder 1 give 0 document, 1 name, 2 signature, 3 input
                            // document, 4 caregiver confirmation, 5 name, 6 initials, 7 input
                            // document, 8 complete.
                            stepLayoutsList.add(createCompleteStep(result, selectedDocument));
                        } else {
                            // A requested but unconfigured document gets a fixed four-step consent
                            // path with no role blocks: consent document, Id_Form name, signature,
                            // then sent step.
                            stepLayoutsList.add(createConsentDocumentStep(selectedDocument));
                            stepLayoutsList.add(createFormNameStep());
                            stepLayoutsList.add(createDefaultSignatureStep(result));
                            stepLayoutsList.add(createDefaultSentStep());
                        }
                    } else {
                        // A site user gets a one-step plan: a complete step for a requested
                        // signature, or a document step for the two signed modes. Any other mode
                        // leaves the plan empty, and get(position) below then throws
                        // IndexOutOfBoundsException.
                        if (selectedDocument.mode.equalsIgnoreCase("requestedsignature")){
                            stepLayoutsList.add(createCompleteStep(result, selectedDocument));
                        }
                        else if (selectedDocument.mode.equalsIgnoreCase("signedbyparticipant") || selectedDocument.mode.equalsIgnoreCase("signedbypi")) {

                            stepLayoutsList.add(createDocumentStep(result, selectedDocument));
                        }


                    }

                    // position is 0 here after the increment from -1, so this returns the plan's
                    // first step.
                    mStep = stepLayoutsList.get(position);
                    break;
                case "id_e_signature_document":
                case "Id_Document_Complete":
                    // E_SIGNATURE_STATUS is read from the finished step's own result; a missing
                    // result or entry counts as false.
                    boolean participantProvidedIntent = false;
                    if (result.getStepResult(step.getIdentifier()) != null &&
                            result.getStepResult(step.getIdentifier()).
                                    getResultForIdentifier("E_SIGNATURE_STATUS") != null) {
                        participantProvidedIntent = (boolean) result.getStepResult(step.getIdentifier()).getResultForIdentifier("E_SIGNATURE_STATUS");
                    }
                    // SELECTED_DOCUMENT is read again from the list step's result, so this uses
                    // the document picked last.
                    DocumentModel document = (DocumentModel)
                            result.getStepResult("Id_Document_List").
                                    getResultForIdentifier("SELECTED_DOCUMENT");
                    // Only a site user whose step reported true goes to e-signature, with the URL
                    // taken from the same result; everyone else gets the cached sent step. Because
                    // the e-signature identifier shares this case, finishing that step can lead to
                    // it again or on to the sent step.
                    if (MainApp.appComponents.getResourceBridge().isSiteUser() && participantProvidedIntent) {
                        String webViewUrl = (String) result.getStepResult(step.getIdentifier()).
                                getResultForIdentifier("E_SIGNATURE_URL_WEB_VIEW");
                        mStep = createESignatureStep(result, document, webViewUrl);
                    } else {
                        mStep = createDocumentSentStep(document);
                    }
                    break;
                // Plain plan steps take the next entry, since position was already advanced above.
                // Example: finishing the step at index 2 returns entry 3.
                case "Id_Document":
                case "Id_Signature":
                case "Id_Initials":
                case "Id_First_Last_Name":
                case "Id_Disclaimers":
                case "Id_Form":
                    // Past the last built step (the lone viewer of a non-requested document) there
                    // is no next step, so the task ends.
                    mStep = position < stepLayoutsList.size() ? stepLayoutsList.get(position) : null;
                    break;
                // The sent step ends a document: the flow restarts at searching and the role flags
                // are cleared, and the search case then resets position.
                case "Id_Document_Sent":
                    mStep = createSearchingStep();
                    resetConfiguredFlags();
                    break;
                // The CONFIRMATION entry must be present, because it is unboxed into a boolean
                // here.
                case "Id_Parent_Confirmation":
                    boolean careGiverselectedOption = false ;
                    careGiverselectedOption = (boolean) result.getStepResult("Id_Parent_Confirmation").
                            getResultForIdentifier("CONFIRMATION");
                    // Declined: jump over the caregiver's steps. If an observer confirmation is in
                    // the plan, go there, which also skips any additional caregiver block;
                    // otherwise go to a new complete step.
                    if(!careGiverselectedOption)
                    {
                        DocumentModel document2 = (DocumentModel)
                                result.getStepResult("Id_Document_List").
                                        getResultForIdentifier("SELECTED_DOCUMENT");
                        if ( isParticipantConfigured) {
                            if ( isObserverConfigured) {
                                // Index of the stored observer confirmation, which is the
                                // instance held in the list.
                                position = stepLayoutsList.indexOf(observerConfirmationStep);
                                mStep = observerConfirmationStep;
                            }
                            else
                            {
                                // size minus one is the index of the complete step at the end of
                                // the plan, so going back from the new complete step lands on the
                                // entry before it.
                                position = DocumentsTask.this.stepLayoutsList.size() -1;
                                mStep = createCompleteStep(result, document2);
                            }
                        }

                    }
                    else {
                        // Accepted: continue with the entry after the confirmation, which is the
                        // caregiver's name step.
                        mStep = stepLayoutsList.get(position);
                    }
                    break;
                case "Id_Observer_Confirmation":
                    boolean observerOption = false;
                    observerOption = (boolean) result.getStepResult("Id_Observer_Confirmation").
                            getResultForIdentifier("CONFIRMATION");
                    // Declining the observer confirmation skips every remaining observer block,
                    // including the additional one, and goes to a new complete step with position
                    // at the last index.
                    if(!observerOption)
                    {
                        DocumentModel document2 = (DocumentModel)
                                result.getStepResult("Id_Document_List").
                                        getResultForIdentifier("SELECTED_DOCUMENT");

                             position = DocumentsTask.this.stepLayoutsList.size() -1;
                             mStep = createCompleteStep(result, document2);


                    }
                    else {
                        // Accepted: continue with the observer's name step.
                        mStep = stepLayoutsList.get(position);
                    }
                    break;
                case "Id_Parent_additional_Confirmation":
                    boolean careGiverAdditionalOption = false;
                    careGiverAdditionalOption = (boolean) result.getStepResult("Id_Parent_additional_Confirmation").
                            getResultForIdentifier("CONFIRMATION");

                    // Declined: go to the start of the first observer block if there is one,
                    // otherwise to a new complete step. An additional observer block on its own
                    // does not count, because only isObserverConfigured is tested.
                    if(!careGiverAdditionalOption)
                    {
                        DocumentModel document2 = (DocumentModel)
                                result.getStepResult("Id_Document_List").
                                        getResultForIdentifier("SELECTED_DOCUMENT");
                        if ( isObserverConfigured) {
                            if (isParticipantConfigured) {
                                position = stepLayoutsList.indexOf(observerConfirmationStep);
                                mStep = observerConfirmationStep;
                            } else {
                                // Without a participant block there is no observer confirmation,
                                // so start at the step after the additional caregiver's input page.
                                position = stepLayoutsList.indexOf(careGiverAddConfirmationStep);
                                // Example: confirmation at 5, name at 6, signature at 7 and the
                                // input document at 8. The loop stops at 8, and the step chosen is
                                // 9, the observer's name step.
                                while (!stepLayoutsList.get(position).getIdentifier().equals("Id_Document")) {
                                    position++;
                                }
                                position++;
                                mStep = stepLayoutsList.get(position);
                            }
                        }
                        else
                        {
                            position = DocumentsTask.this.stepLayoutsList.size() -1;
                            mStep = createCompleteStep(result, document2);

                        }
                    }
                    else {
                        // Accepted: continue with the additional caregiver's name step.
                        mStep = stepLayoutsList.get(position);
                    }
                    break;

                case "Id_observer_additional_Confirmation":
                    boolean observerAdditionalOption = false;
                    observerAdditionalOption = (boolean) result.getStepResult("Id_observer_additional_Confirmation").
                            getResultForIdentifier("CONFIRMATION");
                    // Declining the additional observer confirmation goes straight to a new
                    // complete step, since only the complete step follows that block.
                    if(!observerAdditionalOption)
                    {
                        DocumentModel document2 = (DocumentModel)
                                result.getStepResult("Id_Document_List").
                                        getResultForIdentifier("SELECTED_DOCUMENT");
                            position = DocumentsTask.this.stepLayoutsList.size() -1;
                            mStep = createCompleteStep(result, document2);

                    }
                    else {
                        mStep = stepLayoutsList.get(position);
                    }
                    break;
                default:
                    break;
            }
        }
        return mStep;
    }

    /**
     * Chooses the previous step. A null step returns null without changing position; otherwise
     * position drops by one first, and most cases read the plan entry at the new index.
     * Identifiers with no case, such as the search and sent steps, give null.
     */
    @Override
    public Step getStepBeforeStep(Step step, TaskResult result) {
        Step mStep = null;
        if (step == null)
            return mStep;
        else
            position = position - 1;
        switch (step.getIdentifier()) {
            // Plain plan steps and the two caregiver confirmations go one entry back. Example:
            // back from the step at 5 returns entry 4.
            case "Id_Signature":
            case "Id_Initials":
            case "Id_First_Last_Name":
            case "Id_Disclaimers":
            case "Id_Form":
            case "Id_Parent_Confirmation":
            case "Id_Parent_additional_Confirmation":
                mStep = stepLayoutsList.get(position);
                break;
            // Leaving the list goes to searching only when the list step recorded
            // REFRESH_DOCUMENTS; any other action gives null.
            case "Id_Document_List":
                String actionItem = (String) result.getStepResult("Id_Document_List").
                        getResultForIdentifier("ACTION_ITEM");

                if ((actionItem != null) && actionItem.equalsIgnoreCase("REFRESH_DOCUMENTS"))
                    mStep = createSearchingStep();
                break;
            // The no-documents step follows the same rule, reading its own ACTION_ITEM.
            case "Id_No_Document":
                String noDocumentsActionItem = (String) result.getStepResult("Id_No_Document").
                        getResultForIdentifier("ACTION_ITEM");

                if ((noDocumentsActionItem != null) && noDocumentsActionItem.equalsIgnoreCase("REFRESH_DOCUMENTS"))
                    mStep = createSearchingStep();
                break;
            // Going back from complete must undo any jump made by a declined confirmation. If the
            // last first-signer confirmation was declined, this returns to that confirmation,
            // because the entries just before complete were never shown.
            case "Id_Document_Complete":
                if (isParticipantConfigured)
                {
                    if (isObserverConfigured) {

                        // When both confirmations exist only the observer answer is consulted
                        // here. It must be recorded, because it is unboxed without a null check.
                        boolean observerBackOption;
                        observerBackOption = (boolean) result.getStepResult("Id_Observer_Confirmation").
                                getResultForIdentifier("CONFIRMATION");

                        if (!observerBackOption) {

                            mStep = observerConfirmationStep;
                            position = stepLayoutsList.indexOf(mStep);
                        } else {
                        mStep = stepLayoutsList.get(position);
                        }
                    }
                    else if (isCareGiverConfigured) {

                        // With no observer block, the caregiver answer decides, and it too must be
                        // recorded.
                        boolean careGiverBackOption;
                        careGiverBackOption = (boolean) result.getStepResult("Id_Parent_Confirmation").
                                getResultForIdentifier("CONFIRMATION");

                        if (!careGiverBackOption) {

                            mStep = careGiverConfirmationStep;
                            position=  stepLayoutsList.indexOf(mStep);
                        } else {
                            mStep = stepLayoutsList.get(position);
                        }
                    }
                    else
                    {
                        mStep = stepLayoutsList.get(position);
                    }
                }
                else
                {
                    // Without a participant block, a site user's plan holds only the complete
                    // step, so back leads to searching; other users take the previous entry.
                    if (MainApp.appComponents.getResourceBridge().isSiteUser()) {
                        mStep = createSearchingStep();
                    }
                    else
                    {
                        mStep = stepLayoutsList.get(position);
                    }
                }

                    // Runs after the block above and can override its choice. A declined
                    // additional confirmation sends back to that confirmation step.
                    // A skipped additional confirmation has no result and leaves the choice above.
                    if (isObserverAdditionalConfigured) {
                        // When an additional observer block exists, the caregiver additional
                        // answer is never consulted, even if the observer answer has no result.
                        if (result.getStepResult("Id_observer_additional_Confirmation") != null
                                && result.getStepResult("Id_observer_additional_Confirmation").getResultForIdentifier("CONFIRMATION") != null) {
                        boolean observerAddBackOption;
                        observerAddBackOption = (boolean) result.getStepResult("Id_observer_additional_Confirmation").
                                getResultForIdentifier("CONFIRMATION");

                        if (!observerAddBackOption) {
                            mStep = observeraddConfirmationStep;
                            position = stepLayoutsList.indexOf(mStep);
                        } else {
                            mStep = stepLayoutsList.get(position);
                        }
                        }
                    }
                    else if (isCareGiverAdditionalConfigured && result.getStepResult("Id_Parent_additional_Confirmation") != null
                            && result.getStepResult("Id_Parent_additional_Confirmation").getResultForIdentifier("CONFIRMATION") != null) {
                        boolean careGiverAddBackOption;
                        careGiverAddBackOption = (boolean) result.getStepResult("Id_Parent_additional_Confirmation").
                                getResultForIdentifier("CONFIRMATION");
                        if (!careGiverAddBackOption) {
                            mStep = careGiverAddConfirmationStep;
                            position = stepLayoutsList.indexOf(mStep);
                        } else {
                            mStep = stepLayoutsList.get(position);
                        }
                    }

                break;
            case "Id_Document":
                // Back from the plan's first document step leaves the plan: position is now -1, a
                // new list step is built from the stored search result, and the role flags are
                // cleared. Choosing a document again then reads index 0.
                if (position < 0) {
                    List<DocumentModel> documentsList = ((List<DocumentModel>) result.
                            getStepResult("Id_Search_Document").getResultForIdentifier(
                                    "DOCUMENTS_LIST"));
                    mStep = createDocumentListStep(documentsList);
                    resetConfiguredFlags();
                } else {
                    mStep = stepLayoutsList.get(position);
                }
                break;

            // Back from e-signature goes to searching instead of to the complete step.
            case "id_e_signature_document":
                mStep = createSearchingStep();
                break;

            case "Id_Observer_Confirmation":
                // If the caregiver declined, the observer confirmation was reached directly, so
                // back returns to the caregiver confirmation; the caregiver answer must then be
                // recorded.
                if (isParticipantConfigured) {
                if (isCareGiverConfigured) {
                    boolean careGiverBackOption;
                    careGiverBackOption = (boolean) result.getStepResult("Id_Parent_Confirmation").
                            getResultForIdentifier("CONFIRMATION");

                    if (!careGiverBackOption) {

                        mStep = careGiverConfirmationStep;
                        position = stepLayoutsList.indexOf(mStep);
                    } else {
                        mStep = stepLayoutsList.get(position);
                    }
                } else {
                    mStep = stepLayoutsList.get(position);
                }
                }
                else
                {
                    mStep = stepLayoutsList.get(position);
                }
                break;
            case "Id_observer_additional_Confirmation":
                // The same applies to the additional observer confirmation and the additional
                // caregiver answer, which must be recorded whenever an additional caregiver block
                // exists.
                if (isCareGiverAdditionalConfigured) {
                        boolean careGiverAddBackOption;
                        careGiverAddBackOption = (boolean) result.getStepResult("Id_Parent_additional_Confirmation").
                                getResultForIdentifier("CONFIRMATION");

                        if (!careGiverAddBackOption) {
                            mStep = careGiverAddConfirmationStep;
                            position = stepLayoutsList.indexOf(mStep);
                        } else {
                            mStep = stepLayoutsList.get(position);
                        }
                    }
                else
                {
                    mStep = stepLayoutsList.get(position);
                }
                break;

            default:
                break;
        }
        return mStep;
    }


    }
