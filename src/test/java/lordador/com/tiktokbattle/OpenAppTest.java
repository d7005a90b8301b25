package lordador.com.tiktokbattle;

import static lordador.com.tiktokbattle.AppHarness.MY_ADDRESS;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataOutputStream;
import java.net.ConnectException;
import java.net.Socket;

/** J1 in a JVM of its own: here the app's MyServer is the one that holds port 8080. */
@RunWith(RobolectricTestRunner.class)
public class OpenAppTest {

    @Test
    public void freshInstallShowsNicknamePanelAndServesPort8080() throws Exception {
        MainActivity a = AppHarness.launch(MY_ADDRESS);

        assertEquals(View.VISIBLE, a.cl_nickname.getVisibility());
        assertEquals(View.GONE, a.cl_enemy.getVisibility());
        assertEquals(View.GONE, a.cl_game.getVisibility());
        assertEquals(View.GONE, a.cl_winner.getVisibility());
        assertEquals(MY_ADDRESS, a.tv_myipad.getText().toString());

        sendToPort8080(MY_ADDRESS, "REQTURNS");
        for (int i = 0; i < 100 && !a.titiranow.equals("REQ"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("REQ", a.titiranow);
    }

    private static void sendToPort8080(String address, String message) throws Exception {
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
}
