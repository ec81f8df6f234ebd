/*
 * Draws an analog clock that fits the smaller side of the view, with the hands taken from the
 * stored minute count each time the view is drawn. onDraw reuses one Paint throughout, so each
 * drawing call depends on the style, colour and stroke width set just before it.
 */
package jp.gr.java_conf.mysoft.android.simplestudy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The exam's analog clock. setTime takes minutes since 0:00 (450 is 7:30), and onDraw draws that
 * time as a face with the twelve hours, a short hour hand and a long minute hand.
 */
public class ClockView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int mMinutes = 0;

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTime(int nMinutes) {
        mMinutes = nMinutes;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is 95% of half the smaller side, leaving room for the outline stroke. For
        // example, a 400x300 view gives a centre of (200, 150) and r = 142.5.
        float r = Math.min(cx, cy) * 0.95f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(r / 25);
        canvas.drawCircle(cx, cy, r, paint);

        // 文字盤の数字 (1時は30度、12時は真上)
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(r / 5);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int h = 1; h <= 12; h++) {
            double a = Math.toRadians(h * 30);
            // Sine gives x and minus cosine gives y because screen y grows downward, so angles run
            // clockwise from the top. The r/14 shift lowers the baseline so each digit sits near
            // its point. For example, h = 3 gives 90°, which lands at x = cx + 0.78r and y = cy +
            // r/14.
            canvas.drawText(String.valueOf(h), cx + (float) (Math.sin(a) * r * 0.78),
                    cy - (float) (Math.cos(a) * r * 0.78) + r / 14, paint);
        }

        // 短針は12時間で1周 (1分で0.5度)、長針は1時間で1周 (1分で6度)
        drawHand(canvas, cx, cy, (mMinutes % 720) * 0.5, r * 0.42f, r / 10);
        // With 450 (7:30), the hour hand above turns 450 * 0.5 = 225°, between 7 and 8. This
        // minute hand turns 30 * 6 = 180°, straight down.
        drawHand(canvas, cx, cy, (mMinutes % 60) * 6, r * 0.62f, r / 18);
        // The hub is drawn in the black FILL paint still set from the numerals, on top of both
        // hands' roots.
        canvas.drawCircle(cx, cy, r / 12, paint);
    }

    /**
     * The degrees run clockwise from 12 o'clock. The stroke width and round cap are left set on
     * the shared paint after the call.
     */
    private void drawHand(Canvas canvas, float cx, float cy, double degrees, float length, float width) {
        double a = Math.toRadians(degrees);
        paint.setStrokeWidth(width);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawLine(cx, cy, cx + (float) (Math.sin(a) * length), cy - (float) (Math.cos(a) * length), paint);
    }
}
