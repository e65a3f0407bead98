/*
 * Displays the SMS-prohibited layout. Its done button opens SmsTutorialActivity and then finishes
 * this activity, so going back from the tutorial does not return here.
 */
package cz.mivovik.lekarny.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cz.mivovik.lekarny.R;

public class SmsReadingBlockedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_sms_prohibit);

        findViewById(R.id.doneButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), SmsTutorialActivity.class));
                finish();
            }
        });
    }
}
