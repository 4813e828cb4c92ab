/*
 * Lists charities by name in a RecyclerView and reports row taps by position. onCreateViewHolder
 * gives each holder a callback that forwards the holder's current adapter position to the
 * OnAdapterItemListener the caller supplied. The caller then looks up the charity in its own list.
 * The adapter keeps the caller's list reference and does not change it.
 */
package com.cynovia.ikpayment.app.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovia.ikpayment.app.Model.Charity;
import com.cynovia.ikpayment.app.R;

import java.util.List;

public class CharityAdapter extends RecyclerView.Adapter<CharityAdapter.CharityAdapterHolder> {

    private Context context;
    private OnAdapterItemListener onAdapterItemListener;
    /**
     * The same list object the caller passed; its size is the row count, and each entry's name
     * fills one row.
     */
    private List<Charity> charityList;

    //==========================================

    public CharityAdapter(List<Charity> charityList, Context context,
                          OnAdapterItemListener onAdapterItemListener) {
        this.charityList = charityList;
        this.context = context;
        this.onAdapterItemListener = onAdapterItemListener;
    }

    //==========================================

    @Override
    public int getItemCount() {
        return charityList.size();
    }

    //==========================================

    @Override
    public CharityAdapterHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.charity_row_layout, viewGroup, false);

        // The callback is made once per holder, not per bind, so it works from the position handed
        // to it at tap time rather than from the item bound earlier.
        CharityAdapterHolder charityAdapterHolder = new CharityAdapterHolder(itemView, new CharityAdapterHolder.OnViewHolderClicks() {
            @Override
            public void onClick(int position) {
                onAdapterItemListener.onItemClick(position);
            }
        });

        return charityAdapterHolder;
    }

    //==========================================

    @Override
    public void onBindViewHolder(CharityAdapterHolder charityAdapterHolder, int i) {
        // Only the name is bound; every bind overwrites it, so a recycled row never keeps an
        // earlier charity's name.
        charityAdapterHolder.charityNameTextView
                .setText(charityList.get(i).getName());
    }

    //==========================================

    public static class CharityAdapterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected TextView charityNameTextView;
        protected RelativeLayout charityLayout;

        public interface OnViewHolderClicks {
            void onClick(int position);
        }

        protected OnViewHolderClicks onViewHolderClicks;


        public CharityAdapterHolder(View v, OnViewHolderClicks onViewHolderClicks) {
            super(v);
            this.charityNameTextView = (TextView) v.findViewById(R.id.charity_name_text_view);
            this.charityLayout = (RelativeLayout) v.findViewById(R.id.charity_layout);

            // Only the row layout listens for taps, and onClick checks its id before forwarding.
            charityLayout.setOnClickListener(this);

            this.onViewHolderClicks = onViewHolderClicks;
        }

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.charity_layout:
                    // getAdapterPosition gives the row's place in the adapter at the moment of the
                    // tap.
                    onViewHolderClicks.onClick(getAdapterPosition());
                    break;
            }
        }
    }

    //==============================================

    public interface OnAdapterItemListener {
        void onItemClick(int position);
    }
}
