// Stand-in for FirebaseUI's FirebaseRecyclerAdapter (pre-3.0 form), written for this project on
// top of the in-process Firebase Realtime Database stand-in. Shows the children of a Query in query
// order, kept live (notifyItemInserted/Changed/Removed/Moved); each row's view type is the model
// layout, its holder is made through VH's public (View) constructor, and populateViewHolder fills it
// with the child read as modelClass.
package com.firebase.ui.database;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Class<T> mModelClass;
    protected int mModelLayout;
    protected Class<VH> mViewHolderClass;
    private final FirebaseArray mSnapshots;

    public FirebaseRecyclerAdapter(Class<T> modelClass, int modelLayout, Class<VH> viewHolderClass, Query ref) {
        mModelClass = modelClass;
        mModelLayout = modelLayout;
        mViewHolderClass = viewHolderClass;
        mSnapshots = new FirebaseArray(ref, new FirebaseArray.OnChangedListener() {
            @Override
            public void onInserted(int index) {
                notifyItemInserted(index);
            }

            @Override
            public void onChanged(int index) {
                notifyItemChanged(index);
            }

            @Override
            public void onRemoved(int index) {
                notifyItemRemoved(index);
            }

            @Override
            public void onMoved(int fromIndex, int toIndex) {
                notifyItemMoved(fromIndex, toIndex);
            }

            @Override
            public void onDataChanged() {
                FirebaseRecyclerAdapter.this.onDataChanged();
            }
        });
    }

    /** Stops listening to the query. */
    public void cleanup() {
        mSnapshots.cleanup();
    }

    @Override
    public int getItemCount() {
        return mSnapshots.size();
    }

    public T getItem(int position) {
        return mSnapshots.get(position).getValue(mModelClass);
    }

    public DatabaseReference getRef(int position) {
        return mSnapshots.get(position).getRef();
    }

    @Override
    public int getItemViewType(int position) {
        return mModelLayout;
    }

    /** Inflates the layout given as view type and makes the holder through VH's public (View) constructor. */
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        try {
            return mViewHolderClass.getConstructor(View.class).newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create " + mViewHolderClass.getName() + " from a View", e);
        }
    }

    @Override
    public void onBindViewHolder(VH viewHolder, int position) {
        populateViewHolder(viewHolder, getItem(position), position);
    }

    protected abstract void populateViewHolder(VH viewHolder, T model, int position);

    /** Called after the first load and after each change, once the rows are up to date. */
    protected void onDataChanged() {
    }
}
