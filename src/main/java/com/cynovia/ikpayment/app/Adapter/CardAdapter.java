/*
 * Shows saved payment cards, plus a wallet entry, as RecyclerView rows, and can delete cards from
 * both the list and the database. Each holder turns taps into position-based calls on a callback
 * built in onCreateViewHolder. A tap on the remove icon deletes the card through DataBaseHandler,
 * then from cardList, then tells the RecyclerView. A tap on the row goes to the
 * OnAdapterItemListener the caller supplied. The remove-state flag is fixed at construction, and
 * onBindViewHolder uses it to decide whether card rows offer a remove icon.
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
import com.cynovia.ikpayment.app.Model.Card;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Utility.Invariants;
import com.cynovia.ikpayment.app.Utility.Util;

import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardAdapterHolder> {

    private Context context;
    private OnAdapterItemListener onAdapterItemListener;
    /**
     * Set once in the constructor; when true, card rows get a visible, tappable remove icon.
     */
    private boolean isRemoveState;
    /**
     * Used by the delete callback; insert builds its own handler instead of using this one.
     */
    private DataBaseHandler dataBaseHandler;
    /**
     * Starts as the caller's own list object, until insert replaces it with a list freshly read
     * from the database.
     */
    private List<Card> cardList;

    //==========================================

    public CardAdapter(List<Card> cardList, Context context, OnAdapterItemListener onAdapterItemListener, boolean isRemoveState) {
        this.cardList = cardList;
        this.context = context;
        this.onAdapterItemListener = onAdapterItemListener;
        this.isRemoveState = isRemoveState;
        dataBaseHandler = new DataBaseHandler(context);
    }

    //==========================================

    @Override
    public int getItemCount() {
        return cardList.size();
    }

    //==========================================

    @Override
    public CardAdapterHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.card_row_layout, viewGroup, false);

        CardAdapterHolder cardAdapterHolder = new CardAdapterHolder(itemView,
                new CardAdapterHolder.OnViewHolderClicks() {
                    @Override
                    public void onDelete(int position) {

                        // The card is deleted from the database first, by its number, while it
                        // still sits at this position; removing it from the list before this line
                        // would make get(position) read the next card. notifyItemRemoved then
                        // animates the row out and shifts later positions down by one.
                        dataBaseHandler.deleteSavedCard(cardList.get(position).getCardNumber());
                        cardList.remove(position);
                        notifyItemRemoved(position);
                    }

                    @Override
                    public void onClick(int position) {
                        // Only the position is passed on, so the listener looks up the card
                        // itself.
                        onAdapterItemListener.onItemClick(position);
                    }
                }
        );

        return cardAdapterHolder;
    }

    //==========================================

    public void insert(Card card) {
        // The card is stored, then the whole list is reloaded from the database, so cardList
        // becomes a new object and the caller's original list stops tracking the adapter. Position
        // 0 is the one reported as inserted.
        DataBaseHandler dataBaseHandler = new DataBaseHandler(context);
        dataBaseHandler.addCard(card);
        cardList = dataBaseHandler.getAllSavedCards();
        notifyItemInserted(0);
    }

    //==========================================

    @Override
    public void onBindViewHolder(CardAdapterHolder cardViewHolder, int i) {

        // The wallet entry is recognized by a card number equal to Invariants.wallet_name and gets
        // a fixed label and icon instead of a formatted number.
        if (cardList.get(i).getCardNumber().equals(Invariants.wallet_name)) {
            cardViewHolder.cardNumber.setText(context.getResources().getString(R.string.mobile_wallet));
            cardViewHolder.cardIcon.setImageResource(R.drawable.mobile_wallet_icon);
        } else {
            // Any other number is formatted, and its icon chosen, by Util from the number itself.
            cardViewHolder.cardNumber.setText(Util.getInCardFormat(cardList.get(i).getCardNumber()));
            cardViewHolder.cardIcon.setImageResource(Util.getCardIcon(cardList.get(i).getCardNumber()));
        }

        if (isRemoveState) {

            // The remove icon is made visible only for real cards, never for the wallet entry.
            // Holders are recycled, so the wallet row hides an icon a card row left visible.
            if (!cardList.get(i).getCardNumber().equals(Invariants.wallet_name)) {
                cardViewHolder.removeCardIcon.setVisibility(View.VISIBLE);
                cardViewHolder.removeCardIcon.setClickable(true);
            } else {
                cardViewHolder.removeCardIcon.setVisibility(View.INVISIBLE);
                cardViewHolder.removeCardIcon.setClickable(false);
            }

        } else {

            // Outside remove state every row hides the icon and stops it taking taps.
            cardViewHolder.removeCardIcon.setVisibility(View.INVISIBLE);
            cardViewHolder.removeCardIcon.setClickable(false);
        }
    }

    //==========================================

    public static class CardAdapterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected TextView cardNumber;
        protected ImageView cardIcon;
        protected ImageView removeCardIcon;
        protected RelativeLayout cardLayout;

        public interface OnViewHolderClicks {
            void onDelete(int position);

            void onClick(int position);
        }

        protected OnViewHolderClicks onViewHolderClicks;

        public CardAdapterHolder(View v, OnViewHolderClicks onViewHolderClicks) {
            super(v);
            this.cardNumber = (TextView) v.findViewById(R.id.card_number_text_view);
            this.cardIcon = (ImageView) v.findViewById(R.id.card_icon_image_view);
            this.removeCardIcon = (ImageView) v.findViewById(R.id.remove_card_icon_image_view);
            this.cardLayout = (RelativeLayout) v.findViewById(R.id.card_layout);

            // The remove icon and the whole row both report to this holder, and onClick tells them
            // apart by view id.
            removeCardIcon.setOnClickListener(this);
            cardLayout.setOnClickListener(this);

            this.onViewHolderClicks = onViewHolderClicks;
        }

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.remove_card_icon_image_view:
                    // The position is read at click time rather than stored at bind time, so it
                    // accounts for rows deleted since this row was bound. A row already being
                    // removed has no position, and a second tap on it deletes nothing.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        onViewHolderClicks.onDelete(getAdapterPosition());
                    break;
                case R.id.card_layout:
                    // The row's current adapter position is passed straight to the adapter's
                    // callback.
                    onViewHolderClicks.onClick(getAdapterPosition());
                    break;
            }
        }
    }

    //==========================================

    public interface OnAdapterItemListener {
        void onItemClick(int position);
    }
}
