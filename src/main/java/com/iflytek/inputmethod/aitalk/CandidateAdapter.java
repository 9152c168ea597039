/*
 * Backs the horizontal candidate row of the letter keyboard. setCandidateText turns composing text
 * into one candidate per character, and tapping a cell sends that character to the TextListener as
 * a commit. The first cell is drawn in the highlight colour and the rest in the plain keyboard
 * text colour. setCandidateText does not refresh the list, so the caller must call
 * notifyDataSetChanged afterwards, as the presenter does.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.inputmethod.wear.oppo.R;

import java.util.ArrayList;

/**
 * 主要功能:abc键盘候选区RecyclerView的Adapter.
 *
 */
public final class CandidateAdapter extends RecyclerView.Adapter {
    private ColorStateList highlightColor;
    private Context context;
    private LayoutInflater inflater;
    private TextListener listener;
    private int textColor;

    public CandidateAdapter(Context context, TextListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.listener = listener;
        // The highlight is a colour state list, so the first cell's colour follows its view state;
        // the other cells use a single colour int.
        highlightColor = context.getResources().getColorStateList(R.color.handwriting_highlight_click_txt_color);
        textColor = context.getResources().getColor(R.color.keyboard_text_color);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With no context no holder is built; if the inflater is missing it is created again from
        // the context.
        if (context == null) {
            return null;
        }
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        return new CandidateHolder(inflater.inflate(R.layout.abc_cand_item, null), listener);
    }

    /**
     * ABC 键盘候选区ViewHolder
     */
    final class CandidateHolder extends RecyclerView.ViewHolder {
        TextView textView;
        AbcItemBean candidate;

        public CandidateHolder(View itemView, final TextListener listener) {
            super(itemView);
            this.textView = (TextView) itemView.findViewById(R.id.abc_cand_inner_txt);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on a cell with empty text, or on a holder that has not been bound yet,
                    // are ignored. Otherwise the bound item's text is reported with isCommit true.
                    if (listener != null && !TextUtils.isEmpty(textView.getText()) && candidate != null) {
                        listener.onTextEvent(candidate.text, true);
                    }
                }
            });
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        CandidateHolder holder = (CandidateHolder) vh;
        // With no candidates the holder is left showing whatever it had before.
        if (candidates == null || candidates.isEmpty()) {
            return;
        }
        AbcItemBean data = candidates.get(position);
        holder.candidate = data;
        // Only type 0 items get their text and colour set, but the holder records the item
        // whatever its type, so a tap can commit it.
        if (data != null && data.type == 0) {
            holder.textView.setText(data.text);
            if (position == 0) {
                holder.textView.setTextColor(highlightColor);
            } else {
                holder.textView.setTextColor(textColor);
            }
        }
    }

    @Override
    public final int getItemCount() {
        return candidates == null ? 0 : candidates.size();
    }

    /**
     * 设置候选区
     * @param text ABC键盘输入字母组合
     */
    public final void setCandidateText(String text) {
        // Null or empty text clears the list, so getItemCount becomes 0. Otherwise "ghi" yields
        // three items, g, h and i, in order.
        if (TextUtils.isEmpty(text)) {
            candidates = null;
            return;
        }
        char[] chars = text.toCharArray();
        candidates = new ArrayList<>();
        for (int i = 0; i < chars.length; i++) {
            candidates.add(new AbcItemBean(chars[i] + ""));
        }
    }

    /**
     * Public so the presenter can re-case items in place; null means no candidates.
     */
    public ArrayList<AbcItemBean> candidates;
}
