/*
 * Draws a red badge over a target view by wrapping the target in a private frame; onDraw reads the
 * number, text and paint that the setters change.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the BadgeView library's QBadgeView (not served by any registry): a red badge drawn
 * at the top right of its target. bindTarget puts the target in a frame in its place and lays the
 * badge over it, replacing a badge bound before. A number above 0 is shown, else the text.
 */
public class QBadgeView extends View implements Badge {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int number;
    private String text;

    public QBadgeView(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
        setBadgeTextSize(11, true);
    }

    public Badge bindTarget(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof Frame) {
            for (int i = parent.getChildCount() - 1; i >= 0; i--) {
                if (parent.getChildAt(i) instanceof QBadgeView) {
                    parent.removeViewAt(i);
                }
            }
        } else if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            Frame frame = new Frame(getContext());
            frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(frame, index, params);
            parent = frame;
        }
        if (parent != null) {
            parent.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return this;
    }

    @Override
    public Badge setBadgeNumber(int number) {
        this.number = number;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeText(String text) {
        this.text = text;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        paint.setTextSize(isSpValue ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()) : size);
        invalidate();
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        if (showShadow) {
            paint.setShadowLayer(2, 1, 1, 0x55000000);
        } else {
            paint.clearShadowLayer();
        }
        invalidate();
        return this;
    }

    @Override
    public int getBadgeNumber() {
        return number;
    }

    @Override
    public String getBadgeText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Unlike the library, which shows 99+ for numbers above 99 and a plain dot for a negative
        // number, this stub prints any positive number in full and otherwise falls back to the
        // text.
        String shown = number > 0 ? String.valueOf(number) : text;
        if (shown == null || shown.isEmpty()) {
            return;
        }
        float radius = Math.max(paint.getTextSize(), paint.measureText(shown) / 2 + paint.getTextSize() / 3);
        float cx = getWidth() - radius;
        paint.setColor(Color.RED);
        canvas.drawCircle(cx, radius, radius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(shown, cx, radius - (paint.descent() + paint.ascent()) / 2, paint);
    }

    /** The frame that holds a target and its badge. */
    private static class Frame extends FrameLayout {
        Frame(Context context) {
            super(context);
        }
    }
}
