/*
 * Draws soft shadows for rounded corners and straight edges on a Canvas. setShadowColor turns one
 * colour into three alpha levels. drawArcShadow paints them as a radial gradient across a band one
 * elevation wide, and drawRectShadow paints them as a vertical linear gradient. The gradient
 * arrays are static and rewritten on each draw, so draws from different threads would overwrite
 * each other's stops. Both draw methods change the passed RectF in place and apply the matrix only
 * between save and restore.
 */
package shadow;

import androidx.core.graphics.ColorUtils;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

public class ShadowDrawer {
    /**
     * Stop arrays shared by all instances: colours are filled on each draw, linear positions stay
     * fixed, and radial stops 1 and 2 are rewritten for each arc.
     */
    private static final int[] linearColors = new int[3];
    private static final float[] linearPositions = { 0.0F, 0.5F, 1.0F };
    private static final int[] radialColors = new int[4];
    private static final float[] radialPositions = { 0.0F, 0.0F, 0.5F, 1.0F };
    private final Path arcPath;
    private final Paint arcPaint;
    private int endColor;
    private Paint edgePaint;
    private final Paint fillPaint;
    private int midColor;
    private final Paint rectPaint;
    private int startColor;

    /**
     * A non-negative sweep builds a wedge over the original oval, grows the oval by elevation, and
     * shades from endColor at the original edge out to transparent at the new edge. A negative
     * sweep skips the wedge, the growth and the clip, and reverses the colours so the darkest tone
     * sits at the outer edge.
     */
    public void drawArcShadow(Canvas canvas, Matrix matrix, RectF rectf, int elevation, float startAngle, float sweepAngle){
        boolean negativeSweep;
        Path path;
        Paint paint ;
        RadialGradient radialGradient ;
        float radius ;
        float gradientStart ;
        if (sweepAngle < 0.0F)
            negativeSweep = true;
        else
            negativeSweep = false;
        path = arcPath;
        if (negativeSweep) {

            radialColors[0] = 0;
            radialColors[1] = startColor;
            radialColors[2] = midColor;
            radialColors[3] = endColor;
        } else {
            path.rewind();
            path.moveTo(rectf.centerX(), rectf.centerY());
            path.arcTo(rectf, startAngle, sweepAngle);
            path.close();
            // Growing the oval by elevation on every side makes room for the shadow band; rectf is changed
            // in place, so callers see the enlarged bounds.
            rectf.inset(-elevation, -elevation);
            radialColors[0] = 0;
            radialColors[1] = endColor;
            radialColors[2] = midColor;
            radialColors[3] = startColor;
        }
        radius = rectf.width() / 2.0F;
        // A zero or negative width draws nothing, which also keeps the division by radius below
        // from running.
        if (radius > 0.0F){
            // gradientStart is where the gradient begins as a fraction of the radius: with width 100
            // and elevation 10, radius is 50, gradientStart is 0.8 and the middle stop lands at 0.9.
            gradientStart = 1.0F - (float)elevation / radius;
            radialPositions[1] = gradientStart;
            radialPositions[2] = gradientStart + (1.0F - gradientStart) / 2.0F;
            radialGradient = new RadialGradient(rectf.centerX(),
                    rectf.centerY(), radius, radialColors,
                    radialPositions, Shader.TileMode.CLAMP);
            paint = arcPaint;
            paint.setShader(radialGradient);
            canvas.save();
            canvas.concat(matrix);
            // Scales y by the height-to-width ratio so the circular gradient can cover an oval.
            canvas.scale(1.0F, rectf.height() / rectf.width());
            if (!negativeSweep) {
                // Clipping out the wedge keeps the gradient off the original shape; edgePaint's
                // colour is 0, so drawing the path with it adds nothing visible.
                canvas.clipPath(path, Region.Op.DIFFERENCE);
                canvas.drawPath(path, edgePaint);
            }
            canvas.drawArc(rectf, startAngle, sweepAngle, true, paint);
            canvas.restore();
        }
    }

    public void drawRectShadow(Canvas canvas, Matrix matrix, RectF rectf, int elevation){

        // Extends the rectangle down by elevation and then shifts it up by elevation, so its bottom
        // stays put while the top moves up by elevation.
        rectf.bottom += elevation;
        rectf.offset(0.0F, -elevation);
        linearColors[0] = startColor;
        linearColors[1] = midColor;
        linearColors[2] = endColor;
        // Runs from startColor (transparent) at the top to endColor at the bottom, so the shadow
        // is darkest along the bottom edge.
        rectPaint.setShader(new LinearGradient(rectf.left, rectf.top,
                rectf.left, rectf.bottom, linearColors, linearPositions,
                Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(rectf, rectPaint);
        canvas.restore();
    }

    public Paint getFillPaint(){
        return fillPaint;
    }

    /**
     * Alpha levels out of 255 are 68 for the end, 20 for the middle and 0 for the start; for black
     * these give 0x44000000, 0x14000000 and 0x00000000. The fill paint uses the darkest level.
     */
    public void setShadowColor(int color ) {
        endColor = ColorUtils.setAlphaComponent(color, 68);
        midColor = ColorUtils.setAlphaComponent(color, 20);
        startColor = ColorUtils.setAlphaComponent(color, 0);
        fillPaint.setColor(endColor);
    }

    /**
     * Defaults to opaque black.
     */
    public ShadowDrawer() {
        this(0xff000000);
    }

    public ShadowDrawer(int color) {
        arcPath = new Path();
        edgePaint = new Paint();
        fillPaint = new Paint();
        setShadowColor(color);
        // Colour 0 is fully transparent, so edgePaint strokes leave no mark.
        edgePaint.setColor(0);
        // Paint.DITHER_FLAG smooths gradient banding; rectPaint copies these
        // settings.
        arcPaint = new Paint(Paint.DITHER_FLAG);
        arcPaint.setStyle(Paint.Style.FILL);
        rectPaint = new Paint(arcPaint);
    }
}
