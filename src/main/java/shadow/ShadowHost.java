package shadow;

import android.graphics.drawable.Drawable;

public interface ShadowHost {
    /**
     * Hosts receive the shadow as a background drawable and padding to make room for it.
     */
    void setBackground(Drawable drawable);
    void setPadding(int i, int j, int k, int l);
    boolean isShadowEnabled();
}
