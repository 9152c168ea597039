package com.iflytek.inputmethod.aitalk;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.inputmethod.wear.oppo.R;

/**
 * symbols stays null until setSymbols runs, and getItemCount() reads its length. setSymbols must therefore be
 * called before the adapter is attached.
 */
public final class SymbolAdapter extends RecyclerView.Adapter {
    SymbolSelectListener listener;
    char[] symbols;
    private Context context;

    final class SymbolViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        SymbolViewHolder(View view) {
            super(view);
            this.textView = (TextView) view.findViewById(R.id.tv_sym_item);
            this.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Clicks are ignored when no listener is set or getAdapterPosition() is negative.
                    if (SymbolAdapter.this.listener != null && getAdapterPosition() >= 0) {
                        SymbolAdapter.this.listener.onSymbolSelected(SymbolAdapter.this.symbols[getAdapterPosition()]);
                    }
                }
            });
        }
    }

    public interface SymbolSelectListener {
        void onSymbolSelected(char c);
    }

    public SymbolAdapter(Context context, SymbolSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public final void setSymbols(String text) {
        // trim() removes only leading and trailing whitespace. Every remaining char, interior
        // spaces included, becomes one cell. text must not be null.
        this.symbols = text.trim().toCharArray();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SymbolViewHolder(LayoutInflater.from(this.context).inflate(R.layout.keyboard_sym_item, null));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        ((SymbolViewHolder) vh).textView.setText(String.valueOf(this.symbols[position]));
    }

    @Override
    public final int getItemCount() {
        return this.symbols.length;
    }
}
