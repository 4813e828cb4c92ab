/*
 * Invites a friend by SMS. onCreate reads every phone entry from the device contacts, and
 * getContacts sorts them by name and inserts a letter header before each group. The ListView shows
 * that mixed list, and a tap copies the row's number into the mobile field. Continue calls
 * sendSms, which sends the invitation text plus download link to the typed number in as many SMS
 * parts as needed; onClick then shows a done message and closes the screen.
 */
package com.cynovia.ikpayment.app.Activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.cynovia.ikpayment.app.Adapter.ContactAdapter;
import com.cynovia.ikpayment.app.CustomView.CustomToast;
import com.cynovia.ikpayment.app.Model.Contact;
import com.cynovia.ikpayment.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InviteFriendActivity extends ParentActivity implements View.OnClickListener{

    private EditText mobileNumberEditText;
    private Context context;
    private ContactAdapter contactAdapter;
    private ListView contactListView;
    private ArrayList<Contact> contacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_friend_activity_layout);
        context = this;

        hideWaiter();


        mobileNumberEditText = (EditText) findViewById(R.id.mobile_number_edit_text);
        contactListView = (ListView) findViewById(R.id.contact_list);

        contacts = getContacts();
        loadContactList();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continue_Button:
               sendSms();
                if (mobileNumberEditText.length() == 0)
                    break; // nothing was sent: sendSms showed the missing-number message
                CustomToast.makeText(context , getResources().getString(R.string.send_message_done));
                finish();
                break;

        }
    }


    private void loadContactList() {
        contactAdapter = new ContactAdapter(context,contacts);
        contactListView.setAdapter(contactAdapter);
        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index the list including its headers, so tapping a header puts its
                // empty phone number into the field.
                mobileNumberEditText.setText(contacts.get(position).getPhoneNumber());
            }
        });
        contactAdapter.notifyDataSetChanged();
        hideKeyboard();
    }

    private ArrayList<Contact> getContacts() {
        ArrayList<Contact> contacts = new ArrayList<>();
        // Each Phone row holds one number, so a contact with two numbers yields two entries; the
        // null projection returns all columns.
        Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

        while (phones.moveToNext()) {
            Contact contact = new Contact();
            contact.setName(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
            contact.setPhoneNumber(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
            // Rows without a display name are dropped, because the sort and header code below call
            // methods on the name.
            if(contact.getName() != null){
                contacts.add(contact);
            }
        }
        phones.close();
        Collections.sort(contacts, new Comparator<Contact>() {
            @Override
            public int compare(Contact o1, Contact o2) {
                // The comparison ignores case, so "bob", "Alice", "amy" sort as Alice, amy, bob.
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        });

        // Insert a header entry before each group of contacts sharing a first letter
        String lastFirstCharacter = "";
        List<Contact> tempContactList = new ArrayList<>();
        for (Contact contact : contacts) {
            // Trace for Alice, amy, bob: "A" differs from "", so header A goes before Alice; amy
            // also starts with A, so it gets no header; bob adds header B. The result is A, Alice,
            // amy, B, bob.
            if (!lastFirstCharacter.equals(contact.getName().substring(0, 1).toUpperCase())) {
                Contact headerContact = new Contact();
                headerContact.setName(contact.getName().substring(0, 1).toUpperCase());
                headerContact.setPhoneNumber("");
                headerContact.setIsHeader(true);
                lastFirstCharacter = contact.getName().substring(0, 1).toUpperCase();
                tempContactList.add(headerContact);
            }
            tempContactList.add(contact);
        }
        // The same list is refilled in place with headers and contacts in display order, which is
        // the order the click listener's positions rely on.
        contacts.clear();
        for (Contact contact : tempContactList) {
            contacts.add(contact);
        }
        return contacts;
    }

    private void sendSms() {
        if(mobileNumberEditText.getText().toString().length() == 0){
            CustomToast.makeText(context , getResources().getString(R.string.no_input_mobile_number_error));
        }else{
            try {
                SmsManager smsManager = SmsManager.getDefault();
                PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent("SMS_SENT"), 0);
                // divideMessage splits the joined invitation text and link into parts that each
                // fit one SMS.
                ArrayList<String> parts = smsManager.divideMessage(getResources().getString(R.string.sms_message) + getResources().getString(R.string.download_link));
                ArrayList<PendingIntent> sentIntents = new ArrayList<>();
                // Every part reports through the same sent intent, broadcasting action SMS_SENT
                // once per part; no delivery reports are requested.
                for (int i = 0; i < parts.size(); i++)
                    sentIntents.add(sentPI);
                // Any IllegalArgumentException from this call is caught and ignored.
                smsManager.sendMultipartTextMessage(mobileNumberEditText.getText().toString(), null, parts,sentIntents, null);
            } catch (IllegalArgumentException e) {

            }
        }

    }

}
