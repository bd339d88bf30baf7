/*
 * Item decoration that puts the drawable below each RecyclerView item. getItemOffsets reserves a
 * gap the height of the drawable's intrinsic height under every item, and onDraw paints the
 * drawable into that gap across the parent's width minus its left and right padding. onDraw runs
 * before the items are drawn, so the divider lies beneath them.
 */
package zyt.v4.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @Description RecyclerView分割线：每行下方的横线（调用处都传 HORIZONTAL）
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    public RecycleViewDivider(Context context, int orientation, int drawableId) {
        this.divider = ContextCompat.getDrawable(context, drawableId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last item also gets the bottom gap.
        outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Loops only over the child views currently attached, which are the visible rows.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starting below the bottom margin places the divider inside the reserved gap without
            // overlapping the item.
            int top = child.getBottom() + params.bottomMargin;
            divider.setBounds(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), top + divider.getIntrinsicHeight());
            divider.draw(c);
        }
    }
}
