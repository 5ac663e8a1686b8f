/*
 * Switches between itself and a separate empty view by watching the adapter with a private
 * observer. setAdapter moves the observer from the old adapter to the new one, and each
 * notification re-checks the item count. Nothing changes visibility until an empty view has been
 * set.
 */
package de.hp24.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView that shows a separate empty view instead of itself while its adapter has no items.
 */
public class EmptyStateRecyclerView extends RecyclerView {

    private View emptyView;

    /**
     * Only full changes, inserts and removals are overridden, because these are the notifications
     * that can change the item count. Range updates and moves keep the count the same.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };

    public EmptyStateRecyclerView(Context context) {
        super(context);
    }

    public EmptyStateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyStateRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            // Unregistering before the swap stops the old adapter's later updates from toggling
            // this view.
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        // The check runs at once, because the new adapter may already hold items, or may be null.
        updateEmptyState();
    }

    /**
     * The view may be set before or after the adapter; null shows the list always.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyState();
    }

    private void updateEmptyState() {
        if (emptyView != null) {
            // A null adapter counts as empty, so the empty view shows.
            boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
            emptyView.setVisibility(empty ? VISIBLE : GONE);
            setVisibility(empty ? GONE : VISIBLE);
        }
    }
}
