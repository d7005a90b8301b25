/*
 * Tests leaving and re-entering the game screen. The how-to-play link swaps MainActivity for
 * InstructionActivity, and back from there must give a new MainActivity that again answers on port
 * 8080. The back key on the game screen must ask before closing. Each activity is driven through
 * its controller by hand, and the looper is idled after dialog clicks so their handlers run.
 */
package lordador.com.tiktokbattle;

import static lordador.com.tiktokbattle.AppHarness.MY_ADDRESS;
import static lordador.com.tiktokbattle.AppHarness.sendToPort8080;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void howToPlayOpensInstructionsAndBackReturnsToTheGame() throws Exception {
        ActivityController<? extends MainActivity> main = AppHarness.start(MY_ADDRESS).setup();
        MainActivity a = main.get();
        // A real REQTURNS over the socket shows that the first activity's server is up before the
        // test navigates away.
        sendToPort8080(MY_ADDRESS, "REQTURNS");
        AppHarness.awaitTurn(a, "REQ");
        a.tv_instructions.performClick();

        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(InstructionActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(a.isFinishing());
        // Runs the rest of the first activity's lifecycle, as the system would after finish;
        // AppHarness notes the server keeps the port only while its activity lives.
        main.pause().stop().destroy();

        // Built from the very intent the game screen started, so it receives whatever that intent
        // carried.
        InstructionActivity instructions = Robolectric.buildActivity(InstructionActivity.class, opened).setup().get();
        TextView text = instructions.findViewById(R.id.tv_instructiontext);
        assertEquals(instructions.getString(R.string.instructions), text.getText().toString());

        // Called directly rather than through a key event, so only the override's new intent and
        // finish are checked.
        instructions.onBackPressed();
        Intent back = shadowOf(instructions).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(instructions.isFinishing());

        // the new MainActivity takes over port 8080 from the destroyed one
        MainActivity again = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        // Same address as before, so only the replacement activity can be answering on port 8080.
        sendToPort8080(MY_ADDRESS, "REQTURNS");
        AppHarness.awaitTurn(again, "REQ");
    }

    @Test
    public void backKeyAsksBeforeExiting() throws Exception {
        MainActivity a = AppHarness.launch(MY_ADDRESS);

        a.onBackPressed();
        // getLatestDialog returns the most recently shown dialog, so each back press must show a
        // new one for these checks to pass.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title is read through the appcompat alertTitle view inside the dialog.
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("Exit TikTok Battle?", title.getText().toString());
        // The negative button only dismisses, and after idling the activity is still running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());

        a.onBackPressed();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button finishes the activity once its click work has run on the looper.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }
}
