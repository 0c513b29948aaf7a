/*
 * Keeps the available lock-screen styles as two static lists of LockStyle entries, one for
 * passcode and one for pattern, each entry holding a type code, a style number and a preview
 * drawable. The static initializer fills the lists, clearLists empties them and initLists rebuilds
 * them. The current passcode and pattern indexes are public mutable statics.
 */
package com.dallavan.cleanmaster.util;

import com.dallavan.cleanmaster.model.LockStyle;
import com.too.spee.dean.R;

import java.util.ArrayList;
import java.util.List;

public class LockThemes {

    /**
     * Kept distinct from the style numbers, which overlap between passcode and pattern because
     * both start at 1.
     */
    public static final int PASSCODE_TYPE = 10;
    public static final int PATTERN_TYPE = 20;

    public static final int PASSCODE_STYLE_1 = 1;
    public static final int PASSCODE_STYLE_2 = 2;
    public static final int PASSCODE_STYLE_3 = 3;
    public static final int PASSCODE_STYLE_4 = 4;
    public static final int PASSCODE_STYLE_5 = 5;
    public static final int PASSCODE_STYLE_6 = 6;
    public static final int PATTERN_STYLE_1 = 1;
    public static final int PATTERN_STYLE_2 = 2;

    /**
     * Initialized to style numbers, not list positions, and the two differ in the passcode list:
     * PASSCODE_STYLE_3 sits at position 1.
     */
    public static int currentPasscodeIndex = PASSCODE_STYLE_6;
    public static int currentPatternIndex = PATTERN_STYLE_2;

    public static List<LockStyle> passcodeStyles = null;
    public static List<LockStyle> patternStyles = null;

    static {
        initLists();
    }

    /**
     * Empties both lists without nulling them, so holders of the list objects see them empty until
     * initLists refills them.
     */
    public static void clearLists() {
        if (patternStyles != null) {
            patternStyles.clear();
        }
        if (passcodeStyles != null) {
            passcodeStyles.clear();
        }
    }

    /**
     * Creates each list on the first call and clears it on later calls, so repeated calls never
     * duplicate entries. Passcode entries are added in the order 1, 3, 2, 4, 5, 6, and that is the
     * order seen when iterating the list.
     */
    public static void initLists() {
        if (passcodeStyles == null) {
            passcodeStyles = new ArrayList<>();
        } else {
            passcodeStyles.clear();
        }
        if (patternStyles == null) {
            patternStyles = new ArrayList<>();
        } else {
            patternStyles.clear();
        }

        passcodeStyles.add(new LockStyle(PASSCODE_TYPE, PASSCODE_STYLE_1, R.drawable.passcode_classic_0));
        passcodeStyles.add(new LockStyle(PASSCODE_TYPE, PASSCODE_STYLE_3, R.drawable.passcode_iphone_1));
        passcodeStyles.add(new LockStyle(PASSCODE_TYPE, PASSCODE_STYLE_2, R.drawable.passcode_modern_2));
        passcodeStyles.add(new LockStyle(PASSCODE_TYPE, PASSCODE_STYLE_4, R.drawable.preview_passcode));
        passcodeStyles.add(new LockStyle(PASSCODE_TYPE, PASSCODE_STYLE_5, R.drawable.prev_circle));
        passcodeStyles.add(new LockStyle(PASSCODE_TYPE, PASSCODE_STYLE_6, R.drawable.prev_love));

        patternStyles.add(new LockStyle(PATTERN_TYPE, PATTERN_STYLE_1, R.drawable.pattern_classic_0));
        patternStyles.add(new LockStyle(PATTERN_TYPE, PATTERN_STYLE_2, R.drawable.pattern_modern_1));
    }
}
