/*
 * Screen for creating a timed exercise or editing a stored one, then saving it through
 * ExerciseOpenHelper. onCreate wires the picture to ImagePickerActivity and calls init, which
 * binds the form, installs the save and focus listeners, and fills the fields from loadFromDB when
 * the launching intent asks for an update. The fields selectedThumb and exerciseId carry state
 * between these steps: the picker result and the loaded record set them, and the save handler
 * reads them to store the thumb and to choose between update and insert. After saving it returns
 * RESULT_EXERCISE_SAVED to the caller and finishes.
 */
package com.rallenex.heartbeat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.rallenex.heartbeat.R;
import com.rallenex.heartbeat.database.DatabaseHelper;
import com.rallenex.heartbeat.database.ExerciseOpenHelper;
import com.rallenex.heartbeat.entity.Exercise;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ExerciseActivity extends AppCompatActivity {
    /**
     * Thumb code 1 to 6 chosen in the picker or loaded from the record; it stays 0 for a new
     * exercise whose picture is never picked, and that 0 is what gets saved.
     */
    private int selectedThumb;

    //Row id of the exercise being updated
    // -1 if it is a new exercise
    private int exerciseId = -1;

    private ImageView ivPicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_exercise);
        ivPicture = (ImageView) findViewById(R.id.ivPicture);
        ivPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent imagePickerIntent = new Intent(getApplicationContext(), ImagePickerActivity.class);
                // Request code 0 is the only one this screen starts; onActivityResult treats the
                // returned result code as the thumb number.
                startActivityForResult(imagePickerIntent,0);
            }
        });
        init();
    }

    /**
     * Checks run in a fixed order and the first failure shows its toast and returns false. The
     * all-zero check comes before the under-three-seconds check so an empty form gets the empty
     * message instead of the series one. Example: series 0 min 2 s, rest 1 min 0 s, interval 10
     * passes the first three checks and fails the fourth because the series phase lasts under 3
     * seconds. Minutes have no upper bound here, and the interval fails only at 0 or at 60 and
     * above.
     */
    private boolean validateTimes(int seriesSeconds, int restingSeconds, int seriesMinutes, int restingMinutes, int interval) {
        if (seriesSeconds > 59 || restingSeconds > 59) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.seconds_error), Toast.LENGTH_LONG).show();
            return false;
        } else if (seriesSeconds == 0 && restingSeconds == 0 && seriesMinutes == 0 && restingMinutes == 0) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.empty_error), Toast.LENGTH_LONG).show();
            return false;
        } else if(interval == 0){
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.interval_error), Toast.LENGTH_LONG).show();
            return false;
        } else if ((seriesMinutes == 0 && seriesSeconds <3) || (restingMinutes == 0 && restingSeconds <3)){
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.series_error), Toast.LENGTH_LONG).show();
            return false;
        } else if (interval >= 60){
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.interval_error_greater), Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    private void init() {

        //Edit texts
        final EditText etSeriesSeconds = (EditText) findViewById(R.id.etSeriesSeconds);
        final EditText etSeriesMinutes = (EditText) findViewById(R.id.etSeriesMinutes);

        final EditText etRestingSeconds = (EditText) findViewById(R.id.etRestingSeconds);
        final EditText etRestingMinutes = (EditText) findViewById(R.id.etRestingMinutes);

        final EditText etIntervalTime = (EditText) findViewById(R.id.etIntervalTime);
        final EditText etNumberSeries = (EditText) findViewById(R.id.etNumberSeries);

        final EditText etName = (EditText) findViewById(R.id.etName);

        final EditText etWarmingSeconds = (EditText) findViewById(R.id.etWarmingSeconds);
        final EditText etWarmingMinutes = (EditText) findViewById(R.id.etWarmingMinutes);


        //Buttons
        Button btnStart = (Button) findViewById(R.id.btnStart);

        etName.requestFocus();

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Extract the values from the edit texts
                int seriesSeconds = validateInt(etSeriesSeconds.getText().toString());
                int restingSeconds = validateInt(etRestingSeconds.getText().toString());
                int seriesMinutes = validateInt(etSeriesMinutes.getText().toString());
                int restingMinutes = validateInt(etRestingMinutes.getText().toString());
                int interval = validateInt(etIntervalTime.getText().toString());
                int seriesNumber = validateInt(etNumberSeries.getText().toString());

                int warmingSeconds = validateInt(etWarmingSeconds.getText().toString());
                int warmingMinutes = validateInt(etWarmingMinutes.getText().toString());


                //If times aren't correct, don't let the user go on
                if (!validateTimes(seriesSeconds, restingSeconds, seriesMinutes, restingMinutes, interval)) {
                    return;
                }

                Exercise exercise = new Exercise();

                exercise.setName(etName.getText().toString());
                exercise.setSeriesNumber(seriesNumber);
                exercise.setSeriesSeconds(seriesSeconds);
                exercise.setRestSeconds(restingSeconds);
                exercise.setSeriesMinutes(seriesMinutes);
                exercise.setRestMinutes(restingMinutes);
                exercise.setInterval(interval);
                exercise.setWarmingUpSeconds(warmingSeconds);
                exercise.setWarmingUpMinutes(warmingMinutes);
                exercise.setThumb(selectedThumb);

                // Fixed-width, zero-padded 24-hour local time, so comparing two of these strings
                // as text orders them by time.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String formattedDate = df.format(new Date());

                exercise.setExerciseDate(formattedDate);

                // exerciseId is set only when init loaded a record, so -1 means insert and any
                // other value updates that row.
                if (exerciseId != -1) {
                    exercise.setId(exerciseId);
                    try {
                        //Save the exercise to the database
                        ExerciseOpenHelper exerciseOpenHelper = new ExerciseOpenHelper(getApplicationContext(), null, null, DatabaseHelper.getDATABASEVERSION());
                        exerciseOpenHelper.getWritableDatabase();
                        exerciseOpenHelper.updateExercise(exercise);
                        exerciseOpenHelper.close();

                    } catch (Exception e) {
                        Log.e("phys timer", "error saving exercise " + e.getMessage());
                    }
                } else {
                    try {
                        //Save the exercise to the database
                        ExerciseOpenHelper exerciseOpenHelper = new ExerciseOpenHelper(getApplicationContext(), null, null, DatabaseHelper.getDATABASEVERSION());
                        exerciseOpenHelper.getWritableDatabase();
                        exerciseOpenHelper.addExercise(exercise);
                        exerciseOpenHelper.close();

                    } catch (Exception e) {
                        Log.e("phys timer", "error saving exercise " + e.getMessage());
                    }
                }
                // Reached even when the save threw, because each catch only logs; the caller gets
                // the saved code either way.
                setResult(MainActivity.RESULT_EXERCISE_SAVED);//Tell the previous activity I am saving an exercise
                finish();
            }
        });

        // Refills a field left empty with 0 when focus leaves it; the warm-up and name fields do
        // not get this listener.
        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(!hasFocus) {
                    EditText editText = (EditText) view;
                    if(editText.getText().toString().equals("")){
                        editText.setText("0");
                    }
                }

            }
        };

        etSeriesSeconds.setOnFocusChangeListener(focusChangeListener);
        etSeriesMinutes.setOnFocusChangeListener(focusChangeListener);
        etRestingSeconds.setOnFocusChangeListener(focusChangeListener);
        etRestingMinutes.setOnFocusChangeListener(focusChangeListener);
        etIntervalTime.setOnFocusChangeListener(focusChangeListener);
        etNumberSeries.setOnFocusChangeListener(focusChangeListener);


        // A null result, from no update flag or a failed load, leaves the form blank and
        // exerciseId at -1, so saving inserts a new exercise.
        Exercise exercise = loadFromDB();
        if (exercise != null) {
            etSeriesSeconds.setText(String.valueOf(exercise.getSeriesSeconds()));
            etRestingSeconds.setText(String.valueOf(exercise.getRestSeconds()));
            etSeriesMinutes.setText(String.valueOf(exercise.getSeriesMinutes()));
            etRestingMinutes.setText(String.valueOf(exercise.getRestMinutes()));
            etIntervalTime.setText(String.valueOf(exercise.getInterval()));
            etNumberSeries.setText(String.valueOf(exercise.getSeriesNumber()));
            etWarmingSeconds.setText(String.valueOf(exercise.getWarmingUpSeconds()));
            etWarmingMinutes.setText(String.valueOf(exercise.getWarmingUpMinutes()));
            etName.setText(exercise.getName());
            setImageResource(exercise.getThumb());
            // Assigned directly after setImageResource so a stored thumb outside 1 to 6 is still
            // kept, though no picture is set for it.
            selectedThumb = exercise.getThumb();
            exerciseId = exercise.getId();
        }
    }

    /**
     * Reads the "update" boolean and "id" int extras from the launching intent; returns the record
     * from getExerciseById, or null when the flag is absent or false or when the lookup throws.
     */
    public Exercise loadFromDB() {
        boolean doUpdate = getIntent().getBooleanExtra("update", false);
        if (doUpdate) {
            //Here load the exercise from the database
            int id = getIntent().getIntExtra("id", -1);
            try {
                ExerciseOpenHelper exerciseOpenHelper = new ExerciseOpenHelper(getApplicationContext(), null, null, DatabaseHelper.getDATABASEVERSION());
                exerciseOpenHelper.getWritableDatabase();
                Exercise exercise = exerciseOpenHelper.getExerciseById(id);
                exerciseOpenHelper.close();
                return exercise;
            } catch (Exception e) {
                Log.e("phys timer", "error loading exercise " + e.getMessage());
            }

        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker is the only activity started for a result, so the result code is the thumb
        // choice; a cancelled pick returns 0, which matches no case and leaves the picture
        // unchanged.
        setImageResource(resultCode);
    }

    /**
     * Maps thumb codes 1 to 6 to drawables in the same order ImagePickerActivity numbers its
     * choices, and records the code in selectedThumb; other values change nothing.
     */
    private void setImageResource(int resultCode) {
        switch (resultCode) {
            case 1:
                selectedThumb = 1;
                ivPicture.setImageResource(R.drawable.ic_running);
                break;
            case 2:
                selectedThumb = 2;
                ivPicture.setImageResource(R.drawable.ic_walking);
                break;
            case 3:
                selectedThumb = 3;
                ivPicture.setImageResource(R.drawable.ic_bike);
                break;
            case 4:
                selectedThumb = 4;
                ivPicture.setImageResource(R.drawable.ic_meditating);
                break;
            case 5:
                selectedThumb = 5;
                ivPicture.setImageResource(R.drawable.ic_grinding);
                break;
            case 6:
                selectedThumb = 6;
                ivPicture.setImageResource(R.drawable.ic_jumping);
                break;
        }
    }

    /**
     * Any parse failure yields 0: empty text, letters, or a number beyond int range such as
     * 3000000000. Signs are accepted, so "-5" returns -5.
     */
    public int validateInt(String field) {
        int value;
        try {
            value = Integer.parseInt(field);
        } catch (Exception ex) {
            value = 0;
        }
        return value;
    }
}
