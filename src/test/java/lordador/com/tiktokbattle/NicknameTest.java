/*
 * Tests the nickname panel. A nickname is saved to the app's SQLite store along with win, lose and
 * draw counts at zero, and it carries over to the next launch. An empty nickname is refused with a
 * toast. The change link brings the panel back, filled from storage.
 */
package lordador.com.tiktokbattle;

import static lordador.com.tiktokbattle.AppHarness.MY_ADDRESS;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NicknameTest {

    @Test
    public void setNicknameIsStoredWithZeroScoresAndOpensOnConnectPanelNextStart() throws Exception {
        MainActivity a = AppHarness.launch(MY_ADDRESS);
        // setText stands for typing, and the click then saves the name.
        a.et_nickname.setText("Ann");
        a.bt_setnickname.performClick();

        assertEquals(View.GONE, a.cl_nickname.getVisibility());
        assertEquals(View.VISIBLE, a.cl_enemy.getVisibility());
        assertEquals("Hi Ann", a.tv_nicknamenya.getText().toString());
        Map<String, String> rows = new HashMap<>();
        // myDb is static on MainActivity, so this reads through the same helper the activity wrote
        // with.
        Cursor cursor = MainActivity.myDb.getAlldata();
        while (cursor.moveToNext()) rows.put(cursor.getString(1), cursor.getString(2));
        cursor.close();
        Map<String, String> expected = new HashMap<>();
        expected.put("nickname", "Ann");
        expected.put("Ann win", "0");
        expected.put("Ann lose", "0");
        expected.put("Ann draw", "0");
        // Exactly four rows: the nickname itself, plus three counters named as the nickname, a
        // space and the outcome, such as "Ann win".
        assertEquals(expected, rows);

        // A second launch reads the stored nickname and goes straight to the connect panel.
        MainActivity again = AppHarness.launch(MY_ADDRESS);
        assertEquals(View.GONE, again.cl_nickname.getVisibility());
        assertEquals(View.VISIBLE, again.cl_enemy.getVisibility());
        assertEquals("Hi Ann", again.tv_nicknamenya.getText().toString());
    }

    @Test
    public void emptyNicknameIsRefused() throws Exception {
        MainActivity a = AppHarness.launch(MY_ADDRESS);
        // No text was set, so the field is empty when the button is pressed.
        a.bt_setnickname.performClick();

        assertEquals("Please input your Nickname", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.cl_nickname.getVisibility());
        assertEquals(View.GONE, a.cl_enemy.getVisibility());
    }

    @Test
    public void changeNicknameShowsTheStoredOne() throws Exception {
        MainActivity a = AppHarness.launch(MY_ADDRESS);
        a.et_nickname.setText("Ann");
        a.bt_setnickname.performClick();
        // Clearing the field first shows that the restored text comes from storage, not from what
        // the field still held.
        a.et_nickname.setText("");

        a.tv_changenickname.performClick();

        assertEquals(View.VISIBLE, a.cl_nickname.getVisibility());
        assertEquals(View.GONE, a.cl_enemy.getVisibility());
        assertEquals("Ann", a.et_nickname.getText().toString());
    }
}
