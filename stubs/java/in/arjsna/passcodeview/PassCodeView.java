package in.arjsna.passcodeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in (stubs/) for the passcode view library's PassCodeView, written from the app's callers:
 * a row of dots for the digits entered above a 3x4 keypad (1-9, blank, 0, delete) drawn and
 * touched in the view itself.
 */
public class PassCodeView extends View {
    private static final String KEYS = "123456789 0\b";
    private static final int DIGIT_LENGTH = 4;

    /** Called with the whole text after each change. */
    public interface TextChangeListener {
        void onTextChanged(String text);
    }

    /** Key press listener: told when a key goes down and when it is released. */
    public interface KeypadPressListener {
        void onKeyPressed(char key);

        void onKeyReleased(char key);
    }

    private final StringBuilder text = new StringBuilder();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextChangeListener textChangeListener;
    private KeypadPressListener keypadPressListener;
    private int pressedKey = -1;

    public PassCodeView(Context context) {
        super(context);
    }

    public PassCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTextChangeListener(TextChangeListener listener) {
        textChangeListener = listener;
    }

    public void setOnKeypadPressListener(KeypadPressListener listener) {
        keypadPressListener = listener;
    }

    /** Clears the entry. */
    public void reset() {
        text.setLength(0);
        invalidate();
    }

    private float dotsHeight() {
        return getHeight() / 5f;
    }

    /** Index in KEYS of the key under (x, y), or -1 above the keypad. */
    private int keyAt(float x, float y) {
        if (y < dotsHeight() || getWidth() == 0) return -1;
        int column = (int) Math.min(2, x * 3 / getWidth());
        int row = (int) Math.min(3, (y - dotsHeight()) * 4 / (getHeight() - dotsHeight()));
        return row * 3 + column;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedKey = keyAt(event.getX(), event.getY());
                if (pressedKey < 0 || KEYS.charAt(pressedKey) == ' ') {
                    pressedKey = -1;
                    return false;
                }
                if (keypadPressListener != null) keypadPressListener.onKeyPressed(KEYS.charAt(pressedKey));
                break;
            case MotionEvent.ACTION_UP:
                if (pressedKey >= 0 && pressedKey == keyAt(event.getX(), event.getY())) onKey(KEYS.charAt(pressedKey));
                pressedKey = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                pressedKey = -1;
                break;
        }
        invalidate();
        return true;
    }

    private void onKey(char key) {
        if (key == '\b') {
            if (text.length() == 0) return;
            text.deleteCharAt(text.length() - 1);
        } else {
            if (text.length() >= DIGIT_LENGTH) return;
            text.append(key);
        }
        if (keypadPressListener != null) keypadPressListener.onKeyReleased(key);
        if (textChangeListener != null) textChangeListener.onTextChanged(text.toString());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dotSpace = getWidth() / (DIGIT_LENGTH + 1f);
        for (int k = 0; k < DIGIT_LENGTH; k++) {
            paint.setStyle(k < text.length() ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(2);
            canvas.drawCircle(dotSpace * (k + 1), dotsHeight() / 2, dotsHeight() / 8, paint);
        }
        float keyWidth = getWidth() / 3f, keyHeight = (getHeight() - dotsHeight()) / 4f;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(keyHeight / 3);
        for (int key = 0; key < KEYS.length(); key++) {
            float cx = keyWidth * (key % 3 + 0.5f), cy = dotsHeight() + keyHeight * (key / 3 + 0.5f);
            char label = KEYS.charAt(key);
            if (label == ' ') continue;
            paint.setStyle(key == pressedKey ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(key == pressedKey ? Color.GRAY : Color.WHITE);
            canvas.drawCircle(cx, cy, Math.min(keyWidth, keyHeight) * 0.4f, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawText(label == '\b' ? "DEL" : String.valueOf(label), cx, cy + paint.getTextSize() / 3, paint);
        }
    }
}
