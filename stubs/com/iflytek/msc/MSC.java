package com.iflytek.msc;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the maker's native speech SDK (online recognition), with the members the app calls.
 * Instead of a server it decodes each session's audio here with PocketSphinx, then reports
 * through the callbacks registered by name: status type 4 when the audio has ended, type 100000
 * every lafr_timeout ms while decoding, the text word by word as partial results (status 0) and
 * whole as the final result (status 5), or error 10118 when no speech is heard. A result is JSON
 * {"sn":n,"ls":last,"text":"the words so far"}, or those words alone when the session asks for
 * rst=plain. Only 16 kHz audio is taken (error 10106 at begin otherwise), and only with a network
 * (an empty net_type fails the begin with the no-network error 10212). The system property
 * speech.standin.phrases ("call mom|send message") limits what can be heard to those phrases;
 * without it the general English model is used.
 */
public final class MSC {
    private static final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private static final AtomicInteger lastId = new AtomicInteger();

    private MSC() {
    }

    public static char[] QISRSessionBegin(byte[] loginParams, byte[] sessionParams, SessionInfo info) {
        String params = new String(sessionParams, StandardCharsets.UTF_8);
        if (!params.contains("rate=16000")) {
            info.errorcode = 10106;
            return null;
        }
        if (Pattern.compile("(^|,)net_type=(,|$)").matcher(params).find()) {
            info.errorcode = 10212;
            return null;
        }
        Matcher lafr = Pattern.compile("lafr_timeout=(\\d+)").matcher(params);
        Session session = new Session("standin-" + lastId.incrementAndGet(), lafr.find() ? Integer.parseInt(lafr.group(1)) : 4000,
                params.contains("rst=plain"));
        sessions.put(session.id, session);
        info.errorcode = 0;
        return session.id.toCharArray();
    }

    public static int QISRRegisterNotify(char[] handle, String resultName, String statusName, String errorName, Object target) {
        Session session = sessions.get(String.valueOf(handle));
        if (session == null) {
            return 10108;
        }
        try {
            session.result = callback(target, resultName, char[].class, byte[].class, int.class, int.class);
            session.status = callback(target, statusName, char[].class, int.class, int.class, int.class, byte[].class);
            session.error = callback(target, errorName, char[].class, int.class, byte[].class);
        } catch (NoSuchMethodException e) {
            return 10107;
        }
        session.target = target;
        return 0;
    }

    public static int QISRSetParam(char[] handle, byte[] name, byte[] value) {
        return sessions.containsKey(String.valueOf(handle)) ? 0 : 10108;
    }

    /**
     * Audio status 2 continues the audio; 4 ends it and starts decoding.
     */
    public static int writeAudio(char[] handle, byte[] data, int length, int audioStatus) {
        Session session = sessions.get(String.valueOf(handle));
        if (session == null || session.ended) {
            return 10108;
        }
        if (length > 0) {
            session.audio.write(data, 0, length);
        }
        if (audioStatus == 4) {
            session.ended = true;
            new Thread(session, "msc-standin").start();
        }
        return 0;
    }

    /**
     * Ends the session; nothing more is reported for it. Returns the session's information.
     */
    public static String endSession(char[] handle, byte[] hints) {
        Session session = sessions.remove(String.valueOf(handle));
        return session == null ? null : "sid=" + session.id + ",hints=" + new String(hints, StandardCharsets.UTF_8).trim();
    }

    private static Method callback(Object target, String name, Class<?>... types) throws NoSuchMethodException {
        Method method = target.getClass().getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method;
    }

    private static final class Session implements Runnable {
        final String id;
        final int lafrTimeout;
        final boolean plain;
        final ByteArrayOutputStream audio = new ByteArrayOutputStream();
        volatile boolean ended;
        Object target;
        Method result;
        Method status;
        Method error;

        Session(String id, int lafrTimeout, boolean plain) {
            this.id = id;
            this.lafrTimeout = lafrTimeout > 0 ? lafrTimeout : 4000;
            this.plain = plain;
        }

        @Override
        public void run() {
            report(status, 4, 0, 0, null);
            final byte[] pcm = audio.toByteArray();
            if (!PocketSphinx.hasSpeech(pcm, pcm.length)) {
                report(error, 10118, null);
                return;
            }
            FutureTask<String> decoding = new FutureTask<>(() -> PocketSphinx.decode(pcm, pcm.length, PocketSphinx.settingPhrases()));
            new Thread(decoding, "msc-standin-decoder").start();
            String text;
            while (true) {
                try {
                    text = decoding.get(lafrTimeout, TimeUnit.MILLISECONDS);
                    break;
                } catch (TimeoutException e) {
                    report(status, 100000, 0, 0, null);
                } catch (Exception e) {
                    report(error, 20010, null);
                    return;
                }
            }
            if (text.isEmpty()) {
                report(error, 10118, null);
                return;
            }
            String[] words = text.split(" ");
            for (int n = 1; n <= words.length; n++) {
                boolean last = n == words.length;
                String said = String.join(" ", Arrays.copyOf(words, n));
                String json = "{\"sn\":" + n + ",\"ls\":" + last + ",\"text\":" + JSONObject.quote(said) + "}";
                byte[] bytes = (plain ? said : json).getBytes(StandardCharsets.UTF_8);
                report(result, bytes, bytes.length, last ? 5 : 0);
            }
        }

        private void report(Method method, Object... args) {
            if (method == null || !sessions.containsKey(id)) {
                return;
            }
            Object[] all = new Object[args.length + 1];
            all[0] = id.toCharArray();
            System.arraycopy(args, 0, all, 1, args.length);
            try {
                method.invoke(target, all);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
