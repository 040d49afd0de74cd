/*
 * Builds a final BaseTarget that takes Object sources and gives Drawable results.
 */
package drawable;

import android.graphics.drawable.Drawable;
import target.BaseTarget;

public final class DrawableTarget extends BaseTarget<Object, Drawable> {

    protected DrawableTarget() {
        super(0);
    }
}
