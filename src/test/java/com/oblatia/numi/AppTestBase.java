package com.oblatia.numi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.billing.FacebookSession;
import standin.StandInServer;

/**
 * Starts the stand-in server on a free localhost port and points the app's settings at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** A whole reply, as an error page might be, that holds no JSON object. */
    protected static final String NOT_JSON = "HTTP/1.1 200 OK\r\nContent-Length: 9\r\n\r\nNot found";

    protected StandInServer server;
    protected Application app;
    private ServerSocket rawServer;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StandInServer(0);
        o.ۦ.ͺ = server.getUrl();
        FacebookSession.graphUrl = server.getGraphUrl();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        if (rawServer != null) {
            rawServer.close();
        }
    }

    /** Points the app at a localhost server that answers every request with this raw HTTP reply. */
    protected AtomicInteger serverReplies(String reply) throws Exception {
        ServerSocket listening = new ServerSocket(0);
        rawServer = listening;
        o.ۦ.ͺ = "http://127.0.0.1:" + listening.getLocalPort() + "/";
        AtomicInteger answered = new AtomicInteger();
        Thread thread = new Thread(() -> {
            while (!listening.isClosed()) {
                try (Socket client = listening.accept()) {
                    client.getOutputStream().write(reply.getBytes(StandardCharsets.UTF_8));
                    client.shutdownOutput();
                    answered.incrementAndGet();
                    client.getInputStream().readAllBytes();
                } catch (Exception e) {
                    // The client may reset the connection once it has read the reply.
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        return answered;
    }

    /** Points the app at a localhost port where nothing listens. */
    protected static void serverDown() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        o.ۦ.ͺ = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        closed.close();
    }

    /** Runs the main looper until done holds, while background requests finish. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Presses a dialog's button as a user would; the dialog handles the press on the main looper. */
    public static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a number row and checks each action of its dialog: copy, call and add to contacts. */
    public static void assertNumberActions(Activity screen, ListView list, int position, String number) {
        String[] actions = {null, Intent.ACTION_CALL, "com.android.contacts.action.SHOW_OR_CREATE_CONTACT"};
        for (int action = 0; action < actions.length; action++) {
            shadowOf(list).performItemClick(position);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
            if (actions[action] == null) {
                ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
                assertEquals(number, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            } else {
                Intent started = shadowOf(screen).getNextStartedActivity();
                assertEquals(actions[action], started.getAction());
                assertEquals("tel:" + number, started.getDataString());
            }
        }
    }

    /** The next activity the app starts, waiting for it. */
    protected Intent awaitStarted() {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }
}
