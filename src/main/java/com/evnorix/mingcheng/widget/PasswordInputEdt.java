/*
 * Shows numeric code entry as six outlined boxes drawn over an EditText whose own background and
 * cursor are removed, and a length filter caps the input at six characters. A text watcher redraws
 * after every edit and calls the listener with the text whenever its length reaches six. onDraw
 * splits the width into six equal boxes and draws each typed character centred in its box, or a
 * filled dot when isPwd is set.
 */
package com.evnorix.mingcheng.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Six-box code input: each digit is drawn in its own box (as a dot when set to a password), and
 * the listener gets the whole input once all six are typed.
 */
public class PasswordInputEdt extends AppCompatEditText {
    private static final int LENGTH = 6;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isPwd = false;
    private onInputOverListener listener;

    public PasswordInputEdt(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(null);
        setCursorVisible(false);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(2);
        boxPaint.setColor(Color.parseColor("#CCCCCC"));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Takes the text size from XML or the theme as read at construction; later setTextSize
        // calls do not reach this paint.
        textPaint.setTextSize(getTextSize());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                invalidate();
                // Only the exact length fires. A listener set after the sixth digit is not called
                // until the text changes again.
                if (s.length() == LENGTH && listener != null) {
                    listener.onInputOver(s.toString());
                }
            }
        });
    }

    public void setIsPwd(boolean isPwd) {
        this.isPwd = isPwd;
        invalidate();
    }

    public void setOnInputOverListener(onInputOverListener listener) {
        this.listener = listener;
    }

    /**
     * The boxes replace the EditText's own text and cursor drawing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float boxWidth = (float) getWidth() / LENGTH;
        float height = getHeight();
        CharSequence text = getText() == null ? "" : getText();
        for (int i = 0; i < LENGTH; i++) {
            float left = i * boxWidth;
            // The 4 px side insets and 2 px top and bottom insets leave gaps between neighbouring
            // boxes and keep the stroke inside the view.
            canvas.drawRect(left + 4, 2, left + boxWidth - 4, height - 2, boxPaint);
            if (i < text.length()) {
                float cx = left + boxWidth / 2;
                if (isPwd) {
                    canvas.drawCircle(cx, height / 2, boxWidth / 8, textPaint);
                } else {
                    // Shifting by half of ascent plus descent puts the glyph's vertical middle on
                    // the box's centre line.
                    float baseline = height / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
                    canvas.drawText(String.valueOf(text.charAt(i)), cx, baseline, textPaint);
                }
            }
        }
    }

    /**
     * A Java interface, so Kotlin callers may override with String or String?.
     */
    public interface onInputOverListener {
        void onInputOver(String text);
    }
}
