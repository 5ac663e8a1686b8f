// Stand-in for FirebaseUI's FirebaseListAdapter (pre-3.0 form), written for this project on top
// of the in-process Firebase Realtime Database stand-in. Shows the children of a Query in query
// order, kept live (notifyDataSetChanged on each change); rows are inflated from the layout and
// filled by populateView with the child read as modelClass.
package com.firebase.ui.database;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

public abstract class FirebaseListAdapter<T> extends BaseAdapter {

    protected final Activity mActivity;
    protected Class<T> mModelClass;
    protected int mLayout;
    private final FirebaseArray mSnapshots;

    public FirebaseListAdapter(Activity activity, Class<T> modelClass, int modelLayout, Query ref) {
        mActivity = activity;
        mModelClass = modelClass;
        mLayout = modelLayout;
        mSnapshots = new FirebaseArray(ref, new FirebaseArray.OnChangedListener() {
            @Override
            public void onInserted(int index) {
                notifyDataSetChanged();
            }

            @Override
            public void onChanged(int index) {
                notifyDataSetChanged();
            }

            @Override
            public void onRemoved(int index) {
                notifyDataSetChanged();
            }

            @Override
            public void onMoved(int fromIndex, int toIndex) {
                notifyDataSetChanged();
            }

            @Override
            public void onDataChanged() {
            }
        });
    }

    /** Stops listening to the query. */
    public void cleanup() {
        mSnapshots.cleanup();
    }

    @Override
    public int getCount() {
        return mSnapshots.size();
    }

    @Override
    public T getItem(int position) {
        return mSnapshots.get(position).getValue(mModelClass);
    }

    public DatabaseReference getRef(int position) {
        return mSnapshots.get(position).getRef();
    }

    @Override
    public long getItemId(int position) {
        return mSnapshots.get(position).getKey().hashCode();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = mActivity.getLayoutInflater().inflate(mLayout, viewGroup, false);
        }
        populateView(view, getItem(position), position);
        return view;
    }

    protected abstract void populateView(View view, T model, int position);
}
