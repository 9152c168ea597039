/*
 * Fills the scrolling word-candidate grid from a CandidateSource, sizes each cell by text length
 * and reports taps by position to a CandidateListener. The owner sets candidates and count
 * directly and then calls notifyDataSetChanged. The grid shows count items, not the size of the
 * source. As binding nears the end of the shown items, a main-thread task raises count to the
 * source's current size and announces the new range. compactMode lowers the length limits at which
 * cells widen.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.inputmethod.wear.oppo.R;

/**
 * 主要功能: 九宫格候选词列表的Adapter
 *
 */
public final class CandidateItemAdapter extends RecyclerView.Adapter {

    public CandidateSource candidates;

    private Context context;
    CandidateListener listener;
    private LayoutInflater inflater;

    /**
     * Number of items the grid shows; it can lag behind candidates.getCount() until the posted
     * growth task runs.
     */
    public int count;
    private Handler handler;
    public boolean compactMode;

    public CandidateItemAdapter(Context context, CandidateListener listener, boolean compactMode) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.listener = listener;
        // A main-thread handler, used to move the count update out of onBindViewHolder.
        this.handler = new Handler(Looper.getMainLooper());
        this.compactMode = compactMode;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CandidateViewHolder(inflater.inflate(R.layout.keyboard_candidate_item, null));
    }

    /**
     * 9键键盘候选区ViewHolder
     */
    final class CandidateViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        CandidateViewHolder(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView.findViewById(R.id.tv_cand_item);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCandidatePicked(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * 设置候选区view的宽度
     * @param holder  ViewHolder
     * @param width 宽度
     */
    private static void setItemWidth(CandidateViewHolder holder, int width) {
        ViewGroup.LayoutParams layoutParams = holder.textView.getLayoutParams();
        // Layout params are reset only when the width actually changes, which avoids a new layout
        // request on every bind.
        if (layoutParams.width != width) {
            layoutParams.width = width;
            holder.textView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        CandidateViewHolder holder = (CandidateViewHolder) vh;
        if (candidates == null || candidates.getCount() <= 0) {
            return;
        }

        Candidate candidate = candidates.getCandidate(position);
        if (candidate != null) {
            if (candidate.getText() != null) {
                String candidateText = candidate.getText();
                // 候选区的境界处理
                if (candidateText.length() > (compactMode ? 5 : 10)) {
                    setItemWidth(holder, -1);
                } else if (candidateText.length() > (compactMode ? 2 : 5)) {
                    setItemWidth(holder, (int) context.getResources().getDimension(R.dimen.PIX_268));
                } else {
                    setItemWidth(holder, (int) context.getResources().getDimension(R.dimen.PIX_134));
                }
            }
        }

        // 候选区加载，状态的处理
        if (position == Math.max(candidates.getCount() - 12, 0)
                && candidates.hasCandidate(count)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int oldCount = count;
                    count = candidates.getCount();
                    notifyItemRangeInserted(oldCount, count - oldCount);
                }
            });
        }

        // Text is looked up by the position argument, like the width above.
        Candidate data = candidates.getCandidate(position);
        if (data != null) {
            holder.textView.setText(data.getText());
        }

        if (position == 0) {
            holder.textView.setTextColor(context.getResources().getColor(R.color.main_theme_color));
        } else {
            holder.textView.setTextColor(context.getResources().getColor(R.color.keyboard_text_color));
        }
    }

    @Override
    public final int getItemCount() {
        // Returns count rather than the source size, so items beyond count stay hidden until the
        // growth task runs.
        return count;
    }
}
