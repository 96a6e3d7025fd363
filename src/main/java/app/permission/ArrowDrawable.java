/*
 * Draws one filled shape made of a rounded rectangle plus a triangular arrow on one side. The
 * Builder fixes arrow size and corner radius from screen density and collects side, position,
 * offset and colour. apply(View) installs a new drawable as the view's background and widens the
 * padding on the arrow's side. The path is rebuilt only in onBoundsChange, so draw just fills the
 * cached path with the paint.
 */
package app.permission;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;

/**
 * A rounded background with a small arrow on one side (a popup pointing at its anchor).
 */
public final class ArrowDrawable extends android.graphics.drawable.Drawable {

    private final Builder builder;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    /**
     * The builder itself is kept, so setters called on it later change side, position and offset
     * at the next bounds change. The paint colour, though, is read only here.
     */
    private ArrowDrawable(Builder builder) {
        this.builder = builder;
        paint.setColor(builder.backgroundColor);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        int orientation = builder.arrowOrientation;
        float h = builder.arrowHeight;
        float w = builder.arrowWidth;
        float r = builder.radius;
        RectF box = new RectF(bounds);
        // For a top or bottom arrow the position runs along the width; for a left or right arrow
        // it runs along the height.
        boolean vertical = orientation == Gravity.TOP || orientation == Gravity.BOTTOM;
        float length = vertical ? bounds.width() : bounds.height();
        // The arrow's middle along its side: start, centre or end, then moved by the offset.
        int gravity = builder.arrowGravity;
        // Only the exact Gravity.CENTER value centres the arrow. Worked at density 2 (r 8, w 24)
        // on a 200 px side: CENTER gives 100, an end gravity gives 200-8-12 = 180, and anything
        // else gives 8+12 = 20, so the arrow's base clears the corner radius.
        float along = gravity == Gravity.CENTER ? length / 2
                : (gravity & Gravity.RIGHT) == Gravity.RIGHT || (gravity & Gravity.BOTTOM) == Gravity.BOTTOM ? length - r - w / 2 : r + w / 2;
        // The offset applies along whichever side carries the arrow, so for LEFT or RIGHT it
        // shifts the arrow vertically.
        along += builder.arrowOffsetX;
        // Clearing first matters: without it, each bounds change would add another outline on top
        // of the old ones.
        path.reset();
        // Each branch shrinks the box by the arrow height on its own side, then traces the
        // triangle with its base on the box edge and its tip on the outer bound.
        if (orientation == Gravity.TOP) {
            box.top += h;
            path.moveTo(bounds.left + along - w / 2, box.top);
            path.lineTo(bounds.left + along, bounds.top);
            path.lineTo(bounds.left + along + w / 2, box.top);
        } else if (orientation == Gravity.BOTTOM) {
            box.bottom -= h;
            path.moveTo(bounds.left + along - w / 2, box.bottom);
            path.lineTo(bounds.left + along, bounds.bottom);
            path.lineTo(bounds.left + along + w / 2, box.bottom);
        } else if (orientation == Gravity.LEFT) {
            box.left += h;
            path.moveTo(box.left, bounds.top + along - w / 2);
            path.lineTo(bounds.left, bounds.top + along);
            path.lineTo(box.left, bounds.top + along + w / 2);
        } else {
            // Any orientation other than TOP, BOTTOM or LEFT draws a right-side arrow.
            box.right -= h;
            path.moveTo(box.right, bounds.top + along - w / 2);
            path.lineTo(bounds.right, bounds.top + along);
            path.lineTo(box.right, bounds.top + along + w / 2);
        }
        // The triangle is closed as one contour and the box is added as a second. Because they
        // meet along the triangle's base, filling both in one colour reads as a single shape.
        path.close();
        path.addRoundRect(box, r, r, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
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
        // TRANSLUCENT, because the rounded corners and the area beside the arrow stay transparent.
        return PixelFormat.TRANSLUCENT;
    }

    public static final class Builder {
        private int arrowOrientation = Gravity.TOP;
        private int arrowGravity = Gravity.CENTER;
        private int arrowOffsetX;
        private int backgroundColor;
        private final float arrowHeight;
        private final float arrowWidth;
        private final float radius;

        public Builder(Context context) {
            // Sizes are dp converted to pixels; at density 2 the arrow is 12 px high and 24 px
            // wide, with an 8 px corner radius.
            float density = context.getResources().getDisplayMetrics().density;
            arrowHeight = 6 * density;
            arrowWidth = 12 * density;
            radius = 4 * density;
        }

        /** The side the arrow is on: Gravity.TOP, BOTTOM, LEFT or RIGHT. */
        public Builder setArrowOrientation(int orientation) {
            arrowOrientation = orientation;
            return this;
        }

        /** Where along that side: Gravity.CENTER, or the start or end gravity of the side. */
        public Builder setArrowGravity(int gravity) {
            arrowGravity = gravity;
            return this;
        }

        /** Pixels the arrow moves from that place. */
        public Builder setArrowOffsetX(int offset) {
            arrowOffsetX = offset;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        /** Makes this the view's background and pads the view so its content clears the arrow. */
        public void apply(View view) {
            view.setBackground(new ArrowDrawable(this));
            // Padding grows only on the arrow's side, by the arrow height truncated to whole
            // pixels and added to the view's existing padding. Calling apply twice therefore pads
            // twice.
            int h = (int) arrowHeight;
            view.setPadding(view.getPaddingLeft() + (arrowOrientation == Gravity.LEFT ? h : 0),
                    view.getPaddingTop() + (arrowOrientation == Gravity.TOP ? h : 0),
                    view.getPaddingRight() + (arrowOrientation == Gravity.RIGHT ? h : 0),
                    view.getPaddingBottom() + (arrowOrientation == Gravity.BOTTOM ? h : 0));
        }
    }
}
