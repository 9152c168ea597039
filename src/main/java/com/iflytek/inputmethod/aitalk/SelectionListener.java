/*
 * Notified of candidate range changes with counts, page size and cursor, and of selections.
 */
package com.iflytek.inputmethod.aitalk;

public interface SelectionListener {
    void onRangeUpdate(int totalCount, int visibleCount, int pageSize, int cursor);

    void onSelect(int index);
}
