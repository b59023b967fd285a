/*
 * Shows a list of AI questions. Each row's text is built by `StringUtils.getSpannableString` from
 * the question and its keyword. A tip icon's visibility follows the adapter-wide `showTipIcon`
 * flag, and a row tap reports the position and question to an optional listener.
 * `onBindViewHolder` hands all of this to the holder's `bind` method.
 */
package com.ctrip.implus.kit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ctrip.implus.kit.ImplusResources;
import com.ctrip.implus.lib.model.AIQuestion;
import com.ctrip.implus.lib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RelativeQAListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private List<AIQuestion> questions;
    private OnQuestionClickListener clickListener;
    /**
     * Passed into every `bind` call. With its default of false, the tip icon is hidden on every
     * row.
     */
    private boolean showTipIcon;

    /**
     * A null listener makes row taps do nothing.
     */
    public void setOnQuestionClickListener(OnQuestionClickListener listener){
        clickListener = listener;
    }

    public RelativeQAListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        questions = new ArrayList<>();
    }

    /**
     * A null list leaves the adapter empty instead of failing. Either way, every row is rebound.
     */
    public void setQuestions(List<AIQuestion> list) {
        questions.clear();
        if (null != list) {
            questions.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(ImplusResources.layout.implus_chat_item_relative_qa, parent, false);
        return new RelativeQAViewHolder(view);
    }

    /**
     * The cast holds because `onCreateViewHolder` creates only `RelativeQAViewHolder` instances.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RelativeQAViewHolder) holder).bind(inflater, questions.get(position), position, clickListener, showTipIcon);
    }

    @Override
    public int getItemCount() {
        // The null guard returns 0, although the constructor always creates the list.
        return null == questions ? 0 : questions.size();
    }

    static class RelativeQAViewHolder extends RecyclerView.ViewHolder {

        private TextView questionText;

        private ImageView tipIcon;

        public RelativeQAViewHolder(View itemView) {
            super(itemView);
            // Both views are looked up once here and reused each time the holder is rebound.
            questionText = (TextView) itemView.findViewById(ImplusResources.id.tv_question);
            tipIcon = (ImageView) itemView.findViewById(ImplusResources.id.iv_input_tip_icon);
        }

        /**
         * Sets the text, the row click handler and the icon visibility from the given arguments.
         * The question and position are captured for the click.
         */
        public void bind(LayoutInflater inflater, final AIQuestion question, final int position,
                         final OnQuestionClickListener listener, boolean showTip) {
            questionText.setText(buildText(question));

            // The whole row takes clicks, not only the text.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(position, question);
                    }
                }
            });
            // Both branches are needed because a recycled holder keeps the icon visibility from
            // its last bind.
            if(showTip){
                tipIcon.setVisibility(View.VISIBLE);
            }else{
                tipIcon.setVisibility(View.GONE);
            }
        }

        /**
         * A null question becomes empty text, so the row shows blank instead of failing.
         */
        private SpannableString buildText(AIQuestion question){
            if(null == question){
                return new SpannableString("");
            }
            // Passes the question, its keyword and a fixed int value to the helper, which builds
            // the styled string.
            return StringUtils.getSpannableString(question.getQuestion(), question.getKeyWord(), 0xFF2C7AFF);
        }

    }

    /**
     * Callback for row taps. It receives the position that was bound and that row's question.
     */
    public interface OnQuestionClickListener {
        void onClick(int position, AIQuestion question);
    }
}
