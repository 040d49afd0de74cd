package org.talberia.backbone.model;

import java.io.Serializable;

/**
 * The signed-in participant.
 */
public class User implements Serializable {
}
