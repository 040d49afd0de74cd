package resource;

import android.content.Context;

import org.talberia.backbone.ResourcePathManager;

/**
 * The study's downloaded resources: each getter names the file that holds one part of the study.
 */
public abstract class ResourcePathBase extends ResourcePathManager {

    public abstract Resource getStudy();

    public abstract Resource getStudyOverview();

    public abstract Resource getStudyEligibility();

    public abstract Resource getCohort();

    public abstract boolean isCohortDownloaded(Context context);

    /**
     * identifier picks one file among several of the same kind, as in getTask, getActivityTask and
     * getTeleHealthTask.
     */
    public abstract Resource getConsentSection(String identifier);

    public abstract Resource getConsentSections();

    public abstract Resource getConsentHtml();

    public abstract Resource getConsentPDF();

    public abstract Resource getLearnSections();

    public abstract Resource getInclusionCriteria();

    public abstract Resource getCopyrightInfo();

    public abstract Resource getLicense();

    public abstract Resource getEproLicense();

    public abstract Resource getOnboardingManager();

    public abstract Resource getSoftwareNotices();

    public abstract Resource getPrivacyPolicy();

    public abstract Resource getTask(String identifier);

    public abstract Resource getActivityTask(String identifier);

    public abstract Resource getTasksAndSchedules();

    public abstract Resource getTeleHealthTask(String identifier);

    public abstract Resource getValidic();

    public abstract Resource getRegistrationConfiguration();

    public abstract Resource getDefaultCountryCode();

    /** The file on this device that holds the named resource of the given type. */
    public String generateAbsolutePath(Context context, int type, String name) {
        // The path depends on the inherited studyVersion, so the same type and name map to another
        // file for another version. The file is not checked for existence.
        return getResourceFile(context, generatePath(type, name, studyVersion)).getAbsolutePath();
    }
}
