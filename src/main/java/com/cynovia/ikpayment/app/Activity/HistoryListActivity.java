/*
 * Lists saved payment histories from the local database in a vertical RecyclerView.
 * loadHistoryList fetches every record, shows the delete-all icon only when there is at least one,
 * and installs a fresh HistoryAdapter. Tapping a row puts that record into
 * Invariants.selectedHistory and opens HistoryDetailActivity, which reads it from there. The
 * delete-all icon asks for confirmation, clears the table and reloads, so the empty list and
 * hidden icon appear at once.
 */
package com.cynovia.ikpayment.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cynovia.ikpayment.app.Adapter.HistoryAdapter;
import com.cynovia.ikpayment.app.Database.DataBaseHandler;
import com.cynovia.ikpayment.app.Dialog.AskDialog;
import com.cynovia.ikpayment.app.Model.History;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Utility.Invariants;

import java.util.ArrayList;

public class HistoryListActivity extends ParentActivity implements View.OnClickListener {

    private Context context;
    private RecyclerView.LayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    private ArrayList<History> histories;
    private boolean currentRemoveState = false;
    private ImageView removeHeaderIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.new_violet_5));
        getWindow().setBackgroundDrawable(colorDrawable);
        setContentView(R.layout.history_list_activity);
        context = this;

        removeHeaderIcon = (ImageView) findViewById(R.id.remove_header_icon);
        recyclerView = (RecyclerView) findViewById(R.id.saved_history_list);
        // A fixed size lets RecyclerView skip re-measuring itself when the adapter contents
        // change.
        recyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        ((LinearLayoutManager) linearLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // This call must follow the findViewById calls, since it sets the icon's visibility and
        // the list's adapter.
        loadHistoryList(false);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remove_header_icon:
                AskDialog askDialog = new AskDialog(context, getResources().getString(R.string.do_you_want_to_delete_all_history));
                askDialog.setAskDialogListener(new AskDialog.AskDialogListener() {
                    @Override
                    public void positiveAnswer() {
                        DataBaseHandler dataBaseHandler = new DataBaseHandler(context);
                        // Deleting and then calling loadHistoryList rebuilds the adapter from the
                        // now empty table; without the reload the deleted rows would stay on
                        // screen.
                        dataBaseHandler.deleteAllHistory();
                        loadHistoryList(false);

                    }

                    @Override
                    public void negativeAnswer() {

                    }
                });
                askDialog.show();
                break;
        }

    }

    private void loadHistoryList(boolean removeState) {
        DataBaseHandler dataBaseHandler = new DataBaseHandler(context);
        histories = new ArrayList<>();
        histories = dataBaseHandler.getAllSavedHistory();
        // INVISIBLE rather than GONE keeps the icon's space in the header, so the layout does not
        // shift when the list empties.
        if(histories.size() > 0){
            removeHeaderIcon.setVisibility(View.VISIBLE);
        }else{
            removeHeaderIcon.setVisibility(View.INVISIBLE);
        }
        // removeState is passed straight to the adapter, and every call in this class passes
        // false.
        HistoryAdapter historyAdapter = new HistoryAdapter(histories, context, new HistoryAdapter.OnAdapterItemListener() {
            @Override
            public void onItemClick(int postion) {
                // The listener reads the histories field at tap time. The field and the adapter
                // are replaced together on each load, so the position indexes the same list the
                // adapter shows.
                Invariants.selectedHistory = histories.get(postion);
                startActivity(new Intent(context, HistoryDetailActivity.class));
            }
        }, removeState);
        recyclerView.setAdapter(historyAdapter);
    }



}
