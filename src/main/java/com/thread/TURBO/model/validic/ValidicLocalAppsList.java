/*
 * A named list of ValidicLocalApp, giving a JSON array of entries a concrete type to deserialize
 * into.
 */
package com.thread.TURBO.model.validic;

import java.util.ArrayList;

public class ValidicLocalAppsList extends ArrayList<ValidicLocalApp> {
}
