package org.talberia.backbone.ui.step.body;

import org.talberia.backbone.R;
import org.talberia.backbone.model.DataEditChecks;
import org.talberia.backbone.step.QuestionStep;

/**
 * The step's NOT_BLANK data checks, as the bodies apply them to an empty answer: with data checks
 * configured a hard check refuses it and a soft one warns; without them the body's own message
 * refuses it.
 */
final class EmptyAnswerCheck {

    /**
     * False means data checks are ignored and every empty answer is refused with the body's
     * message.
     */
    private final boolean configured;

    private boolean softNotEmpty;

    private boolean hardNotEmpty;

    private String softId;

    private String hardId;

    EmptyAnswerCheck(QuestionStep step) {
        configured = step.isDataconfigurecheck();
        if (configured && step.getDataEditChecks() != null) {
            for (DataEditChecks check : step.getDataEditChecks()) {
                // Type and level are compared ignoring case. If several NOT_BLANK checks share a
                // level, the last one in the list wins.
                if (!"NOT_BLANK".equalsIgnoreCase(check.type)) {
                    continue;
                }
                // A check refuses an empty answer only when its value is null or empty; a check
                // with a value set does not.
                boolean empty = check.value == null || check.value.isEmpty();
                if ("SOFT".equalsIgnoreCase(check.check)) {
                    softNotEmpty = empty;
                    softId = check.id;
                } else if ("HARD".equalsIgnoreCase(check.check)) {
                    hardNotEmpty = empty;
                    hardId = check.id;
                }
            }
        }
    }

    /**
     * The answer state of an empty answer.
     */
    BodyAnswer emptyAnswer(int invalidMessage) {
        if (!configured) {
            return new BodyAnswer(false, invalidMessage);
        }
        // A hard check outranks a soft one when both apply.
        if (hardNotEmpty) {
            return new BodyAnswer(hardId, BodyAnswer.HARDMESSAGE, false, R.string.rsb_hard_not_empty_data_check);
        }
        if (softNotEmpty) {
            return new BodyAnswer(softId, BodyAnswer.SOFTMESSAGE, false, R.string.rsb_soft_not_empty_data_check);
        }
        // Data checks configured but none applies: an empty answer is accepted.
        return BodyAnswer.VALID;
    }
}
