/*
 * Lets the user pick one of six pictures and returns its number to the caller. All six views share
 * this activity as click listener, and onClick sets result code 1 to 6 by view id and finishes;
 * ExerciseActivity.setImageResource turns that code back into a drawable.
 */
package com.rallenex.heartbeat.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.rallenex.heartbeat.R;

public class ImagePickerActivity extends AppCompatActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        TextView ivPic1 = (TextView) findViewById(R.id.ivPic1);
        TextView ivPic2 = (TextView) findViewById(R.id.ivPic2);
        TextView ivPic3 = (TextView) findViewById(R.id.ivPic3);
        TextView ivPic4 = (TextView) findViewById(R.id.ivPic4);
        TextView ivPic5 = (TextView) findViewById(R.id.ivPic5);
        TextView ivPic6 = (TextView) findViewById(R.id.ivPic6);
        ivPic1.setOnClickListener(this);
        ivPic2.setOnClickListener(this);
        ivPic3.setOnClickListener(this);
        ivPic4.setOnClickListener(this);
        ivPic5.setOnClickListener(this);
        ivPic6.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The thumb number travels as the result code itself with no data intent; leaving with
        // Back gives RESULT_CANCELED, which is 0, so the caller keeps its current picture.
        switch (v.getId()){
            case R.id.ivPic1:
                setResult(1);
                finish();
                break;
            case R.id.ivPic2:
                setResult(2);
                finish();
                break;
            case R.id.ivPic3:
                setResult(3);
                finish();
                break;
            case R.id.ivPic4:
                setResult(4);
                finish();
                break;
            case R.id.ivPic5:
                setResult(5);
                finish();
                break;
            case R.id.ivPic6:
                setResult(6);
                finish();
                break;
        }
    }
}
