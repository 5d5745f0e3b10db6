package com.galnonia.truelove;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import app.quotes.db.DbExecutor;
import stubserver.LocalApiServer;

/** What the job tests share: letting the app's threads settle, and the stand-ins' data and server. */
public final class TestSupport {
    private static String serverUrl;

    private TestSupport() {
    }

    /** Runs the database thread and the main looper (its clock moved on by the given time) until both are quiet. */
    public static void settle(Duration mainLooperTime) throws Exception {
        // Each empty task returns only after the database tasks queued before it have run, if that
        // executor runs them in order. Idling the looper then runs what they posted. Six rounds
        // let work that hops between the two threads finish.
        for (int i = 0; i < 6; i++) {
            DbExecutor.executor.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idleFor(mainLooperTime);
        }
    }

    public static void settle() throws Exception {
        settle(Duration.ZERO);
    }

    /** Settles until done holds, failing after about five seconds of polling (the app's OkHttp/Glide threads). */
    public static void waitUntil(BooleanSupplier done) throws Exception {
        // Up to 400 rounds, each a 25 ms sleep and a settle, so the sleeps alone add up to 10 s.
        // The condition is checked once more after the loop, so a success in the last round still
        // passes.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            settle();
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** The local server for Spaces, Unsplash and Pixabay, started once for the whole run. */
    public static synchronized String startServer() throws IOException {
        if (serverUrl == null) {
            // Port 0 lets the system pick a free port. The cached URL makes later calls reuse the
            // running server.
            serverUrl = LocalApiServer.start(0);
        }
        return serverUrl;
    }

    /** Points the stand-ins at a fresh copy of stubs/data, so that what a test writes stays out of the tree. */
    public static File useStubDataCopy() throws IOException {
        Path source = new File("stubs/data").toPath();
        Path target = Files.createTempDirectory("stubs-data");
        try (Stream<Path> paths = Files.walk(source)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                // The first walked path is the source itself, which maps to the target directory
                // that already exists.
                Path copy = target.resolve(source.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(copy);
                } else {
                    Files.copy(path, copy, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // Later reads of this property go to the copy until another test sets it again.
        System.setProperty("truelove.stubs.dir", target.toString());
        return target.toFile();
    }
}
