/*
 * Lists the saved exercises as cards and routes the user to every other screen. loadExercises
 * reads all exercises by name through a fresh ExerciseOpenHelper and rebuilds the adapter. It runs
 * in onCreate, after a delete, and whenever a child screen returns RESULT_EXERCISE_SAVED. The
 * exercises field is shared with onContextItemSelected, which indexes it with the adapter's
 * recorded position. That only holds because the same list backs the adapter. Drawer rows map to
 * MenuEnum values, and the Remove ads row runs an in-app purchase whose success sets the isPremium
 * preference.
 */
package com.rallenex.heartbeat.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.rallenex.heartbeat.R;
import com.rallenex.heartbeat.adapter.ExerciseAdapter;
import com.rallenex.heartbeat.adapter.MenuAdapter;
import com.rallenex.heartbeat.adapter.MenuListAdapter;
import com.rallenex.heartbeat.database.DatabaseHelper;
import com.rallenex.heartbeat.database.ExerciseOpenHelper;
import com.rallenex.heartbeat.entity.Exercise;
import com.rallenex.heartbeat.google.util.IabException;
import com.rallenex.heartbeat.google.util.IabHelper;
import com.rallenex.heartbeat.google.util.IabResult;
import com.rallenex.heartbeat.misc.KeyBuilder;
import com.rallenex.heartbeat.misc.MenuEnum;
import com.rallenex.heartbeat.service.AlarmService;
import com.rallenex.heartbeat.service.MainService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The launcher: lists the saved exercises as cards and opens every other screen. A card's context
 * menu starts, edits or deletes its exercise; the drawer holds the MenuEnum entries.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Used for both a new exercise and an edit; onActivityResult does not look at the request
     * code, so either path reloads the list the same way.
     */
    private static final int EXERCISE_REQUEST_CODE = 1;
    private static final int HEARTBEAT_REQUEST_CODE = 2;
    /**
     * Package-visible so a screen in this package can return it; on this code the list is
     * reloaded.
     */
    static final int RESULT_EXERCISE_SAVED = 100;
    /**
     * Same value as ReportActivity's close-all result; here it finishes the main screen.
     */
    private static final int RESULT_CLOSE_ALL = 199;
    /**
     * Product id handed to IabHelper.purchase when Remove ads is tapped.
     */
    private static final String SKU_PREMIUM = "premium";

    private ExerciseAdapter adapter;
    private RecyclerView recList;
    /**
     * Replaced on every load and indexed by the adapter's position in the context menu, so it must
     * stay the list the adapter was built with.
     */
    private ArrayList<Exercise> exercises;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        recList = (RecyclerView) findViewById(R.id.recyclerView);
        recList.setLayoutManager(new LinearLayoutManager(this));
        // Must come after recList is found and given a layout manager, because loadExercises sets
        // the adapter on it.
        loadExercises();

        findViewById(R.id.btnNewExercise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MainActivity.this, ExerciseActivity.class), EXERCISE_REQUEST_CODE);
            }
        });
        initMenu();

        // Both services are started on each creation of this screen; starting a running service
        // only delivers a new start command to it.
        startService(new Intent(this, AlarmService.class));
        startService(new Intent(this, MainService.class));
    }

    private void loadExercises() {
        try {
            // Built with the same arguments as every other helper here, so all of them open the
            // same database.
            ExerciseOpenHelper exerciseOpenHelper = new ExerciseOpenHelper(getApplicationContext(), null, null, DatabaseHelper.getDATABASEVERSION());
            // Opens or creates the database before it is queried.
            exerciseOpenHelper.getWritableDatabase();
            exercises = exerciseOpenHelper.getExercisesByName();
            exerciseOpenHelper.close();
            adapter = new ExerciseAdapter(exercises);
            recList.setAdapter(adapter);
        } catch (Exception e) {
            Log.e("phys timer", "error loading exercises " + e.getMessage());
        }
    }

    /**
     * The drawer lists History through MenuListAdapter, then Settings, Rate and Remove ads through
     * MenuAdapter, whose rows are keyed by MenuEnum names.
     */
    private void initMenu() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // Together with syncState, this makes the action bar's home button show and toggle the
        // drawer.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle.syncState();

        ListView lvDrawer = (ListView) findViewById(R.id.lvDrawer);
        lvDrawer.setAdapter(new MenuListAdapter(this, new String[]{getString(R.string.history)}, new int[]{R.drawable.ic_history}));
        lvDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer list has one row, so any position means History.
                onMenuSelected(MenuEnum.HISTORY);
            }
        });

        // This list is both the adapter's data and the lookup table: row order here is the
        // on-screen order, e.g. Settings, Rate, Remove ads at positions 0, 1 and 2.
        final List<String> menuItems = Arrays.asList(MenuEnum.SETTINGS.name(), MenuEnum.RATE.name(), MenuEnum.BUY.name());
        ListView lvMenu = (ListView) findViewById(R.id.lvMenu);
        lvMenu.setAdapter(new MenuAdapter(this, menuItems));
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position back to enum by name, e.g. position 2 gives "BUY", which gives
                // MenuEnum.BUY.
                onMenuSelected(MenuEnum.valueOf(menuItems.get(position)));
            }
        });
    }

    private void onMenuSelected(MenuEnum item) {
        // The drawer is closed first, so it is already shut when the user comes back from the
        // chosen screen.
        drawerLayout.closeDrawers();
        switch (item) {
            case HISTORY:
                startActivity(new Intent(this, HistoryActivity.class));
                break;
            case SETTINGS:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case RATE:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                break;
            case BUY:
                buyPremium();
                break;
        }
    }

    /**
     * Only a purchase that the billing helper accepts makes the user premium.
     */
    private void buyPremium() {
        String message;
        try {
            // A new helper per tap. purchase returns a result for an unpaid answer but throws
            // IabException when a paid purchase's signature does not verify, so both branches set
            // message.
            IabResult result = new IabHelper(this, KeyBuilder.buildBase64Key()).purchase(SKU_PREMIUM);
            if (result.isSuccess()) {
                // Only a successful result writes the flag; a refusal or failure leaves any
                // earlier value as it was.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isPremium", true).apply();
            }
            message = result.getMessage();
        } catch (IabException e) {
            // The exception carries its own IabResult, whose message explains the refusal.
            message = e.getResult().getMessage();
        }
        // The outcome is shown in every case, bought or not.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the item first so the home button opens the drawer instead of going up.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Acts on the card whose tap opened the menu.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // adapter.getPosition() is the card tapped last, and it indexes the same list the adapter
        // shows; e.g. a tap on the second card selects exercises.get(1).
        Exercise exercise = exercises.get(adapter.getPosition());
        switch (item.getItemId()) {
            case R.id.item_start:
                startExercise(exercise);
                return true;
            case R.id.item_edit:
                Intent editIntent = new Intent(this, ExerciseActivity.class);
                // The update flag and id make the form load and update this exercise rather than
                // create a new one.
                editIntent.putExtra("update", true);
                editIntent.putExtra("id", exercise.getId());
                startActivityForResult(editIntent, EXERCISE_REQUEST_CODE);
                return true;
            case R.id.item_delete:
                // Deletes by id, then reloads the whole list so the cards and the exercises field
                // stay in step.
                ExerciseOpenHelper exerciseOpenHelper = new ExerciseOpenHelper(getApplicationContext(), null, null, DatabaseHelper.getDATABASEVERSION());
                exerciseOpenHelper.removeExercise(String.valueOf(exercise.getId()));
                exerciseOpenHelper.close();
                loadExercises();
                return true;
        }
        return super.onContextItemSelected(item);
    }

    private void startExercise(Exercise exercise) {
        Intent intent = new Intent(this, HeartbeatActivity.class);
        // Minutes and seconds travel as separate extras for series, rest and warming up; the
        // workout screen reads each by its key.
        intent.putExtra("seriesTimeSeconds", exercise.getSeriesSeconds());
        intent.putExtra("seriesTimeMinutes", exercise.getSeriesMinutes());
        intent.putExtra("restingTimeSeconds", exercise.getRestSeconds());
        intent.putExtra("restingTimeMinutes", exercise.getRestMinutes());
        intent.putExtra("intervalTime", exercise.getInterval());
        intent.putExtra("warmingSeconds", exercise.getWarmingUpSeconds());
        intent.putExtra("warmingMinutes", exercise.getWarmingUpMinutes());
        intent.putExtra("numberSeries", exercise.getSeriesNumber());
        intent.putExtra("name", exercise.getName());
        intent.putExtra("thumb", exercise.getThumb());
        startActivityForResult(intent, HEARTBEAT_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked on any request: 100 reloads the cards, 199 closes this screen; other codes, such
        // as a cancel, change nothing.
        if (resultCode == RESULT_EXERCISE_SAVED) {
            loadExercises();
        } else if (resultCode == RESULT_CLOSE_ALL) {
            finish();
        }
    }
}
