package br.com.dormelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityTaskManager;
import android.app.IActivityTaskManager;
import android.content.Intent;
import android.os.Looper;

import backend.StationServer;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Starts the backend stand-in once per JVM and announces the stream to the media player shadow. */
public abstract class AppTestBase {

    public static final String BASE = "http://localhost:8089/";

    @Before
    public void startBackend() {
        // Each Robolectric sandbox loads its own copy of this class: the flag lives in the JVM.
        if (System.getProperty("station.started") == null) {
            new StationServer(8089, new File("stubs/backend")).start();
            System.setProperty("station.started", "true");
        }
        announce(BASE + "stream");
    }

    public static void announce(String source) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Runs the main looper until the condition holds, for replies that arrive from other threads. */
    public static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            // The clock moves with real time, so background loopers' delayed messages come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in time");
        }
    }

    /**
     * Splash opens MainActivity with startActivityIfNeeded, which goes straight to the system's
     * task manager; this shadow keeps the intent it is handed.
     */
    @Implements(value = ActivityTaskManager.class, isInAndroidSdk = false)
    public static class StartRecorder {
        public static Intent started;

        @Implementation
        protected static IActivityTaskManager getService() {
            Object system = ReflectionHelpers.createDeepProxy(IActivityTaskManager.class);
            return (IActivityTaskManager) Proxy.newProxyInstance(IActivityTaskManager.class.getClassLoader(), new Class<?>[]{IActivityTaskManager.class}, (proxy, method, args) -> {
                for (Object arg : args == null ? new Object[0] : args) {
                    if (method.getName().equals("startActivity") && arg instanceof Intent) {
                        started = (Intent) arg;
                    }
                }
                return method.invoke(system, args);
            });
        }
    }

    public static String get(String path) throws Exception {
        try (InputStream in = new URL(BASE + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
