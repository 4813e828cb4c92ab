/*
 * Shows past transactions as RecyclerView rows with a title, a date and a done or error icon, and
 * reports row taps by position to a listener the caller supplied. Each bind reads the History
 * entry at that position and picks the icon from its numeric error code: zero selects the done
 * icon, any other number the error icon. onCreateViewHolder gives each holder a callback that
 * forwards its current adapter position.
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
import com.cynovia.ikpayment.app.Model.History;
import com.cynovia.ikpayment.app.R;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryAdapterHolder> {

    private Context context;
    private OnAdapterItemListener onAdapterItemListener;
    /**
     * Stored from the constructor argument.
     */
    private boolean isRemoveState;
    private DataBaseHandler dataBaseHandler;
    /**
     * The caller's list object; its size is the row count, and entries are read by index on each
     * bind.
     */
    private List<History> historyList;

    //==========================================

    public HistoryAdapter(List<History> historyList, Context context,
                          OnAdapterItemListener onAdapterItemListener, boolean isRemoveState) {
        this.historyList = historyList;
        this.context = context;
        this.onAdapterItemListener = onAdapterItemListener;
        this.isRemoveState = isRemoveState;
        dataBaseHandler = new DataBaseHandler(context);
    }

    //==========================================

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    //==========================================

    @Override
    public HistoryAdapterHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.history_row_layout, viewGroup, false);

        // One callback per holder; row taps reach the caller's listener with the position current
        // at tap time.
        HistoryAdapterHolder historyAdapterHolder = new HistoryAdapterHolder(itemView, new HistoryAdapterHolder.OnViewHolderClicks() {
            @Override
            public void onDelete(int position) {

            }

            @Override
            public void onClick(int position) {
                onAdapterItemListener.onItemClick(position);
            }
        });

        return historyAdapterHolder;
    }

    //==========================================

    @Override
    public void onBindViewHolder(HistoryAdapterHolder historyViewHolder, int i) {

        // Title and date are overwritten on every bind, so a recycled row never shows an earlier
        // entry's text.
        historyViewHolder.historyTitle.setText(historyList.get(i).getTitle());
        historyViewHolder.historyDate.setText(historyList.get(i).getDate());

        // Rows with a null error code show no icon and no state text, as the layout starts,
        // whatever a previously bound entry left in a recycled row.
        if (historyList.get(i).getErrorCode() != null) {

            // The error code is a decimal string: for example "0" shows the done icon and "105"
            // the error icon. A non-numeric string makes parseInt throw NumberFormatException.
            if (Integer.parseInt(historyList.get(i).getErrorCode()) == 0)
                historyViewHolder.historyIcon.setImageResource(R.drawable.done_icon_small);
            else
                historyViewHolder.historyIcon.setImageResource(R.drawable.error_icon_small);

            // The state text is cleared in this branch too, so a row never keeps text from an
            // earlier binding.
            historyViewHolder.historyStateTextView.setText("");
        } else {
            historyViewHolder.historyIcon.setImageDrawable(null);
            historyViewHolder.historyStateTextView.setText("");
        }
    }

    //==========================================

    public static class HistoryAdapterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected TextView historyTitle;
        protected TextView historyDate;
        protected TextView historyStateTextView;
        protected ImageView historyIcon;
        protected RelativeLayout historyLayout;

        public interface OnViewHolderClicks {
            void onDelete(int position);

            void onClick(int position);
        }

        protected OnViewHolderClicks onViewHolderClicks;

        public HistoryAdapterHolder(View v, OnViewHolderClicks onViewHolderClicks) {
            super(v);
            this.historyTitle = (TextView) v.findViewById(R.id.history_name_text_view);
            this.historyDate = (TextView) v.findViewById(R.id.history_date_text_view);
            this.historyStateTextView = (TextView) v.findViewById(R.id.history_state_text_view);
            this.historyIcon = (ImageView) v.findViewById(R.id.history_icon_image_view);
            this.historyLayout = (RelativeLayout) v.findViewById(R.id.history_layout);

            // Only the row layout is wired to this listener, and the switch on view id ignores any
            // other view.
            historyLayout.setOnClickListener(this);
            this.onViewHolderClicks = onViewHolderClicks;
        }

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.history_layout:
                    onViewHolderClicks.onClick(getAdapterPosition());
                    break;
            }
        }
    }

    //==============================================

    public interface OnAdapterItemListener {
        /**
         * Receives the adapter position of a tapped history row.
         */
        void onItemClick(int position);
    }
}
