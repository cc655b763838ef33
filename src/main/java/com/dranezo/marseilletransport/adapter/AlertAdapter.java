/*
 * Feeds an expandable list of alerts in which each group is a DbInfo from infos and its children
 * are the DbInfo list at the same index in infosContainers, so the two lists are matched by
 * position. setData runs from the constructor and stores an HTML label on each group and HTML
 * content on each child. The view methods then only render those stored strings through
 * Html.fromHtml. Child rows of the event layout carry map, share, phone, web and more buttons.
 * Their listeners find the row's current item by parsing the "group;child" content description
 * written at bind time. setIndexView records the expanded group so getGroupView can swap its icon.
 */
package com.dranezo.marseilletransport.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranezo.marseilletransport.AlertActivity;
import com.dranezo.marseilletransport.MapViewer;
import com.dranezo.marseilletransport.R;
import com.dranezo.marseilletransport.WebViewer;
import com.dranezo.marseilletransportlib.daoobject.DbInfo;
import com.dranezo.marseilletransportlib.tools.Share;

import java.util.List;

public class AlertAdapter extends BaseExpandableListAdapter {

	/**
	 * Group items; the entry at index i owns the child list at index i of infosContainers.
	 */
	private List<DbInfo> infos;
	private List<List<DbInfo>> infosContainers;

	protected Context context;
	protected LayoutInflater mInflater;
	protected FrameLayout menuLayout;
	/**
	 * Together with expanded, set only by setIndexView and read by getGroupView to pick the icon
	 * of one group.
	 */
	private int group;
	boolean expanded = false;
	/**
	 * Defaults to the traffic value, so child rows use child_alert_row unless setLoadId passes
	 * LOAD_MP_2013_EVENTS before rows are inflated.
	 */
	private int loadId = AlertActivity.LOAD_TRAFFIC;
	
	/**
	 * Stored as the row's tag so recycled rows skip findViewById; a child_alert_row holder fills
	 * only tvContainer.
	 */
	public static class ViewHolder {
		public ImageButton ibLocation;
		public ImageButton ibShare;
		public ImageButton ibPhone;
		public ImageButton ibWeb;
		public ImageButton ibMore;
		public LinearLayout llButtonBar;
		public LinearLayout llSeparator1;
		public LinearLayout llSeparator2;
		public TextView tvContainer;

	}

	public AlertAdapter(Context context, List<DbInfo> infos,
			List<List<DbInfo>> infosContainers) {
		super();
		this.setData(context, infos, infosContainers);
		
	}

	/**
	 * Replaces both lists and the context, then writes html_label and html_content onto the given
	 * DbInfo objects in place. The view methods read only those fields, so this must run before
	 * any row is drawn.
	 */
	public void setData(Context context, List<DbInfo> infos,
			List<List<DbInfo>> infosContainers) {
		this.infos = infos;
		this.infosContainers = infosContainers;
		this.context = context;
		mInflater = LayoutInflater.from(context);

		String label = "";
		for (DbInfo dbInfo : this.infos) {
			// sync_id 1 and 3 add a localized suffix after "label: ", and any other value leaves
			// the plain label. The null test comes first because comparing a null boxed sync_id
			// with == 1 would unbox it and throw NullPointerException.
			if (dbInfo.getSync_id() != null && dbInfo.getSync_id() == 1 ){
				label = dbInfo.getLabel()+": "+context.getString(R.string.infos_line_controlleur_valid);
			}else if (dbInfo.getSync_id() != null && dbInfo.getSync_id() == 3 ){
				label = dbInfo.getLabel()+": "+context.getString(R.string.infos_line_full_valid);
			}else{
				label = dbInfo.getLabel();
			}
			dbInfo.setHtml_label(label);
		}

		String content = "";
		for (List<DbInfo> listContainers : this.infosContainers) {
			for (DbInfo dbInfo : listContainers) {
			
				// A child with a sync_id gets its leading part coloured blue, and one with a null
				// sync_id keeps its raw content.
				if (dbInfo != null && dbInfo.getSync_id() != null){
		
					// For sync_id 0 the blue font closes at each ")", followed by a line break and
					// eight non-breaking spaces. Example: "Ligne 1 (Nord) retard" shows blue
					// "Ligne 1 (Nord)" and an indented " retard" below it.
					if (dbInfo.getSync_id() == 0 ){
						content ="<FONT color=\"#3b65cb\">"+dbInfo.getContent().replace(")", ")</FONT><BR>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<SPAN style=\"text-decoration : none\">");
						content = content+"</SPAN>";
						dbInfo.setHtml_content(content);
					}else{
						// For other sync_ids the blue part ends at each ": ", and every "|"
						// becomes a line break. Example: "Ligne 2: travaux|arrêt" shows blue
						// "Ligne 2: ", then "travaux" and "arrêt" on separate lines.
						content ="<FONT color=\"#3b65cb\">"+dbInfo.getContent().replace(": ", ": </FONT><BR><SPAN style=\"text-decoration : none\">");
						content = content+"</SPAN>";
						content = content.replace("|", "<BR>");
						dbInfo.setHtml_content(content);
					}
				
				}else{
					content = dbInfo.getContent();
					dbInfo.setHtml_content(content);
				}
			}
		}
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View v,
			ViewGroup parent) {

		// Inflates a fresh row on every call and ignores the passed view, so group rows are never
		// recycled.
		View view = mInflater.inflate(R.layout.group_alert_row, parent, false);

		DbInfo currAlert = infos.get(groupPosition);
		TextView groupName = (TextView) view.findViewById(R.id.groupName);
		ImageView ivGroupIndex = (ImageView) view
				.findViewById(R.id.ivGroupIndex);
		
		// Only the group last given to setIndexView with expanded true shows finger_up_blue; every
		// other group shows the index variant.
		if (expanded && group == groupPosition )
			ivGroupIndex.setImageDrawable(context.getResources().getDrawable(
					R.drawable.finger_up_blue));
		else
			ivGroupIndex.setImageDrawable(context.getResources().getDrawable(
					R.drawable.finger_up_blue_index));
		
		
		groupName.setText((Html.fromHtml(currAlert.getHtml_label())));
		return view;

	}

	/**
	 * The layout is chosen from loadId when a row is inflated, and recycled rows keep it. A
	 * child_alert_row holder has only tvContainer and its button fields stay null, which is why
	 * every button update below is guarded by the row having its buttons.
	 */
	@Override
	public View getChildView(int groupPosition, final int position,
			boolean isLastChild, View v, ViewGroup parent) {

		final ViewHolder holder;
		
		final DbInfo currContainer = infosContainers.get(groupPosition).get(position);

		if (v == null) {
			holder = new ViewHolder();
			// Only this layout has buttons, and their icons and listeners are set once here when
			// the row is inflated.
			if (loadId == AlertActivity.LOAD_MP_2013_EVENTS ){
				v = mInflater.inflate(R.layout.child_alert_mp_2013, null);
				holder.tvContainer = (TextView) v.findViewById(R.id.tvContainer);
				
				holder.ibLocation = (ImageButton) v.findViewById(R.id.ibLocation);
				holder.ibShare = (ImageButton) v.findViewById(R.id.ibShare);
				holder.ibPhone = (ImageButton) v.findViewById(R.id.ibPhone);
				holder.ibWeb = (ImageButton) v.findViewById(R.id.ibWeb);
				holder.ibMore = (ImageButton) v.findViewById(R.id.ibMore);
				holder.llButtonBar = (LinearLayout) v.findViewById(R.id.llButtonBar);
				holder.llSeparator1 = (LinearLayout) v.findViewById(R.id.llSeparator1);
				holder.llSeparator2 = (LinearLayout) v.findViewById(R.id.llSeparator2);
				
				holder.ibLocation.setImageDrawable(context.getResources().getDrawable(
						android.R.drawable.ic_menu_mylocation));
				holder.ibShare.setImageDrawable(context.getResources().getDrawable(
						android.R.drawable.ic_menu_share));
				holder.ibPhone.setImageDrawable(context.getResources().getDrawable(
						android.R.drawable.ic_menu_call));
				holder.ibWeb.setImageDrawable(context.getResources().getDrawable(
						android.R.drawable.ic_menu_info_details));
				holder.ibMore.setImageDrawable(context.getResources().getDrawable(
						android.R.drawable.ic_menu_more));
				
				if (loadId == AlertActivity.LOAD_MP_2013_EVENTS){
					holder.ibLocation.setEnabled(true);
					holder.ibShare.setEnabled(true);
					holder.ibPhone.setEnabled(true);
					holder.ibWeb.setEnabled(true);
					holder.ibMore.setEnabled(true);
				}else{
					holder.ibLocation.setEnabled(false);
					holder.ibShare.setEnabled(true);
					holder.ibPhone.setEnabled(false);
					holder.ibWeb.setEnabled(false);
					holder.ibMore.setEnabled(true);
				}
				
				
				// The content description of tvContainer holds "group;child"
				holder.ibLocation.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						System.out.println("ibLocation clicked ");
						String desc = holder.tvContainer.getContentDescription().toString();
						// Parses the "group;child" description, so "3;0" gives group 3, child 0.
						// getChild returns null for an out-of-range child, which the null check
						// below handles.
						int group = Integer.parseInt(desc.substring(0, desc.indexOf(";")));
						int child = Integer.parseInt(desc.substring(desc.indexOf(";")+1));
						DbInfo currContainer = getChild(group, child);
						
						// The map opens only when sync_data1, sync_data2 and sync_data4 are all
						// non-blank; otherwise the click does nothing.
						if (currContainer != null  && currContainer.getSync_data1() != null && !currContainer.getSync_data1().trim().equals("") 
								&& currContainer.getSync_data2() != null && !currContainer.getSync_data2().trim().equals("") 
								&& currContainer.getSync_data4() != null && !currContainer.getSync_data4().trim().equals("") ){
			
							// sync_data4 is read as "latitude;longitude", and each part is scaled
							// by 1E6 to an int. For example, 43.2965 becomes about 43296500, sent
							// as a one-element array. A value without ";" or with non-numeric
							// parts throws before any activity starts.
							String[] coordinates= currContainer.getSync_data4().split(";") ;
							float latitude = Float.parseFloat(coordinates[0]) ;
							float longitude= Float.parseFloat(coordinates[1]) ;
			
							String nomAnnonce = currContainer.getUser_name();
							String dateEnClair = currContainer.getSync_data2();
							String description = currContainer.getSync_data1();
			
							Intent intent = new Intent(context, MapViewer.class);
							intent.putExtra("loadId", MapViewer.MAP_MP_2013);
							intent.putExtra("label", nomAnnonce);
							intent.putExtra("content", dateEnClair);
							intent.putExtra("description", description);
							intent.putExtra("latitudes",  new int[]{(int) (latitude*1E6)});
							intent.putExtra("longitudes",  new int[]{(int) (longitude*1E6)});
			
							context.startActivity(intent);
						}
					
					}
				});

				holder.ibShare.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						System.out.println("ibShare ");
						String desc = holder.tvContainer.getContentDescription().toString();
						int group = Integer.parseInt(desc.substring(0, desc.indexOf(";")));
						int child = Integer.parseInt(desc.substring(desc.indexOf(";")+1));
						DbInfo currContainer = getChild(group, child);
						
						String html,txt; 
						if (currContainer != null ){
							String description = currContainer.getLabel().trim();
							String text = currContainer.getContent().trim();
							html =  context.getString(R.string.app_name)+" sur Smartphone Android.\n"+description+"\n"+text + "\n\n" + context.getString(R.string.share_explanation)+"\n"+context.getString(R.string.share_link);  
							// Each br form becomes a newline and every other tag is stripped.
							// Newlines then go back to <br>, so Html.fromHtml decodes entities
							// such as &nbsp; while keeping the line breaks.
							txt = html.replace("<br>", "\n").trim();
							txt = txt.replace("<br />", "\n").trim();
							txt = txt.replace("<br/>", "\n").trim();
							txt = txt.replaceAll("<[^>]*>", "").trim();
							txt = txt.replace("\n", "<br>").trim();
							txt = Html.fromHtml(txt).toString().trim();
							Share.showShareDialog(context, txt, R.string.share_subject, R.string.share_title);
						}
						
					}
				});
				
				holder.ibPhone.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						System.out.println("ibPhone clicked ");
						String desc = holder.tvContainer.getContentDescription().toString();
						int group = Integer.parseInt(desc.substring(0, desc.indexOf(";")));
						int child = Integer.parseInt(desc.substring(desc.indexOf(";")+1));
						DbInfo currContainer = getChild(group, child);
						
						// The number comes from sync_data3; when it is blank or missing the click
						// does nothing.
						if (currContainer != null && currContainer.getSync_data3() != null && !currContainer.getSync_data3().trim().equals("")){
							createDialog(currContainer.getSync_data3()).show();
						}
					}
				});
				
				
				
				holder.ibWeb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						System.out.println("ibWeb clicked ");
						String desc = holder.tvContainer.getContentDescription().toString();
						int group = Integer.parseInt(desc.substring(0, desc.indexOf(";")));
						int child = Integer.parseInt(desc.substring(desc.indexOf(";")+1));
						DbInfo currContainer = getChild(group, child);
	
						// Opens WebViewer with the item's site URL when it is non-blank.
						if (currContainer != null && currContainer.getSiteWeb() != null && !currContainer.getSiteWeb().trim().equals("")){
							  Intent intent = new Intent(context, WebViewer.class);
							  intent.putExtra("url", currContainer.getSiteWeb());
							  context.startActivity(intent);
						}
						
					}
				});

				holder.ibMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out.println("ibMore clicked ");
						
					}
				});
				
			}else{
				
				v = mInflater.inflate(R.layout.child_alert_row, null);
				holder.tvContainer = (TextView) v.findViewById(R.id.tvContainer);
			}
			v.setTag(holder);
			
		} else {

			holder = (ViewHolder) v.getTag();
		}
		
		// Runs for new and recycled rows alike, so the text, description and button states must be
		// reset here on every bind.
		holder.tvContainer.setText((Html.fromHtml(currContainer.getHtml_content())));
		// Rewritten on every bind because the same row, and so the same listeners, later shows
		// other items.
		holder.tvContainer.setContentDescription(groupPosition+";"+position);
	
		// A null ibWeb marks a child_alert_row holder, which has no buttons. The web button
		// follows getSiteWeb, the phone button follows sync_data3 and the location button follows
		// sync_data4.
		if (holder.ibWeb != null){
			if (currContainer.getSiteWeb() == null || currContainer.getSiteWeb().trim().length() == 0)
				holder.ibWeb.setEnabled(false);
			else
				holder.ibWeb.setEnabled(true);
			
			if (currContainer.getSync_data3() == null || currContainer.getSync_data3().trim().length() == 0)
				holder.ibPhone.setEnabled(false);
			else
				holder.ibPhone.setEnabled(true);
			
			if (currContainer.getSync_data4() == null || currContainer.getSync_data4().trim().length() == 0)
				holder.ibLocation.setEnabled(false);
			else
				holder.ibLocation.setEnabled(true);
		}
		
		return v;
	}

	/**
	 * Returns null rather than throwing when the child is past the group's size. A bad group index
	 * throws IndexOutOfBoundsException inside the try, and that is caught and also yields null.
	 */
	public DbInfo getChild(int groupPosition, int childPosition) {
		DbInfo info;
		try {
			if (childPosition < getChildrenCount(groupPosition)){
				info = infosContainers.get(groupPosition).get(
						childPosition);
			}else 
				info = null;

		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			info = null;
		}
		return info;

	}

	public int getGroupCount() {

		return infos.size();
	}

	public DbInfo getGroup(int groupPosition) {

		return infos.get(groupPosition);
	}

	public int getChildrenCount(int groupPosition) {

		// An empty infosContainers gives 0 for every group. A non-empty list shorter than infos
		// still throws for a group past its end.
		if (infosContainers.isEmpty())
			return 0;

		return infosContainers.get(groupPosition).size();
	}

	public long getGroupId(int groupPosition) {

		// Uses the id of the group's first child as the group id, or the group's own id when it
		// has no child.
		return infosContainers.get(groupPosition).isEmpty() ? infos.get(groupPosition).getId()
				: infosContainers.get(groupPosition).get(0).getId();

	}

	public long getChildId(int groupPosition, int childPosition) {
		// Builds the long by parsing the id's string form.
		return Long.parseLong(""
				+ infosContainers.get(groupPosition).get(childPosition)
						.getId());
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

	public boolean hasStableIds() {

		// Tells the list that the ids from getGroupId and getChildId identify the same items
		// across data changes.
		return true;
	}

	
	
	/**
	 * notifyDataSetChanged makes getGroupView run again, so the icon follows the new state.
	 */
	public void setIndexView(boolean expanded, int groupPosition) {
		this.expanded = expanded;
		this.group = groupPosition;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Shows the number in an editable field. The positive button's listener is empty, so pressing
	 * it only closes the dialog.
	 */
	private Dialog createDialog(String txt) {
		AlertDialog.Builder alert;

		alert = new AlertDialog.Builder(context);
		alert.setTitle("T\u00e9l\u00e9phone");
		final EditText input = new EditText(context);
		input.setId(1);
		
		alert.setView(input);
		input.setText(txt);
		alert.setPositiveButton(context.getString(android.R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});
		return alert.create();
	}
	
	public List<DbInfo> getInfos() {
		return infos;
	}

	/**
	 * Unlike setData, these setters leave html_label and html_content untouched, so new items show
	 * whatever those fields already hold.
	 */
	public void setInfos(List<DbInfo> infos) {
		this.infos = infos;
	}

	public List<List<DbInfo>> getInfosContainers() {
		return infosContainers;
	}

	public void setInfosContainers(List<List<DbInfo>> infosContainers) {
		this.infosContainers = infosContainers;
	}	
	
	/**
	 * Affects only rows inflated after the call.
	 */
	public void setLoadId(int loadId){
		this.loadId = loadId;
	}

}
