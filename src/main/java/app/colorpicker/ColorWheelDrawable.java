/*
 * Paints a hue wheel into its bounds. It first draws a circle with a sweep gradient through the
 * hue stops, then draws a radial gradient over it that fades from opaque white at the center to
 * transparent at the rim, so the center is pale and the rim is fully saturated. Each draw rebuilds
 * both shaders from the current bounds. The two paints are the only state the alpha and color
 * filter setters change.
 */
package app.colorpicker;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ColorWheelDrawable extends BitmapDrawable {
    public final Paint huePaint;
    public final Paint shadePaint;
    
    public ColorWheelDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
        huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }
    
    @Override
    public void draw(@NonNull Canvas canvas) {
        int width = getBounds().width();
        int height = getBounds().height();
        float centerX = 0.5f * width;
        float centerY = 0.5f * height;
        
        // The radius uses the shorter side, so 300 by 200 bounds give a circle of radius 100 that
        // fits the height.
        float radius = 0.5f * Math.min(width, height);
    
        // The first and last stops hold the same color, so the sweep closes without a seam at
        // angle zero.
        int[] colors = new int[] {
                0xFFFF0000,
                0xFFFF00FF,
                0xFF0000FF,
                0xFF00FFFF,
                0xFF00FF00,
                0xFFFFFF00,
                0xFFFF0000
        };
    
        Shader shader = new SweepGradient(centerX, centerY, colors, new float[] {
                0.000f, 0.166f, 0.333f, 0.499f, 0.666f, 0.833f, 0.999f
        });
    
        huePaint.setShader(shader);
        int startColor = 0xFFFFFFFF;
        int endColor = 0x00FFFFFF;
        
        // CLAMP keeps the end color past the radius, though nothing is drawn outside the circle.
        shader = new RadialGradient(centerX, centerY, radius, startColor, endColor, Shader.TileMode.CLAMP);
        shadePaint.setShader(shader);
        
        canvas.drawCircle(centerX, centerY, radius, huePaint);
        // This is drawn after the hue circle so that the white fade lies on top of it.
        canvas.drawCircle(centerX, centerY, radius, shadePaint);
    }
    
    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
    
    @Override
    public void setAlpha(int alpha) {
        // Only the hue paint takes the alpha; the white overlay keeps its own.
        huePaint.setAlpha(alpha);
    }
    
    @Override
    public void setColorFilter(@Nullable ColorFilter cf) {
        huePaint.setColorFilter(cf);
    }
}
