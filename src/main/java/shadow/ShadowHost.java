/*
 * Implemented by views that can take a shadow background and padding and report whether shadows
 * are enabled.
 */
package shadow;

import android.graphics.drawable.Drawable;

public interface ShadowHost {
    void setBackground(Drawable drawable);
    void setPadding(int left, int top, int right, int bottom);
    boolean isShadowEnabled();
}
