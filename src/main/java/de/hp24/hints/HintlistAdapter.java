/*
 * Feeds a list of hints to a RecyclerView. Each row is inflated from the hint_item layout into a
 * HintViewHolder, and binding a position calls update with the hint at that index.
 */
package de.hp24.hints;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import de.teldalia.hp24.R;
import de.hp24.schema.Hint;

import java.util.List;

public class HintlistAdapter extends RecyclerView.Adapter<HintViewHolder> {
    private List<Hint> hints;

    public HintlistAdapter(List<Hint> hints) {
        this.hints = hints;
    }

    @Override
    public HintViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves it to the RecyclerView to attach the row.
        return new HintViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hint_item, parent, false));
    }

    @Override
    public void onBindViewHolder(HintViewHolder holder, int position) {
        holder.update(hints.get(position));
    }

    @Override
    public int getItemCount() {
        return hints.size();
    }
}
