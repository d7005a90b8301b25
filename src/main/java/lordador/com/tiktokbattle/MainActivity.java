/*
 * Runs a two-player tic-tac-toe match between two devices on the same Wi-Fi network, with each
 * device acting as both server and client on TCP port 8080. MyServer accepts one UTF string per
 * connection and hands it to assessmensahe on the UI thread. isesendmessage sends the current
 * ipadtosend and mensahe pair through a short-lived BackgroundTask socket. Each message starts
 * with an eight-character code, sometimes followed by a payload, and together they drive the
 * handshake, turn passing, move mirroring and play-again vote. Board state lives in val_1..val_9,
 * assessgame decides the result, and per-nickname win, lose and draw counters are kept as text
 * rows through DatabaseHelper.
 */
package lordador.com.tiktokbattle;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class MainActivity extends AppCompatActivity {

    public Button bt_sendrequest,bt_setnickname,bt_playagain,bt_notplayagain;
    public EditText et_enemyipad,et_nickname;
    public TextView tv_myipad,tv_enem,tv_req,tv_result,tv_standing,tv_nicknamenya,tv_changenickname,tv_instructions;
    /**
     * Shared protocol state. reqipad and enemipad hold the addresses of the requesting device and
     * the receiving device, and whichever one equals myipad decides this device's role. titiranow
     * is "REQ" or "ENM" for whose turn it is, or "" before the first turn code. winner is "0"
     * while a game runs, then "REQ", "ENM" or "DRAW". reqplayagain and enmplayagain are "0", "YES"
     * or "NO". ipadtosend and mensahe are the destination and text read by the next isesendmessage
     * call.
     */
    public String myipad,enemipad,reqipad,titiranow,winner,mensahe,mynickname,reqnickname,enemnickname,nicknamestatus,ipadtosend,reqmove,enmmove,recievemessage,reqplayagain,enmplayagain,wincount,losecount,drawcount;
    public ConstraintLayout cl_game,cl_enemy,cl_nickname,cl_winner;
    public ImageView iv_reqmark,iv_enemmark,iv_1,iv_2,iv_3,iv_4,iv_5,iv_6,iv_7,iv_8,iv_9;
    /**
     * Board cells 1 to 9 in row order, as the line checks in assessgame show (1-2-3 top row, 1-4-7
     * left column, 1-5-9 diagonal). Each is "0" when empty, "REQ" for the requester's bilog mark
     * or "ENM" for the other player's ekis mark. They stay null until resetgame first runs.
     */
    public String val_1,val_2,val_3,val_4,val_5,val_6,val_7,val_8,val_9;
    /**
     * Static, so it is shared across instances and replaced by each onCreate. Rows are read by
     * column index: 0 is the id, 1 the key, 2 the stored text value.
     */
    public static DatabaseHelper myDb;
    public String sagot,ano;
    /**
     * Static and released in onDestroy; the next onCreate builds a new pool.
     */
    public static SoundPool mySound;
    MyServer myServer;
    /**
     * Sound IDs returned by SoundPool.load. tik plays for requester moves, tok for the other
     * player's moves, and knock for button and link taps.
     */
    int tik,tok,knock;
    /**
     * Cleared only when the user confirms exit, so an interstitial that finishes loading
     * afterwards is never shown.
     */
    private boolean isRunning;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        isRunning = true;

        // Opened before any panel is chosen, because initialupdatedatabaseko and
        // nicknamestatuscheck below both query it.
        myDb = new DatabaseHelper(this);

        cl_nickname = findViewById(R.id.cl_nickname);
        et_nickname = findViewById(R.id.et_nickname);
        bt_setnickname = findViewById(R.id.bt_setnickname);

        cl_enemy = findViewById(R.id.cl_enemy);
        tv_myipad = findViewById(R.id.tv_myipad);
        et_enemyipad = findViewById(R.id.et_enemyipad);
        bt_sendrequest = findViewById(R.id.bt_sendrequest);

        cl_game = findViewById(R.id.cl_game);
        iv_1 = findViewById(R.id.iv_1);
        iv_2 = findViewById(R.id.iv_2);
        iv_3 = findViewById(R.id.iv_3);
        iv_4 = findViewById(R.id.iv_4);
        iv_5 = findViewById(R.id.iv_5);
        iv_6 = findViewById(R.id.iv_6);
        iv_7 = findViewById(R.id.iv_7);
        iv_8 = findViewById(R.id.iv_8);
        iv_9 = findViewById(R.id.iv_9);
        tv_req = findViewById(R.id.tv_req);
        tv_enem = findViewById(R.id.tv_enem);
        iv_reqmark = findViewById(R.id.iv_reqmark);
        iv_enemmark = findViewById(R.id.iv_enemmark);

        cl_winner = findViewById(R.id.cl_winner);
        tv_result = findViewById(R.id.tv_result);
        tv_standing = findViewById(R.id.tv_standing);
        bt_playagain = findViewById(R.id.bt_playagain);
        bt_notplayagain = findViewById(R.id.bt_notplayagain);

        tv_nicknamenya = findViewById(R.id.tv_nicknamenya);
        tv_changenickname = findViewById(R.id.tv_changenickname);

        tv_instructions = findViewById(R.id.tv_instructions);

        //ADMOB
        mAdView = findViewById(R.id.adView);
        // The banner is loaded once and needs no listener.
        AdRequest adRequestbanner = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequestbanner);
        // The same request and interstitial are reused for the whole session: both play-again
        // buttons call loadAd again, and onAdLoaded shows each ad as soon as it arrives.
        final AdRequest adRequest = new AdRequest.Builder()
                .build();
        final InterstitialAd interstitial = new InterstitialAd(getApplicationContext());
        interstitial.setAdUnitId(this.getString(R.string.ad_interstitial));
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                // The ad is shown the moment it finishes loading, not at a fixed point, so it can
                // appear over any panel while the activity is still running.
                if(isRunning){
                interstitial.show();}
                super.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });

        //Play Sound setup
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            // SoundPool.Builder with AudioAttributes exists only from Lollipop on. Older releases
            // use the legacy constructor with the same ten-stream limit. Both branches load the
            // same three clips with priority 1.
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .build();
            mySound = new SoundPool.Builder()
                    .setMaxStreams(10)
                    .setAudioAttributes(audioAttributes)
                    .build();
            tik = mySound.load(this, R.raw.tik,1);
            tok = mySound.load(this, R.raw.tok,1);
            knock = mySound.load(this, R.raw.knock,1);
        }
        else{
            mySound = new SoundPool(10, AudioManager.STREAM_MUSIC,1);
            tik = mySound.load(this, R.raw.tik,1);
            tok = mySound.load(this, R.raw.tok,1);
            knock = mySound.load(this, R.raw.knock,1);
        }

        //KUNIN ANG IPAD
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // getIpAddress returns the Wi-Fi address as an int, and formatIpAddress turns it into
        // dotted text. The other player types this text into et_enemyipad, and it is later
        // compared with reqipad and enemipad to decide roles.
        String ipadress = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        tv_myipad.setText(ipadress);
        // myipad must match the address the peer sends to, because every click, vote and result
        // branch compares it with reqipad or enemipad; if neither matches, clicks and votes do
        // nothing on this device.
        myipad = ipadress;

        //START THREAD FOR SOCKET
        (new Thread(myServer = new MyServer())).start();

        // The votes start at "0", so assessplayagain, which runs after every received message,
        // does nothing before a game ends. titiranow starts empty, so no cell tap counts as a turn
        // until a REQTURNS or ENMTURNS code arrives.
        reqplayagain="0"; enmplayagain="0";titiranow="";

        // This must run before nicknamestatuscheck. It ensures the "nickname" row exists, which
        // nicknamestatuscheck reads and bt_setnickname later updates in place.
        initialupdatedatabaseko();
        nicknamestatuscheck();

        // Only one of the four panels is visible at a time. Without a stored nickname the nickname
        // panel comes first; otherwise the panel for entering the enemy address is shown.
        if(nicknamestatus.equals("wala")){cl_nickname.setVisibility(View.VISIBLE);cl_enemy.setVisibility(View.GONE);cl_game.setVisibility(View.GONE);cl_winner.setVisibility(View.GONE);}
        else{cl_nickname.setVisibility(View.GONE);cl_enemy.setVisibility(View.VISIBLE);cl_game.setVisibility(View.GONE);cl_winner.setVisibility(View.GONE);}


        //SEND ipad to myself
        ipadtosend = myipad;mensahe="TESTTEST"+":"+myipad;
        // Sends a "TESTTEST:" message to this device's own server. Its code matches no branch in
        // assessmensahe, so on arrival only assessplayagain runs, and it finds both votes at "0".
        // If the server thread has not bound the port yet, BackgroundTask only prints the
        // connection error.
        isesendmessage();


        tv_instructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mySound.play(knock,1, 1, 1, 0, 1);
                Intent goIntro = new Intent(MainActivity.this, InstructionActivity.class );
                startActivity(goIntro);
                // finish destroys this activity, so onDestroy closes the listening socket and
                // releases mySound while the instructions are shown.
                finish();
            }
        });

        bt_setnickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mySound.play(knock,1, 1, 1, 0, 1);

                // Empty input only shows a toast. Otherwise the stored "nickname" row is updated
                // in place; it is guaranteed by initialupdatedatabaseko in onCreate. Then
                // initialnicknamewinlosedraw makes sure counters exist for the new name, so each
                // nickname keeps a separate record.
                if(!et_nickname.getText().toString().equals("")) {
                Cursor cursorResult = myDb.getAlldata();
                while(cursorResult.moveToNext()){
                    String id = cursorResult.getString(0);
                    String sagotlabas = cursorResult.getString(1);
                    String sagotloob = cursorResult.getString(2);
                    if(sagotlabas.equals("nickname")) {
                        mynickname=et_nickname.getText().toString();
                        myDb.updateData(id,sagotlabas, et_nickname.getText().toString());
                        initialnicknamewinlosedraw();
                        break;
                    }
                }
                cursorResult.close();


                cl_nickname.setVisibility(View.GONE);
                cl_enemy.setVisibility(View.VISIBLE);
                cl_game.setVisibility(View.GONE);
                tv_nicknamenya.setText("Hi "+mynickname);}

                else{
                    Toast.makeText(getApplicationContext(),"Please input your Nickname",Toast.LENGTH_SHORT).show();
                }
            }
        });

        bt_sendrequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mySound.play(knock,1, 1, 1, 0, 1);

                // A non-empty address makes this device the requester. It sends "REQUEST:" plus
                // its own address to the typed address, then records that address as enemipad and
                // itself as reqipad. The handshake continues in assessmensahe when the ENMNICK
                // reply arrives. The text is not checked; an unreachable address only makes
                // BackgroundTask print an IOException.
                if(et_enemyipad.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(),"Please input Enemy IP Address",Toast.LENGTH_SHORT).show();
                }
                else{

                //SEND REQUEST TO THE OTHER SERVER
                //SEND MY IPAD kasama
                ipadtosend = et_enemyipad.getText().toString();mensahe="REQUEST"+":"+myipad;isesendmessage();

                //STORE ENEMIPAD
                enemipad=ipadtosend;

                //STORE REQIPAD
                reqipad=myipad;}
            }
        });

        bt_playagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloading the interstitial shows a new ad once it loads. The vote goes both to
                // this device's own server and to the peer, so both devices set the same flag
                // through assessmensahe and each runs assessplayagain on its own.
                interstitial.loadAd(adRequest);
                mySound.play(knock,1, 1, 1, 0, 1);
                cl_game.setAlpha(1);cl_game.setVisibility(View.GONE);

                // The requester sends REQPLAYY and the other player sends ENMPLAYY, so the
                // receiver can tell which player voted. Only the branch whose address matches
                // myipad runs.
                if(myipad.equals(reqipad)){ipadtosend = reqipad;mensahe="REQPLAYY";isesendmessage();
                    ipadtosend = enemipad;mensahe="REQPLAYY";isesendmessage();
                }
                if(myipad.equals(enemipad)){ipadtosend = reqipad;mensahe="ENMPLAYY";isesendmessage();
                    ipadtosend = enemipad;mensahe="ENMPLAYY";isesendmessage();
                }
            }
        });

        bt_notplayagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A "no" vote is sent the same way as a "yes" vote, to this device and to the
                // peer. One "NO" from either player is enough for both devices to leave the board
                // in assessplayagain.
                interstitial.loadAd(adRequest);
                mySound.play(knock,1, 1, 1, 0, 1);
                cl_game.setAlpha(1);cl_game.setVisibility(View.GONE);

                if(myipad.equals(reqipad)) {
                    ipadtosend = reqipad;
                    mensahe = "REQPLAYN";
                    isesendmessage();
                    ipadtosend = enemipad;
                    mensahe = "REQPLAYN";
                    isesendmessage();
                }
                if(myipad.equals(enemipad)){
                    ipadtosend = reqipad;
                    mensahe = "ENMPLAYN";
                    isesendmessage();
                    ipadtosend = enemipad;
                    mensahe = "ENMPLAYN";
                    isesendmessage();
                }
            }
        });

        tv_changenickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mySound.play(knock,1, 1, 1, 0, 1);

                // Refills et_nickname with the stored name before the nickname panel is shown, so
                // editing starts from the current value.
                nicknamestatuscheck();

                cl_nickname.setVisibility(View.VISIBLE);
                cl_enemy.setVisibility(View.GONE);
                cl_game.setVisibility(View.GONE);
            }
        });

        // Every cell listener follows the same steps. Only the player whose role matches titiranow
        // may play, and only on a cell still at "0"; a tap on a filled cell during your turn does
        // nothing. The move is sent to the peer first, then drawn, stored and assessed locally.
        // The peer mirrors it, runs assessgame itself and replies with REQMVDUP or ENMMVDUP, and
        // only that reply passes the turn.
        iv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requester side: bilog mark, tik sound, and "REQMOVE:1" sent to enemipad. The
                // digit must match the cell branch in the REQMOVE handler of assessmensahe.
                if(myipad.equals(reqipad)){
                    if(titiranow.equals("REQ")){
                        if(val_1.equals("0")) {
                            mySound.play(tik, 1, 1, 1, 0, 1);
                            ipadtosend = enemipad;
                            mensahe = "REQMOVE" + ":" + "1";
                            isesendmessage();
                            iv_1.setImageResource(R.drawable.bilog);
                            shakeiv1();
                            val_1 = "REQ";
                            assessgame();
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), "Wait for your turn", Toast.LENGTH_SHORT).show();}
                }
                // Other-player side: ekis mark, tok sound, and "ENMMOVE:1" sent to reqipad, which
                // the ENMMOVE handler maps back to cell 1.
                if(myipad.equals(enemipad)){
                    if(titiranow.equals("ENM")){
                        if(val_1.equals("0")) {
                            mySound.play(tok, 1, 1, 1, 0, 1);
                            ipadtosend = reqipad;
                            mensahe = "ENMMOVE" + ":" + "1";
                            isesendmessage();
                            iv_1.setImageResource(R.drawable.ekis);
                            shakeiv1();
                            val_1 = "ENM";
                            assessgame();

                        }
                    }else {
                        Toast.makeText(getApplicationContext(), "Wait for your turn", Toast.LENGTH_SHORT).show();}
                }
            }
        });

        // Same steps as cell 1, for cell 2 and payload "2".
        iv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myipad.equals(reqipad)){
                    if(titiranow.equals("REQ")){
                        if(val_2.equals("0")) {
                            mySound.play(tik, 1, 1, 1, 0, 1);
                            ipadtosend = enemipad;
                            mensahe = "REQMOVE" + ":" + "2";
                            isesendmessage();
                            iv_2.setImageResource(R.drawable.bilog);
                            shakeiv2();
                            val_2 = "REQ";
                            assessgame();
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), "Wait for your turn", Toast.LENGTH_SHORT).show();}
                }
                if(myipad.equals(enemipad)){
                    if(titiranow.equals("ENM")){
                        if(val_2.equals("0")) {
                            mySound.play(tok, 1, 1, 1, 0, 1);
                            ipadtosend = reqipad;
                            mensahe = "ENMMOVE" + ":" + "2";
                            isesendmessage();
                            iv_2.setImageResource(R.drawable.ekis);
                            shakeiv2();
                            val_2 = "ENM";
                            assessgame();
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), "Wait for your turn", Toast.LENGTH_SHORT).show();}
                }
            }
        });

        // Same steps as cell 1, for cell 3. Cell 3 lies on the top row, the right column and the
        // 3-5-7 diagonal in assessgame.
        iv_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myipad.equals(reqipad)){
                    if(titiranow.equals("REQ")){
                        if(val_3.equals("0")) {
                            mySound.play(tik, 1, 1, 1, 0, 1);
                            ipadtosend = enemipad;
                            mensahe = "REQMOVE" + ":" + "3";
                            isesendmessage();
                            iv_3.setImageResource(R.drawable.bilog);
                            shakeiv3();
                            val_3 = "REQ";
                            assessgame();
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), "Wait for your turn", Toast.LENGTH_SHORT).show();}
                }
                if(myipad.equals(enemipad)){
                    if(titiranow.equals("ENM")){
                        if(val_3.equals("0")) {
                            mySound.play(tok, 1, 1, 1, 0, 1);
                            ipadtosend = reqipad;
                            mensahe = "ENMMOVE" + ":" + "3";
                            isesendmessage();
                            iv_3.setImageResource(R.drawable.ekis);
                            shakeiv3();
                            val_3 = "ENM";
                            assessgame();
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), "Wait for your turn", Toast.LENGTH_SHORT).show();}
                }
            }
        });

        // Same steps as cell 1, for cell 4 and payload "4".
        iv_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myipad.equals(reqipad)){
                    if(titiranow.equals("REQ")){
                        if(val_4.equals("0")) {
                            mySound.play(tik, 1, 1, 1, 0, 1);
                            ipadtosend = enemipad;
                            mensahe = "REQMOVE" + ":" + "4";
                            isesendmessage();
                            iv_4.setImageResource(R.drawable.bilog);
                            shakeiv4();
                            val_4 = "REQ";
                            assessgame();
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), "Wait for your turn", Toast.LENGTH_SHORT).show();}
                }
                if(myipad.equals(enemipad)){
                    if(titiranow.equals("ENM")){
                        if(val_4.equals("0")) {
                            mySound.play(tok, 1, 1, 1, 0, 1);
                            ipadtosend = reqipad;
                            mensahe = "ENMMOVE" + ":" + "4";
                            isesendmessage();
                            iv_4.setImageResource(R.drawable.ekis);
                            shakeiv4();
                            val_4 = "ENM";
                            assessgame();
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), "Wait for your turn", Toast.LENGTH_SHORT).show();}
                }
            }
        });

        // Same steps as cell 1, for the centre cell 5. It takes part in four of the eight winning
        // lines in assessgame.
        iv_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myipad.equals(reqipad)){
                    if(titiranow.equals("REQ")){
                        if(val_5.equals("0")) {
                            mySound.play(tik, 1, 1, 1, 0, 1);
                            ipadtosend = enemipad;
                            mensahe = "REQMOVE" + ":" + "5";
                            isesendmessage();
                            iv_5.setImageResource(R.drawable.bilog);
                            shakeiv5();
                            val_5 = "REQ";
                            assessgame();
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), "Wait for your turn", Toast.LENGTH_SHORT).show();}
                }
                if(myipad.equals(enemipad)){
                    if(titiranow.equals("ENM")){
                        if(val_5.equals("0")) {
                            mySound.play(tok, 1, 1, 1, 0, 1);
                            ipadtosend = reqipad;
                            mensahe = "ENMMOVE" + ":" + "5";
                            isesendmessage();
                            iv_5.setImageResource(R.drawable.ekis);
                            shakeiv5();
                            val_5 = "ENM";
                            assessgame();
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), "Wait for your turn", Toast.LENGTH_SHORT).show();}
                }
            }
        });

        // Same steps as cell 1, for cell 6 and payload "6".
        iv_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myipad.equals(reqipad)){
                    if(titiranow.equals("REQ")){
                        if(val_6.equals("0")) {
                            mySound.play(tik, 1, 1, 1, 0, 1);
                            ipadtosend = enemipad;
                            mensahe = "REQMOVE" + ":" + "6";
                            isesendmessage();
                            iv_6.setImageResource(R.drawable.bilog);
                            shakeiv6();
                            val_6 = "REQ";
                            assessgame();
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), "Wait for your turn", Toast.LENGTH_SHORT).show();}
                }
                if(myipad.equals(enemipad)){
                    if(titiranow.equals("ENM")){
                        if(val_6.equals("0")) {
                            mySound.play(tok, 1, 1, 1, 0, 1);
                            ipadtosend = reqipad;
                            mensahe = "ENMMOVE" + ":" + "6";
                            isesendmessage();
                            iv_6.setImageResource(R.drawable.ekis);
                            shakeiv6();
                            val_6 = "ENM";
                            assessgame();
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), "Wait for your turn", Toast.LENGTH_SHORT).show();}
                }
            }
        });

        // Same steps as cell 1, for cell 7 and payload "7".
        iv_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myipad.equals(reqipad)){
                    if(titiranow.equals("REQ")){
                        if(val_7.equals("0")) {
                            mySound.play(tik, 1, 1, 1, 0, 1);
                            ipadtosend = enemipad;
                            mensahe = "REQMOVE" + ":" + "7";
                            isesendmessage();
                            iv_7.setImageResource(R.drawable.bilog);
                            shakeiv7();
                            val_7 = "REQ";
                            assessgame();
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), "Wait for your turn", Toast.LENGTH_SHORT).show();}
                }
                if(myipad.equals(enemipad)){
                    if(titiranow.equals("ENM")){
                        if(val_7.equals("0")) {
                            mySound.play(tok, 1, 1, 1, 0, 1);
                            ipadtosend = reqipad;
                            mensahe = "ENMMOVE" + ":" + "7";
                            isesendmessage();
                            iv_7.setImageResource(R.drawable.ekis);
                            shakeiv7();
                            val_7 = "ENM";
                            assessgame();
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), "Wait for your turn", Toast.LENGTH_SHORT).show();}
                }
            }
        });

        // Same steps as cell 1, for cell 8 and payload "8".
        iv_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myipad.equals(reqipad)){
                    if(titiranow.equals("REQ")){
                        if(val_8.equals("0")) {
                            mySound.play(tik, 1, 1, 1, 0, 1);
                            ipadtosend = enemipad;
                            mensahe = "REQMOVE" + ":" + "8";
                            isesendmessage();
                            iv_8.setImageResource(R.drawable.bilog);
                            shakeiv8();
                            val_8 = "REQ";
                            assessgame();
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), "Wait for your turn", Toast.LENGTH_SHORT).show();}
                }
                if(myipad.equals(enemipad)){
                    if(titiranow.equals("ENM")){
                        if(val_8.equals("0")) {
                            mySound.play(tok, 1, 1, 1, 0, 1);
                            ipadtosend = reqipad;
                            mensahe = "ENMMOVE" + ":" + "8";
                            isesendmessage();
                            iv_8.setImageResource(R.drawable.ekis);
                            shakeiv8();
                            val_8 = "ENM";
                            assessgame();
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), "Wait for your turn", Toast.LENGTH_SHORT).show();}
                }
            }
        });

        // Same steps as cell 1, for cell 9 and payload "9".
        iv_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myipad.equals(reqipad)){
                    if(titiranow.equals("REQ")){
                        if(val_9.equals("0")) {
                            mySound.play(tik, 1, 1, 1, 0, 1);
                            ipadtosend = enemipad;
                            mensahe = "REQMOVE" + ":" + "9";
                            isesendmessage();
                            iv_9.setImageResource(R.drawable.bilog);
                            shakeiv9();
                            val_9 = "REQ";
                            assessgame();
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), "Wait for your turn", Toast.LENGTH_SHORT).show();}
                }
                if(myipad.equals(enemipad)){
                    if(titiranow.equals("ENM")){
                        if(val_9.equals("0")) {
                            mySound.play(tok, 1, 1, 1, 0, 1);
                            ipadtosend = reqipad;
                            mensahe = "ENMMOVE" + ":" + "9";
                            isesendmessage();
                            iv_9.setImageResource(R.drawable.ekis);
                            shakeiv9();
                            val_9 = "ENM";
                            assessgame();
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), "Wait for your turn", Toast.LENGTH_SHORT).show();}
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The knock plays before the dialog. Choosing "no" leaves the activity, the game and the
        // listening server untouched.
        mySound.play(knock,1, 1, 1, 0, 1);

            new AlertDialog.Builder(this)
                    .setTitle("Exit TikTok Battle?")
                    .setMessage("Are you sure you want to exit?")
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            // isRunning is cleared before leaving, so an interstitial that loads
                            // during shutdown is not shown.
                            isRunning = false;
                            mySound.play(knock,1, 1, 1, 0, 1);
                            MainActivity.super.onBackPressed();
                            finish();
                        }
                    }).create().show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the ServerSocket makes the blocked accept in MyServer throw, which ends its loop
        // and frees port 8080 for the next instance. ss is null if the server thread never bound
        // the port.
        mySound.release();
        try {
            if (myServer.ss != null) myServer.ss.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one message per connection. It connects to params[0] on port 8080, writes params[1]
     * with writeUTF, which adds a length prefix that readUTF on the peer expects, and then closes.
     * Connection or write failures are only printed, so an unreachable peer loses the message with
     * no notice to the user. The result is always null.
     */
    class BackgroundTask extends AsyncTask<String,Void,String> {
        String ip,message;
        Socket s;
        DataOutputStream dos;

        @Override
        protected String doInBackground(String... params) {
            ip = params[0];
            message = params[1];
            try {
                s = new Socket(ip,8080);
                dos = new DataOutputStream(s.getOutputStream());
                dos.writeUTF(message);
                dos.close();
                s.close();
                //SEND AND CLOSE

            } catch (IOException e) {
                e.printStackTrace();

            }

            return null;
        }
    }

    /**
     * Listens on port 8080 on its own thread. The Handler is created when onCreate constructs
     * MyServer on the UI thread, so every post, and therefore assessmensahe and all view changes,
     * runs on the UI thread.
     */
    class MyServer implements Runnable{
        ServerSocket ss;
        Socket mysocket;
        DataInputStream dis;
        String message;
        Handler h = new Handler();

        public void run() {
            try {

                ss = new ServerSocket(8080);
                // This first post carries an empty runnable and has no effect.
                h.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                // Loops until accept throws, for example when onDestroy closes ss. A failed read
                // on one connection is printed and skipped with continue, so one bad sender does
                // not stop the server.
                while(true){
                    mysocket = ss.accept();

                    try {
                        dis = new DataInputStream(mysocket.getInputStream());
                        message = dis.readUTF();
                        mysocket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        continue;
                    }

                    // message is overwritten by the next connection before the posted runnable may
                    // run, so the text is captured in a final local first.
                    final String received = message;
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            recievemessage = received;
                            assessmensahe();
                        }
                    });
                }


            } catch (IOException e) {
                // Reached when binding fails, for example when port 8080 is already in use, or
                // when ss is closed. The thread then ends and this device receives no further
                // messages.
                e.printStackTrace();
            }


        }
    }

    /**
     * Dispatches on the first eight characters of recievemessage. Codes ending in ':' carry a
     * payload from index 8 on. Handshake order: the requester sends REQUEST, the peer replies
     * ENMNICK, the requester sends REQNICK, the peer sends GAMEGAME, the requester sends STRTSTRT
     * and the peer sends REQTURNS. After that both boards are reset and the requester holds the
     * first turn. Every message that passes the length check ends in assessplayagain, whatever its
     * code.
     */
    public void assessmensahe(){
        String mensaheassess;
        // A message shorter than eight characters would make substring throw, so it is dropped
        // before dispatch and before assessplayagain.
        if(recievemessage == null || recievemessage.length() < 8){
            return;
        }
        mensaheassess = recievemessage.substring(0,8);

        // Runs on the device that did not press the request button. The sender's address, taken
        // after "REQUEST:", becomes reqipad, and this device takes the enemipad role with its own
        // nickname.
        if(mensaheassess.equals("REQUEST:")){
            reqipad = recievemessage.substring(8,recievemessage.length());
            //set na enemipad
            enemipad=myipad;
            enemnickname=mynickname;

            //SEND MY nickname
            ipadtosend = reqipad;mensahe = "ENMNICK"+":"+mynickname;isesendmessage();
        }

        // Runs on the requester. It stores the peer's nickname and sends its own to enemipad.
        if(mensaheassess.equals("ENMNICK:")){
            enemnickname=recievemessage.substring(8,recievemessage.length());
            reqnickname=mynickname;

            //SEND MY nickname
            ipadtosend = enemipad;mensahe = "REQNICK"+":"+mynickname;isesendmessage();

        }

        // Runs on the other player, which now knows both nicknames and tells the requester to
        // start the game.
        if(mensaheassess.equals("REQNICK:")){
            reqnickname=recievemessage.substring(8,recievemessage.length());

            ipadtosend = reqipad;mensahe = "GAMEGAME";isesendmessage();
        }

        // Runs on the requester. It tells the peer to start, then shows and resets its own board;
        // the peer answers with REQTURNS.
        if(mensaheassess.equals("GAMEGAME")){

            ipadtosend = enemipad;mensahe = "STRTSTRT";isesendmessage();

            cl_enemy.setVisibility(View.GONE);
            cl_game.setVisibility(View.VISIBLE);
            tv_req.setText(reqnickname);tv_enem.setText(enemnickname);
            resetgame();

            //REQ nag sesend na GAME START na.
        }

        // Runs on the other player. It hands the first turn to the requester and resets its own
        // board. titiranow is not set here, so this device waits for a later ENMTURNS.
        if(mensaheassess.equals("STRTSTRT")){

            ipadtosend = reqipad;mensahe = "REQTURNS";isesendmessage();

            cl_enemy.setVisibility(View.GONE);
            cl_game.setVisibility(View.VISIBLE);
            tv_req.setText(reqnickname);tv_enem.setText(enemnickname);
            resetgame();
        }

        //REQTITIRA//////////////////=======>>>>>>>>>>>>>>>
        if(mensaheassess.equals("REQTURNS")){

            // Turn codes only set titiranow and update the turn marks; the board is left alone.
            titiranow="REQ";
            empasistitira();}

        //ENMTITIRA//////////////////=====>>>>>>>>>>>>>>>>>>
        if(mensaheassess.equals("ENMTURNS")){

            titiranow="ENM";
            empasistitira();}

        //ENTER ang request
        if(mensaheassess.equals("REQMOVE:")){
            // The payload is the cell digit "1" to "9". Any other text matches no cell, but
            // assessgame and the REQMVDUP reply still run.
            reqmove = recievemessage.substring(8,recievemessage.length());
            if(reqmove.equals("1")){mySound.play(tik, 1, 1, 1, 0, 1);iv_1.setImageResource(R.drawable.bilog);shakeiv1();val_1="REQ";}
            if(reqmove.equals("2")){mySound.play(tik, 1, 1, 1, 0, 1);iv_2.setImageResource(R.drawable.bilog);shakeiv2();val_2="REQ";}
            if(reqmove.equals("3")){mySound.play(tik, 1, 1, 1, 0, 1);iv_3.setImageResource(R.drawable.bilog);shakeiv3();val_3="REQ";}
            if(reqmove.equals("4")){mySound.play(tik, 1, 1, 1, 0, 1);iv_4.setImageResource(R.drawable.bilog);shakeiv4();val_4="REQ";}
            if(reqmove.equals("5")){mySound.play(tik, 1, 1, 1, 0, 1);iv_5.setImageResource(R.drawable.bilog);shakeiv5();val_5="REQ";}
            if(reqmove.equals("6")){mySound.play(tik, 1, 1, 1, 0, 1);iv_6.setImageResource(R.drawable.bilog);shakeiv6();val_6="REQ";}
            if(reqmove.equals("7")){mySound.play(tik, 1, 1, 1, 0, 1);iv_7.setImageResource(R.drawable.bilog);shakeiv7();val_7="REQ";}
            if(reqmove.equals("8")){mySound.play(tik, 1, 1, 1, 0, 1);iv_8.setImageResource(R.drawable.bilog);shakeiv8();val_8="REQ";}
            if(reqmove.equals("9")){mySound.play(tik, 1, 1, 1, 0, 1);iv_9.setImageResource(R.drawable.bilog);shakeiv9();val_9="REQ";}

            //CHECK WINNER
            assessgame();


            // The reply goes back to the requester, so the turn changes only after this device has
            // applied the move and checked for a result.
            ipadtosend = reqipad;mensahe = "REQMVDUP";isesendmessage();


        }

        // Runs on the requester after the peer has applied its move. The turn moves to the other
        // player here first and then on the peer through ENMTURNS.
        if(mensaheassess.equals("REQMVDUP")){
            //UPDATE TITIRA ng ENM
            titiranow="ENM";
            empasistitira();
            ipadtosend = enemipad;mensahe = "ENMTURNS";isesendmessage();


        }


        if(mensaheassess.equals("ENMMOVE:")){
            // Mirror of the REQMOVE handler for the other player's ekis marks. It always ends with
            // an ENMMVDUP reply to enemipad.
            enmmove = recievemessage.substring(8,recievemessage.length());
            if(enmmove.equals("1")){mySound.play(tok, 1, 1, 1, 0, 1);iv_1.setImageResource(R.drawable.ekis);shakeiv1();val_1="ENM";}
            if(enmmove.equals("2")){mySound.play(tok, 1, 1, 1, 0, 1);iv_2.setImageResource(R.drawable.ekis);shakeiv2();val_2="ENM";}
            if(enmmove.equals("3")){mySound.play(tok, 1, 1, 1, 0, 1);iv_3.setImageResource(R.drawable.ekis);shakeiv3();val_3="ENM";}
            if(enmmove.equals("4")){mySound.play(tok, 1, 1, 1, 0, 1);iv_4.setImageResource(R.drawable.ekis);shakeiv4();val_4="ENM";}
            if(enmmove.equals("5")){mySound.play(tok, 1, 1, 1, 0, 1);iv_5.setImageResource(R.drawable.ekis);shakeiv5();val_5="ENM";}
            if(enmmove.equals("6")){mySound.play(tok, 1, 1, 1, 0, 1);iv_6.setImageResource(R.drawable.ekis);shakeiv6();val_6="ENM";}
            if(enmmove.equals("7")){mySound.play(tok, 1, 1, 1, 0, 1);iv_7.setImageResource(R.drawable.ekis);shakeiv7();val_7="ENM";}
            if(enmmove.equals("8")){mySound.play(tok, 1, 1, 1, 0, 1);iv_8.setImageResource(R.drawable.ekis);shakeiv8();val_8="ENM";}
            if(enmmove.equals("9")){mySound.play(tok, 1, 1, 1, 0, 1);iv_9.setImageResource(R.drawable.ekis);shakeiv9();val_9="ENM";}

            //CHECK WINNER
            assessgame();


            ipadtosend = enemipad;mensahe = "ENMMVDUP";isesendmessage();


        }

        // Runs on the other player after the requester has applied its move. The turn moves back
        // to the requester here, then on the requester's device through REQTURNS.
        if(mensaheassess.equals("ENMMVDUP")){
            //UPDATE TITIRA ng REQ
            titiranow="REQ";
            empasistitira();
            ipadtosend = reqipad;mensahe = "REQTURNS";isesendmessage();


        }

        // Vote codes only record flags. assessplayagain below acts once both votes are "YES" or
        // either is "NO".
        if(mensaheassess.equals("REQPLAYY")){
        reqplayagain="YES";}

        if(mensaheassess.equals("REQPLAYN")){
        reqplayagain="NO";}

        if(mensaheassess.equals("ENMPLAYY")){
        enmplayagain="YES";}

        if(mensaheassess.equals("ENMPLAYN")){
        enmplayagain="NO";}

        assessplayagain();
    }

    /**
     * When both votes are "YES", the board is reset and the loser of the last game gets the first
     * turn. For example, if winner was "REQ", each device sends ENMTURNS to both addresses, so
     * each device receives it twice and sets the same titiranow both times. Only a "REQ" or "ENM"
     * result sends a turn code. Because resetgame sets both votes back to "0", the restart runs
     * once per round.
     */
    public void assessplayagain(){
        if(reqplayagain.equals("YES") && enmplayagain.equals("YES"))
        {
            //resetgame clears winner, so keep the last one for the next turn
            String lastwinner = winner;
            cl_winner.setVisibility(View.GONE);
            cl_game.setVisibility(View.VISIBLE);
            resetgame();

            if(lastwinner.equals("REQ")) {
            ipadtosend = reqipad;
            mensahe = "ENMTURNS";
            isesendmessage();
            ipadtosend = enemipad;
            mensahe = "ENMTURNS";
            isesendmessage();}

            if(lastwinner.equals("ENM")) {
                ipadtosend = reqipad;
                mensahe = "REQTURNS";
                isesendmessage();
                ipadtosend = enemipad;
                mensahe = "REQTURNS";
                isesendmessage();}
        }

        // A single "NO" from either player sends both devices back to the address panel with the
        // board at full opacity.
        if(reqplayagain.equals("NO")){
            cl_winner.setVisibility(View.GONE);
            cl_game.setAlpha(1);cl_game.setVisibility(View.GONE);
            cl_enemy.setVisibility(View.VISIBLE);
        }

        if(enmplayagain.equals("NO")){
            cl_winner.setVisibility(View.GONE);
            cl_game.setAlpha(1);cl_game.setVisibility(View.GONE);
            cl_enemy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing once winner is set, so a result is counted only once per game. It checks the
     * three rows, three columns and two diagonals for "REQ", then for "ENM", and switches the
     * winning marks to their green images. If no line is complete and all nine cells are filled,
     * the result is "DRAW". Both devices reach this for every move: the mover from its click and
     * the peer from REQMOVE or ENMMOVE.
     */
    public void assessgame(){

        if(winner.equals("0")) {

            if (val_1.equals("REQ") && val_2.equals("REQ") && val_3.equals("REQ")) { iv_1.setImageResource(R.drawable.biloggreen);iv_2.setImageResource(R.drawable.biloggreen);iv_3.setImageResource(R.drawable.biloggreen); winner = "REQ"; }
            if (val_1.equals("REQ") && val_5.equals("REQ") && val_9.equals("REQ")) { iv_1.setImageResource(R.drawable.biloggreen);iv_5.setImageResource(R.drawable.biloggreen);iv_9.setImageResource(R.drawable.biloggreen); winner = "REQ"; }
            if (val_1.equals("REQ") && val_4.equals("REQ") && val_7.equals("REQ")) { iv_1.setImageResource(R.drawable.biloggreen);iv_4.setImageResource(R.drawable.biloggreen);iv_7.setImageResource(R.drawable.biloggreen); winner = "REQ"; }
            if (val_2.equals("REQ") && val_5.equals("REQ") && val_8.equals("REQ")) { iv_2.setImageResource(R.drawable.biloggreen);iv_5.setImageResource(R.drawable.biloggreen);iv_8.setImageResource(R.drawable.biloggreen); winner = "REQ"; }
            if (val_3.equals("REQ") && val_5.equals("REQ") && val_7.equals("REQ")) { iv_3.setImageResource(R.drawable.biloggreen);iv_5.setImageResource(R.drawable.biloggreen);iv_7.setImageResource(R.drawable.biloggreen); winner = "REQ"; }
            if (val_3.equals("REQ") && val_6.equals("REQ") && val_9.equals("REQ")) { iv_3.setImageResource(R.drawable.biloggreen);iv_6.setImageResource(R.drawable.biloggreen);iv_9.setImageResource(R.drawable.biloggreen); winner = "REQ"; }
            if (val_4.equals("REQ") && val_5.equals("REQ") && val_6.equals("REQ")) { iv_4.setImageResource(R.drawable.biloggreen);iv_5.setImageResource(R.drawable.biloggreen);iv_6.setImageResource(R.drawable.biloggreen); winner = "REQ"; }
            if (val_7.equals("REQ") && val_8.equals("REQ") && val_9.equals("REQ")) { iv_7.setImageResource(R.drawable.biloggreen);iv_8.setImageResource(R.drawable.biloggreen);iv_9.setImageResource(R.drawable.biloggreen); winner = "REQ"; }

            if (val_1.equals("ENM") && val_2.equals("ENM") && val_3.equals("ENM")) { iv_1.setImageResource(R.drawable.ekisgreen);iv_2.setImageResource(R.drawable.ekisgreen);iv_3.setImageResource(R.drawable.ekisgreen); winner = "ENM"; }
            if (val_1.equals("ENM") && val_5.equals("ENM") && val_9.equals("ENM")) { iv_1.setImageResource(R.drawable.ekisgreen);iv_5.setImageResource(R.drawable.ekisgreen);iv_9.setImageResource(R.drawable.ekisgreen); winner = "ENM"; }
            if (val_1.equals("ENM") && val_4.equals("ENM") && val_7.equals("ENM")) { iv_1.setImageResource(R.drawable.ekisgreen);iv_4.setImageResource(R.drawable.ekisgreen);iv_7.setImageResource(R.drawable.ekisgreen); winner = "ENM"; }
            if (val_2.equals("ENM") && val_5.equals("ENM") && val_8.equals("ENM")) { iv_2.setImageResource(R.drawable.ekisgreen);iv_5.setImageResource(R.drawable.ekisgreen);iv_8.setImageResource(R.drawable.ekisgreen); winner = "ENM"; }
            if (val_3.equals("ENM") && val_5.equals("ENM") && val_7.equals("ENM")) { iv_3.setImageResource(R.drawable.ekisgreen);iv_5.setImageResource(R.drawable.ekisgreen);iv_7.setImageResource(R.drawable.ekisgreen); winner = "ENM"; }
            if (val_3.equals("ENM") && val_6.equals("ENM") && val_9.equals("ENM")) { iv_3.setImageResource(R.drawable.ekisgreen);iv_6.setImageResource(R.drawable.ekisgreen);iv_9.setImageResource(R.drawable.ekisgreen); winner = "ENM"; }
            if (val_4.equals("ENM") && val_5.equals("ENM") && val_6.equals("ENM")) { iv_4.setImageResource(R.drawable.ekisgreen);iv_5.setImageResource(R.drawable.ekisgreen);iv_6.setImageResource(R.drawable.ekisgreen); winner = "ENM"; }
            if (val_7.equals("ENM") && val_8.equals("ENM") && val_9.equals("ENM")) { iv_7.setImageResource(R.drawable.ekisgreen);iv_8.setImageResource(R.drawable.ekisgreen);iv_9.setImageResource(R.drawable.ekisgreen); winner = "ENM"; }

            if(winner.equals("0")){if(!val_1.equals("0") && !val_2.equals("0") && !val_3.equals("0") && !val_4.equals("0") && !val_5.equals("0") && !val_6.equals("0") && !val_7.equals("0") && !val_8.equals("0") && !val_9.equals("0")){winner = "DRAW";}}

            if(!winner.equals("0")) {

                if(winner.equals("REQ")){
                    // Each device updates only its own record. If the requester wins, the
                    // requester's device calls updatewin and the other device calls updatelose; a
                    // draw adds to draw on both.
                    tv_result.setText(reqnickname+" WINS!");
                    if(myipad.equals(reqipad)) {updatewin();} else {updatelose();}
                }

                if(winner.equals("ENM")){
                    tv_result.setText(enemnickname+" WINS!");
                    if(myipad.equals(enemipad)) {updatewin();} else {updatelose();}
                }

                if(winner.equals("DRAW")){
                    tv_result.setText("IT'S A DRAW!");
                    updatedraw();
                }

                // The counters are re-read after the update so the standing includes this game.
                // For example, stored rows "3", "1" and "0" for win, lose and draw show "3-1-0".
                // If a row is missing, its field keeps its earlier value.
                Cursor cursorResult = myDb.getAlldata();
                while (cursorResult.moveToNext()) {
                    String idUlitLabas = cursorResult.getString(0);
                    String sagotUlitLabas = cursorResult.getString(1);
                    String sagotUlitLoob = cursorResult.getString(2);

                    if (sagotUlitLabas.equals(mynickname + " win")) {
                        wincount=sagotUlitLoob;
                    }
                    if (sagotUlitLabas.equals(mynickname + " lose")) {
                        losecount=sagotUlitLoob;
                    }
                    if (sagotUlitLabas.equals(mynickname + " draw")) {
                        drawcount=sagotUlitLoob;
                    }
                }
                cursorResult.close();

                // The board stays faintly visible behind the result panel; both play-again buttons
                // set alpha back to 1.
                cl_game.setAlpha(0.05f);
                cl_winner.setVisibility(View.VISIBLE);
                tv_standing.setText(wincount+"-"+losecount+"-"+drawcount);

                }

            }}

    /**
     * Counters are stored as text. The "<nickname> win" row is parsed, incremented and written
     * back; for example "4" becomes "5". The loop stops at the first match. If no row exists for
     * mynickname, nothing changes, which is why initialnicknamewinlosedraw creates the rows when a
     * nickname is set.
     */
    public void updatewin(){
        Cursor cursorResult = myDb.getAlldata();
        while (cursorResult.moveToNext()) {
            String idUlitLabas = cursorResult.getString(0);
            String sagotUlitLabas = cursorResult.getString(1);
            String sagotUlitLoob = cursorResult.getString(2);

            if (sagotUlitLabas.equals(mynickname + " win")) {
                sagotUlitLoob = String.valueOf(Integer.parseInt(sagotUlitLoob)+1);
                myDb.updateData(idUlitLabas, sagotUlitLabas, sagotUlitLoob);
                break;
            }
        }
        cursorResult.close();
    }

    /**
     * Same read-increment-write as updatewin, for the "<nickname> lose" row.
     */
    public void updatelose(){
        Cursor cr = myDb.getAlldata();
        while (cr.moveToNext()) {
            String id = cr.getString(0);
            String sagotlabas = cr.getString(1);
            String sagotloob = cr.getString(2);
            if (sagotlabas.equals(mynickname + " lose")) {
                sagotloob = String.valueOf(Integer.parseInt(sagotloob)+1);
                myDb.updateData(id, sagotlabas,sagotloob);
                break;
            }
        }
        cr.close();}

    /**
     * Same read-increment-write as updatewin, for the "<nickname> draw" row.
     */
    public void updatedraw(){
        Cursor cr = myDb.getAlldata();
        while (cr.moveToNext()) {
            String id = cr.getString(0);
            String sagotlabas = cr.getString(1);
            String sagotloob = cr.getString(2);
            if (sagotlabas.equals(mynickname + " draw")) {
                sagotloob = String.valueOf(Integer.parseInt(sagotloob)+1);
                myDb.updateData(id, sagotlabas,sagotloob);
                break;
            }
        }
        cr.close();
    }

    /**
     * Shows whose turn it is. The active player's mark switches to its green image at full opacity
     * and shakes together with that player's name, while the other mark is dimmed to 0.2. Any
     * other titiranow value, such as "", changes nothing.
     */
    public void empasistitira(){
        if(titiranow.equals("REQ")){iv_reqmark.setImageResource(R.drawable.biloggreen);
            iv_reqmark.startAnimation(AnimationUtils.loadAnimation(this,R.anim.shake));
            tv_req.startAnimation(AnimationUtils.loadAnimation(this,R.anim.shake));
            iv_reqmark.setAlpha(1.0f);
            iv_enemmark.setImageResource(R.drawable.ekis);iv_enemmark.setAlpha(0.2f);
        }
        if(titiranow.equals("ENM")){iv_enemmark.setImageResource(R.drawable.ekisgreen);iv_enemmark.startAnimation(AnimationUtils.loadAnimation(this,R.anim.shake));
            tv_enem.startAnimation(AnimationUtils.loadAnimation(this,R.anim.shake));
            iv_reqmark.setAlpha(0.2f);
            iv_reqmark.setImageResource(R.drawable.bilog);
            iv_enemmark.setAlpha(1.0f);
        }
    }

    /**
     * Clears all nine images and values and sets winner to "0", so assessgame checks lines again.
     * It also clears both play-again votes. titiranow is left alone; the next turn code sets it.
     */
    public void resetgame(){
        iv_1.setImageResource(R.drawable.blank);
        iv_2.setImageResource(R.drawable.blank);
        iv_3.setImageResource(R.drawable.blank);
        iv_4.setImageResource(R.drawable.blank);
        iv_5.setImageResource(R.drawable.blank);
        iv_6.setImageResource(R.drawable.blank);
        iv_7.setImageResource(R.drawable.blank);
        iv_8.setImageResource(R.drawable.blank);
        iv_9.setImageResource(R.drawable.blank);

        val_1="0";
        val_2="0";
        val_3="0";
        val_4="0";
        val_5="0";
        val_6="0";
        val_7="0";
        val_8="0";
        val_9="0";

        winner="0";reqplayagain="0";enmplayagain="0";
    }


    /**
     * Each method plays the shake animation on one cell, loading a new Animation on every call.
     */
    public void shakeiv1(){iv_1.startAnimation(AnimationUtils.loadAnimation(this,R.anim.shake));}
    public void shakeiv2(){iv_2.startAnimation(AnimationUtils.loadAnimation(this,R.anim.shake));}
    public void shakeiv3(){iv_3.startAnimation(AnimationUtils.loadAnimation(this,R.anim.shake));}
    public void shakeiv4(){iv_4.startAnimation(AnimationUtils.loadAnimation(this,R.anim.shake));}
    public void shakeiv5(){iv_5.startAnimation(AnimationUtils.loadAnimation(this,R.anim.shake));}
    public void shakeiv6(){iv_6.startAnimation(AnimationUtils.loadAnimation(this,R.anim.shake));}
    public void shakeiv7(){iv_7.startAnimation(AnimationUtils.loadAnimation(this,R.anim.shake));}
    public void shakeiv8(){iv_8.startAnimation(AnimationUtils.loadAnimation(this,R.anim.shake));}
    public void shakeiv9(){iv_9.startAnimation(AnimationUtils.loadAnimation(this,R.anim.shake));}

    /**
     * Reads ipadtosend and mensahe at call time and passes them as task arguments, so callers may
     * overwrite both fields right afterwards, as the paired sends to both addresses do. Each call
     * opens a new connection.
     */
    public void isesendmessage(){
        new BackgroundTask().execute(ipadtosend,mensahe);
    }

    /**
     * Sets nicknamestatus to "meron" and copies the name into mynickname, the input field and the
     * greeting when the "nickname" row holds a non-empty value. Otherwise, including when no such
     * row exists, nicknamestatus stays "wala".
     */
    public void nicknamestatuscheck(){
        nicknamestatus="wala";

        Cursor cr = myDb.getAlldata();
        while(cr.moveToNext()) {
            String id = cr.getString(0);
            String sagotlabas = cr.getString(1);
            String sagotloob = cr.getString(2);

            if(sagotlabas.equals("nickname")) {
                if (sagotloob.equals("")) {
                    nicknamestatus = "wala";
                    break;
                }
                else{
                    nicknamestatus = "meron";
                    mynickname=sagotloob;
                    et_nickname.setText(mynickname);
                    tv_nicknamenya.setText("Hi "+mynickname);
                    break;
                }
            }

        }
        cr.close();
    }

    /**
     * Inserts the "nickname" row with an empty value only when no row with that key exists, so
     * repeated launches keep the stored nickname and never add a duplicate. The key and value pass
     * through the fields ano and sagot.
     */
    public void initialupdatedatabaseko() {
        boolean nahanap = false;
        ano = "nickname";
        sagot = "";

        Cursor cr = myDb.getAlldata();
        while (cr.moveToNext()) {
            String id = cr.getString(0);
            String sagotlabas = cr.getString(1);
            String sagotloob = cr.getString(2);

            if (ano.equals(sagotlabas)) {
                nahanap = true;
                break;
            }
        }
        cr.close();
        if (nahanap == false) {

            myDb.insertData(ano, sagot);
        }
    }

    /**
     * Runs the same find-or-insert pass three times, for "<nickname> win", "<nickname> lose" and
     * "<nickname> draw", each starting at "0". For a nickname "P1" the keys are "P1 win", "P1
     * lose" and "P1 draw". Existing rows are left alone, so returning to an earlier nickname
     * resumes its record.
     */
    public void initialnicknamewinlosedraw() {
        boolean nahanap = false;
        ano = mynickname+" win";
        sagot = "0";

        Cursor cr = myDb.getAlldata();
        while (cr.moveToNext()) {
            String id = cr.getString(0);
            String sagotlabas = cr.getString(1);
            String sagotloob = cr.getString(2);

            if (ano.equals(sagotlabas)) {
                nahanap = true;
                break;
            }
        }
        cr.close();
        if (nahanap == false) {

            myDb.insertData(ano, sagot);
        }

        // Each pass opens a new cursor because the previous one was closed, and the pass also sees
        // any row the previous step just inserted.
        nahanap = false;
        ano = mynickname+" lose";
        sagot = "0";

        cr = myDb.getAlldata();
        while (cr.moveToNext()) {
            String id = cr.getString(0);
            String sagotlabas = cr.getString(1);
            String sagotloob = cr.getString(2);

            if (ano.equals(sagotlabas)) {
                nahanap = true;
                break;
            }
        }
        cr.close();
        if (nahanap == false) {

            myDb.insertData(ano, sagot);
        }

        nahanap = false;
        ano = mynickname+" draw";
        sagot = "0";

        cr = myDb.getAlldata();
        while (cr.moveToNext()) {
            String id = cr.getString(0);
            String sagotlabas = cr.getString(1);
            String sagotloob = cr.getString(2);

            if (ano.equals(sagotlabas)) {
                nahanap = true;
                break;
            }
        }
        cr.close();
        if (nahanap == false) {

            myDb.insertData(ano, sagot);
        }
    }
}
