/*
 * Shows club records as RecyclerView rows with name, score and date, and reports row taps by
 * position to a listener the caller supplied. onCreateViewHolder gives each holder a callback that
 * forwards the holder's current adapter position. onBindViewHolder fills the three text views from
 * the ClubRecord at that index. The context is needed only to read the localized score label.
 */
package com.cynovia.ikpayment.app.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynovia.ikpayment.app.Model.ClubRecord;
import com.cynovia.ikpayment.app.R;

import java.util.List;

public class ClubAdapter extends RecyclerView.Adapter<ClubAdapter.ClubAdapterHolder> {

    private Context context;
    private OnAdapterItemListener onAdapterItemListener;
    /**
     * The caller's list object; its size is the row count, and entries are read by index on every
     * bind.
     */
    private List<ClubRecord> clubList;

    //==========================================

    public ClubAdapter(List<ClubRecord> clubList, Context context,
                       OnAdapterItemListener onAdapterItemListener) {
        this.clubList = clubList;
        // Used in binding to build the score text from a string resource.
        this.context = context;
        this.onAdapterItemListener = onAdapterItemListener;
    }

    //==========================================

    @Override
    public int getItemCount() {
        return clubList.size();
    }

    //==========================================

    @Override
    public ClubAdapterHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.club_row_layout, viewGroup, false);

        // One callback per holder, so the position comes from the holder at tap time rather than
        // from the bound record.
        ClubAdapterHolder clubAdapterHolder = new ClubAdapterHolder(itemView, new ClubAdapterHolder.OnViewHolderClicks() {
            @Override
            public void onClick(int position) {
                onAdapterItemListener.onItemClick(position);
            }
        });

        return clubAdapterHolder;
    }

    //==========================================

    @Override
    public void onBindViewHolder(ClubAdapterHolder clubAdapterHolder, int i) {

        // All three text views are overwritten on every bind, so a recycled row keeps nothing from
        // an earlier record.
        clubAdapterHolder.clubNameTextView.setText(clubList.get(i).getName());
        // The score text is the localized score label, then " : ", then the value. For example, a
        // score of "120" gives the label followed by " : 120".
        clubAdapterHolder.clubScoreTextView.
                setText(context.getResources().getString(R.string.score) + " : " + clubList.get(i).getScore());
        // The date string is shown exactly as the record holds it, with no formatting.
        clubAdapterHolder.clubDateTextView.setText(clubList.get(i).getDate());
    }

    //==========================================

    public static class ClubAdapterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected TextView clubNameTextView;
        protected TextView clubScoreTextView;
        protected TextView clubDateTextView;

        public interface OnViewHolderClicks {
            void onClick(int position);
        }

        protected OnViewHolderClicks onViewHolderClicks;


        public ClubAdapterHolder(View v, OnViewHolderClicks onViewHolderClicks) {
            super(v);
            this.clubNameTextView = (TextView) v.findViewById(R.id.club_name_text_view);
            this.clubScoreTextView = (TextView) v.findViewById(R.id.club_score_text_view);
            this.clubDateTextView = (TextView) v.findViewById(R.id.club_date_text_view);

            // A tap anywhere on the row counts as a click on it.
            v.setOnClickListener(this);
            this.onViewHolderClicks = onViewHolderClicks;
        }

        @Override
        public void onClick(View view) {
            // No id check is needed, because the row view is the only view wired to this listener.
            onViewHolderClicks.onClick(getAdapterPosition());
        }
    }

    //==============================================

    public interface OnAdapterItemListener {
        /**
         * Receives the adapter position of a tapped club row.
         */
        void onItemClick(int position);
    }
}
