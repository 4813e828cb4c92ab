/*
 * Builds the rows of a menu list from an array of labels, giving each label an icon chosen by its
 * position.
 */
package com.cynovia.ikpayment.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovia.ikpayment.app.R;

public class MenuAdapter extends ArrayAdapter<String> {

	private final Context context;
	/**
	 * The labels in display order; the icon of each row is tied to this order.
	 */
	private final String[] values;


	public MenuAdapter(Context context, String[] values) {
		super(context, R.layout.menu_list_row, values);
		this.context = context;
		this.values = values;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates a fresh row and does not reuse convertView.
		View rowView = inflater.inflate(R.layout.menu_list_row, parent, false);

		TextView textView = (TextView) rowView.findViewById(R.id.row_text);
		ImageView iconImageView = (ImageView) rowView.findViewById(R.id.image_bullet);

		textView.setText(values[position]);

		// Icons are tied to positions 0 to 7, so reordering the label array moves labels away from
		// their icons; a row past 7 keeps whatever image the layout gives it.
		switch (position) {
			case 0:
				iconImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.menu_card_icon));
				break;

			case 1:
				iconImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_phone_white_48dp));
				break;

			case 2:
				iconImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.menu_history_icon));
				break;

			case 3:
				iconImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.message_icon));
				break;

			case 4:
				iconImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.menu_profile_icon));
				break;

			case 5:
				iconImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.invite_friend_icon));
				break;

			case 6:
				iconImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.menu_update_icon));
				break;

			case 7:
				iconImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.help_icon));
				break;


		}


		return rowView;
	}
}
