/*
 * Shows History records as read-only cards in a RecyclerView. onCreateViewHolder inflates
 * history_card and saves the parent's Context. onBindViewHolder uses that Context to prefix each
 * value with its localized label and to choose the activity icon from the record's thumb code.
 * Unlike the exercise list, the cards have no click or menu handling.
 */
package com.rallenex.heartbeat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallenex.heartbeat.R;
import com.rallenex.heartbeat.entity.History;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    private List<History> historyList;
    private Context context;

    /**
     * The list is kept by reference, so the count and bound rows follow the caller's list; the
     * caller must notify the adapter after changing it.
     */
    public HistoryAdapter(List<History> historyList) {
        this.historyList = historyList;
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder historyViewHolder, int i) {
        // Every value is joined to its label exactly as the History getter returns it, with no
        // time formatting here; for example, points 120 is shown as "<points label>: 120".
        History history = historyList.get(i);
        historyViewHolder.tvName.setText(history.getName());
        historyViewHolder.tvDate.setText(context.getResources().getString(R.string.date)+": "+history.getExerciseDate());
        historyViewHolder.tvDuration.setText(context.getResources().getString(R.string.duration)+": "+history.getTotalTime());
        historyViewHolder.tvPoints.setText(context.getResources().getString(R.string.points_earned)+": "+history.getPoints());
        historyViewHolder.tvSeries.setText(context.getResources().getString(R.string.series)+": "+history.getSeriesNumber());
        historyViewHolder.tvSeriesTotalTime.setText(context.getResources().getString(R.string.series_time)+": "+history.getSeriesTime());
        historyViewHolder.tvRestingTotalTime.setText(context.getResources().getString(R.string.resting_time)+": "+history.getRestTime());
        historyViewHolder.tvIntervalTotalTime.setText(context.getResources().getString(R.string.time_interval)+": "+history.getIntervalTime());
        historyViewHolder.tvWarmingTotalTime.setText(context.getResources().getString(R.string.warming_time)+": "+history.getWarmingUpTime());
        historyViewHolder.ivPic.setImageResource(getImageResource(history.getThumb()));
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Saved for the label lookups in onBindViewHolder, which always runs after at least one
        // holder has been created.
        context = viewGroup.getContext();
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.history_card, viewGroup, false);
        return new HistoryViewHolder(itemView);
    }

    /**
     * Maps thumb codes 1 to 6 to icons, as the exercise list does. Any other code shows the
     * running icon.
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
     * Holds the ten views of one history card, found once per inflated card and reused on each
     * rebind.
     */
    public static class HistoryViewHolder extends RecyclerView.ViewHolder {
        protected TextView tvName;
        protected TextView tvDate;
        protected TextView tvDuration;
        protected TextView tvPoints;
        protected TextView tvSeries;
        protected TextView tvSeriesTotalTime;
        protected TextView tvRestingTotalTime;
        protected TextView tvIntervalTotalTime;
        protected TextView tvWarmingTotalTime;
        protected ImageView ivPic;

        public HistoryViewHolder(View v) { super(v);
            tvName =  (TextView) v.findViewById(R.id.tvExerciseName);
            tvDate = (TextView) v.findViewById(R.id.tvDate);
            tvDuration = (TextView)  v.findViewById(R.id.tvDuration);
            tvPoints = (TextView) v.findViewById(R.id.tvPoints);
            tvSeries = (TextView) v.findViewById(R.id.tvSeries);
            tvSeriesTotalTime = (TextView) v.findViewById(R.id.tvSeriesTotalTime);
            tvRestingTotalTime = (TextView) v.findViewById(R.id.tvRestingTotalTime);
            tvIntervalTotalTime = (TextView) v.findViewById(R.id.tvIntervalTotalTime);
            tvWarmingTotalTime = (TextView) v.findViewById(R.id.tvWarmingTotalTime);
            ivPic = (ImageView) v.findViewById(R.id.ivPic);
        }
    }
}
