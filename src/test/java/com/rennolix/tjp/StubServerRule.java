package com.rennolix.tjp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rennolix.tjp.biyingniao.model.BynBaseModel;
import com.rennolix.tjp.biyingniao.utils.BynHttpCallback;
import com.rennolix.tjp.yunzhong.model.YzBaseModel;
import com.rennolix.tjp.yunzhong.utils.YzHttpCallback;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * Starts a fresh stand-in server, on a copy of its data files, on the port that the address
 * strings name, and drops the app's singletons so each test starts from a new store.
 */
public class StubServerRule extends ExternalResource {
    public StubServer server;
    private final Class<?>[] singletons;

    public StubServerRule(Class<?>... singletons) {
        this.singletons = singletons;
    }

    @Override
    protected void before() throws Throwable {
        for (Class<?> type : singletons) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Path data = Files.createTempDirectory("stubdata");
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get("stubs/server/data"))) {
            for (Path file : files) {
                Files.copy(file, data.resolve(file.getFileName()));
            }
        }
        server = new StubServer(StubServer.PORT, data);
    }

    @Override
    protected void after() {
        server.stop();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(server.data)) {
            for (Path file : files) {
                Files.delete(file);
            }
            Files.delete(server.data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the main looper until the callback's request has completed. */
    public static void await(Result result) throws InterruptedException {
        until(() -> result.complete);
    }

    /** Runs the main looper until the condition holds. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("no answer");
        }
    }

    /** Records what one Yz or Byn request delivered. */
    public static class Result implements YzHttpCallback, BynHttpCallback {
        public YzBaseModel model;
        public BynBaseModel bynModel;
        public String failure;
        public boolean unauthorized;
        public boolean complete;

        @Override
        public void onSuccessCallback(String content) {
        }

        @Override
        public void onSuccessCallback(String content, YzBaseModel baseModel) {
            model = baseModel;
        }

        @Override
        public void onSuccessCallback(String content, BynBaseModel baseModel) {
            bynModel = baseModel;
        }

        @Override
        public void onFailureCallback(int errorNo, String erroMsg) {
            failure = erroMsg;
        }

        @Override
        public void onComplete() {
            complete = true;
        }

        @Override
        public void onAuthorizationFailureCallback() {
            unauthorized = true;
        }
    }
}
