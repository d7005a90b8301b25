/*
 * Checks the first screen of a new install: only the nickname panel shows, and the Wi-Fi address
 * given to the harness is displayed. The app's own server answers a REQTURNS sent to port 8080 by
 * giving the turn to REQ.
 */
package lordador.com.tiktokbattle;

import static lordador.com.tiktokbattle.AppHarness.MY_ADDRESS;
import static lordador.com.tiktokbattle.AppHarness.sendToPort8080;
import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In a JVM of its own: here the app's MyServer is the one that holds port 8080. */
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

        // Nothing here calls listenAsOtherPhone, so the connection reaches the app's server rather
        // than the harness.
        sendToPort8080(MY_ADDRESS, "REQTURNS");
        AppHarness.awaitTurn(a, "REQ");
    }
}
