package com.dranezo.marseilletransportlib.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Context menu shown as a dialog listing its items, each with an icon and a text, in the order
 * they were added. A tap hands the item's action tag to the listener.
 */
public class IconContextMenu {

	public interface IconContextMenuOnClickListener {
		void onClick(int menuId);
	}

	private final Activity parentActivity;
	private final List<CharSequence> titles = new ArrayList<CharSequence>();
	private final List<Drawable> icons = new ArrayList<Drawable>();
	private final List<Integer> actionTags = new ArrayList<Integer>();
	private IconContextMenuOnClickListener clickHandler;

	public IconContextMenu(Activity parent, int dialogId) {
		this.parentActivity = parent;
	}

	public void addItem(Resources res, CharSequence title, int iconResId, int actionTag) {
		titles.add(title);
		icons.add(res.getDrawable(iconResId));
		actionTags.add(actionTag);
	}

	public void setOnClickListener(IconContextMenuOnClickListener listener) {
		clickHandler = listener;
	}

	/**
	 * The dialog lists the items added so far; the activity shows it under the dialog id.
	 */
	public AlertDialog createMenu(String menuTitle) {
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(parentActivity,
				android.R.layout.select_dialog_item, new ArrayList<CharSequence>(titles)) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView textView = (TextView) super.getView(position, convertView, parent);
				textView.setCompoundDrawablesWithIntrinsicBounds(icons.get(position), null, null, null);
				textView.setCompoundDrawablePadding(10);
				return textView;
			}
		};
		return new AlertDialog.Builder(parentActivity).setTitle(menuTitle)
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (clickHandler != null)
							clickHandler.onClick(actionTags.get(which));
					}
				}).create();
	}
}
