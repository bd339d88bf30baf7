/*
 * Custom view that draws a grey full ring, a blue arc over it covering progress percent of the
 * circle from 12 o'clock clockwise, and text centred inside. Both setters normalise their input
 * and call invalidate so that onDraw repaints. The paint and oval are reused on every draw rather
 * than allocated each time.
 */
package zyt.v4.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * @Description 环形进度：圆弧显示进度（0-100），中间显示主文字
 */
public class CircleProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private String mainText = "";
    private int progress = 0;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置中间文字
     */
    public void setMainText(String mainText) {
        this.mainText = mainText == null ? "" : mainText;
        invalidate();
    }

    /**
     * 设置进度（0-100）
     */
    public void setProgress(int progress) {
        // Clamps to 0..100, so 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uses the shorter side, so in a view that is not square the ring sits in the top-left
        // square.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        // Insets the oval by half the stroke so the stroke stays inside the view. For size 120 the
        // stroke is 10 and the oval spans 5 to 115.
        oval.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFDDDDDD);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xFF2476E3);
        // -90 degrees is the top. The float multiply keeps fractions, so progress 25 sweeps 90
        // degrees.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size / 4);
        paint.setTextAlign(Paint.Align.CENTER);
        // The ascent is negative, so subtracting half of (descent + ascent) moves the baseline
        // down until the glyphs are centred vertically.
        canvas.drawText(mainText, size / 2, size / 2 - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
