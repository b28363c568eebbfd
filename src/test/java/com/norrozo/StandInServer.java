package com.norrozo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import standin.launch.Launcher;

/**
 * Runs the stand-in server from a fresh class loader on its own world folder, feeds it console
 * lines and collects what it prints.
 */
final class StandInServer implements AutoCloseable {
    private static final String END = new String("end of input");
    private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private final Thread thread;

    StandInServer(Path world) {
        BufferedReader in = new BufferedReader(Reader.nullReader()) {
            @Override
            public String readLine() {
                try {
                    String line = lines.take();
                    return line == END ? null : line;
                } catch (InterruptedException e) {
                    return null;
                }
            }
        };
        PrintStream out = new PrintStream(output, true, StandardCharsets.UTF_8);
        thread = new Thread(() -> {
            try {
                Launcher.run(world, in, out);
            } catch (Exception e) {
                e.printStackTrace(out);
            }
        });
        thread.start();
    }

    /** Runs the lines, then the end of input, and returns all the server printed. */
    static String run(Path world, String... input) throws InterruptedException {
        StandInServer server = new StandInServer(world).send(input);
        server.close();
        return server.output();
    }

    /** Steve (op 4) sets the jail at minecraft:overworld 0 64 0 and jails Alex for good; then the given lines. */
    static String[] alexJailed(String... more) {
        return Stream.concat(Stream.of("join Steve 4", "as Steve /setjail", "join Alex", "/jail Alex Griefing"),
            Stream.of(more)).toArray(String[]::new);
    }

    /** A world folder whose norrozo.json holds only the given keys. */
    static Path world(Path dir, String config) throws IOException {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/norrozo.json"), config);
        return dir;
    }

    /** Each line printed whole. */
    static void assertPrinted(String output, String... lines) {
        for (String line : lines) {
            assertTrue(output.contains(line + "\n"), () -> "\"" + line + "\" not printed:\n" + output);
        }
    }

    static int count(String output, String text) {
        return output.split(Pattern.quote(text), -1).length - 1;
    }

    StandInServer send(String... input) {
        lines.addAll(List.of(input));
        return this;
    }

    /** Waits up to 10 seconds for the text to be printed. */
    String waitFor(String text) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!output().contains(text) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(output().contains(text), () -> "\"" + text + "\" not printed:\n" + output());
        return output();
    }

    String output() {
        return output.toString(StandardCharsets.UTF_8);
    }

    @Override
    public void close() throws InterruptedException {
        lines.add(END);
        thread.join(10_000);
    }
}
