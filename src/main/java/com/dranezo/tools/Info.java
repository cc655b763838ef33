/*
 * Shows centred toasts and a "correspondence" dialog listing transit lines; choosing a listed line
 * closes the current activity and opens LineActivity for that line. Each convenience overload
 * turns its input into the general form and delegates: a string resource id is resolved to text,
 * and a single short name is wrapped in a one-element array. Dialog entries are labelled
 * "short-Name" when RtmLine knows the line, and that label is later parsed back to find the line.
 */
package com.dranezo.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.Toast;

import com.dranezo.lvlsecurity.R;
import com.dranezo.marseilletransport.LineActivity;
import com.dranezo.marseilletransportlib.simpleobject.RtmLine;
import com.dranezo.marseilletransportlib.tools.Text;

public class Info {
	public static void showToast(Context context, int message, int type){
		try {
			showToast(context, context.getString(message), type);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void showToast(Context context, String message, int type){
		Toast toast = Toast.makeText(context, message, type);
		// Centre gravity with zero offsets puts the toast in the middle of the screen instead of
		// its default position.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	public static void showCorrespondance(final Context context, String shortLineName){
		String[] shortLineNames = new String[1];
		shortLineNames[0] = shortLineName;

		showCorrespondance(context, shortLineNames);

	}
	
	
	public static void showCorrespondance(final Context context, String[] shortLineNames){
		// A null array shows nothing; an empty array still shows a titled dialog with no entries.
		if(shortLineNames != null){
			int i = 0;
			final String[] newArrayLines = new String[shortLineNames.length];  
			for (String shortLine:shortLineNames){
				RtmLine line = RtmLine.getRtmLine(shortLine);
				if(line != null && line.getLine_name() != null){
					// The label is the short name, a "-", then the line name lowercased and passed
					// through Text.capitalize; lines RtmLine does not know, or that have no name,
					// keep the bare short name.
					newArrayLines[i] = shortLine+"-"+Text.capitalize(line.getLine_name().toLowerCase());
				}else{
					newArrayLines[i] = shortLine;
				}
				i++;
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.correspondence));
			builder.setItems(newArrayLines, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			              // The 'which' argument contains the index position
			              // of the selected item
			            String shortLine = newArrayLines[which];
			            // Entries without a "-" are the unknown lines from above, so choosing one
			            // opens nothing.
			            if(shortLine.contains("-")){
				            // The short name is taken back as the text before the first "-".
				            RtmLine selectedLine = RtmLine.getRtmLine(shortLine.substring(0, shortLine.indexOf("-")));
			    			System.out.println("listLines shortLine "+shortLine);
			    		    if(selectedLine != null && selectedLine.getLine_id() != null){
			    		    	// The context is cast to Activity and finished before the new
			    		    	// screen starts, so the line screen replaces the current one; a
			    		    	// non-Activity context would throw here.
			    		    	dialog.dismiss();
			    		    	((Activity)context).finish();
								System.out.println("listLines selectedLine "+selectedLine.getLine_id());
								Intent intent = new Intent(context, LineActivity.class);
								intent.putExtra("lineShortName", shortLine);
								intent.putExtra("line_id", selectedLine.getLine_id());
								intent.putExtra("line_name", selectedLine.getLine_name());
								intent.putExtra("line_short_name", selectedLine.getLine_short_name());
								intent.putExtra("type", selectedLine.getType());
								
			        			context.startActivity(intent);
			    		    }
			            }
			    }
			});

			AlertDialog alert = builder.create();
			alert.show();
		}
	}
}
