/*
 * Binds a list of Message objects to RecyclerView rows and reports row taps by position. The
 * adapter inflates each row, builds its holder, and hands that holder a callback that forwards to
 * the OnAdapterItemListener given at construction. The holder works out the row's position only
 * when the tap happens. The adapter only reads the list it was given and never changes it, so a
 * caller who alters that list must notify the adapter itself.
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

import com.cynovia.ikpayment.app.Model.Message;
import com.cynovia.ikpayment.app.R;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageAdapterHolder> {

    /**
     * Held by reference, so item count and bound content follow the caller's list as it stands at
     * each call.
     */
    private List<Message> messageList;
    private Context context;
    private OnAdapterItemListener onAdapterItemListener;

    public MessageAdapter(List<Message> messageList, Context context, OnAdapterItemListener onAdapterItemListener) {
        this.messageList = messageList;
        this.context = context;
        this.onAdapterItemListener = onAdapterItemListener;
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    @Override
    public MessageAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.message_row_layout, parent, false);
        // The anonymous callback lets the holder stay a static class with no reference to the
        // adapter. Each tap is passed straight on to the item listener with the position the
        // holder reports.
        MessageAdapterHolder messageAdapterHolder = new MessageAdapterHolder(itemView, new MessageAdapterHolder.OnViewHolderClicks() {
            @Override
            public void onClick(int position) {
                onAdapterItemListener.onItemClick(position);
            }
        });
        return messageAdapterHolder;
    }

    @Override
    public void onBindViewHolder(MessageAdapterHolder messageAdapterHolder, int position) {
        messageAdapterHolder.messageTextView.setText(messageList.get(position).getMessage());
        messageAdapterHolder.messageDateTextView.setText(messageList.get(position).getDate());
        // Both branches set an image (open_message_icon when read, close_message_icon otherwise),
        // so a recycled holder never keeps the icon of the row it showed before.
        if (messageList.get(position).isReaded())
            messageAdapterHolder.messageIconImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.open_message_icon));
        else
            messageAdapterHolder.messageIconImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.close_message_icon));
    }

    public static class MessageAdapterHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        protected TextView messageTextView;
        protected TextView messageDateTextView;
        protected ImageView messageIconImageView;
        protected RelativeLayout messageLayout;
        protected OnViewHolderClicks onViewHolderClicks;

        public MessageAdapterHolder(View itemView, OnViewHolderClicks onViewHolderClicks) {
            super(itemView);

            messageTextView = (TextView) itemView.findViewById(R.id.message_text_view);
            messageDateTextView = (TextView) itemView.findViewById(R.id.date_text_view);
            messageIconImageView = (ImageView) itemView.findViewById(R.id.message_icon_image_view);
            messageLayout = (RelativeLayout) itemView.findViewById(R.id.message_layout);

            // Only the row layout listens for taps; the text and icon views inside it get no
            // listeners of their own here.
            messageLayout.setOnClickListener(this);

            this.onViewHolderClicks = onViewHolderClicks;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.message_layout:
                    // The position is read at tap time, so it matches the list even after rows
                    // above have moved; while the row is being removed it is NO_POSITION (-1), and
                    // this branch passes that value on as is.
                    onViewHolderClicks.onClick(getAdapterPosition());
                    break;
            }
        }

        public static interface OnViewHolderClicks {
            public void onClick(int position);
        }
    }

    public static interface OnAdapterItemListener {
        public void onItemClick(int position);
    }
}
