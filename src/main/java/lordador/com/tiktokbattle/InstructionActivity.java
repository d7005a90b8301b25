/*
 * Shows the instructions layout. The back key starts a new MainActivity instead of unwinding the
 * task stack, then finishes this screen so it is not left beneath the game.
 */
package lordador.com.tiktokbattle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class InstructionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction);
    }

    @Override
    public void onBackPressed() {
        //MainActivity was finished when the instructions opened
        startActivity(new Intent(InstructionActivity.this, MainActivity.class));
        finish();
    }
}
