/*
 * Keeps markers in a list that the base overlay reads through size() and createItem(i). populate()
 * runs after construction and after every addOverlay, so the base class picks up the new count and
 * items. The marker drawable is bound at its bottom centre, so the point sits at the tip.
 */
package com.dranezo.marseilletransport;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Map markers whose tap shows the marker's title and its HTML snippet in a dialog.
 */
public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	private List<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private Context mContext;

	public MyItemizedOverlay(Drawable defaultMarker, Context context) {
		super(boundCenterBottom(defaultMarker));
		mContext = context;
		populate();
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	@Override
	protected boolean onTap(int index) {
		// The snippet is parsed as HTML; returning true marks the tap as handled.
		OverlayItem item = mOverlays.get(index);
		new AlertDialog.Builder(mContext).setTitle(item.getTitle())
				.setMessage(Html.fromHtml(item.getSnippet())).show();
		return true;
	}
}
