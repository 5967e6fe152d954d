package com.zenlatro.patilhardware.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Starts the server replacement on a free port for each test and points api.url at it.
 */
public abstract class ServerTest {

    StubServer server;

    @Before
    public void startServer() throws IOException {
        server = new StubServer(0);
        System.setProperty("api.url", "http://127.0.0.1:" + server.http.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        server.http.stop(0);
    }

    /** Runs the main looper, where Volley answers, until done or ten seconds pass. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The texts a view shows, one line each, in screen order. */
    static String screenText(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(screenText(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
