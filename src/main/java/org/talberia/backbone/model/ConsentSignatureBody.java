package org.talberia.backbone.model;

import java.io.Serializable;

/**
 * A signed consent as sent to the study's server.
 */
public class ConsentSignatureBody implements Serializable {
}
