/*
 * Runs a timed interval workout: a starting countdown dialog, then an optional warm-up, then
 * series that alternate with rests. Points build up on each scored tick, and an alert sounds at
 * each phase change. Control passes along a chain of timer callbacks. The countdown's end starts
 * the warm-up or the first series, the warm-up's end starts a series, each series' end starts a
 * rest or ends the exercise, and each rest's end starts the next series. Ending the exercise saves
 * a history row and opens a report, after an interstitial ad for non-premium users. The three
 * phase timers and the chronometer are static fields, created only when null and cleared in
 * onDestroy.
 */
package com.rallenex.heartbeat.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.rallenex.heartbeat.R;
import com.rallenex.heartbeat.animation.ProgressAnimation;
import com.rallenex.heartbeat.database.DatabaseHelper;
import com.rallenex.heartbeat.database.ExerciseOpenHelper;
import com.rallenex.heartbeat.entity.History;
import com.rallenex.heartbeat.misc.AccurateCountDownTimer;
import com.pascalwelsch.holocircularprogressbar.HoloCircularProgressBar;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class HeartbeatActivity extends AppCompatActivity {
    /**
     * Request code for the report screen; only a RESULT_OK reply to this code makes
     * onActivityResult run the exercise again.
     */
    private final static int REPORT_REQUEST_CODE = 1;
    /**
     * Custom result codes a child screen may return; onActivityResult closes this screen on either
     * one, and passes RESULT_CLOSE_ALL on to its own caller.
     */
    private static final int RESULT_CLOSE_ALL = 199;
    private static final int RESULT_MAIN_PAGE = 198;
    private HoloCircularProgressBar seriesBar;
    private HoloCircularProgressBar restingBar;
    private HoloCircularProgressBar warmingBar;
    private TextView tvPoints;
    /**
     * Score shown in tvPoints; it rises on each warm-up or series tick and at the end of those
     * phases, never during rest.
     */
    private int points = 0;
    /**
     * Count of scored ticks so far; its size picks the points tier in addPoints.
     */
    private int counter = 0;
    /**
     * Static, so they outlive one activity instance. The start methods build a timer only when its
     * field is null, and onDestroy clears these fields so the next instance builds fresh timers
     * with its own durations and views.
     */
    private static AccurateCountDownTimer mainTimer;
    private static AccurateCountDownTimer restingTimer;
    private static AccurateCountDownTimer warmingTimer;
    /**
     * Seconds from the intent at first; loadActivity then turns them into total milliseconds with
     * the minutes folded in.
     */
    private int seriesTime;
    private int restingTime;
    private int seriesTimeMinutes;
    private int restingTimeMinutes;
    private int intervalTime;
    /**
     * Series still to run; it drops at the end of every series, and the exercise finishes when it
     * reaches zero.
     */
    private int numberSeries = 0;
    /**
     * Holds either an asset file name or a URI string from preferences; isNotDefSound picks which
     * player method reads it.
     */
    private String ringtone;
    private boolean isNotDefSound;
    private static Chronometer chronometer;
    private String name;
    private int thumb;
    /**
     * Raw seconds parts from the intent, kept apart from the millisecond totals so storeHistory
     * can format them with their minutes.
     */
    private int seriesSeconds;
    private int restingSeconds;
    private int warmingTime;
    private boolean vibratorMode;
    private int warmingMinutes;
    private int warmingSeconds;
    /**
     * Set when the warm-up finishes; Resume uses it to choose between the series timer and the
     * warm-up timer.
     */
    private boolean isWarmingFinished = false;
    /**
     * Set only by Pause; Resume does nothing while it is false.
     */
    private boolean isPaused = false;
    private boolean mIsPremium;
    /**
     * Set by the ad listener; finishExercise shows the interstitial only when this is true.
     */
    private boolean isAdLoaded;
    private Animation tvInitialAnimation;
    /**
     * Drives the starting countdown; as an instance field it is not cancelled by stopTimers, so
     * onDestroy cancels it separately.
     */
    private AccurateCountDownTimer initialTimer;

    /*
    * Interstitial Ad
    */
    InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heartbeat);
        // checkPremium must run first because loadActivity reads mIsPremium to decide whether to
        // set up the interstitial.
        checkPremium();
        loadActivity();
    }

    /**
     * Reads settings and intent extras, wires the buttons, resets score and bars, then shows a
     * non-cancelable countdown whose end starts the workout; onActivityResult calls it again to
     * repeat the exercise.
     */
    private void loadActivity(){
        ImageButton ivPause = (ImageButton) findViewById(R.id.ivPause);
        ImageButton ivFinish = (ImageButton) findViewById(R.id.ivFinish);
        ImageButton ivResume = (ImageButton) findViewById(R.id.ivResume);

        if (!mIsPremium) {
            /*
            * ADMob
            */
            try {
                // Create the interstitial.
                interstitial = new InterstitialAd(this);
                interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

                // Create ad request.
                final AdRequest adRequest = new AdRequest.Builder().build();
                // Begin loading your interstitial.
                interstitial.loadAd(adRequest);

                // Closing the ad continues to the report, so when finishExercise shows the ad, the
                // next step happens here.
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        isAdLoaded = true;
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        isAdLoaded = false;
                        // Retries with the same request after every failure, keeping isAdLoaded
                        // false until one load succeeds.
                        interstitial.loadAd(adRequest);
                    }

                    @Override
                    public void onAdClosed() {
                        goToReportActivity();
                    }
                });
            } catch (Exception e) {
                // Any ad setup failure is printed and ignored; isAdLoaded then stays false, so
                // finishExercise goes straight to the report.
                e.printStackTrace();
            }
        }

        tvPoints = (TextView) findViewById(R.id.tvPoints);

        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean screenVal = sharedPrefs.getBoolean("screen_checkbox", false);
        if (screenVal) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        boolean notificationValDef = sharedPrefs.getBoolean("alerts_not_default", false);
        // With the non-default alert option, the ringtone preference is played as a URI by
        // playNotDefSound; otherwise the bundled beep.mp3 asset goes through playSound.
        if (notificationValDef) {
            ringtone = sharedPrefs.getString("alerts_ringtone", "");
            isNotDefSound = true;
        } else {
            ringtone = "beep.mp3";
            isNotDefSound = false;
        }
        vibratorMode = sharedPrefs.getBoolean("alerts_vibrate", true);

        // Defaults for missing extras: 0 s plus 1 min for series and rest, a 10 s countdown, no
        // warm-up and 3 series.
        seriesTime = getIntent().getIntExtra("seriesTimeSeconds", 0);
        restingTime = getIntent().getIntExtra("restingTimeSeconds", 0);
        seriesTimeMinutes = getIntent().getIntExtra("seriesTimeMinutes", 1);
        restingTimeMinutes = getIntent().getIntExtra("restingTimeMinutes", 1);
        intervalTime = getIntent().getIntExtra("intervalTime", 10);
        warmingTime = getIntent().getIntExtra("warmingSeconds", 0);
        warmingMinutes = getIntent().getIntExtra("warmingMinutes", 0);
        numberSeries = getIntent().getIntExtra("numberSeries", 3);
        name = getIntent().getStringExtra("name");
        thumb = getIntent().getIntExtra("thumb", 0);

        // The raw seconds are read again here because seriesTime, restingTime and warmingTime are
        // overwritten just below.
        seriesSeconds = getIntent().getIntExtra("seriesTimeSeconds", 0);
        restingSeconds = getIntent().getIntExtra("restingTimeSeconds", 0);
        warmingSeconds = getIntent().getIntExtra("warmingSeconds", 0);

        // Example: seriesTimeSeconds 30 and seriesTimeMinutes 1 give 90 s here, and 90000 ms after
        // the multiplications below.
        seriesTime = addMinutesToTime(seriesTime, seriesTimeMinutes);
        restingTime = addMinutesToTime(restingTime, restingTimeMinutes);
        warmingTime = addMinutesToTime(warmingTime, warmingMinutes);

        // From here on these four values are in milliseconds, the unit the timers take.
        intervalTime = intervalTime * 1000;
        seriesTime = seriesTime * 1000;
        restingTime = restingTime * 1000;
        warmingTime = warmingTime * 1000;

        seriesBar = (HoloCircularProgressBar) findViewById(R.id.barSeries);
        seriesBar.setProgressColor(Color.parseColor("#5677fc"));

        restingBar = (HoloCircularProgressBar) findViewById(R.id.barResting);
        restingBar.setProgressColor(Color.parseColor("#5677fc"));

        warmingBar = (HoloCircularProgressBar) findViewById(R.id.barWarming);
        warmingBar.setProgressColor(Color.parseColor("#5677fc"));

        chronometer = (Chronometer) findViewById(R.id.chronoTimer);

        TextView tvName = (TextView) findViewById(R.id.seriesName);
        tvName.setText(name);

        // Pause cancels whichever phase timers exist; the chronometer is not stopped, so the total
        // time includes time spent paused.
        ivPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // all timers will PAUSE
                if(mainTimer!=null){
                    mainTimer.cancel();
                }
                if(restingTimer!=null){
                    restingTimer.cancel();
                }
                if(warmingTimer!=null){
                    warmingTimer.cancel();
                }
                isPaused = true;
            }
        });

        // Finish asks for confirmation; yes saves history and moves on toward the report, and no
        // just closes the dialog.
        ivFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { // raspunde la butonul "FINISH"
                AlertDialog.Builder delBuilder = new AlertDialog.Builder(HeartbeatActivity.this);
                delBuilder
                        .setTitle(R.string.finish_exercise_title)
                        .setMessage(R.string.finish_exercise_confirmation)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finishExercise();
                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                delBuilder.show();
            }
        });

        ivResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPaused) {
                    isPaused = false;
                    // Parsed as isWarmingFinished || (warmingTime == 0 && warmingMinutes == 0):
                    // the series timer resumes once the warm-up is over or when none was set, and
                    // the warm-up timer resumes otherwise.
                    if (isWarmingFinished || warmingTime == 0 && warmingMinutes == 0) {
                        // An existing timer object is started again with start(); a new one is
                        // built only when none exists yet.
                        if (mainTimer != null) {
                            mainTimer.start();
                        } else {
                            startNewMainCountDownTimer(seriesTime, restingTime);
                        }
                    } else {
                        if (warmingTimer != null) {
                            warmingTimer.start();
                            warmingBar.setProgress(0);
                        } else {
                            startNewWarmingCountDownTimer(seriesTime, restingTime, warmingTime);
                            warmingBar.setProgress(0);
                        }
                    }
                    // Every resume zeroes the series and resting bars as well.
                    seriesBar.setProgress(0);
                    restingBar.setProgress(0);
                }
            }
        });

        // Final copies of the millisecond durations for use inside the countdown's onFinish below.
        final int tmpSeriesTime = seriesTime;
        final int tmpRestingTime = restingTime;
        final int tmpWarmingTime = warmingTime;

        // timer based on interval
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Get the layout inflater
        LayoutInflater inflater = this.getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(inflater.inflate(R.layout.initial_dialog, null));
        // Not cancelable, so the dialog closes only through the countdown's onFinish.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();

        tvInitialAnimation = AnimationUtils.loadAnimation(this, R.anim.initial_dialog_animation);
        dialog.show();

        final TextView tvDialogTime = (TextView) dialog.findViewById(R.id.tvInitialDialogTime);
        // Shows the full countdown in seconds before the first tick, so 10000 ms shows 10.
        tvDialogTime.setText(String.valueOf(intervalTime / 1000));

        // Clears score, counter, bars and isWarmingFinished, so a repeated run starts from zero.
        resetTimes();

        initialTimer = new AccurateCountDownTimer(intervalTime, 1000) {

            public void onTick(long millisUntilFinished) {

                // Rounds the remaining time up to whole seconds: 9500 ms gives (9500 + 999) / 1000
                // = 10, and 9000 ms gives 9.
                int timerSeconds = (int) (millisUntilFinished + 1000 - 1) / 1000;
                TextView textView = (TextView) dialog.findViewById(R.id.tvInitialDialogTime);
                textView.setText(String.valueOf(timerSeconds));
                textView.startAnimation(tvInitialAnimation);
            }

            public void onFinish() {
                dialog.dismiss();
                if (vibratorMode) {
                    vibrate();
                }
                if (isNotDefSound) {
                    playNotDefSound(ringtone);
                } else {
                    playSound(ringtone);
                }

                // The chronometer starts only when the countdown ends, so getChronometerTime
                // leaves out the countdown.
                chronometer.setBase(SystemClock.elapsedRealtime());
                chronometer.start();

                // warmingTime is in milliseconds by now; if either it or warmingMinutes is
                // nonzero, a warm-up phase comes first.
                if (warmingTime != 0 || warmingMinutes != 0) {
                    startNewWarmingCountDownTimer(tmpSeriesTime, tmpRestingTime, tmpWarmingTime);
                } else {
                    startNewMainCountDownTimer(tmpSeriesTime, tmpRestingTime);
                }
            }
        }.start();
    }

    /**
     * Stops the phase timers and the chronometer before saving. Save errors are logged and
     * swallowed, so a failed save still reaches the report. Premium users, and users whose ad has
     * not loaded, go straight to the report; otherwise the ad's onAdClosed opens it.
     */
    private void finishExercise() {
        stopTimers();
        try {
            storeHistory();
        } catch (Exception e){
            Log.e("phys timer", "Error saving history");
        }
        if(!mIsPremium){
            if (isAdLoaded) {
                interstitial.show();
            } else {
                goToReportActivity();
            }
        }
        else {
            goToReportActivity();
        }
    }

    /**
     * Sends the score and tick count, and waits for a result so onActivityResult can repeat, close
     * or leave the exercise.
     */
    private void goToReportActivity() {
        Intent finishExerciseIntent = new Intent(HeartbeatActivity.this, ReportActivity.class);
        finishExerciseIntent.putExtra("score",points);
        finishExerciseIntent.putExtra("counter",counter);
        startActivityForResult(finishExerciseIntent, REPORT_REQUEST_CODE);
    }

    /**
     * Builds a History row from the current run and writes it through ExerciseOpenHelper, which is
     * opened and closed within this call.
     */
    private void storeHistory() {
        History history = new History();
        history.setName(name);
        // Only the exact locale en_US gets month before day; every other locale gets day before
        // month.
        if (Locale.getDefault().toString().equals("en_US")) {
            history.setExerciseDate(new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault()).format(new Date()));
        } else {
            history.setExerciseDate(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date()));
        }
        history.setPoints(points);
        history.setTotalTime(getChronometerTime());
        // Stored as minutes and seconds from the raw parts, so 30 s and 1 min give "01:30".
        history.setWarmingUpTime(formatTimes(warmingSeconds, warmingMinutes));
        // intervalTime is in milliseconds by now, so it is divided back: 10000 gives "10s".
        history.setIntervalTime(String.valueOf(intervalTime / 1000) + "s");
        history.setRestTime(formatTimes(restingSeconds, restingTimeMinutes));
        // Read again from the intent because numberSeries counts down during the run and may be
        // zero by now.
        history.setSeriesNumber(getIntent().getIntExtra("numberSeries", 3));
        history.setSeriesTime(formatTimes(seriesSeconds, seriesTimeMinutes));
        history.setThumb(thumb);

        ExerciseOpenHelper exerciseOpenHelper = new ExerciseOpenHelper(getApplicationContext(), null, null, DatabaseHelper.getDATABASEVERSION());
        exerciseOpenHelper.getWritableDatabase();
        exerciseOpenHelper.addHistory(history);
        exerciseOpenHelper.close();
    }

    /**
     * Minutes come first, each padded to two digits: (5, 2) gives "02:05", and values over 99
     * print more digits.
     */
    private String formatTimes(int seconds, int minutes){
        return String.format("%02d:%02d", minutes, seconds);
    }

    private String getChronometerTime(){
        // Milliseconds since the chronometer base, read from the clock rather than from the
        // widget.
        long timeWhenStopped = SystemClock.elapsedRealtime() - chronometer.getBase();
        Date date = new Date(timeWhenStopped);
        // Hour-of-day pattern, so 3725000 ms prints 01:02:05, and a duration of 24 hours or more
        // wraps around.
        DateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        // the value is a duration, so no time zone offset may be applied
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(date);
    }

    private void resetTimes() {
        // reset bars and timers
        seriesBar.setProgress(0);
        restingBar.setProgress(0);
        warmingBar.setProgress(0);
        points = 0;
        counter = 0;
        isWarmingFinished = false;
        tvPoints.setText("0");
    }

    /*
  * Warming timer
  */

    private void startNewWarmingCountDownTimer(final int seriesTime, final int restingTime, final int warmingTime) {
        // Builds and starts the warm-up timer on first use; a later call starts the existing
        // object again, whose duration and follow-on durations were captured when it was built.
        if (warmingTimer == null) {
            warmingTimer = new AccurateCountDownTimer(warmingTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                    float value = calculateProgress(millisUntilFinished, warmingTime);
                    ProgressAnimation.animate(warmingBar, null, value, 1000);
                    warmingBar.setProgress(value);
                    // Warm-up ticks count toward scoring the same way series ticks do.
                    counter++;
                    addPoints();
                    tvPoints.setText(String.valueOf(points));
                }

                @Override
                public void onFinish() {
                    // Marks the warm-up done before the series starts, so a later Pause and Resume
                    // goes back to the series timer, not the warm-up.
                    isWarmingFinished = true;
                    ProgressAnimation.animate(warmingBar, null, 1, 1000);
                    warmingBar.setProgress(1);
                    counter++;
                    addPoints();
                    tvPoints.setText(String.valueOf(points));
                    if (vibratorMode) {
                        vibrate();
                    }
                    if (isNotDefSound) {
                        playNotDefSound(ringtone);
                    } else {
                        playSound(ringtone);
                    }
                    startNewMainCountDownTimer(seriesTime, restingTime);
                }
            }.start();
        } else {
            warmingTimer.start();
        }
        warmingBar.setProgress(0);
    }

    /*
     * Main timer
     */
    private void startNewMainCountDownTimer(final int seriesTime, final int restingTime) {
        // Same build-once pattern as the warm-up timer, for the series phase.
        if (mainTimer == null) {
            mainTimer = new AccurateCountDownTimer(seriesTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                    float value = calculateProgress(millisUntilFinished, seriesTime);
                    ProgressAnimation.
                            animate(seriesBar, null, value, 1000);
                    seriesBar.setProgress(value);
                    counter++;
                    addPoints();
                    tvPoints.setText(String.valueOf(points));
                }

                @Override
                public void onFinish() {
                    //finished
                    ProgressAnimation.
                            animate(seriesBar, null, 1, 1000);
                    seriesBar.setProgress(1);
                    counter++;
                    addPoints();
                    tvPoints.setText(String.valueOf(points));
                    // Example: with 3 series, the end of the third series brings this to 0 and
                    // ends the exercise with no rest after it; the first two each lead into a
                    // rest.
                    numberSeries--;

                    if (numberSeries == 0) {
                        finishExercise();
                    } else {
                        if (vibratorMode) {
                            vibrate();
                        }
                        if (isNotDefSound) {
                            playNotDefSound(ringtone);
                        } else {
                            playSound(ringtone);
                        }
                        startNewRestingCountDownTimer(seriesTime, restingTime);
                    }
                }
            }.start();
        } else {
            mainTimer.start();
        }
        seriesBar.setProgress(0);
    }

    /**
     * Adds a per-tick amount that grows with counter: 10 below 60, 15 below 300, 20 below 600, 30
     * below 1800, 40 below 3600, 60 below 7200, else 70. counter is raised before each call, so
     * ticks 1 to 59 give 590 points and tick 60 adds 15, making 605.
     */
    private void addPoints() {
        if (counter < 60) {
            points += 10;
        } else if (counter < 300) {
            points += 15;
        } else if (counter < 600) {
            points += 20;
        } else if (counter < 1800) {
            points += 30;
        } else if (counter < 3600) {
            points += 40;
        } else if (counter < 7200) {
            points += 60;
        } else {
            points += 70;
        }
    }

    /**
     * Rest ticks only move the bar and leave counter and points alone; the end of the rest sounds
     * an alert and starts the next series.
     */
    private void startNewRestingCountDownTimer(final int seriesTime, final int restingTime) {
        if (restingTimer == null) {
            restingTimer = new AccurateCountDownTimer(restingTime, 1000) {

                public void onTick(long millisUntilFinished) {

                    float value = calculateProgress(millisUntilFinished, restingTime);
                    ProgressAnimation.
                            animate(restingBar, null, value, 1000);
                    restingBar.setProgress(value);
                }

                public void onFinish() {
                    //finished
                    ProgressAnimation.
                            animate(restingBar, null, 1, 1000);
                    restingBar.setProgress(1);
                    if (vibratorMode) {
                        vibrate();
                    }
                    if (isNotDefSound) {
                        playNotDefSound(ringtone);
                    } else {
                        playSound(ringtone);
                    }
                    startNewMainCountDownTimer(seriesTime, restingTime);
                }
            }.start();
        } else {
            restingTimer.start();
        }
        restingBar.setProgress(0);

    }

    /**
     * Returns the elapsed fraction, from 0 toward 1, in whole seconds; time / 1000 is integer
     * division done before the float conversion. Example: time 90000 with 60000 ms left gives (90
     * - 60) / 90, about 0.33.
     */
    private float calculateProgress(long millisUntilFinished, int time) {
        int timerSeconds = (int) (millisUntilFinished + 1000 - 1) / 1000;
        float elapsedTime = time / 1000;
        return (elapsedTime - timerSeconds) / elapsedTime;
    }

    public void playSound(String ringtone) {
        try {
            // The name is looked up among the app's assets. The offset and length are passed
            // because the descriptor can point into a larger file, and it is closed once the
            // player holds the data source.
            AssetFileDescriptor descriptor = getAssets().openFd(ringtone);
            MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            // Prepared synchronously; each call makes its own player, which releases itself when
            // playback completes.
            mp.prepare();
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                           @Override
                                           public void onCompletion(MediaPlayer mp) {
                                               mp.release();
                                           }
                                       }
            );
            mp.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void playNotDefSound(String ringtone) {
        MediaPlayer mMediaPlayer = null;
        try {
            mMediaPlayer = new MediaPlayer();
            // The preference string is parsed as a URI; if opening or preparing fails, the player
            // is released.
            mMediaPlayer.setDataSource(this, Uri.parse(ringtone));
            mMediaPlayer.prepare();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                     @Override
                                                     public void onCompletion(MediaPlayer mp) {
                                                         mp.release();
                                                     }
                                                 }
            );
            mMediaPlayer.start();
        } catch (IOException e) {
            mMediaPlayer.release();
            e.printStackTrace();
        }
    }

    public void vibrate() {

        final Vibrator vibe = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        // A one-second vibration at each phase change.
        vibe.vibrate(1000);
    }

    /**
     * Cancels the phase timers and stops the chronometer but leaves the fields set, so the start
     * methods can start the same objects again later.
     */
    public static void stopTimers() {
        if (mainTimer != null) {
            mainTimer.cancel();
        }

        if (restingTimer != null) {
            restingTimer.cancel();
        }

        if (chronometer != null) {
            chronometer.stop();
        }

        if (warmingTimer != null) {
            warmingTimer.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Asks before leaving; yes stops the timers and closes this screen without saving history
        // or showing the report.
        AlertDialog.Builder delBuilder = new AlertDialog.Builder(this);
        delBuilder
                .setTitle(R.string.finish_exercise_title)
                .setMessage(R.string.finish_exercise_confirmation)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        stopTimers();
                        finish();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        delBuilder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result from the report reloads the whole screen, with a new countdown, the warm-up
        // again, and points and ticks reset to zero.
        if (requestCode == REPORT_REQUEST_CODE && resultCode == RESULT_OK) {
            loadActivity();
        }
        // Passes the close-all code up so the caller can close as well.
        if (resultCode == RESULT_CLOSE_ALL) {
            Log.d("HeartbeatActivity", "onActivityResult, gonna call finish()");
            setResult(RESULT_CLOSE_ALL);
            finish();
        }
        // Stops the timers and closes this screen without setting any result.
        if (resultCode == RESULT_MAIN_PAGE) {
            Log.d("HeartbeatActivity", "onActivityResult, gonna call finish() to main page");
            stopTimers();
            finish();
        }
    }

    @Override
    public boolean onNavigateUp() {

        // Same confirmation as Back; returning true marks the navigation as handled, so leaving
        // happens only through the dialog's yes.
        AlertDialog.Builder delBuilder = new AlertDialog.Builder(this);
        delBuilder
                .setTitle(R.string.finish_exercise_title)
                .setMessage(R.string.finish_exercise_confirmation)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        stopTimers();
                        finish();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        delBuilder.show();

        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {

        // Same confirmation as onNavigateUp, for the support action bar's up button.
        AlertDialog.Builder delBuilder = new AlertDialog.Builder(this);
        delBuilder
                .setTitle(R.string.finish_exercise_title)
                .setMessage(R.string.finish_exercise_confirmation)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        stopTimers();
                        finish();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        delBuilder.show();

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown timer is cancelled first, then the phase timers; nullifyTimers then clears
        // the static fields so a later instance builds timers bound to its own views.
        if (initialTimer != null) {
            initialTimer.cancel();
        }
        stopTimers();
        nullifyTimers();
    }

    /**
     * Clears the static references; each null check only skips a redundant assignment.
     */
    private void nullifyTimers() {
        if (mainTimer != null) {
            mainTimer = null;
        }

        if (restingTimer != null) {
            restingTimer = null;
        }

        if (chronometer != null) {
            chronometer = null;
        }

        if (warmingTimer != null) {
            warmingTimer = null;
        }
    }

    private void checkPremium() {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // False when the preference is unset; it decides whether the interstitial is set up and
        // shown.
        mIsPremium = sharedPreferences.getBoolean("isPremium", false);
        Log.d("Phys Timer", "User is premium?: " + mIsPremium);
    }

    private int addMinutesToTime(int seconds, int minutes) {
        // Example: (30, 2) gives 150 seconds.
        return seconds + minutes * 60;
    }

}
