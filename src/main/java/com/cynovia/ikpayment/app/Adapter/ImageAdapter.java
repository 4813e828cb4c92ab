/*
 * Shows the images held in the shared static list Invariants.mImageArrayList, each with a check
 * view whose icon follows the image's checked flag. The adapter keeps no list of its own: the item
 * count, binding, the select-all pair and removeItem all read or change that shared list. Any
 * other change to the list therefore needs a matching notify call on this adapter before the
 * RecyclerView lays out again. selectAll and deSelectAll set every image's flag and redraw all
 * rows, while removeItem deletes one entry and animates its row away.
 */
package com.cynovia.ikpayment.app.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cynovia.ikpayment.app.Model.MImage;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Utility.Invariants;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageAdapterHolder> {

    private Context context;
    private OnAdapterItemListener onAdapterItemListener;
    /**
     * Set to true by uploadState and to false by deSelectAll and selectionState.
     */
    private boolean isUploadedState = false;

    //==========================================

    public ImageAdapter(Context context, OnAdapterItemListener onAdapterItemListener) {
        this.context = context;
        this.onAdapterItemListener = onAdapterItemListener;
    }

    //==========================================

    @Override
    public int getItemCount() {
        // The row count follows the shared list directly, so it changes whenever any code adds to
        // or removes from that list.
        return Invariants.mImageArrayList.size();
    }

    @Override
    public ImageAdapterHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.single_image_cell, viewGroup, false);

        ImageAdapterHolder imageAdapterHolder = new ImageAdapterHolder(itemView,
                new ImageAdapterHolder.OnViewHolderClicks() {
                    @Override
                    public void onDelete(int position) {

                    }

                    @Override
                    public void onClick(int position) {
                        onAdapterItemListener.onItemClick(position);
                    }
                }
                , Invariants.mImageArrayList
        );

        return imageAdapterHolder;
    }

    //==========================================

    @Override
    public void onBindViewHolder(ImageAdapterHolder imageAdapterHolder, int i) {

        // A null entry skips binding entirely and leaves the holder's views as they were.
        if (Invariants.mImageArrayList.get(i) != null) {
            imageAdapterHolder.imageView.setImageBitmap(Invariants.mImageArrayList.get(i).getBitmap());

            // Both branches make the check view visible, and only the icon differs: checked images
            // get the uploading icon, unchecked ones the violet check.
            if (Invariants.mImageArrayList.get(i).isChecked()) {

                imageAdapterHolder.checkImageView.setImageResource(R.drawable.ic_uploading);
                imageAdapterHolder.checkImageView.setVisibility(View.VISIBLE);

            } else {

                imageAdapterHolder.checkImageView.setImageResource(R.drawable.ic_violet_checked);
                imageAdapterHolder.checkImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    //==========================================

    public void selectAll() {

        for (MImage image : Invariants.mImageArrayList)
            image.setChecked(true);

        // notifyDataSetChanged rebinds every row, so each check icon is redrawn from the new flag.
        notifyDataSetChanged();
    }

    //==========================================

    public void deSelectAll() {

        for (MImage mImage : Invariants.mImageArrayList)
            mImage.setChecked(false);

        isUploadedState = false;
        notifyDataSetChanged();
    }

    //==========================================

    public void removeItem(int position) {
        // The position must lie within the list, or remove throws IndexOutOfBoundsException. For
        // example, removing 2 from five images moves items 3 and 4 to positions 2 and 3, and
        // notifyItemRemoved shifts their rows to match.
        Invariants.mImageArrayList.remove(position);
        notifyItemRemoved(position);
    }

    //==========================================

    public void uploadState() {
        isUploadedState = true;
        // All rows are rebound after the flag changes.
        notifyDataSetChanged();
    }

    //==========================================

    public void selectionState() {
        // Unlike uploadState, this sends no notify call, so no row is rebound.
        isUploadedState = false;
    }

    //==========================================

    public static class ImageAdapterHolder extends RecyclerView.ViewHolder {

        protected ImageView imageView;
        protected ImageView checkImageView;

        public interface OnViewHolderClicks {
            void onDelete(int position);

            void onClick(int position);
        }

        protected OnViewHolderClicks onViewHolderClicks;

        public ImageAdapterHolder(View v, OnViewHolderClicks onViewHolderClicks
                , List<MImage> bitmapList) {

            super(v);

            this.imageView = (ImageView) v.findViewById(R.id.ceremony_single_image_view);
            this.checkImageView = (ImageView) v.findViewById(R.id.check_image_view);
            FrameLayout layout = (FrameLayout) v.findViewById(R.id.image_layout);

            /**
             * click on item
             */
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            this.onViewHolderClicks = onViewHolderClicks;
        } /* === end of constructor === */
    } /* === end of adapter holder === */

    //==============================================

    public interface OnAdapterItemListener {

        /**
         * Receives the adapter position of a tapped image.
         */
        void onItemClick(int position);
    }

} /* === end of adapter class === */
