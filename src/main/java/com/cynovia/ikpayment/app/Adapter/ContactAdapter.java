/*
 * Shows contacts, split by header rows, in a ListView, and builds an alphabet index so a
 * fast-scroll bar can jump to the first name under a letter. The constructor scans the list once,
 * maps each uppercase first letter to its first index, then sorts the letters into the sections
 * array. getSections and getPositionForSection read only those two structures. The list itself
 * sits in a static field that getView and isEnabled read and that setContactArray replaces, and
 * the index is not rebuilt when it changes.
 */
package com.cynovia.ikpayment.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cynovia.ikpayment.app.Model.Contact;
import com.cynovia.ikpayment.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ContactAdapter extends ArrayAdapter<Contact> implements SectionIndexer {

    private final Context context;
    /**
     * Static, so every ContactAdapter instance and setContactArray share one list; the last
     * constructor or setter call decides what getView and isEnabled read.
     */
    private static List<Contact> contactArray;
    private ViewHolder viewHolder;
    /**
     * Maps each letter to the first list index whose name starts with it; filled once in the
     * constructor.
     */
    HashMap<String, Integer> mapIndex;
    /**
     * The letters of mapIndex in sorted order; their array indexes are the section numbers the
     * fast-scroll bar uses.
     */
    String[] sections;

    //=========================================

    public ContactAdapter(Context context, List<Contact> values) {
        // The base ArrayAdapter holds values too, and its row count comes from that list.
        super(context, R.layout.header_contact_list, values);
        this.context = context;
        contactArray = values;

        // A LinkedHashMap keeps letters in first-seen order, and each letter maps to the first
        // index whose name starts with it. For example, "Ali", "Amir", "Bita" at 0, 1, 2 give
        // A→0 and B→2. Header rows with a name are counted too.
        mapIndex = new LinkedHashMap<String, Integer>();
        for (int x = 0; x < values.size(); x++) {
            Contact contact = values.get(x);
            if (contact.getName() != null) {
                // We store the first letter of the word, and its index.
                String ch = contact.getName().substring(0, 1);
                // Locale.US keeps the case mapping fixed whatever the device language, so for
                // example "i" becomes "I" even under a Turkish locale.
                ch = ch.toUpperCase(Locale.US);
                if (!mapIndex.containsKey(ch))
                    mapIndex.put(ch, x);
            }
        }

        Set<String> sectionLetters = mapIndex.keySet();
        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
        // Sorting gives alphabetical sections that can differ from first-seen order;
        // getPositionForSection links the two through mapIndex.
        Collections.sort(sectionList);
        sections = new String[sectionList.size()];
        sectionList.toArray(sections);
    }

    //=========================================

    public List<Contact> getContactArray() {
        return contactArray;
    }

    //=========================================

    public void setContactArray(List<Contact> contactArray) {
        ContactAdapter.contactArray = contactArray;
    }

    //=========================================

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View rowView = convertView;
        // A row is inflated here only when no recycled view is offered, and its holder is stored
        // as the view's tag.
        if (rowView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            if (contactArray.get(position).getIsHeader()) {
                rowView = inflater.inflate(R.layout.header_contact_list, null);

                viewHolder.nameTextView = (TextView) rowView.findViewById(R.id.header_name_text_view);
            } else {
                rowView = inflater.inflate(R.layout.contact_row_layout, null);

                viewHolder.profileImageView = (ImageView) rowView.findViewById(R.id.profile_image_view);
                viewHolder.nameTextView = (TextView) rowView.findViewById(R.id.contact_name_text_view);
            }

            rowView.setTag(viewHolder);
        }

        // A contact with a null name skips the block below and gets back the view prepared above,
        // with no text set.
        viewHolder = new ViewHolder();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (contactArray.get(position).getName() != null) {
            // Headers and contacts use different layouts and different name views, chosen by
            // getIsHeader.
            if (contactArray.get(position).getIsHeader()) {
                //***************show header*****************
                rowView = inflater.inflate(R.layout.header_contact_list, null);
                viewHolder.nameTextView = (TextView) rowView.findViewById(R.id.header_name_text_view);
                viewHolder.nameTextView.setText(contactArray.get(position).getName());

                //***************show cell*******************
            } else {
                rowView = inflater.inflate(R.layout.contact_row_layout, null);
                viewHolder.profileImageView = (ImageView) rowView.findViewById(R.id.profile_image_view);
                viewHolder.nameTextView = (TextView) rowView.findViewById(R.id.contact_name_text_view);

                viewHolder.nameTextView.setText(contactArray.get(position).getName());
            }
        }
        return rowView;
    }

    //=========================================

    @Override
    public Object[] getSections() {
        return sections;
    }

    //=========================================

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Returns the stored index. A letter mapped to 4 scrolls the list to position 4.
        return mapIndex.get(sections[sectionIndex]);
    }

    //=========================================

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    //=========================================

    @Override
    public boolean isEnabled(int position) {
        // Header rows report as disabled, so they cannot be selected or clicked, while contact
        // rows can.
        return !contactArray.get(position).getIsHeader();
    }

    //=========================================

    static class ViewHolder {
        public ImageView profileImageView;
        public TextView nameTextView;
    }

}
