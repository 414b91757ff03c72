/*
 * Drives MainActivity and the screens it opens through real clicks on their views. It covers
 * listing, creating, editing, deleting and starting exercises, the menus, the store link and the
 * purchase. Robolectric does not run started screens by itself: each test builds the next screen
 * from getNextStartedActivity and hands its result back with receiveResult. Exercises are saved
 * through AppTest, which writes to the same database the screen reads.
 */
package com.rallenex.heartbeat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.vending.billing.InAppBillingService;
import com.rallenex.heartbeat.R;
import com.rallenex.heartbeat.entity.Exercise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    private static void type(ExerciseActivity form, int fieldId, String value) {
        ((EditText) form.findViewById(fieldId)).setText(value);
    }

    /** Taps New exercise and fills the form it opens: 3 series of seriesSeconds, rests of 20 s. */
    private static ExerciseActivity newForm(MainActivity main, String name, String seriesSeconds) {
        // Starts the form for a result; openForm then takes that intent.
        main.findViewById(R.id.btnNewExercise).performClick();
        ExerciseActivity form = openForm(main);
        type(form, R.id.etName, name);
        type(form, R.id.etNumberSeries, "3");
        type(form, R.id.etSeriesSeconds, seriesSeconds);
        type(form, R.id.etRestingSeconds, "20");
        type(form, R.id.etIntervalTime, "5");
        return form;
    }

    /** Opens the form that the main screen asked for. */
    private static ExerciseActivity openForm(MainActivity main) {
        // Takes the oldest started intent, so each start has to be taken in order.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ExerciseActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the main screen's own intent, so extras such as the edit id reach the form.
        return Robolectric.buildActivity(ExerciseActivity.class, intent).setup().get();
    }

    /** Saves the form and hands its result back to the main screen. */
    private static void save(MainActivity main, ExerciseActivity form) {
        form.findViewById(R.id.btnStart).performClick();
        // The form finishes only when its input passes its checks.
        assertTrue(form.isFinishing());
        // receiveResult finds the request by the intent the main screen started, which is why the
        // form's intent is passed back with the form's result code.
        shadowOf(main).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), null);
        idle(0);
    }

    @Test
    public void listShowsSavedExercisesAsCardsSortedByName() {
        saveExercise("walk", 4, 30, 10, 0, 2);
        // "Bike" sorts before "walk", so it is card 0 even though it was saved second.
        saveExercise("Bike", 2, 5, 10, 0, 3);
        MainActivity main = startMain();

        assertCardCount(main, 2);
        assertEquals("Bike", cardText(main, 0, R.id.tvExerciseName));
        // Card fields follow this mapping: series count shows in tvDate, series time in
        // tvDuration, rest in tvPoints and interval in tvSeries; e.g. 5 s reads "00:05".
        assertEquals("Number of series: 2", cardText(main, 0, R.id.tvDate));
        assertEquals("Series time: 00:05", cardText(main, 0, R.id.tvDuration));
        // Thumb 3 is shown as the bike picture.
        assertEquals(R.drawable.ic_bike, cardPicture(main, 0));
        assertEquals("walk", cardText(main, 1, R.id.tvExerciseName));
        assertEquals("Rest time: 00:30", cardText(main, 1, R.id.tvPoints));
        assertEquals("Interval (s): 10", cardText(main, 1, R.id.tvSeries));
    }

    @Test
    public void newExerciseIsCheckedThenSavedAndListed() {
        MainActivity main = startMain();
        ExerciseActivity form = newForm(main, "Sprint", "75");

        form.findViewById(R.id.btnStart).performClick();
        // 75 seconds is above 59, so the form rejects it and stays open.
        assertEquals("Seconds must be between 0 and 59", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        type(form, R.id.etSeriesSeconds, "2");
        form.findViewById(R.id.btnStart).performClick();
        // 0 min 2 s is under the 3-second minimum for a series.
        assertEquals("A series and a rest must each last at least 3 seconds", ShadowToast.getTextOfLatestToast());

        // One minute plus 2 s makes 62 s, shown as "01:02", and the 20 s rest also passes.
        type(form, R.id.etSeriesMinutes, "1");
        save(main, form);
        assertCardCount(main, 1);
        assertEquals("Sprint", cardText(main, 0, R.id.tvExerciseName));
        assertEquals("Series time: 01:02", cardText(main, 0, R.id.tvDuration));
    }

    @Test
    public void pickedPictureShowsOnFormAndCard() {
        MainActivity main = startMain();
        ExerciseActivity form = newForm(main, "Calm", "10");

        ImageView picture = (ImageView) form.findViewById(R.id.ivPicture);
        picture.performClick();
        Intent pickerIntent = shadowOf(form).getNextStartedActivity();
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pickerIntent).setup().get();
        picker.findViewById(R.id.ivPic4).performClick();
        assertTrue(picker.isFinishing());
        // The picker's result is handed to the form by hand, as the main screen's results are.
        shadowOf(form).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), null);
        assertEquals(R.drawable.ic_meditating, shadowOf(picture.getDrawable()).getCreatedFromResId());

        save(main, form);
        assertEquals(R.drawable.ic_meditating, cardPicture(main, 0));
    }

    @Test
    public void editLoadsTheExerciseAndUpdatesItsCard() throws Exception {
        saveExercise("Row", 3, 40, 10, 0, 1);
        Exercise listed = helper().getExercisesByName().get(0);
        assertEquals("2026-12-01 10:00:00", listed.getExerciseDate());
        // Updating an exercise with its own loaded copy must leave it listable and editable.
        helper().updateExercise(helper().getExerciseById(listed.getId()));
        MainActivity main = startMain();
        chooseOnCard(main, 0, R.id.item_edit);
        ExerciseActivity form = openForm(main);
        assertEquals("Row", text(form, R.id.etName));
        assertEquals("40", text(form, R.id.etSeriesSeconds));

        type(form, R.id.etName, "Rowing");
        type(form, R.id.etNumberSeries, "5");
        save(main, form);
        assertCardCount(main, 1);
        assertEquals("Rowing", cardText(main, 0, R.id.tvExerciseName));
        assertEquals("Number of series: 5", cardText(main, 0, R.id.tvDate));
    }

    @Test
    public void deleteRemovesOnlyThatCard() {
        saveExercise("A", 1, 5, 5, 0, 1);
        saveExercise("B", 1, 5, 5, 0, 1);
        MainActivity main = startMain();
        // Card 1 is "B" after sorting, so only "A" may remain.
        chooseOnCard(main, 1, R.id.item_delete);
        assertCardCount(main, 1);
        assertEquals("A", cardText(main, 0, R.id.tvExerciseName));
    }

    @Test
    public void startHandsTheExerciseToTheWorkoutAndCloseAllClosesMain() {
        saveExercise("Jump", 4, 25, 7, 15, 6);
        MainActivity main = startMain();
        chooseOnCard(main, 0, R.id.item_start);
        Intent workout = shadowOf(main).getNextStartedActivity();
        assertEquals(HeartbeatActivity.class.getName(), workout.getComponent().getClassName());
        assertEquals("Jump", workout.getStringExtra("name"));
        assertEquals(4, workout.getIntExtra("numberSeries", 0));
        assertEquals(25, workout.getIntExtra("seriesTimeSeconds", 0));
        assertEquals(25, workout.getIntExtra("restingTimeSeconds", 0));
        // A default of -1 shows the minute extras are really present with value 0, since
        // saveExercise sets only seconds.
        assertEquals(0, workout.getIntExtra("seriesTimeMinutes", -1));
        assertEquals(0, workout.getIntExtra("restingTimeMinutes", -1));
        assertEquals(7, workout.getIntExtra("intervalTime", 0));
        assertEquals(15, workout.getIntExtra("warmingSeconds", 0));
        assertEquals(0, workout.getIntExtra("warmingMinutes", -1));
        assertEquals(6, workout.getIntExtra("thumb", 0));

        // 199 from the workout screen closes the main screen.
        shadowOf(main).receiveResult(workout, 199, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void menuRowsShowTheirTextAndHistoryOpens() {
        MainActivity main = startMain();
        ListView menu = (ListView) main.findViewById(R.id.lvMenu);
        // Rows 0, 1 and 2 come from SETTINGS, RATE and BUY in that order.
        assertEquals("Settings", text(menu.getChildAt(0), R.id.tvMenuItem));
        assertEquals("Rate the app", text(menu.getChildAt(1), R.id.tvMenuItem));
        assertEquals("Remove ads", text(menu.getChildAt(2), R.id.tvMenuItem));

        ListView drawer = (ListView) main.findViewById(R.id.lvDrawer);
        assertEquals("History", text(drawer.getChildAt(0), R.id.text1));
        drawer.performItemClick(drawer.getChildAt(0), 0, 0);
        assertEquals(HistoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateOpensTheAppsStorePage() {
        MainActivity main = startMain();
        tapMenuRow(main, 1);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store link is built from the test app's package name.
        assertEquals(Uri.parse("market://details?id=com.rallenex.heartbeat"), rate.getData());
    }

    private static boolean isPremium() {
        // Reads the flag that buyPremium writes only on a successful purchase.
        return PreferenceManager.getDefaultSharedPreferences(context()).getBoolean("isPremium", false);
    }

    @Test
    public void removeAdsBuysNothingWhileTheStoreAnswersUnpaid() {
        MainActivity main = startMain();
        tapMenuRow(main, 2);
        // With no purchase set up, the billing service answers response 1, so nothing is bought.
        assertEquals("Not bought: the purchase was not paid (response 1)", ShadowToast.getTextOfLatestToast());
        assertFalse(isPremium());
    }

    @Test
    public void purchaseWhoseSignatureDoesNotVerifyIsRefused() {
        MainActivity main = startMain();
        // The store now reports a paid purchase whose signature does not verify against the app's
        // key, so purchase throws and the refusal message is shown.
        InAppBillingService.setPurchase("{\"productId\":\"premium\"}", "c2lnbmVkIGJ5IG5vYm9keQ==");
        tapMenuRow(main, 2);
        assertEquals("Not bought: the purchase's signature does not verify", ShadowToast.getTextOfLatestToast());
        assertFalse(isPremium());
    }
}
