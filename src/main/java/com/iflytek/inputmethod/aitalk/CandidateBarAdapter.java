/*
 * Feeds a horizontal candidate bar from a CandidateSource and reports taps by position to an
 * IndexListener. setCandidates swaps the source and refreshes the whole list, and with no source
 * the bar is empty. The first entry uses the theme colour and the others use the keyboard text
 * colour.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.inputmethod.wear.oppo.R;

/**
 * 主要功能: 候选栏RecyclerView的Adapter
 *
 */
public final class CandidateBarAdapter extends RecyclerView.Adapter {

    private Context context;
    private CandidateSource candidates;
    private LayoutInflater inflater;
    IndexListener listener;

    public CandidateBarAdapter(Context context, IndexListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BarViewHolder(inflater.inflate(R.layout.keyboard_candidate_bar_item, null));
    }

    /**
     * 用于表面九宫格候选区选中的索引位置
     */
    final class BarViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        BarViewHolder(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView.findViewById(R.id.keyboard_candidate_bar_item);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, not at bind time. RecyclerView returns -1
                    // here while an update is pending, and that value is passed on unchanged.
                    listener.onIndexSelected(getAdapterPosition());
                }
            });
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        BarViewHolder holder = (BarViewHolder) vh;
        // Text is read from the source at this position. Binding happens only while getItemCount
        // is positive, which requires a non-null source.
        holder.textView.setText(candidates.getCandidate(position).getText());
        if (position == 0) {
            holder.textView.setTextColor(context.getResources().getColor(R.color.main_theme_color));
        } else {
            holder.textView.setTextColor(context.getResources().getColor(R.color.keyboard_text_color));
        }
    }

    @Override
    public final int getItemCount() {
        return candidates == null ? 0 : candidates.getCount();
    }

    public final void setCandidates(CandidateSource candidates) {
        this.candidates = candidates;
        notifyDataSetChanged();
    }
}
