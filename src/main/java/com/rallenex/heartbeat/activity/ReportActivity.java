/*
 * Shows the score and seconds of work that come in as the "score" and "counter" extras, each 0
 * when absent. Each of the three buttons sets its own result and closes the screen.
 */
package com.rallenex.heartbeat.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.rallenex.heartbeat.R;

/**
 * Shows the score of a finished workout. Its result tells HeartbeatActivity what comes next:
 * RESULT_OK repeats the workout, 198 goes back to the list and 199 closes the app.
 */
public class ReportActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Same value as MainActivity's close-all code.
     */
    private static final int RESULT_CLOSE_ALL = 199;
    private static final int RESULT_MAIN_PAGE = 198;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        TextView tvScore = (TextView) findViewById(R.id.tvScore);
        TextView tvCounter = (TextView) findViewById(R.id.tvCounter);
        // A missing extra shows as 0 rather than failing.
        tvScore.setText(getString(R.string.points_earned) + ": " + getIntent().getIntExtra("score", 0));
        tvCounter.setText(getString(R.string.work_seconds) + ": " + getIntent().getIntExtra("counter", 0));
        findViewById(R.id.btnRepeat).setOnClickListener(this);
        findViewById(R.id.btnMainPage).setOnClickListener(this);
        findViewById(R.id.btnClose).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRepeat:
                setResult(RESULT_OK);
                break;
            case R.id.btnMainPage:
                setResult(RESULT_MAIN_PAGE);
                break;
            case R.id.btnClose:
                setResult(RESULT_CLOSE_ALL);
                break;
        }
        // Runs after every click, so the chosen result is set before the screen closes.
        finish();
    }
}
