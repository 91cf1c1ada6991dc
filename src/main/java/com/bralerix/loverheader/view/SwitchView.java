/*
 * Draws a white pill, fills one half with the accent colour and writes each label in the colour
 * opposite its background. Each onDraw works only from the current width, height and checked flag,
 * reusing one Paint and one RectF across draws.
 */
package com.bralerix.loverheader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two-way switch: "女头" on the left, "男头" on the right. Checked means the right half (men) is
 * filled. A click toggles it and tells the listener; setChecked does not.
 */
public class SwitchView extends View {

    public interface OnClickCheckedListener {
        void onClickChecked(boolean isChecked);
    }

    public boolean checked;
    public OnClickCheckedListener listener;
    public int color = 0xFFFF6A88;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF rect = new RectF();

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Made clickable so touches reach performClick even when no OnClickListener is set.
        setClickable(true);
    }

    public void setOnClickCheckedListener(OnClickCheckedListener listener) {
        this.listener = listener;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean performClick() {
        // Flips the state before notifying, so the listener receives the new value.
        setChecked(!checked);
        if (listener != null) {
            listener.onClickChecked(checked);
        }
        // super.performClick still runs any OnClickListener and sends the click's accessibility
        // event.
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // A corner radius of half the height gives full semicircular ends.
        float r = h / 2;
        paint.setColor(Color.WHITE);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(color);
        // Example: with w 200 and checked true, the coloured rect spans 100 to 200, the right
        // half; with checked false it spans 0 to 100.
        rect.set(checked ? w / 2 : 0, 0, checked ? w : w / 2, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setTextSize(h * 0.4f);
        paint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so subtracting half of descent + ascent from r centres the text
        // vertically on h/2.
        float y = r - (paint.descent() + paint.ascent()) / 2;
        // Each label takes the colour opposite the fill beneath it, so text on the filled half is
        // white.
        paint.setColor(checked ? color : Color.WHITE);
        canvas.drawText("女头", w / 4, y, paint);
        paint.setColor(checked ? Color.WHITE : color);
        canvas.drawText("男头", w * 3 / 4, y, paint);
    }
}
