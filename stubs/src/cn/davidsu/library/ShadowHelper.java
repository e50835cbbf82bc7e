// Replacement of ShadowHelper (cn.davidsu, not served): gives a view a background of a rounded
// rectangle in the fill colour that casts a blurred shadow (Paint.setShadowLayer) inside the view's
// bounds.
package cn.davidsu.library;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ShadowHelper {

    public static void setShadowBgForView(View view, ShadowConfig.Builder config) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackground(new Drawable() {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            public void draw(Canvas canvas) {
                paint.setColor(config.color);
                paint.setShadowLayer(config.radius, config.offsetX, config.offsetY, config.shadowColor);
                RectF rect = new RectF(getBounds());
                rect.inset(config.radius + Math.abs(config.offsetX), config.radius + Math.abs(config.offsetY));
                canvas.drawRoundRect(rect, config.radius, config.radius, paint);
            }

            @Override
            public void setAlpha(int alpha) {
                paint.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
                paint.setColorFilter(colorFilter);
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        });
    }
}
