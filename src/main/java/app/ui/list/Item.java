package app.ui.list;

/**
 * A row of a MultiTypeAdapter list.
 */
public interface Item {
}
