/*
 * Drives the app under Robolectric as a phone would. It sets the Wi-Fi address, builds whichever
 * MainActivity subclass the launcher intent names, and plays the second phone on TCP port 8080.
 * Each message is one writeUTF string per connection. Messages the app sends are queued with the
 * local address they reached, so a test can pick out the ones for its own peer. Incoming messages
 * either travel over a real socket to the app's server or go straight to the activity's handler.
 * After that the main looper is idled so posted UI work runs.
 */
package lordador.com.tiktokbattle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Starts the app as the launcher does, and lets a test play the other phone on port 8080. */
final class AppHarness {
    /**
     * A loopback address, so every connection to it stays on this machine and reaches whatever
     * socket holds port 8080 here.
     */
    static final String MY_ADDRESS = "127.0.0.2";

    /** Each message that reached port 8080, as "address message". */
    private static final BlockingQueue<String> sent = new LinkedBlockingQueue<>();
    /**
     * Null until listenAsOtherPhone first runs; after that it holds port 8080 for the rest of the
     * JVM and nothing here closes it.
     */
    private static ServerSocket otherPhone;

    /** Gives the Wi-Fi the address, then starts the launcher activity of the app. */
    static MainActivity launch(String address) throws Exception {
        // setup() takes the activity through create, start, resume and visible, so it is ready for
        // clicks on return.
        return start(address).setup().get();
    }

    /** Gives the Wi-Fi the address, then builds the launcher activity of the app, not yet created. */
    static ActivityController<? extends MainActivity> start(String address) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(address));
        // The connection info is set before the activity is built, so anything the activity reads
        // from Wi-Fi while it is created already sees this address.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent's component picks the class; asSubclass throws ClassCastException if
        // that class is not a MainActivity.
        Class<? extends MainActivity> activity =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(MainActivity.class);
        return Robolectric.buildActivity(activity, launcher);
    }

    /**
     * Takes port 8080 before the app does, so that every message the app sends is caught here.
     * MyServer keeps its port while its activity lives, so the test plays the other phone for the whole JVM.
     */
    static synchronized void listenAsOtherPhone() throws Exception {
        // Only the first call binds; later calls in the same JVM return at once, so every test can
        // call this from @Before.
        if (otherPhone != null) return;
        // Throws BindException if something already holds the port, so this must run before any
        // activity in the JVM serves 8080.
        otherPhone = new ServerSocket(8080);
        Thread accept = new Thread(() -> {
            while (true) {
                // One connection carries one message: a single UTF string is read and then the
                // socket closes.
                try (Socket s = otherPhone.accept()) {
                    sent.add(s.getLocalAddress().getHostAddress() + " " + new DataInputStream(s.getInputStream()).readUTF());
                } catch (Exception e) {
                    // Any failure, such as a stream that is not readable UTF, ends the accept
                    // loop, and nothing sent afterwards is queued.
                    return;
                }
            }
        });
        // A daemon thread, so the endless accept loop does not keep the JVM alive after the tests
        // end.
        accept.setDaemon(true);
        accept.start();
    }

    /** The next message that the app sent to the address, skipping those to other addresses. */
    static String nextSentTo(String address) throws InterruptedException {
        for (String m; (m = sent.poll(5, TimeUnit.SECONDS)) != null; ) {
            if (m.startsWith(address + " ")) return m.substring(address.length() + 1);
        }
        return null;
    }

    /** Hands a message to the app as its server does, on the main thread. */
    static void hand(MainActivity activity, String message) {
        // No socket is used: the text is set on recievemessage first and assessmensahe is then
        // called on the test thread, which under Robolectric is the main thread.
        activity.recievemessage = message;
        activity.assessmensahe();
        // Runs whatever the handler posted to the main looper, such as view updates, before the
        // caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends one message to port 8080 at the address as the other phone does, once something listens there. */
    static void sendToPort8080(String address, String message) throws Exception {
        // A refused connection is retried every 100 ms, up to 51 attempts (about 5 seconds), and
        // then the ConnectException is rethrown. Any other IOException propagates at once.
        for (int tries = 0; ; tries++) {
            try (Socket s = new Socket(address, 8080)) {
                new DataOutputStream(s.getOutputStream()).writeUTF(message);
                return;
            } catch (ConnectException notListeningYet) {
                if (tries == 50) throw notListeningYet;
                Thread.sleep(100);
            }
        }
    }

    /** Waits, running the main looper, until the activity has handed the turn to the player. */
    static void awaitTurn(MainActivity activity, String player) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart (about 5 seconds), idling the looper each time so
        // work posted from the server thread runs. The assert then reports the last turn seen.
        for (int i = 0; i < 100 && !activity.titiranow.equals(player); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(player, activity.titiranow);
    }
}
