/*
 * Drives a saved workout from start to finish under Robolectric. Each test saves the exercise,
 * starts it from the first card on the main screen, moves the clock with idle() and then checks
 * points, rings, sounds, vibration, dialogs, the report and the history. The @Before hook freezes
 * animations and records each media player that is created, so sound counts come from the static
 * sounds set. Every workout that is started is kept in workouts so that @After can pause, stop and
 * destroy it. Helpers read a ring's progress, take the next ReportActivity intent and answer the
 * newest alert dialog; ReminderTest also uses tapSetting.
 */
package com.rallenex.heartbeat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.ListView;

import com.pascalwelsch.holocircularprogressbar.HoloCircularProgressBar;
import com.rallenex.heartbeat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.List;

/** A workout of 2 series of 3 s, rests of 3 s, a 3 s warm-up and a 2 s start countdown. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutTest extends AppTest {
    /**
     * Static because the create listener given to ShadowMediaPlayer is static as well. A
     * LinkedHashSet keeps the order of creation, so iterator().next() returns the first player
     * made, and each player is counted only once.
     */
    static final Set<MediaPlayer> sounds = new LinkedHashSet<>();
    /**
     * Holds each controller built by startWorkout, so that leave() can tear each one down.
     */
    private final List<ActivityController<HeartbeatActivity>> workouts = new ArrayList<>();
    /**
     * Kept with workoutIntent so a test can send main a result for the intent that started the
     * workout.
     */
    private MainActivity main;
    private Intent workoutIntent;

    @Before
    public void hostKnowsTheSoundsLength() {
        // Robolectric moves the clock itself while an animation runs, and the rings animate
        // without a break: they jump to their progress here, so time moves only with idle()
        ValueAnimator.setDurationScale(0);
        // The set is static and outlives each test, so counting starts again from zero here.
        sounds.clear();
        // The host's part: Robolectric's media player must be told how long a sound is
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(player));
    }

    @After
    public void leave() {
        for (ActivityController<HeartbeatActivity> workout : workouts) {
            // A test that tears a workout down itself must first remove it from the list, so it
            // isn't torn down twice.
            workout.pause().stop().destroy();
        }
    }

    /** Starts the saved workout from its card's Start, as the user does. */
    HeartbeatActivity startWorkout() {
        saveExercise("Intervals", 2, 3, 2, 3, 5);
        main = startMain();
        chooseOnCard(main, 0, R.id.item_start);
        // This takes the intent that MainActivity fired; a later receiveResult on main needs it.
        workoutIntent = shadowOf(main).getNextStartedActivity();
        // setup() takes the new activity through create, start and resume before the test touches
        // it.
        ActivityController<HeartbeatActivity> workout = Robolectric.buildActivity(HeartbeatActivity.class, workoutIntent).setup();
        workouts.add(workout);
        return workout.get();
    }

    /**
     * Progress runs from 0 for an empty ring to 1 for a full one.
     */
    static float ring(Activity workout, int barId) {
        return ((HoloCircularProgressBar) workout.findViewById(barId)).getProgress();
    }

    static Intent openedReport(Activity workout) {
        // This consumes the next started activity, so a second call sees only a later start.
        Intent report = shadowOf(workout).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        return report;
    }

    static void answerLatestDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Lets the click's effects land before the caller checks them.
        idle(0);
    }

    @Test
    public void wholeWorkoutEndsInTheReportAndTheHistory() {
        HeartbeatActivity workout = startWorkout();
        // The ad is prepared when the workout opens.
        assertNotNull(workout.interstitial);
        AlertDialog countdown = ShadowAlertDialog.getLatestAlertDialog();
        // The countdown dialog shows 2, then 1 a second later, and it plays no sound.
        assertEquals("2", text(countdown.getWindow().getDecorView(), R.id.tvInitialDialogTime));
        idle(1000);
        assertEquals("1", text(countdown.getWindow().getDecorView(), R.id.tvInitialDialogTime));
        assertTrue(sounds.isEmpty());

        idle(1000); // countdown over: the warm-up's first tick
        assertFalse(countdown.isShowing());
        // The countdown's end plays the first sound, starts the vibrator and gives the first tick
        // 10 points at once.
        assertEquals(1, sounds.size());
        Vibrator vibrator = (Vibrator) context().getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals("10", text(workout, R.id.tvPoints));

        idle(4000); // warm-up over (4 x 10 points), the first series' ticks
        assertEquals(1f, ring(workout, R.id.barWarming), 0f);
        assertTrue(ring(workout, R.id.barSeries) > 0f);
        // In these 4 s the points go from 10 to 60, and a second sound marks the move into the
        // series.
        assertEquals("60", text(workout, R.id.tvPoints));
        assertEquals(2, sounds.size());

        idle(8000); // series, rest, series
        assertEquals("120", text(workout, R.id.tvPoints));
        // Two more sounds come in these 8 s, four in all.
        assertEquals(4, sounds.size());
        Intent report = openedReport(workout);
        // The report gets 120 points and 12 s of work, and the report screen shows the same
        // figures.
        assertEquals(120, report.getIntExtra("score", 0));
        assertEquals(12, report.getIntExtra("counter", 0));

        ReportActivity reportScreen = Robolectric.buildActivity(ReportActivity.class, report).setup().get();
        assertEquals("Points earned: 120", text(reportScreen, R.id.tvScore));
        assertEquals("Seconds of work: 12", text(reportScreen, R.id.tvCounter));

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        idle(0);
        assertCardCount(history, 1);
        assertEquals("Intervals", cardText(history, 0, R.id.tvExerciseName));
        // The date depends on when the test runs, so only its shape is checked.
        assertTrue(cardText(history, 0, R.id.tvDate).matches("Date: \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        // 12 s of work gives this duration.
        assertEquals("Duration: 00:00:12", cardText(history, 0, R.id.tvDuration));
        assertEquals("Points earned: 120", cardText(history, 0, R.id.tvPoints));
        assertEquals("Series: 2", cardText(history, 0, R.id.tvSeries));
        assertEquals("Series time: 00:03", cardText(history, 0, R.id.tvSeriesTotalTime));
        assertEquals("Rest time: 00:03", cardText(history, 0, R.id.tvRestingTotalTime));
        assertEquals("Interval: 2s", cardText(history, 0, R.id.tvIntervalTotalTime));
        assertEquals("Warm-up time: 00:03", cardText(history, 0, R.id.tvWarmingTotalTime));
        assertEquals(R.drawable.ic_grinding, cardPicture(history, 0));
    }

    @Test
    public void pauseStopsEveryTimerAndResumeRestartsTheRightOne() throws Exception {
        HeartbeatActivity workout = startWorkout();
        idle(3000); // warm-up ticks at 2 s and 3 s
        workout.findViewById(R.id.ivPause).performClick();
        idle(10000);
        // Ten paused seconds bring no tick and no report, so the points stay at 20.
        assertEquals("20", text(workout, R.id.tvPoints));
        assertNull(shadowOf(workout).getNextStartedActivity());

        workout.findViewById(R.id.ivResume).performClick();
        // Resuming during the warm-up starts it again from an empty ring, but the points already
        // earned are kept.
        assertEquals(0f, ring(workout, R.id.barWarming), 0f);
        idle(3500); // the whole warm-up again, then the first series' first tick
        // 3.5 s after resuming, the points have gone from 20 to 70.
        assertEquals("70", text(workout, R.id.tvPoints));

        workout.findViewById(R.id.ivPause).performClick();
        workout.findViewById(R.id.ivResume).performClick();
        idle(0);
        // Pausing and resuming in the series leaves the warm-up ring full, and the series ticks at
        // once: 70 becomes 80.
        assertEquals(1f, ring(workout, R.id.barWarming), 0f);
        assertEquals("80", text(workout, R.id.tvPoints));
    }

    @Test
    public void finishEarlyStoresTheExercisesSeriesAndOpensTheReportAfterTheAd() throws Exception {
        HeartbeatActivity workout = startWorkout();
        idle(12000); // into the second series
        workout.findViewById(R.id.ivFinish).performClick();
        // Answering no keeps the workout going and stores nothing.
        answerLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(helper().getHistoriesByDate().isEmpty());

        workout.findViewById(R.id.ivFinish).performClick();
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
        // The stored history counts both series even though the second was cut short.
        assertEquals(2, helper().getHistoriesByDate().get(0).getSeriesNumber());
        // The points earned so far are 100, against 120 for the whole run.
        assertEquals(100, openedReport(workout).getIntExtra("score", 0));
    }

    @Test
    public void backAndUpAskBeforeLeavingWithoutStoring() throws Exception {
        HeartbeatActivity workout = startWorkout();
        idle(3000);
        // Up asks the same question as Back; answering no keeps the activity open.
        shadowOf(workout).clickMenuItem(android.R.id.home);
        answerLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(workout.isFinishing());

        workout.onBackPressed();
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(workout.isFinishing());
        // Twenty seconds is far past the whole workout, yet nothing was stored and no report
        // opened.
        idle(20000);
        assertTrue(helper().getHistoriesByDate().isEmpty());
        assertNull(shadowOf(workout).getNextStartedActivity());
    }

    @Test
    public void leavingDuringTheCountdownStartsNothing() throws Exception {
        startWorkout();
        // Taken off the list so leave() won't tear this workout down a second time.
        workouts.remove(0).pause().stop().destroy();
        // Twenty seconds covers the whole workout, yet no sound was made, so the countdown's end
        // never fired.
        idle(20000);
        assertTrue(sounds.isEmpty());
        assertTrue(helper().getHistoriesByDate().isEmpty());
    }

    @Test
    public void reportRepeatsGoesBackOrClosesTheApp() {
        HeartbeatActivity workout = startWorkout();
        idle(6000);
        workout.findViewById(R.id.ivFinish).performClick();
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
        Intent report = openedReport(workout);
        int[] buttons = {R.id.btnRepeat, R.id.btnMainPage, R.id.btnClose};
        // Repeat answers RESULT_OK; the other two buttons answer 198 and 199, the codes the
        // workout is fed below.
        int[] results = {Activity.RESULT_OK, 198, 199};
        for (int i = 0; i < buttons.length; i++) {
            // A fresh report screen each round, because every button finishes the screen it is on.
            ReportActivity reportScreen = Robolectric.buildActivity(ReportActivity.class, report).setup().get();
            reportScreen.findViewById(buttons[i]).performClick();
            assertTrue(reportScreen.isFinishing());
            assertEquals(results[i], shadowOf(reportScreen).getResultCode());
        }

        shadowOf(workout).receiveResult(report, Activity.RESULT_OK, null);
        // RESULT_OK starts the workout over, with the points reset to 0 and a new countdown.
        assertEquals("0", text(workout, R.id.tvPoints));
        idle(2500); // a new countdown, then the warm-up again
        assertEquals("10", text(workout, R.id.tvPoints));
        assertFalse(workout.isFinishing());
        workout.findViewById(R.id.ivPause).performClick();
        workout.findViewById(R.id.ivResume).performClick();
        idle(1000);
        // The series ring is still empty while the warm-up ring fills, so the repeat began at the
        // warm-up.
        assertEquals(0f, ring(workout, R.id.barSeries), 0f);
        assertTrue(ring(workout, R.id.barWarming) > 0f);
        workout.findViewById(R.id.ivFinish).performClick();
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
        // This report counts only the repeat's 3 s of work.
        assertEquals(3, openedReport(workout).getIntExtra("counter", 0));

        shadowOf(workout).receiveResult(report, 199, null);
        assertTrue(workout.isFinishing());
        // Code 199 finishes the workout and passes 199 on, and main also finishes when it gets
        // that code back.
        assertEquals(199, shadowOf(workout).getResultCode());
        shadowOf(main).receiveResult(workoutIntent, 199, null);
        assertTrue(main.isFinishing());

        HeartbeatActivity again = startWorkout();
        shadowOf(again).receiveResult(report, 198, null);
        // Code 198 finishes the workout too.
        assertTrue(again.isFinishing());
    }

    /** Taps the settings screen's row for this key. */
    public static void tapSetting(SettingsActivity settings, String key) {
        ListView rows = settings.getListView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Each adapter item is cast to a Preference and matched on its key, then clicked by
            // its position.
            if (key.equals(((Preference) rows.getAdapter().getItem(i)).getKey())) {
                rows.performItemClick(null, i, i);
                return;
            }
        }
        // An unknown key fails the test here instead of silently clicking nothing.
        throw new AssertionError("no setting " + key);
    }

    @Test
    public void settingsChangeWhatAWorkoutDoes() {
        main = startMain();
        // The activity started by the first menu row is taken as the settings screen.
        tapMenuRow(main, 0);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle(0);
        // Each of these three taps flips a checkbox; the workout below shows the screen kept on
        // and no vibration.
        tapSetting(settings, "screen_checkbox");
        tapSetting(settings, "alerts_vibrate");
        tapSetting(settings, "alerts_not_default");
        // The ringtone row opens the system picker, and its answer is fed back as if this sound
        // had been picked.
        tapSetting(settings, "alerts_ringtone");
        Intent picker = shadowOf(settings).getNextStartedActivity();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri ownSound = Uri.parse("content://media/internal/audio/media/7");
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, ownSound));

        HeartbeatActivity workout = startWorkout();
        assertTrue((workout.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Two seconds is just the countdown, so exactly one sound exists so far.
        idle(2000);
        assertEquals(1, sounds.size());
        // That player's source is the URI that was picked.
        assertEquals(DataSource.toDataSource(workout, ownSound), shadowOf(sounds.iterator().next()).getDataSource());
        Vibrator vibrator = (Vibrator) context().getSystemService(Context.VIBRATOR_SERVICE);
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void premiumUserGetsNoAd() {
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("isPremium", true).commit();
        HeartbeatActivity workout = startWorkout();
        // A premium user gets no ad object.
        assertNull(workout.interstitial);
        idle(14000);
        // After 14 s the report still opens with the full 120 points.
        assertEquals(120, openedReport(workout).getIntExtra("score", 0));
    }
}
