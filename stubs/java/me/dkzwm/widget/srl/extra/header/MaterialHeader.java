package me.dkzwm.widget.srl.extra.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import me.dkzwm.widget.srl.extra.IRefreshView;
import me.dkzwm.widget.srl.util.PixelUtl;

/**
 * Stand-in for the SmoothRefreshLayout library's MaterialHeader, written for this project from its
 * callers: a header drawing a material-style ring on a white disc. While pulled the arc grows with
 * the pull; while refreshing it spins, taking the next colour of the scheme on every turn.
 */
public class MaterialHeader extends View implements IRefreshView {

    private int[] colors = {Color.BLACK};
    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final int circleSize;
    private float percent;
    private boolean refreshing;
    private float rotation;
    private int colorIndex;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circleSize = PixelUtl.dp2px(context, 40);
        discPaint.setColor(Color.WHITE);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(PixelUtl.dp2px(context, 3));
    }

    /** The spinner colours, used in turn. */
    public void setColorSchemeColors(int[] colors) {
        this.colors = colors;
        colorIndex = 0;
        invalidate();
    }

    /**
     * Receives only a pull fraction and a refreshing flag in this stub, whereas the library's
     * IRefreshView passes the header the layout, a status byte and an indicator instead.
     */
    @Override
    public void onRefreshPositionChanged(float percent, boolean refreshing) {
        this.percent = percent;
        if (refreshing && !this.refreshing) {
            rotation = 0;
        }
        this.refreshing = refreshing;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(getPaddingTop() + circleSize + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (colors == null || colors.length == 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getPaddingTop() + circleSize / 2f;
        float radius = circleSize / 2f;
        canvas.drawCircle(cx, cy, radius, discPaint);
        float inset = radius / 2f;
        arcBounds.set(cx - radius + inset, cy - radius + inset, cx + radius - inset, cy + radius - inset);
        arcPaint.setColor(colors[colorIndex % colors.length]);
        if (refreshing) {
            canvas.drawArc(arcBounds, rotation - 90, 270, false, arcPaint);
            rotation += 10;
            if (rotation >= 360) {
                rotation -= 360;
                colorIndex++;
            }
            postInvalidateOnAnimation();
        } else {
            float sweep = 270 * Math.min(1f, percent);
            canvas.drawArc(arcBounds, -90 + 90 * Math.min(1f, percent), sweep, false, arcPaint);
        }
    }
}
