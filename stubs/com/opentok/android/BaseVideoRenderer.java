// Stand-in for the OpenTok Android SDK's BaseVideoRenderer (com.opentok.android, not served): holds
// the view a publisher or subscriber draws into and the scaling style asked for.
package com.opentok.android;

import android.graphics.Color;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class BaseVideoRenderer {

    public static final String STYLE_VIDEO_SCALE = "STYLE_VIDEO_SCALE";
    public static final String STYLE_VIDEO_FIT = "STYLE_VIDEO_FIT";
    public static final String STYLE_VIDEO_FILL = "STYLE_VIDEO_FILL";

    final View view;
    private final int color;
    private final Map<String, String> styles = new HashMap<>();

    BaseVideoRenderer(View view, int color) {
        this.view = view;
        this.color = color;
        view.setBackgroundColor(color);
    }

    public void setStyle(String key, String value) {
        // Styles are stored only; the view's scaling never changes.
        styles.put(key, value);
    }

    /** A stream without video shows black, as the SDK's renderers do. */
    void showVideo(boolean on) {
        view.setBackgroundColor(on ? color : Color.BLACK);
    }
}
