/*
 * Shows a fixed row of rating icons for a conversation score, with each position drawn filled or
 * unfilled according to the current score. The adapter holds the score, the edit flag and the
 * click listener, and hands all three to each holder in onBindViewHolder. The holder picks the
 * icon and label itself. updateData replaces the score and the edit flag, then redraws every row.
 * A tap reports its position to the listener only while editing is allowed.
 */
package com.ctrip.implus.kit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.view.widget.customrecyclerview.OnRecyclerViewItemClickListener;

/**
 * comment: 会话评价
 */
public class ChatScoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private OnRecyclerViewItemClickListener scoreClickListener;
    /**
     * Starts at 0 until updateData sets it. A score of 0 means nothing is rated yet, and the
     * holder then shows a label under each icon.
     */
    private int userScore;
    /**
     * Public, static and not final, so changing it changes the item count of every instance. The
     * icon and text helpers only tell apart levels 3 and 2 and treat any other level as the
     * lowest.
     */
    public static int MAX_SCORE = 3;
    private boolean canEdit;

    public ChatScoreAdapter(Context context, boolean canEdit) {
        inflater = LayoutInflater.from(context);
        this.canEdit = canEdit;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return MAX_SCORE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ScoreViewHolder scoreViewHolder = (ScoreViewHolder) holder;
        // The cast holds because onCreateViewHolder only ever returns ScoreViewHolder.
        scoreViewHolder.onBind(canEdit, position, userScore, scoreClickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {
        View view = inflater.inflate(R.layout.implus_recycle_item_score, recyclerView, false);
        return new ScoreViewHolder(view);
    }

    public void setScoreClickListener(OnRecyclerViewItemClickListener scoreClickListener) {
        this.scoreClickListener = scoreClickListener;
    }

    /**
     * Score is the number of leading positions drawn filled. For example, score 2 fills positions
     * 0 and 1 and leaves position 2 with the selectable icon for level 3.
     */
    public void updateData(int score, boolean canEdit) {
        this.userScore = score;
        this.canEdit = canEdit;
        notifyDataSetChanged();
    }

    static class ScoreViewHolder extends RecyclerView.ViewHolder {

        private final ImageView scoreImg;
        private final TextView scoreTxt;

        public ScoreViewHolder(View itemView) {
            super(itemView);
            scoreImg = itemView.findViewById(R.id.score_item_img);
            scoreTxt = itemView.findViewById(R.id.score_item_txt);
        }

        public void onBind(boolean canEdit, int index, int userScore, OnRecyclerViewItemClickListener clickListener) {
            // Filled positions all use the icon for the whole score, not their own level. With
            // userScore 2, indexes 0 and 1 both get getScoreIcon(2), the "three" drawable, and
            // index 2 gets getDefaultIcon(3).
            if (index < userScore) {
                scoreImg.setImageResource(getScoreIcon(userScore));
            } else {
                scoreImg.setImageResource(getDefaultIcon(index + 1));
            }
            // Labels show only before a score exists. Once any score is set, every label is
            // hidden.
            if (userScore == 0) {
                scoreTxt.setVisibility(View.VISIBLE);
                scoreTxt.setText(getScoreText(index + 1));
            } else {
                scoreTxt.setVisibility(View.GONE);
            }

            // The listener is replaced on every bind and captures canEdit from that bind, so a new
            // edit state only takes effect after updateData triggers a rebind.
            scoreImg.setOnClickListener(v -> {
                if (!canEdit) {
                    return;
                }
                if (clickListener != null) {
                    // The reported index is zero-based, one below the level (index + 1) used for
                    // icons and labels.
                    clickListener.onItemClick(scoreImg, index, null);
                }
            });
        }

        /**
         * Level 3 gets the "five" selector, level 2 the "three" selector, and level 1 or any other
         * value the "one" selector.
         */
        private int getDefaultIcon(int score) {
            if (score == 3) {
                return R.drawable.imkit_rate_score_selector_five;
            } else if (score == 2) {
                return R.drawable.imkit_rate_score_selector_three;
            } else {
                return R.drawable.imkit_rate_score_selector_one;
            }
        }

        private int getScoreIcon(int score) {
            if (score == 3) {
                return R.drawable.imkit_rate_score_five;
            } else if (score == 2) {
                return R.drawable.imkit_rate_score_three;
            } else {
                return R.drawable.imkit_rate_score_one;
            }
        }

        /**
         * Labels come from I18nStringResolver using the item view's context. The level mapping
         * matches the icon helpers.
         */
        private String getScoreText(int score) {
            Context context = itemView.getContext();
            if (score == 3) {
                return I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_rate_satisfactory);
            } else if (score == 2) {
                return I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_rate_mediocre);
            } else {
                return I18nStringResolver.getInstance().getI18nString(context, R.string.key_implus_rate_unsatisfactory);
            }
        }
    }

}
