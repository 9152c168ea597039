/*
 * Makes random ids from UUIDs and converts text both ways. A SparseIntArray is stored as a JSON
 * object keyed by its decimal keys, and comma-separated text is read as an int array. The readers
 * give empty results instead of throwing on bad input.
 */
package com.iflytek.inputmethod.aitalk;

import android.text.TextUtils;
import android.util.SparseIntArray;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.UUID;

/**
 * Ids, and the text forms RuntimeConfig stores its layout maps and pairs in.
 */
public final class SparseArrayJson {
    private SparseArrayJson() {
    }

    public static String generateUid() {
        // The UUID's 36 characters lose their 4 hyphens, leaving 32.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String createTraceId() {
        return generateUid();
    }

    /**
     * Reads {"key":value,...}; null, empty or bad text gives an empty array.
     */
    public static SparseIntArray toSparseArray(String json) {
        SparseIntArray array = new SparseIntArray();
        if (TextUtils.isEmpty(json)) {
            return array;
        }
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // A key that is not an int, or a value getInt cannot read, throws here.
                array.put(Integer.parseInt(key), object.getInt(key));
            }
        } catch (JSONException | NumberFormatException e) {
            // Clears the entries already put, so one bad pair empties the whole result.
            array.clear();
        }
        return array;
    }

    public static String fromSparseArray(SparseIntArray array) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < array.size(); i++) {
                // For example, key 3 with value 7 becomes {"3":7}, which toSparseArray reads back.
                object.put(String.valueOf(array.keyAt(i)), array.valueAt(i));
            }
        } catch (JSONException e) {
            DebugLog.log(e);
        }
        return object.toString();
    }

    /**
     * Reads comma-separated ints such as "7,3"; null or bad text gives an empty array.
     */
    public static int[] toIntArray(String csv) {
        if (TextUtils.isEmpty(csv)) {
            return new int[0];
        }
        // "7,,3" yields an empty part that fails to parse, so the result is empty.
        String[] parts = csv.split(",");
        int[] values = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                // Trimming lets "7, 3" read as {7, 3}.
                values[i] = Integer.parseInt(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return new int[0];
        }
        return values;
    }
}
