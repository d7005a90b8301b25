/*
 * Plays full tic-tac-toe matches between Ann on this phone and Bob, the other phone, through the
 * app's message protocol. Each message starts with an eight-character tag such as REQTURNS or
 * REQMOVE:, sometimes followed by a value; the REQ and ENM prefixes say which side a move or
 * answer belongs to. Outgoing messages are caught by the harness listener and checked in order
 * with nextSentTo. Incoming ones are injected with hand. The tests cover the handshake from both
 * sides, moves and turns, every winning line, a draw and the play-again choices.
 */
package lordador.com.tiktokbattle;

import static lordador.com.tiktokbattle.AppHarness.MY_ADDRESS;
import static lordador.com.tiktokbattle.AppHarness.hand;
import static lordador.com.tiktokbattle.AppHarness.nextSentTo;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The test plays the other phone: it catches what the app sends and hands in the answers. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    private static int games;
    /** A new address for the other phone in each test, so no test reads another's late messages. */
    private String other;

    @Before
    public void listen() throws Exception {
        // Binds 8080 for the harness once per JVM, before any test here launches the app.
        AppHarness.listenAsOtherPhone();
        // Post-increment: the first test gets 10 + 0, that is 127.0.0.10.
        other = "127.0.0." + (10 + games++);
    }

    private MainActivity phoneNamed(String nickname) throws Exception {
        // Launches at MY_ADDRESS and saves the nickname, which leaves the connect panel showing.
        MainActivity a = AppHarness.launch(MY_ADDRESS);
        a.et_nickname.setText(nickname);
        a.bt_setnickname.performClick();
        return a;
    }

    /** Ann challenges Bob, the other phone, and the handshake runs until the board opens. */
    private MainActivity challenge(MainActivity a) throws Exception {
        a.et_enemyipad.setText(other);
        a.bt_sendrequest.performClick();
        // The request carries this phone's own Wi-Fi address, so the other phone knows where to
        // answer.
        assertEquals("REQUEST:" + MY_ADDRESS, nextSentTo(other));
        // Bob's nickname reply makes the app send Ann's nickname back.
        hand(a, "ENMNICK:Bob");
        assertEquals("REQNICK:Ann", nextSentTo(other));
        // GAMEGAME is answered with STRTSTRT, and the REQTURNS that follows gives the first turn
        // to REQ, the challenger.
        hand(a, "GAMEGAME");
        assertEquals("STRTSTRT", nextSentTo(other));
        hand(a, "REQTURNS");
        return a;
    }

    private static int shown(ImageView cell) {
        // Robolectric records the resource id a drawable was created from, so cells are compared
        // by id rather than by pixels.
        return shadowOf(cell.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void challengeOpensTheBoardWithBothNicknames() throws Exception {
        MainActivity a = phoneNamed("Ann");
        // Pressed before challenge fills the address, so the empty field gives a toast and the
        // panel stays.
        a.bt_sendrequest.performClick();
        assertEquals("Please input Enemy IP Address", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.cl_enemy.getVisibility());

        challenge(a);

        assertEquals(View.GONE, a.cl_enemy.getVisibility());
        assertEquals(View.VISIBLE, a.cl_game.getVisibility());
        // The board's alpha is checked as well as its visibility, because 1 means it is fully
        // opaque.
        assertEquals(1f, a.cl_game.getAlpha(), 0f);
        assertEquals("Ann", a.tv_req.getText().toString());
        assertEquals("Bob", a.tv_enem.getText().toString());
        assertEquals("REQ", a.titiranow);
    }

    @Test
    public void challengedPhoneAnswersAndWinsUnderItsOwnNickname() throws Exception {
        MainActivity b = phoneNamed("Bob");
        // Ann's request names other as her address, so Bob's replies go there.
        hand(b, "REQUEST:" + other);
        assertEquals("ENMNICK:Bob", nextSentTo(other));
        hand(b, "REQNICK:Ann");
        assertEquals("GAMEGAME", nextSentTo(other));
        hand(b, "STRTSTRT");
        assertEquals("REQTURNS", nextSentTo(other));

        assertEquals(View.VISIBLE, b.cl_game.getVisibility());
        assertEquals("Ann", b.tv_req.getText().toString());
        assertEquals("Bob", b.tv_enem.getText().toString());

        // Each round, Ann's move is acknowledged with REQMVDUP, and ENMTURNS hands Bob the turn.
        // Bob's tap is then sent as ENMMOVE with cell numbers 4, 5 and 6. Ann's cells 1, 2 and 7
        // make no line, so Bob takes the middle row on his third tap.
        ImageView[] mine = {b.iv_4, b.iv_5, b.iv_6};
        String[] theirs = {"1", "2", "7"};
        for (int i = 0; i < 3; i++) {
            hand(b, "REQMOVE:" + theirs[i]);
            assertEquals("REQMVDUP", nextSentTo(other));
            hand(b, "ENMTURNS");
            mine[i].performClick();
            assertEquals("ENMMOVE:" + (4 + i), nextSentTo(other));
        }
        // The result names this phone's own nickname, and the standing reads 1-0-0, so the first
        // number counts this phone's wins.
        assertEquals("Bob WINS!", b.tv_result.getText().toString());
        assertEquals("1-0-0", b.tv_standing.getText().toString());
    }

    @Test
    public void movesKeepTurnsAndCells() throws Exception {
        MainActivity a = challenge(phoneNamed("Ann"));

        // One tap marks cell 5 with bilog at once, sends REQMOVE:5 and plays the tik sound once.
        a.iv_5.performClick();
        assertEquals("REQMOVE:5", nextSentTo(other));
        assertEquals(R.drawable.bilog, shown(a.iv_5));
        assertEquals(1, shadowOf(MainActivity.mySound).getResourcePlaybacks(R.raw.tik).size());
        // A second tap on the taken cell leaves val_5 as REQ.
        a.iv_5.performClick();
        assertEquals("REQ", a.val_5);

        // The other phone's REQMVDUP acknowledges Ann's move, and the app then passes the turn
        // with ENMTURNS.
        hand(a, "REQMVDUP");
        // the second tap on the taken cell sent nothing: the turn's message comes next
        assertEquals("ENMTURNS", nextSentTo(other));
        assertEquals("ENM", a.titiranow);

        // Tapping while titiranow is ENM only shows a toast: the cell keeps value 0 and the blank
        // image.
        a.iv_1.performClick();
        assertEquals("Wait for your turn", ShadowToast.getTextOfLatestToast());
        assertEquals("0", a.val_1);
        assertEquals(R.drawable.blank, shown(a.iv_1));

        // Bob's move is drawn as ekis and acknowledged with ENMMVDUP, and the cell records ENM as
        // its owner.
        hand(a, "ENMMOVE:1");
        assertEquals("ENMMVDUP", nextSentTo(other));
        assertEquals(R.drawable.ekis, shown(a.iv_1));
        assertEquals("ENM", a.val_1);
    }

    @Test
    public void everyLineWinsForEachSideAndAFullBoardDraws() throws Exception {
        MainActivity a = challenge(phoneNamed("Ann"));
        ImageView[] cells = {a.iv_1, a.iv_2, a.iv_3, a.iv_4, a.iv_5, a.iv_6, a.iv_7, a.iv_8, a.iv_9};
        // The eight lines of a 3x3 board numbered 1 to 9 row by row: three rows, three columns and
        // two diagonals.
        int[][] lines = {{1, 2, 3}, {4, 5, 6}, {7, 8, 9}, {1, 4, 7}, {2, 5, 8}, {3, 6, 9}, {1, 5, 9}, {3, 5, 7}};

        for (int[] line : lines) {
            for (String side : new String[]{"REQ", "ENM"}) {
                // resetgame clears the board between runs but keeps the standing, which is how it
                // reaches 8-8-1 below.
                a.resetgame();
                for (int cell : line) {
                    assertEquals("0", a.winner);
                    // Incoming moves are applied whoever holds the turn, so one side can fill a
                    // line with three messages in a row.
                    hand(a, side + "MOVE:" + cell);
                }
                assertEquals(side, a.winner);
                assertEquals((side.equals("REQ") ? "Ann" : "Bob") + " WINS!", a.tv_result.getText().toString());
                for (int cell : line) {
                    // The three cells of the winning line switch to the green images.
                    assertEquals(side.equals("REQ") ? R.drawable.biloggreen : R.drawable.ekisgreen, shown(cells[cell - 1]));
                }
                assertEquals(View.VISIBLE, a.cl_winner.getVisibility());
            }
        }

        a.resetgame();
        // REQ takes 1, 3, 4, 8 and 9 and ENM takes 2, 5, 6 and 7, which fills all nine cells with
        // no three in a line.
        for (String move : new String[]{"REQMOVE:1", "ENMMOVE:2", "REQMOVE:3", "ENMMOVE:5", "REQMOVE:4",
                "ENMMOVE:6", "REQMOVE:8", "ENMMOVE:7", "REQMOVE:9"}) {
            hand(a, move);
        }
        assertEquals("IT'S A DRAW!", a.tv_result.getText().toString());
        // Sixteen line runs, half won by each side, plus this draw: 8 wins, 8 losses and 1 draw
        // for Ann.
        assertEquals("8-8-1", a.tv_standing.getText().toString());
    }

    @Test
    public void bothYesStartsANewBoardWithTheLoserToMove() throws Exception {
        MainActivity a = challenge(phoneNamed("Ann"));
        for (String move : new String[]{"REQMOVE:1", "REQMOVE:2", "REQMOVE:3"}) hand(a, move);
        assertEquals("REQ", a.winner);

        // Ann's yes goes out as REQPLAYY and comes back from the other phone; the winner panel
        // stays until the enemy's ENMPLAYY also arrives.
        a.bt_playagain.performClick();
        assertEquals("REQPLAYY", nextSentTo(other));
        hand(a, "REQPLAYY");
        assertEquals(View.VISIBLE, a.cl_winner.getVisibility());
        hand(a, "ENMPLAYY");

        assertEquals(View.GONE, a.cl_winner.getVisibility());
        assertEquals(View.VISIBLE, a.cl_game.getVisibility());
        assertEquals(1f, a.cl_game.getAlpha(), 0f);
        assertEquals("0", a.val_1);
        assertEquals(R.drawable.blank, shown(a.iv_1));
        // REQ won the last game, so the new board opens with ENMTURNS and Bob, the loser, moves
        // first.
        assertEquals("ENMTURNS", nextSentTo(other));
    }

    @Test
    public void noFromEitherPhoneReturnsToTheConnectPanel() throws Exception {
        MainActivity a = challenge(phoneNamed("Ann"));
        for (String move : new String[]{"REQMOVE:1", "REQMOVE:2", "REQMOVE:3"}) hand(a, move);

        // the other phone said no; this one pressed nothing
        hand(a, "ENMPLAYN");
        // One ENMPLAYN is enough: the board closes, the connect panel shows, and alpha is back to
        // 1 so a later board is not faded.
        assertEquals(View.VISIBLE, a.cl_enemy.getVisibility());
        assertEquals(View.GONE, a.cl_winner.getVisibility());
        assertEquals(View.GONE, a.cl_game.getVisibility());
        assertEquals(1f, a.cl_game.getAlpha(), 0f);

        // A second challenge starts from the connect panel, and other is unchanged, so its
        // messages still reach this test.
        challenge(a);
        assertEquals(View.VISIBLE, a.cl_game.getVisibility());
        assertEquals(1f, a.cl_game.getAlpha(), 0f);

        for (String move : new String[]{"REQMOVE:4", "REQMOVE:5", "REQMOVE:6"}) hand(a, move);
        // This time Ann says no, and her REQPLAYN, once echoed back, closes the board the same
        // way.
        a.bt_notplayagain.performClick();
        assertEquals("REQPLAYN", nextSentTo(other));
        hand(a, "REQPLAYN");
        assertEquals(View.VISIBLE, a.cl_enemy.getVisibility());
        assertEquals(View.GONE, a.cl_winner.getVisibility());
        assertEquals(View.GONE, a.cl_game.getVisibility());
    }
}
