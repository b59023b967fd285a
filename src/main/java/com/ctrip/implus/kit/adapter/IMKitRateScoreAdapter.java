/*
 * Lays out score choices as equal-width centered text cells across a given width. The cell whose
 * score equals the current score is highlighted. Taps only go to the listener, and the highlight
 * moves only when updateData is called with a new score. Static helpers convert between the
 * five-point and three-point scales.
 */
package com.ctrip.implus.kit.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.implus.lib.model.Score;

import java.util.ArrayList;
import java.util.List;

/**
 * The score choices of the score dialog side by side across the given width, the chosen one
 * highlighted. Scores are kept on a 5 point scale; the server's choices are 3 (1, 2, 3).
 */
public class IMKitRateScoreAdapter extends RecyclerView.Adapter<IMKitRateScoreAdapter.Holder> {
    private final Context context;
    private final int width;
    private final List<Score> data = new ArrayList<>();
    private int score;
    private ScoreClickListener scoreClickListener;

    public IMKitRateScoreAdapter(Context context, boolean threeLevels, int width) {
        this.context = context;
        this.width = width;
    }

    /**
     * 1-2 → 1, 3 → 2, 4-5 → 3.
     */
    public static int mergeScoreFiveToThree(int score) {
        // Anything up to 2, including 0 or negatives, maps to 1, exactly 3 maps to 2, and
        // everything above 3 maps to 3; e.g. 4 gives 3.
        return score <= 2 ? 1 : score == 3 ? 2 : 3;
    }

    /**
     * 1 → 1, 2 → 3, 3 → 5.
     */
    public static int mergeScoreThreeToFive(int score) {
        // Computes 2n - 1 with no range check; round trip example: 2 becomes 3 here, and
        // mergeScoreFiveToThree(3) gives 2 back.
        return score * 2 - 1;
    }

    public void setScoreClickListener(ScoreClickListener scoreClickListener) {
        this.scoreClickListener = scoreClickListener;
    }

    /**
     * Score and choices are replaced either way; notify false lets the caller delay the redraw.
     */
    public void updateData(int score, List<Score> scores, boolean notify) {
        this.score = score;
        data.clear();
        if (scores != null) {
            data.addAll(scores);
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        // Width is split at holder creation, e.g. 900 px over 3 choices gives 300 px each, and
        // integer division drops any remainder; an empty list falls back to wrap content, avoiding
        // division by zero.
        int cellWidth = data.isEmpty() ? ViewGroup.LayoutParams.WRAP_CONTENT : width / data.size();
        cell.setLayoutParams(new RecyclerView.LayoutParams(cellWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(cell);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Score item = data.get(position);
        TextView cell = (TextView) holder.itemView;
        cell.setText(item.getDesc());
        cell.setSelected(item.getScore() == score);
        // Opaque ARGB colors: the first for the cell matching the current score, the second for
        // all others.
        cell.setTextColor(item.getScore() == score ? 0xFF0086F6 : 0xFF666666);
        // The tap only reports the Score item; to move the highlight the listener must call
        // updateData with the new score.
        cell.setOnClickListener(v -> {
            if (scoreClickListener != null) {
                scoreClickListener.onClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView itemView) {
            super(itemView);
        }
    }

    public interface ScoreClickListener {
        void onClick(Score score);
    }
}
