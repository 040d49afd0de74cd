package org.talberia.backbone.result;

import java.io.Serializable;

/**
 * A data check that fired on an answer: the check's id, its kind ("SOFT" or "HARD") and the
 * message shown to the participant. Uploaded with the answer.
 */
public class Datacheck implements Serializable {

    public String id;

    public String type;

    public String message;

    /**
     * Values are stored as given; type is meant to be "SOFT" or "HARD" but is not checked.
     */
    public Datacheck(String id, String type, String message) {
        this.id = id;
        this.type = type;
        this.message = message;
    }
}
