package com.iflytek.inputmethod.aitalk;

import android.content.Context;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Reads a dictionary's description from its header: the tag "SAIF", a type byte, then
 * little-endian ints at FormatConstants' offsets (version, flags, size, and the byte lengths of
 * the UTF-8 key, locale and title that follow the header).
 */
public final class DictInfoReader {
    private final Context context;

    public DictInfoReader(Context context) {
        this.context = context;
    }

    /**
     * Null when the file cannot be read or is not a dictionary.
     */
    public DictInfo parse(String path, boolean fromAssets) {
        try (InputStream input = fromAssets ? context.getAssets().open(path) : new FileInputStream(path)) {
            DataInputStream data = new DataInputStream(input);
            byte[] header = new byte[FormatConstants.titleLengthOffset + 4];
            data.readFully(header);
            if (!Arrays.equals(Arrays.copyOf(header, FormatConstants.infoTagLength), FormatConstants.infoTag)) {
                return null;
            }
            ByteBuffer fields = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            DictInfo info = new DictInfo();
            info.version = fields.getInt(FormatConstants.versionOffset);
            info.flags = fields.getInt(FormatConstants.flagsOffset);
            info.size = fields.getInt(FormatConstants.sizeOffset);
            info.key = readText(data, fields.getInt(FormatConstants.keyLengthOffset));
            info.locale = readText(data, fields.getInt(FormatConstants.localeLengthOffset));
            info.title = readText(data, fields.getInt(FormatConstants.titleLengthOffset));
            return info;
        } catch (IOException e) {
            return null;
        }
    }

    public DictInfo load(String path, boolean fromAssets) {
        return parse(path, fromAssets);
    }

    private static String readText(DataInputStream data, int length) throws IOException {
        if (length < 0 || length > 4096) {
            throw new IOException("bad text length " + length);
        }
        byte[] text = new byte[length];
        data.readFully(text);
        return new String(text, StandardCharsets.UTF_8);
    }
}
