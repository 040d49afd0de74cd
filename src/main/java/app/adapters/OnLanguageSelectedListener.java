/*
 * Receives the position of the language row LanguageAdapter reports as selected.
 */
package app.adapters;

public interface OnLanguageSelectedListener {
    void onLanguageSelected(int position);
}
