package com.branoro.widget.lock;

import java.util.List;

/**
 * Turns a drawn lock pattern into the text that is stored (hashed) and compared.
 */
public class LockPatternUtils {

    /** The dots as digits 1-9 (row by row), in the order drawn; "" for no pattern. */
    public static String convertToSequence(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder sequence = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            sequence.append(cell.getRow() * 3 + cell.getColumn() + 1);
        }
        return sequence.toString();
    }
}
