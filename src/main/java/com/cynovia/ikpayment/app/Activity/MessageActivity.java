/*
 * Lists the messages stored by DataBaseHandler in a vertical RecyclerView. loadMessageList rereads
 * every message and replaces the adapter, which is what refreshes the list after changes. The
 * header delete icon shows only while at least one message exists. Tapping it asks for
 * confirmation, then deletes all messages and reloads. Leaving the screen marks each unread
 * message as read, so messages count as read once they have been shown here.
 */
package com.cynovia.ikpayment.app.Activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cynovia.ikpayment.app.Adapter.MessageAdapter;
import com.cynovia.ikpayment.app.Database.DataBaseHandler;
import com.cynovia.ikpayment.app.Dialog.AskDialog;
import com.cynovia.ikpayment.app.Model.Message;
import com.cynovia.ikpayment.app.R;

import java.util.ArrayList;

public class MessageActivity extends ParentActivity implements View.OnClickListener{

    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private  ArrayList<Message> messages;
    private Context context;
    /**
     * Kept for a remove-mode toggle; the shown code never changes or reads it.
     */
    private boolean currentRemoveState=false;
    private ImageView removeHeaderIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.new_violet_5));
        getWindow().setBackgroundDrawable(colorDrawable);
        setContentView(R.layout.message_activity_layout);
        this.context=this;
        removeHeaderIcon=(ImageView) findViewById(R.id.remove_header_icon);
        recyclerView=(RecyclerView) findViewById(R.id.saved_history_list);
        // Fixed size lets RecyclerView skip remeasuring itself when adapter contents change.
        recyclerView.setHasFixedSize(true);
        linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Must run in onCreate so that messages is set before onPause iterates it.
        loadMessageList(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // The delete runs only on a positive answer; a negative answer leaves the database and
            // the list unchanged.
            case R.id.remove_header_icon:
                AskDialog askDialog = new AskDialog(context, getResources().getString(R.string.do_you_want_to_delete_all_message));
                askDialog.setAskDialogListener(new AskDialog.AskDialogListener() {
                    @Override
                    public void positiveAnswer() {
                        DataBaseHandler dataBaseHandler=new DataBaseHandler(context);
                        dataBaseHandler.deleteAllMessasge();
                        // Reloading rebuilds the adapter from the now-empty table, which also
                        // hides the delete icon.
                        loadMessageList(false);
                    }

                    @Override
                    public void negativeAnswer() {

                    }
                });
                askDialog.show();
                break;
        }

    }

    @Override
    protected void onPause() {
        // Only unread messages are written back, so read messages cost no database call. With
        // three messages of which one is unread, readMessasge runs once.
        DataBaseHandler dataBaseHandler=new DataBaseHandler(context);
        for (Message message:messages){
            if(!message.isReaded()){
                dataBaseHandler.readMessasge(message);
            }
        }
        super.onPause();
    }

    /**
     * The state argument does not affect the result; the list always comes from getAllMessages.
     */
    private void loadMessageList(boolean state) {
        DataBaseHandler dataBaseHandler=new DataBaseHandler(context);
        messages=new ArrayList<Message>();
        messages=dataBaseHandler.getAllMessages();


        // INVISIBLE keeps the icon's space in the header, so the layout does not shift when
        // messages appear or vanish.
        if(messages.size()>0){
            removeHeaderIcon.setVisibility(View.VISIBLE);
        }else{
            removeHeaderIcon.setVisibility(View.INVISIBLE);
        }
        MessageAdapter messageAdapter = new MessageAdapter(messages, context, new MessageAdapter.OnAdapterItemListener() {
            @Override
            public void onItemClick(int postion) {
                }

        });
        recyclerView.setAdapter(messageAdapter);
    }
}
