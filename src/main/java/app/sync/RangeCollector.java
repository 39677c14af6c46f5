/*
 * Visitor over an int-to-long map that tracks the largest and smallest value and appends "key at
 * value, " for each entry whose key is the target key or whose value is the target value. Results
 * go into one-element arrays owned by the caller, which must seed them before iteration.
 */
package app.sync;

import gnu.trove.procedure.TIntLongProcedure;

class RangeCollector implements TIntLongProcedure {
    final RangeOwner owner;
    private final long[] maxValues;
    private final long[] minValues;
    private final int targetKey;
    private final String[] messages;
    private final long targetValue;

    RangeCollector(RangeOwner owner, long[] maxValues, long[] minValues, int targetKey, String[] messages, long targetValue) {
        this.owner = owner;
        this.maxValues = maxValues;
        this.minValues = minValues;
        this.targetKey = targetKey;
        this.messages = messages;
        this.targetValue = targetValue;
    }

    @Override
    public boolean execute(int key, long value) {
        maxValues[0] = Math.max(value, maxValues[0]);
        minValues[0] = Math.min(value, minValues[0]);
        if (key == targetKey) {
            messages[0] += key + " at " + value + ", ";
        } else if (value == targetValue) {
            messages[0] += key + " at " + value + ", ";
        }
        // Returning true keeps the iteration going through every entry.
        return true;
    }
}
