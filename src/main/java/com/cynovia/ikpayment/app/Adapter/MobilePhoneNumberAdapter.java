/*
 * Shows saved mobile phone numbers as RecyclerView rows and lets the user pick or delete them. The
 * view holder turns taps into position-based callbacks. The adapter answers a row tap by calling
 * the OnAdapterItemListener, and a remove tap by deleting the number from the database, then from
 * the list, then notifying the RecyclerView. insert goes the other way: it saves a number through
 * a new DataBaseHandler and reloads the whole list from it. Whether remove icons show is fixed for
 * each adapter by its isRemoveState flag.
 */
package com.cynovia.ikpayment.app.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovia.ikpayment.app.Database.DataBaseHandler;
import com.cynovia.ikpayment.app.Model.MobilePhoneNumber;
import com.cynovia.ikpayment.app.R;

import java.util.List;

public class MobilePhoneNumberAdapter extends RecyclerView.Adapter<MobilePhoneNumberAdapter.MobilePhoneNumberAdapterHolder> {

    private List<String> mobilePhoneNumberList;
    private Context context;
    private OnAdapterItemListener onAdapterItemListener;
    /**
     * Private and assigned only in the constructor, so every row of one adapter shows the same
     * remove-icon state.
     */
    private boolean isRemoveState;
    private DataBaseHandler dataBaseHandler;

    public MobilePhoneNumberAdapter(List<String> mobilePhoneNumberList, Context context,
                                    OnAdapterItemListener onAdapterItemListener, boolean isRemoveState) {
        this.mobilePhoneNumberList = mobilePhoneNumberList;
        this.context = context;
        this.onAdapterItemListener = onAdapterItemListener;
        this.isRemoveState = isRemoveState;

        // This handler serves deletions made from row callbacks; insert builds its own instead.
        dataBaseHandler = new DataBaseHandler(context);
    }

    @Override
    public int getItemCount() {
        return mobilePhoneNumberList.size();
    }

    @Override
    public MobilePhoneNumberAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mobile_phone_number_row_layout, parent, false);
        MobilePhoneNumberAdapterHolder mobilePhoneNumberAdapterHolder = new MobilePhoneNumberAdapterHolder(itemView, new MobilePhoneNumberAdapterHolder.OnViewHolderClicks() {
            @Override
            public void onDelete(int position) {
                // The number is read from the list before it is removed, because removal shifts
                // later rows down. The database row goes first, then the list entry, then
                // notifyItemRemoved animates out just that row. For example, deleting position 2
                // of a 5-item list leaves 4 items, and the old rows 3 and 4 become 2 and 3.
                dataBaseHandler.deleteSavedPhoneNumber(mobilePhoneNumberList.get(position));
                mobilePhoneNumberList.remove(position);
                notifyItemRemoved(position);
            }

            @Override
            public void onClick(int position) {
                onAdapterItemListener.onItemClick(position);
            }
        });
        return mobilePhoneNumberAdapterHolder;
    }

    public void insert(String mobileNumber) {
        DataBaseHandler dataBaseHandler = new DataBaseHandler(context);
        MobilePhoneNumber mobilePhoneNumber = new MobilePhoneNumber();
        mobilePhoneNumber.setMobilePhoneNumber(mobileNumber);
        dataBaseHandler.saveMobilePhoneNumber(mobilePhoneNumber);
        // The field now holds whatever getAllPhoneNumbers returned, so later deletions change that
        // list and not the one passed to the constructor. Only one insertion at position 0 is
        // signaled, so rows line up only when the reloaded list is the old one with the new number
        // first.
        mobilePhoneNumberList = dataBaseHandler.getAllPhoneNumbers();
        notifyItemInserted(0);
    }

    @Override
    public void onBindViewHolder(MobilePhoneNumberAdapterHolder mobilePhoneNumberViewHolder, int position) {
        mobilePhoneNumberViewHolder.mobilePhone.setText(mobilePhoneNumberList.get(position));
        mobilePhoneNumberViewHolder.mobilePhoneIcon.setImageResource(R.drawable.mobile_icon);
        // Visibility and clickability are both set on every bind, so a recycled holder never
        // carries another row's icon state. INVISIBLE keeps the icon's space, so the row layout is
        // the same in both modes.
        if (isRemoveState) {
            mobilePhoneNumberViewHolder.removeMobilePhoneNumberIcon.setVisibility(View.VISIBLE);
            mobilePhoneNumberViewHolder.removeMobilePhoneNumberIcon.setClickable(true);
        } else {
            mobilePhoneNumberViewHolder.removeMobilePhoneNumberIcon.setVisibility(View.INVISIBLE);
            mobilePhoneNumberViewHolder.removeMobilePhoneNumberIcon.setClickable(false);
        }
    }

    public static class MobilePhoneNumberAdapterHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        protected TextView mobilePhone;
        protected ImageView mobilePhoneIcon;
        protected ImageView removeMobilePhoneNumberIcon;
        protected RelativeLayout mobilePhoneNumberLayout;

        protected OnViewHolderClicks onViewHolderClicks;

        public MobilePhoneNumberAdapterHolder(View itemView, OnViewHolderClicks onViewHolderClicks) {
            super(itemView);

            mobilePhone = (TextView) itemView.findViewById(R.id.mobile_phone_number_text_view);
            mobilePhoneIcon = (ImageView) itemView.findViewById(R.id.mobile_phone_number_icon_image_view);
            removeMobilePhoneNumberIcon = (ImageView) itemView.findViewById(R.id.remove_mobile_phone_number_icon_image_view);
            mobilePhoneNumberLayout = (RelativeLayout) itemView.findViewById(R.id.mobile_phone_number_layout);

            removeMobilePhoneNumberIcon.setOnClickListener(this);
            mobilePhoneNumberLayout.setOnClickListener(this);

            this.onViewHolderClicks = onViewHolderClicks;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.mobile_phone_number_layout:
                    onViewHolderClicks.onClick(getAdapterPosition());
                    break;

                case R.id.remove_mobile_phone_number_icon_image_view:
                    // Deletes the row at its position at click time, not at bind time. A row
                    // already being removed has no position, and a second tap deletes nothing.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        onViewHolderClicks.onDelete(getAdapterPosition());
                    break;
            }
        }

        public static interface OnViewHolderClicks {
            public void onDelete(int position);

            public void onClick(int position);
        }
    }

    public static interface OnAdapterItemListener {
        public void onItemClick(int position);
    }
}
