package org.talberia.backbone.answerformat;

import android.content.Context;

import org.talberia.backbone.model.Choice;
import org.talberia.backbone.model.UserHealth;

public class GenderAnswerFormat extends ChoiceAnswerFormat {
    GenderAnswerFormat() { // For subclass
    }
    static Choice[] createChoices(Context context) {
        String female = UserHealth.Gender.FEMALE.localizedTitle(context);
        String male = UserHealth.Gender.MALE.localizedTitle(context);
        String other = UserHealth.Gender.OTHER.localizedTitle(context);

        // Each localized title is the label; the value is the gender's fixed name, so the stored
        // answer does not depend on the device language.
        return new Choice[]{
                new Choice(female, UserHealth.Gender.FEMALE.name()),
                new Choice(male, UserHealth.Gender.MALE.name()),
                new Choice(other, UserHealth.Gender.OTHER.name())
        };
    }

    public GenderAnswerFormat(Context context) {
        super(ChoiceAnswerStyle.SingleChoice, createChoices(context));
    }

    /**
     * Lets callers pass their own style and choices in place of the three defaults.
     */
    public GenderAnswerFormat(ChoiceAnswerStyle style, Choice... choices) {
        super(style, choices);
    }
}
