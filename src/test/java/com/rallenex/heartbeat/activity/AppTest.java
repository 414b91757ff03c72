/*
 * Shared helpers for Robolectric tests of the app's screens. They save exercises straight into the
 * database the activities read, start MainActivity, and read or tap the views of its cards and
 * menus. The main looper is paused, so posted work runs only when idle is called.
 */
package com.rallenex.heartbeat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rallenex.heartbeat.database.DatabaseHelper;
import com.rallenex.heartbeat.database.ExerciseOpenHelper;
import com.rallenex.heartbeat.entity.Exercise;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** What the app's tests share: saved exercises, the main screen, a card's context menu, time. */
abstract class AppTest {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static ExerciseOpenHelper helper() {
        // Same constructor arguments as MainActivity uses, so tests and screens share one
        // database.
        return new ExerciseOpenHelper(context(), null, null, DatabaseHelper.getDATABASEVERSION());
    }

    /** Series and rest both last `seconds`. */
    static void saveExercise(String name, int series, int seconds, int interval, int warmingSeconds, int thumb) {
        // Minutes are left unset, so every duration comes from the seconds given.
        Exercise exercise = new Exercise();
        exercise.setName(name);
        exercise.setSeriesNumber(series);
        exercise.setSeriesSeconds(seconds);
        exercise.setRestSeconds(seconds);
        exercise.setInterval(interval);
        exercise.setWarmingUpSeconds(warmingSeconds);
        exercise.setThumb(thumb);
        // A fixed date, which the edit test reads back to check it survives a save.
        exercise.setExerciseDate("2026-12-01 10:00:00");
        helper().addExercise(exercise);
    }

    static MainActivity startMain() {
        // setup() runs create, start and resume; idle(0) then runs the posted work so the cards
        // are laid out before they are read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        return main;
    }

    static RecyclerView cards(Activity activity) {
        return (RecyclerView) activity.findViewById(com.rallenex.heartbeat.R.id.recyclerView);
    }

    static String cardText(Activity activity, int position, int viewId) {
        // getChildAt counts laid-out child views, so position matches the adapter position only
        // while every card is on screen.
        return ((TextView) cards(activity).getChildAt(position).findViewById(viewId)).getText().toString();
    }

    static int cardPicture(Activity activity, int position) {
        ImageView picture = (ImageView) cards(activity).getChildAt(position).findViewById(com.rallenex.heartbeat.R.id.ivPic);
        // Gives the drawable's resource id, so a card's picture can be compared with R.drawable
        // values.
        return shadowOf(picture.getDrawable()).getCreatedFromResId();
    }

    /** Taps the card, then the context menu's item with this id. */
    static void chooseOnCard(Activity activity, int position, int itemId) {
        // The tap is expected to open the card's context menu, which Robolectric shows as the
        // latest dialog.
        cards(activity).getChildAt(position).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Items are matched by id, not by position, so a change in menu order does not change
            // which action runs.
            if (((MenuItem) items.getItem(i)).getItemId() == itemId) {
                menu.getListView().performItemClick(null, i, i);
                // Lets the chosen action's posted work, such as a reload, finish before the caller
                // checks.
                idle(0);
                return;
            }
        }
        throw new AssertionError("no such item in the card's menu");
    }

    /** Taps the row at this position in the main screen's menu. */
    static void tapMenuRow(MainActivity main, int position) {
        ListView menu = (ListView) main.findViewById(com.rallenex.heartbeat.R.id.lvMenu);
        // Goes through the list's item click listener, which MainActivity maps from position to a
        // menu entry.
        menu.performItemClick(menu.getChildAt(position), position, position);
    }

    static String text(Activity activity, int viewId) {
        return text(activity.getWindow().getDecorView(), viewId);
    }

    static String text(View root, int viewId) {
        return ((TextView) root.findViewById(viewId)).getText().toString();
    }

    static void idle(long millis) {
        // Advances the paused main looper by millis and runs what falls due; 0 runs only what is
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void assertCardCount(Activity activity, int count) {
        // Counts adapter items, not laid-out views, so it also holds for cards off screen.
        assertEquals(count, cards(activity).getAdapter().getItemCount());
    }
}
