/*
 * Draws a tab strip's selection indicator and bottom border. The caller sets selectedPosition,
 * positionOffset and optionally customColorizer. onDraw reads them to place a colored bar under
 * the selected child. While positionOffset is above zero, the bar's edges and color slide toward
 * the next child. The border is drawn last, across the full width.
 */
package app.ui.map.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.evritro.navigation.R;
import com.evritro.widgets.SlidingTabLayout;

public class CongestionTabIndicator extends LinearLayout {
    public final int bottomBorderThickness;
    public final Paint bottomBorderPaint;
    public final int selectedIndicatorThickness;
    public final Paint selectedIndicatorPaint;
    public final int dividerColor;
    public final TabColors defaultColorizer;
    public SlidingTabLayout.TabColorizer customColorizer;
    public int selectedPosition;
    public float positionOffset;

    public CongestionTabIndicator(Context context) {
        super(context, null);
        // LinearLayout skips onDraw by default; without this the indicator and border are never
        // drawn.
        this.setWillNotDraw(false);
        float density = this.getResources().getDisplayMetrics().density;
        TypedValue outValue = new TypedValue();
        context.getResources().getValue(R.color.primary, outValue, true);
        int baseColor = outValue.data;
        // Keeps the primary color's RGB and sets alpha to 38 of 255, about 15% opacity.
        this.dividerColor = Color.argb(38, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
        TabColors defaultBridge = new TabColors();
        // Holds a single color, so the modulo lookup in onDraw always picks it.
        defaultBridge.indicatorColors = new int[]{-13388315};
        this.defaultColorizer = defaultBridge;
        this.bottomBorderThickness = (int) (0.0F * density);
        this.bottomBorderPaint = new Paint();
        this.bottomBorderPaint.setColor(this.dividerColor);
        // Converts 3 dp to pixels; at density 2.0 this gives 6 px.
        this.selectedIndicatorThickness = (int) (3.0F * density);
        this.selectedIndicatorPaint = new Paint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int height = this.getHeight();
        int childCount = this.getChildCount();
        // A custom colorizer wins over the default when set.
        SlidingTabLayout.TabColorizer dc = this.customColorizer != null ? this.customColorizer : this.defaultColorizer;
        if (childCount > 0) {
            // selectedPosition must be a valid child index.
            View selectedTitle = this.getChildAt(this.selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            // The cast means any custom colorizer must also be a TabColors.
            TabColors colors = (TabColors) dc;
            // The modulo cycles through the colors; with 3 colors, position 4 uses index 1.
            int color = colors.indicatorColors[this.selectedPosition % colors.indicatorColors.length];
            // Offsets are applied only during a scroll and only when a tab exists after the
            // selected one.
            if (this.positionOffset > 0.0F && this.selectedPosition < this.getChildCount() - 1) {
                int nextColor = colors.indicatorColors[(this.selectedPosition + 1) % colors.indicatorColors.length];
                if (color != nextColor) {
                    // Blend the two indicator colors by the scroll offset
                    float inverseRatio = 1.0F - this.positionOffset;
                    // Each channel is a weighted mix; at offset 0.25, a red of 200 blending to 0
                    // gives 200 × 0.75 + 0 × 0.25 = 150.
                    float r = (float) Color.red(color) * inverseRatio + (float) Color.red(nextColor) * this.positionOffset;
                    float g = (float) Color.green(color) * inverseRatio + (float) Color.green(nextColor) * this.positionOffset;
                    float b = (float) Color.blue(color) * inverseRatio + (float) Color.blue(nextColor) * this.positionOffset;
                    // Color.rgb makes the blended color fully opaque, whatever the sources' alpha.
                    color = Color.rgb((int) r, (int) g, (int) b);
                }

                View nextTitle = this.getChildAt(this.selectedPosition + 1);
                // The edges move the same way; left 0, next left 100 and offset 0.5 give 50.
                left = (int) (this.positionOffset * (float) nextTitle.getLeft() + (1.0F - this.positionOffset) * (float) left);
                right = (int) (this.positionOffset * (float) nextTitle.getRight() + (1.0F - this.positionOffset) * (float) right);
            }

            this.selectedIndicatorPaint.setColor(color);
            // The bar sits in the bottom selectedIndicatorThickness pixels of the view.
            canvas.drawRect((float) left, (float) (height - this.selectedIndicatorThickness), (float) right, (float) height, this.selectedIndicatorPaint);
        }

        canvas.drawRect(0.0F, (float) (height - this.bottomBorderThickness), (float) this.getWidth(), (float) height, this.bottomBorderPaint);
    }

    /**
     * indicatorColors must be non-empty when drawn, since onDraw divides by its length.
     */
    public static class TabColors implements SlidingTabLayout.TabColorizer {
        public int[] indicatorColors;

        public TabColors() {
        }
    }
}
