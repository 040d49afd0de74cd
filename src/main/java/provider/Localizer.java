package provider;

import org.talberia.backbone.task.Task;

/**
 * Hands out the app's fixed tasks (sign-up, sign-in, documents, ...) by their key.
 */
public interface Localizer {

    /**
     * id is one of the app's fixed task keys, for example sign-up or sign-in.
     */
    Task getTask(String id);
}
