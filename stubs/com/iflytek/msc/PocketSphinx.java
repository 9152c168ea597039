package com.iflytek.msc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in helper (not the maker's code): the decoder behind the MSC and Aitalk stand-ins. It
 * decodes 16 kHz mono 16-bit PCM with Debian's pocketsphinx_continuous (packages pocketsphinx and
 * pocketsphinx-en-us); given phrases, it listens for those phrases only (a JSGF grammar).
 */
public final class PocketSphinx {
    private static final int SPEECH_RMS = 500;

    private PocketSphinx() {
    }

    /**
     * True when some 20 ms frame is louder than quiet background.
     */
    public static boolean hasSpeech(byte[] pcm, int length) {
        for (int start = 0; start + 640 <= length; start += 640) {
            long sum = 0;
            for (int i = start; i < start + 640; i += 2) {
                int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
                sum += (long) sample * sample;
            }
            if (Math.sqrt(sum / 320.0) > SPEECH_RMS) {
                return true;
            }
        }
        return false;
    }

    /**
     * The phrases set in the system property speech.standin.phrases ("call mom|send message"),
     * null when it is not set.
     */
    public static List<String> settingPhrases() {
        String phrases = System.getProperty("speech.standin.phrases");
        return phrases == null ? null : Arrays.asList(phrases.split("\\|"));
    }

    /**
     * The words heard, "" when none.
     */
    public static String decode(byte[] pcm, int length, Collection<String> phrases) throws IOException {
        File dir = Files.createTempDirectory("sphinx").toFile();
        File wav = new File(dir, "in.wav");
        File out = new File(dir, "out.txt");
        try {
            try (OutputStream stream = new FileOutputStream(wav)) {
                stream.write(wavHeader(length));
                stream.write(pcm, 0, length);
            }
            ProcessBuilder builder = new ProcessBuilder("pocketsphinx_continuous", "-infile", wav.getPath(),
                    "-logfn", "/dev/null");
            if (phrases != null && !phrases.isEmpty()) {
                File grammar = new File(dir, "phrases.gram");
                String rule = "#JSGF V1.0;\ngrammar phrases;\npublic <phrase> = " + String.join(" | ", phrases) + ";\n";
                Files.write(grammar.toPath(), rule.getBytes(StandardCharsets.UTF_8));
                builder.command().add("-jsgf");
                builder.command().add(grammar.getPath());
            }
            Process process = builder.redirectError(new File("/dev/null"))
                    .redirectOutput(out).start();
            if (!process.waitFor(60, TimeUnit.SECONDS)) {
                process.destroyForcibly();
                throw new IOException("pocketsphinx_continuous timed out");
            }
            if (process.exitValue() != 0) {
                throw new IOException("pocketsphinx_continuous exit " + process.exitValue());
            }
            return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).trim().replaceAll("\\s+", " ");
        } catch (InterruptedException e) {
            throw new IOException(e);
        } finally {
            for (File file : dir.listFiles()) {
                file.delete();
            }
            dir.delete();
        }
    }

    private static byte[] wavHeader(int length) throws IOException {
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        header.write("RIFF".getBytes(StandardCharsets.US_ASCII));
        writeInt(header, 36 + length, 4);
        header.write("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        writeInt(header, 16, 4);
        writeInt(header, 1, 2);
        writeInt(header, 1, 2);
        writeInt(header, 16000, 4);
        writeInt(header, 32000, 4);
        writeInt(header, 2, 2);
        writeInt(header, 16, 2);
        header.write("data".getBytes(StandardCharsets.US_ASCII));
        writeInt(header, length, 4);
        return header.toByteArray();
    }

    private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i));
        }
    }
}
