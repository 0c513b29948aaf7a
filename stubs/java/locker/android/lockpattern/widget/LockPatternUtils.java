package locker.android.lockpattern.widget;

import java.util.List;

/**
 * Stand-in (stubs/) for the pattern lock library's pattern helper: the stored and compared form of
 * a pattern, one digit (row * 3 + column) per cell in drawing order.
 */
public class LockPatternUtils {
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        StringBuilder text = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            text.append(cell.index());
        }
        return text.toString();
    }
}
