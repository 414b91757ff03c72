/*
 * Lists exercise histories in a vertical RecyclerView. init reads them all through
 * ExerciseOpenHelper.getHistoriesByDate, closes the helper, then hands the list to a
 * HistoryAdapter and registers the list for a context menu.
 */
package com.rallenex.heartbeat.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.rallenex.heartbeat.R;
import com.rallenex.heartbeat.adapter.HistoryAdapter;
import com.rallenex.heartbeat.database.DatabaseHelper;
import com.rallenex.heartbeat.database.ExerciseOpenHelper;
import com.rallenex.heartbeat.entity.History;

import java.util.ArrayList;

public class HistoryActivity extends AppCompatActivity {

    HistoryAdapter adapter;
    RecyclerView recList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        init();
    }

    private void init() {
        // The read comes first, so if it throws, the RecyclerView is never given a layout manager
        // or adapter and the screen stays empty; the error is only logged.
        try {
            ExerciseOpenHelper exerciseOpenHelper = new ExerciseOpenHelper(getApplicationContext(), null, null, DatabaseHelper.getDATABASEVERSION());
            exerciseOpenHelper.getWritableDatabase();
            ArrayList<History> histories = exerciseOpenHelper.getHistoriesByDate();
            exerciseOpenHelper.close();
            recList = (RecyclerView) findViewById(R.id.recyclerView);
            // Fixed size lets RecyclerView skip re-measuring itself when items change.
            recList.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            recList.setLayoutManager(llm);
            adapter = new HistoryAdapter(histories);
            recList.setAdapter(adapter);
            registerForContextMenu(recList);
        } catch (Exception e) {
            Log.e("phys timer",e.getMessage());
        }
    }
}
