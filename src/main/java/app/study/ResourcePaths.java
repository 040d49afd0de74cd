/*
 * Turns numeric resource type codes into relative file paths and describes each study resource as
 * a Resource. A Resource holds a type code, a folder, a file name and, for JSON, the model class
 * it is parsed into. generatePath picks a folder from the type code and may swap the code for
 * another type's extension before asking getFileExtension for the suffix. getFileExtension handles
 * codes 4 and 5 and leaves the rest to the base class. isCohortDownloaded checks the files
 * directory for cohort.json using the inherited studyId and studyVersion fields. Each getter
 * builds a new Resource on every call.
 */
package app.study;

import android.content.Context;
import android.text.TextUtils;

import com.thread.TURBO.model.ActivityTaskModel;
import com.thread.TURBO.model.CohortSectionModel;
import com.thread.TURBO.model.ConsentSectionModel;
import com.thread.TURBO.model.CountryCodeList;
import com.thread.TURBO.model.EligibilityModel;
import com.thread.TURBO.model.LearnModel;
import com.thread.TURBO.model.RegistrationModel;
import com.thread.TURBO.model.StudyModel;
import com.thread.TURBO.model.StudyOverviewModel;
import com.thread.TURBO.model.TaskModel;
import com.thread.TURBO.model.TeleHealthTaskModel;
import com.thread.TURBO.model.validic.ValidicLocalAppsList;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.talberia.backbone.ResourcePathManager;
import org.talberia.backbone.model.SchedulesAndTasksModel;

import resource.ResourcePathBase;

public class ResourcePaths extends ResourcePathBase
{
    // Picks the folder for a resource type; some types are stored under another type's extension
    @Override
    public String generatePath(int fileExtension, String fileName, String studyVersion)
    {
        // Starts as "json", so codes 1 and 5 keep that folder simply by breaking.
        String dir = "json";
        switch (fileExtension)
        {
            case 0:
                dir = "html";
                break;
            case 1:
            case 5:
                break;
            case 2:
                dir = "pdf";
                break;
            case 3:
                dir = "mp4";
                break;
            case 6:
            case 7:
                dir = "html";
                // Codes 6 and 7 share the html folder and take code 0's extension. For example,
                // generatePath(7, "help", v) builds "html/help." followed by getFileExtension(0).
                fileExtension = 0;
                break;
            case 8:
                // Codes 8 and 9 add a study version subfolder. For example, generatePath(9,
                // "agreement", "v2") builds "pdf/v2/agreement." followed by code 2's extension.
                dir = "html/" + studyVersion;
                fileExtension = 0;
                break;
            case 9:
                dir = "pdf/" + studyVersion;
                fileExtension = 2;
                break;
            default:
                // Unlisted codes get no folder. For example, code 4 gives just "name.pem".
                dir = null;
                break;
        }

        StringBuilder builder = new StringBuilder();
        // TextUtils.isEmpty is true for null, so the default case adds no "/" prefix.
        if (!TextUtils.isEmpty(dir))
        {
            builder.append(dir).append("/");
        }
        builder.append(fileName).append(".").append(getFileExtension(fileExtension));
        return builder.toString();
    }

    @Override
    public Resource getStudy()
    {
        // Type code 1 is the generatePath case that keeps the "json" folder.
        return new Resource(1, "json", "study", StudyModel.class);
    }

    @Override
    public boolean isCohortDownloaded(Context context)
    {
        // Path is filesDir/<studyId>/<studyVersion>/assets/json/cohort.json, so the result depends
        // on both inherited fields being set.
        String filePath=context.getFilesDir().toString() + "/" + studyId + "/" + studyVersion + "/assets/json/cohort.json";
        InputStream is;
        // Opening the stream is the existence check. Any IOException, such as a missing file,
        // means the cohort is treated as not downloaded.
        try {
            is = new FileInputStream(filePath);
        } catch (IOException e) {
            return false;
        }
        try {
            // A failure while closing is only printed. The file still counts as downloaded.
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;

    }

    @Override
    public ResourcePathManager.Resource getCohort()
    {
        return new ResourcePathManager.Resource(1, "json", "cohort", CohortSectionModel.class);
    }


    @Override
    public Resource getStudyOverview()
    {
        return new Resource(1, "json", "study_overview", StudyOverviewModel.class);
    }

    @Override
    public Resource getStudyEligibility()
    {
        return new Resource(1, "json", "study_eligibility", EligibilityModel.class);
    }

    @Override
    public Resource getConsentSection(String identifier)
    {
        // The caller's identifier becomes the file name, so each consent section is loaded from
        // its own file.
        return new Resource(1, "json", identifier, ConsentSectionModel.class);
    }

    @Override
    public Resource getLearnSections()
    {
        return new Resource(1, "json", "learn_more", LearnModel.class);
    }

    @Override
    public Resource getConsentSections()
    {
        return new Resource(1, "json", "consent_section", ConsentSectionModel.class);
    }


    @Override
    public Resource getConsentHtml()
    {
        return new Resource(0, "html", "agreement");
    }

    @Override
    public Resource getConsentPDF()
    {
        return new Resource(2, "pdf", "agreement");
    }

    @Override
    public Resource getInclusionCriteria()
    {
        return null;
    }

    @Override
    public Resource getCopyrightInfo()
    {
        return new Resource(0, "html", "copyright_info");
    }

    @Override
    public Resource getLicense()
    {
        return new Resource(0, "html", "license");
    }

    @Override
    public Resource getEproLicense()
    {
        return new Resource(0, "html", "epro_license");
    }


    @Override
    public String getFileExtension(int extension)
    {
        switch (extension)
        {
            // In generatePath, code 5 keeps the json folder, so generatePath(5, "x", v) gives
            // "json/x.json".
            case 4:
                return "pem";
            case 5:
                return "json";
            default:
                return super.getFileExtension(extension);
        }
    }
    @Override
    public Resource getOnboardingManager()
    {
        return null;
    }

    @Override
    public Resource getSoftwareNotices()
    {
        return null;
    }

    @Override
    public Resource getPrivacyPolicy()
    {
        return new Resource(0, "html", "privacy_policy");
    }

    @Override
    public Resource getTask(String identifier)
    {
        // Tasks and activity tasks both use code 1 and the json folder. Only the model class used
        // for parsing differs.
        return new Resource(1, "json", identifier, TaskModel.class);
    }

    @Override
    public Resource getActivityTask(String identifier) {
        return new Resource(1, "json", identifier, ActivityTaskModel.class);
    }

    @Override
    public Resource getTasksAndSchedules()
    {
        return new Resource(1, "json", "tasks_and_schedules", SchedulesAndTasksModel.class);
    }

    @Override
    public Resource getTeleHealthTask(String identifier)
    {
        // Telehealth tasks also use the caller's identifier as the file name, parsed as
        // TeleHealthTaskModel.
        return new Resource(1, "json", identifier, TeleHealthTaskModel.class);
    }

    @Override
    public Resource getValidic()
    {
        return new Resource(1, "json", "validic", ValidicLocalAppsList.class);
    }

    @Override
    public Resource getRegistrationConfiguration()
    {
        return new Resource(1, "json", "study_participantregistrationconfiguration", RegistrationModel.class);
    }

    @Override
    public Resource getDefaultCountryCode() {
        return new Resource(1, "json", "defaultCountryCode", CountryCodeList.class);
    }

}
