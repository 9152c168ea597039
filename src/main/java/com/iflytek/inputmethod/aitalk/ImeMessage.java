package com.iflytek.inputmethod.aitalk;

/**
 * A message from a panel to the command handler: type 2 a char, 3 a command code, 4 a candidate
 * index, 5 a pinyin index, all in arg. Recycled messages are reused by obtain.
 */
public final class ImeMessage {
    private static ImeMessage pool;

    public int type;
    public int arg;
    private ImeMessage next;

    public static synchronized ImeMessage obtain(int type, int arg) {
        ImeMessage message = pool;
        if (message != null) {
            pool = message.next;
            message.next = null;
        } else {
            message = new ImeMessage();
        }
        message.type = type;
        message.arg = arg;
        return message;
    }

    public void recycle() {
        synchronized (ImeMessage.class) {
            next = pool;
            pool = this;
        }
    }
}
