package org.talberia.backbone.model;

import com.sydalio.android.Sydalio;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.talberia.backbone.ResourceManager;
import org.talberia.backbone.ResourcePathManager;
import org.talberia.backbone.onboarding.OnboardingManager;

/**
 * A deserialization adapter for ConsentSections - specifically
 * for filling in missing content.
 */
public class ConsentSectionAdapter implements JsonDeserializer<ConsentSection> {

    OnboardingManager.AdapterContextProvider adapterProvider;

    public ConsentSectionAdapter(
            OnboardingManager.AdapterContextProvider context) {
        this.adapterProvider = context;
    }

    @Override
    public ConsentSection deserialize(JsonElement element, Type type, JsonDeserializationContext
            context) throws JsonParseException {
        /* uses JsonElement, Context and type parameters instead of normally used json string, this
         enables more control over the deserialization using tree model and not streaming tokens*/

        JsonObject object = element.getAsJsonObject();

        // get the entire sectionType object
        JsonElement sectionTypeElement = object.get("sectionType");
        // A missing or unrecognized sectionType deserializes to null and is treated as Custom
        // below.
        ConsentSection.Type sectionType = context.deserialize(sectionTypeElement, ConsentSection.Type.class);

        if (sectionType == null) {
            sectionType = ConsentSection.Type.Custom;
        }

        // Values present in the json are kept; defaults below only fill in missing ones
        Gson gson = new Gson();
        ConsentSection consentSection = gson.fromJson(element, ConsentSection.class);

        // Overwrites whatever type the plain Gson read, keeping the type resolved above.
        consentSection.setType(sectionType);

        // fill in missing values for ConsentSection type
        if (sectionType != ConsentSection.Type.Custom) {
            if (adapterProvider != null) {
                if (adapterProvider.getContext() != null) {
                    // Set the default title from resources
                    if (consentSection.getTitle() == null && sectionType.getTitleResId() != -1) {
                        consentSection.setTitle(Sydalio.getStringForView(adapterProvider.getContext(),
                                sectionType.getTitleResId()));
                    }
                    // Set the default 'Learn More' button text from resources
                    if (consentSection.getCustomLearnMoreButtonTitle() == null && sectionType.getMoreInfoResId() != -1) {
                        consentSection.setCustomLearnMoreButtonTitle(Sydalio.getStringForView(adapterProvider.getContext(),
                                sectionType.getMoreInfoResId()));
                    }
                }
            }
            // Runs even with no context, since the image name comes from the type itself.
            if (consentSection.getCustomImageName() == null) {
                consentSection.setCustomImageName(sectionType.getImageName());
            }
        } else {
            // unpack the custom section type
            if (sectionTypeElement != null) {
                String customTypeIdentifier = sectionTypeElement.getAsString();
                consentSection.customTypeIdentifier = customTypeIdentifier;
            }
        }

        // populate fields corresponding to the htmlContent field
        if (consentSection.getHtmlContent() != null) {
            if (adapterProvider != null) {
                if (adapterProvider.getContext() != null) {
                    // Set path for the html content which is in bundle assets
                    String path = ResourceManager.getInstance().generatePath(0,
                            consentSection.getHtmlContent(), "");

                    // Get the content as string and pass it to the content
                    consentSection.setHtmlContent(ResourcePathManager.getResourceAsString(adapterProvider.getContext(), path));
                }
            }
        }

        return consentSection;
    }
}
