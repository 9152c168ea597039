/*
 * The page of the candidate source is bound into a RecyclerView row. getItemCount and
 * onBindViewHolder read the source field directly, so replacing the source shows only after the
 * adapter is notified, and a null source shows an empty row. Taps are reported to the listener by
 * their position within the page.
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
 * The pinyin row of the candidate grid: one item per pinyin of the source's page, the first one in
 * the theme colour; a tap picks that pinyin.
 */
public final class PinyinAdapter extends RecyclerView.Adapter {
    public CandidateSource candidates;
    private final Context context;
    private final CandidateListener listener;

    public PinyinAdapter(Context context, CandidateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    final class PinyinViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        PinyinViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.keyboard_candidate_bar_item);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is -1 while the holder's position is unknown, such as
                    // after its item was removed, so such taps are dropped.
                    if (getAdapterPosition() >= 0) {
                        listener.onPinyinPicked(getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout's root layout_ attributes are not applied.
        return new PinyinViewHolder(LayoutInflater.from(context).inflate(R.layout.keyboard_candidate_bar_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        TextView textView = ((PinyinViewHolder) vh).textView;
        textView.setText(candidates.getTextAt(position));
        // The colour is set on every bind, so a recycled holder that showed item 0 does not keep
        // the theme colour at another position.
        textView.setTextColor(context.getResources().getColor(
                position == 0 ? R.color.main_theme_color : R.color.keyboard_text_color));
    }

    @Override
    public int getItemCount() {
        return candidates == null ? 0 : candidates.getPageSize();
    }
}
