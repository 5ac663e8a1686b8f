/*
 * Runs BudgetCreator.persist off the UI thread and shows its progress in a ProgressDialog. persist
 * calls onProgress on the worker thread. publishProgress passes the value to onProgressUpdate on
 * the UI thread. onPostExecute dismisses the dialog and then hands the stored root entry to the
 * listener.
 */
package de.hp24.budget;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import de.hp24.dao.DaoManager;
import de.hp24.data.Budget;
import de.hp24.data.BudgetEntry;
import de.hp24.utils.OnCreatedListener;
import de.hp24.utils.ProgressListener;

public class BudgetCreatorTask extends AsyncTask<Budget, Integer, BudgetEntry> implements ProgressListener<Integer> {

    private BudgetCreator budgetCreator;
    private OnCreatedListener<BudgetEntry> onCreatedListener;
    private ProgressDialog progressDialog;


    public BudgetCreatorTask(ProgressDialog progressDialog, DaoManager daoManager, OnCreatedListener<BudgetEntry> onCreatedListener) {
        this.progressDialog = progressDialog;
        this.onCreatedListener = onCreatedListener;
        this.budgetCreator = new BudgetCreator(daoManager, this);
    }

    @Override
    protected BudgetEntry doInBackground(Budget... params) {
        // Only the first budget passed to execute is stored; any further arguments are ignored.
        return budgetCreator.persist(params[0]);
    }

    @Override
    public void onProgress(Integer progress) {
        publishProgress(progress);
    }

    @Override
    protected void onPostExecute(BudgetEntry result) {
        progressDialog.dismiss();
        onCreatedListener.onCreated(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        progressDialog.setProgress(values[0]);
    }
}
