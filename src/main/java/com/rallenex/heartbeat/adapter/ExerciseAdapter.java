/*
 * Shows a list of Exercise records as cards in a RecyclerView and lets the user pick an action for
 * one card. onCreateViewHolder inflates each card and saves the parent's Context, which
 * onBindViewHolder then uses to build the labelled text lines. Binding also attaches a click
 * listener that stores the tapped card's layout position in the shared position field and then
 * opens the card's context menu. ExerciseViewHolder builds that menu with Start, Edit and Delete
 * entries, and whoever handles the chosen entry can read getPosition to find the exercise.
 */
package com.rallenex.heartbeat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallenex.heartbeat.R;
import com.rallenex.heartbeat.entity.Exercise;

import java.util.List;

public class ExerciseAdapter extends RecyclerView.Adapter<ExerciseAdapter.ExerciseViewHolder>{

    private List<Exercise> exerciseList;
    private Context context;
    /**
     * Layout position of the most recently tapped card, written just before its context menu
     * opens; it stays 0 until a card is tapped.
     */
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The list is kept by reference, so getItemCount and onBindViewHolder always read the caller's
     * current contents.
     */
    public ExerciseAdapter(List<Exercise> exerciseList) {
        this.exerciseList = exerciseList;
    }

    @Override
    public int getItemCount() {
        return exerciseList.size();
    }

    @Override
    public void onBindViewHolder(ExerciseViewHolder exerciseViewHolder, int i) {
        // context is set in onCreateViewHolder, which RecyclerView runs before any bind. Each line
        // reads as label + ": " + value; for example, 5 series minutes and 7 seconds appear as
        // "<series time label>: 05:07".
        Exercise exercise = exerciseList.get(i);
        exerciseViewHolder.tvName.setText(exercise.getName());
        exerciseViewHolder.tvSeriesNumber.setText(context.getResources().getString(R.string.number_series)+": "+exercise.getSeriesNumber());
        exerciseViewHolder.tvSeriesTime.setText(context.getResources().getString(R.string.series_time)+": "+formatTimes(exercise.getSeriesMinutes(),exercise.getSeriesSeconds()));
        exerciseViewHolder.tvRestTime.setText(context.getResources().getString(R.string.pref_times_resting_seconds)+": "+formatTimes(exercise.getRestMinutes(),exercise.getRestSeconds()));
        exerciseViewHolder.tvInterval.setText(context.getResources().getString(R.string.pref_times_interval)+": "+exercise.getInterval());
        exerciseViewHolder.ivPic.setImageResource(getImageResource(exercise.getThumb()));
        // The listener is set again on every bind. It reads getLayoutPosition when the click
        // happens instead of capturing i, so the stored position matches the card's current place
        // in the list.
        exerciseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPosition(exerciseViewHolder.getLayoutPosition());
                // The holder registered itself as this view's context menu listener, so this call
                // leads to ExerciseViewHolder.onCreateContextMenu.
                v.showContextMenu();
            }
        });
    }

    @Override
    public void onViewRecycled(ExerciseViewHolder holder) {
        // Removes the listener from a recycled card, so the view does not keep the old listener;
        // the next bind sets a new one.
        holder.itemView.setOnClickListener(null);
        super.onViewRecycled(holder);
    }

    /**
     * Pads each part to two digits when it is below 10: (3, 45) gives "03:45" and (12, 5) gives
     * "12:05". Values of 100 or more keep all their digits, so (100, 0) gives "100:00".
     */
    private String formatTimes(int minutes, int seconds){
        String value = "";
        if(minutes<10)
            value += "0" + minutes;
        else value += minutes;
        value += ":";
        if(seconds<10)
            value += "0" + seconds;
        else value += seconds;
        return value;
    }


    @Override
    public ExerciseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Saved for onBindViewHolder, which needs it for getResources().getString label lookups.
        context = viewGroup.getContext();
        // The parent is passed so the card's layout parameters resolve against it. attachToRoot is
        // false because RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.exercise_card, viewGroup, false);
        return new ExerciseViewHolder(itemView);
    }

    /**
     * Maps thumb codes 1 to 6 to activity icons. Any other code, including 0 or a negative number,
     * falls back to the running icon.
     */
    private int getImageResource(int typeImage){
        switch (typeImage){
            case 1:
                return R.drawable.ic_running;
            case 2:
                return R.drawable.ic_walking;
            case 3:
                return R.drawable.ic_bike;
            case 4:
                return R.drawable.ic_meditating;
            case 5:
                return R.drawable.ic_grinding;
            case 6:
                return R.drawable.ic_jumping;
            default:
                return R.drawable.ic_running;
        }
    }

    /**
     * Caches the card's child views so binding avoids repeated findViewById calls, and supplies
     * the long-press and tap context menu for its card.
     */
    public static class ExerciseViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        protected TextView tvName;
        protected TextView tvSeriesNumber;
        protected TextView tvSeriesTime;
        protected TextView tvRestTime;
        protected TextView tvInterval;
        protected ImageView ivPic;

        public ExerciseViewHolder(View v) { super(v);
            tvName =  (TextView) v.findViewById(R.id.tvExerciseName);
            // The card uses the same view ids as the history card: series count goes into tvDate,
            // series time into tvDuration, rest time into tvPoints and interval into tvSeries.
            tvSeriesNumber = (TextView) v.findViewById(R.id.tvDate);
            tvSeriesTime = (TextView)  v.findViewById(R.id.tvDuration);
            tvRestTime = (TextView) v.findViewById(R.id.tvPoints);
            tvInterval = (TextView) v.findViewById(R.id.tvSeries);
            ivPic = (ImageView) v.findViewById(R.id.ivPic);
            v.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

            // Group and order are Menu.NONE, so the three items appear in the order they are
            // added. Their ids item_start, item_edit and item_delete are what a menu selection
            // handler receives.
            menu.add(Menu.NONE, R.id.item_start, Menu.NONE, R.string.start);
            menu.add(Menu.NONE, R.id.item_edit, Menu.NONE, R.string.edit);
            menu.add(Menu.NONE, R.id.item_delete, Menu.NONE, R.string.delete);
        }
    }
}
