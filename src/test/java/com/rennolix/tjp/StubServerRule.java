/*
 * Gives each test a fresh stub server and fresh app singletons. Before each test the rule nulls
 * the static instance field of each listed class by reflection, copies every entry of
 * stubs/server/data into a new temporary directory and starts the server on it; after the test it
 * stops the server and deletes that directory. call and until turn asynchronous requests into
 * blocking steps by pumping the Robolectric main looper for up to ten seconds, and Result records
 * which callbacks fired.
 */
package com.rennolix.tjp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rennolix.tjp.biyingniao.model.BynBaseModel;
import com.rennolix.tjp.biyingniao.sp.v2.BynSpImp;
import com.rennolix.tjp.biyingniao.sp.v3.BynSpImpV3;
import com.rennolix.tjp.biyingniao.utils.BynHttpCallback;
import com.rennolix.tjp.biyingniao.utils.login.v2.BynLoginUtils;
import com.rennolix.tjp.biyingniao.utils.login.v3.BynLoginUtilsV3;
import com.rennolix.tjp.biyingniao.utils.register.BynRegisterUtils;
import com.rennolix.tjp.biyingniao.utils.user.v3.BynUserUtilsV3;
import com.rennolix.tjp.sp.SpImp;
import com.rennolix.tjp.wxapi.sp.WxSpImp;
import com.rennolix.tjp.yunzhong.model.YzBaseModel;
import com.rennolix.tjp.yunzhong.sp.YzSpImp;
import com.rennolix.tjp.yunzhong.utils.YzHttpCallback;
import com.rennolix.tjp.yunzhong.utils.base.YzUpImageUtils;
import com.rennolix.tjp.yunzhong.utils.decoration.YzDecorationUtils;
import com.rennolix.tjp.yunzhong.utils.login.YzLoginUtils;
import com.rennolix.tjp.yunzhong.utils.order.YzOrderUtils;
import com.rennolix.tjp.yunzhong.utils.register.YzRegisterUtils;
import com.rennolix.tjp.yunzhong.utils.setting.YzSettingUtils;
import com.rennolix.tjp.yunzhong.utils.user.YzUserUtils;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubs.server.StubServer;

/**
 * Starts a fresh stand-in server, on a copy of its data files, on the port that the address
 * strings name, and drops the app's singletons so each test starts from a new store.
 */
public class StubServerRule extends ExternalResource {
    /** The app's singletons, each held in a static field named instance. */
    private static final Class<?>[] SINGLETONS = {SpImp.class, YzSpImp.class, BynSpImp.class, BynSpImpV3.class,
            WxSpImp.class, YzLoginUtils.class, YzRegisterUtils.class, YzUserUtils.class, YzSettingUtils.class,
            YzDecorationUtils.class, YzOrderUtils.class, YzUpImageUtils.class, BynLoginUtils.class,
            BynLoginUtilsV3.class, BynRegisterUtils.class, BynUserUtilsV3.class};

    /**
     * Set in before and used by after, so it stays null until the rule has started.
     */
    public StubServer server;

    @Override
    protected void before() throws Throwable {
        // Clearing the instances lets the next getInstance build a new object, so no state from an
        // earlier test survives; a listed class without a static field named instance makes
        // getDeclaredField throw before the test runs.
        for (Class<?> type : SINGLETONS) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            // A null receiver is how Field.set writes a static field.
            instance.set(null, null);
        }
        Path data = Files.createTempDirectory("stubdata");
        // The source path is relative to the working directory, and only its direct entries are
        // copied.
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
        // Only the directory's direct entries are deleted before the directory itself, which
        // matches the flat copy made in before; an IOException is rethrown unchecked because after
        // cannot throw checked exceptions.
        try (DirectoryStream<Path> files = Files.newDirectoryStream(server.data)) {
            for (Path file : files) {
                Files.delete(file);
            }
            Files.delete(server.data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts a request with a new Result as its callback, and waits for its answer. */
    public static Result call(Consumer<Result> request) throws InterruptedException {
        Result result = new Result();
        // The request is started before waiting, with this Result as its callback, so completion
        // shows up in its complete flag.
        request.accept(result);
        await(result);
        return result;
    }

    /** Runs the main looper until the callback's request has completed. */
    public static void await(Result result) throws InterruptedException {
        // A request whose onComplete never runs fails after ten seconds, even if a success or
        // failure callback already ran.
        until(() -> result.complete);
    }

    /** Runs the main looper, its clock going on with the real one, until the condition holds. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // Each round moves the looper clock on 5 ms and sleeps 5 ms, which gives both delayed
        // main-thread tasks and background answers time; an answer taking 300 ms is seen after
        // about 60 rounds.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            Thread.sleep(5);
        }
        // The condition is checked once more after the loop, so one that turns true right at the
        // deadline still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("no answer");
        }
    }

    /** Records what one Yz or Byn request delivered. */
    public static class Result implements YzHttpCallback, BynHttpCallback {
        /**
         * model is set by Yz success answers and bynModel by Byn ones; each stays null when no
         * such success callback runs.
         */
        public YzBaseModel model;
        public BynBaseModel bynModel;
        public String failure;
        public boolean unauthorized;
        public boolean complete;

        /**
         * The content-only success callback records nothing.
         */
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
        public void onFailureCallback(int errorNo, String errorMsg) {
            // Only the message is kept; the error number is dropped.
            failure = errorMsg;
        }

        @Override
        public void onComplete() {
            complete = true;
        }

        @Override
        public void onAuthorizationFailureCallback() {
            // This sets only its own flag; await still returns only once onComplete runs as well.
            unauthorized = true;
        }
    }
}
