/*
 * Stand-in for the request library's generated protobuf-nano messages (not available): a message's
 * public fields go through the real nano wire format, numbered from 1 in the alphabetical order of
 * their names (the numbers are ours). A field is a String, a message or an array of messages; an
 * empty string and a null are not sent.
 */
package com.iflytek.inputmethod.blc.pb.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Messages made by the protobuf-nano generator write and read each field in straight-line code,
 * under the number their .proto gives it. This stub instead reaches the fields by reflection and
 * numbers them by their sorted names, so its bytes match a generated message's only where those
 * numbers happen to agree.
 */
public abstract class PbMessage extends MessageNano {
    private static final Map<Class<?>, Field[]> FIELDS = new ConcurrentHashMap<>();

    private Field[] fields() {
        return FIELDS.computeIfAbsent(getClass(), type -> {
            List<Field> fields = new ArrayList<>();
            for (Field field : type.getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    fields.add(field);
                }
            }
            fields.sort(Comparator.comparing(Field::getName));
            return fields.toArray(new Field[0]);
        });
    }

    /** What a field sends: a non-empty string, a message, or each message of an array. */
    private Object[] values(Field field) {
        try {
            Object value = field.get(this);
            if (value instanceof Object[]) {
                return (Object[]) value;
            }
            return value == null || "".equals(value) ? new Object[0] : new Object[] {value};
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected int computeSerializedSize() {
        int size = 0;
        Field[] fields = fields();
        for (int i = 0; i < fields.length; i++) {
            for (Object value : values(fields[i])) {
                if (value instanceof String) {
                    size += CodedOutputByteBufferNano.computeStringSize(i + 1, (String) value);
                } else if (value != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(i + 1, (MessageNano) value);
                }
            }
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        Field[] fields = fields();
        for (int i = 0; i < fields.length; i++) {
            for (Object value : values(fields[i])) {
                if (value instanceof String) {
                    output.writeString(i + 1, (String) value);
                } else if (value != null) {
                    output.writeMessage(i + 1, (MessageNano) value);
                }
            }
        }
    }

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        Field[] fields = fields();
        while (true) {
            int tag = input.readTag();
            int number = WireFormatNano.getTagFieldNumber(tag);
            if (tag == 0) {
                return this;
            } else if (number < 1 || number > fields.length) {
                if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
                continue;
            }
            Field field = fields[number - 1];
            Class<?> type = field.getType();
            try {
                if (type == String.class) {
                    field.set(this, input.readString());
                    continue;
                }
                MessageNano message = (MessageNano) (type.isArray() ? type.getComponentType() : type).newInstance();
                input.readMessage(message);
                if (type.isArray()) {
                    Object[] old = (Object[]) field.get(this);
                    Object[] grown = Arrays.copyOf(old, old.length + 1);
                    grown[old.length] = message;
                    field.set(this, grown);
                } else {
                    field.set(this, message);
                }
            } catch (ReflectiveOperationException e) {
                throw new IOException(e);
            }
        }
    }
}
