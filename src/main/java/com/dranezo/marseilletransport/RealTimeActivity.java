/*
 * Shows a transit map page in a `WebView` for the line passed in the intent extras. The extras
 * `lineName`, `lineShortName`, `mapId` and, for a stop, `stopPointId` and `stopPointName` are read
 * here. `mapId` starts null and is taken from the extras on the first load. Menu choices overwrite
 * `mapId` and call `loadCompenent` again, which picks a line-map URL, a stop-map URL or, for any
 * other id, a document-viewer URL built by `getDefaultUrl`.
 */
package com.dranezo.marseilletransport;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.dranezo.marseilletransportlib.request.MapRequest;
import com.dranezo.marseilletransportlib.tools.Connectivity;
import com.dranezo.tools.Info;

public class RealTimeActivity extends Activity {
	public static final int GOOGLE_LINE_MAP = 0;
	public static final int GOOGLE_STATION_MAP = 1;
	public static final int RTM_MAP = 2;
    private WebView browser;
	/**
	 * Once set, this field takes priority over the `mapId` extra on every later load.
	 */
	private Integer mapId = null;
	
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
			// The menu offers only the line map and the site map; the stop map is reached only
			// through the `mapId` extra.
			menu.add(0, GOOGLE_LINE_MAP, 0, getString(R.string.map_line));
			menu.add(0, RTM_MAP, 0, "Plan sur rtm.fr");
			// The help id is kept apart from the map ids 0 to 2 so the help entry never matches a map
			// case.
			menu.add(0, Constants.MENU_HELP, 0, getResources().getString(R.string.menu_help));
			return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
        case GOOGLE_LINE_MAP:
        	mapId = GOOGLE_LINE_MAP;
        	loadCompenent();
        	break;
        	
        case RTM_MAP:
        	mapId = RTM_MAP;
        	loadCompenent();
        	break;
        	
        case Constants.MENU_HELP:
				mapId = RTM_MAP;
				// The text uses HTML `<br>` tags because it is rendered through `Html.fromHtml`
				// below.
				String helpStation = getString(R.string.map_line) + "<br><br>"
										+ "- Zoomer pour voir les points d'arrets<br>"
										+ "- Appuyer sur un point d'arret pour voir les heures réelles<br>"
										+ "- Faites MENU>Plan sur rtm.fr pour conculter la carte rtm<br><br>";
				
				LayoutInflater factory = null;
				View v;
				factory = LayoutInflater.from(this);
				v = factory.inflate(R.layout.dialog_help, null);
				
				TextView tvHelp = (TextView) v.findViewById(R.id.tvHelp);
				tvHelp.setText(Html.fromHtml(helpStation));
				AlertDialog.Builder adb = new AlertDialog.Builder(this);
				adb.setTitle(getString((R.string.menu_help)));
				adb.setIcon(android.R.drawable.ic_dialog_info);
				adb.setView(v);
				adb.show();
            break;
            
        }
        return super.onMenuItemSelected(featureId, item);
	}
	
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_viewer);
        
        browser = (WebView) findViewById (R.id.pdfViewer);
        loadCompenent();
        
    }
    

    private void loadCompenent() {
		
		// The activity must be started with extras, since `getExtras()` is dereferenced directly;
		// the line name becomes the title.
		String lineName = getIntent().getExtras().getString("lineName");
        setTitle(lineName);
 
        String lineShortName = getIntent().getExtras().getString("lineShortName");		

	
        String url;
        if(mapId == null){
        	// A missing extra defaults to 0, which is `GOOGLE_LINE_MAP`.
        	mapId = getIntent().getExtras().getInt("mapId",0);
        }
		if(mapId == GOOGLE_LINE_MAP){
	        url = "http://map.rtm.fr/map.html?ligne="+lineShortName;
	        Info.showToast(this, "Chargement de la ligne "+ lineShortName,Toast.LENGTH_SHORT);
		}else if(mapId == GOOGLE_STATION_MAP){
			String stopPointId = getIntent().getExtras().getString("stopPointId");
			String stopPointName = getIntent().getExtras().getString("stopPointName");
			url = "http://map.rtm.fr/map.html?station="+stopPointId;
	        Info.showToast(this, "Chargement du point d'arret "+ stopPointName,Toast.LENGTH_SHORT);
		}else{
	    		url = getDefaultUrl(lineShortName);
		}
        
        // Offline, only a toast is shown and the view keeps its previous content.
        if(Connectivity.isNetworkConnected(this)){
            browser.getSettings().setJavaScriptEnabled(true);
            
            // Loading empty HTML first replaces what the view was showing, such as the previous
            // map when a menu choice reloads.
            browser.loadDataWithBaseURL (null, "", "text/html", "utf-8", "");
            
            
            
            
            browser.getSettings().setPluginsEnabled(true);
            // Keep navigation inside this WebView instead of the default browser
            browser.setWebViewClient(new WebViewClient(){
            	@Override
            	public boolean shouldOverrideUrlLoading(WebView view, String url) {
            		browser.loadUrl(url);
            		return true;
            	}
            });

            browser.loadUrl (url);
            // The menu hint is shown only when a map other than `RTM_MAP` is loaded.
            if(mapId != RTM_MAP){
            	Info.showToast(this, "... Appuyer sur MENU pour plus d'option",Toast.LENGTH_SHORT);
            }
        }else{
        	Info.showToast(this, R.string.NO_CONNECTIVITY,Toast.LENGTH_SHORT);
        }

		
	}


	/**
	 * Wraps a PDF path on the transit site in a hosted document-viewer URL. Metro lines share one
	 * network-plan file and also retitle the screen; other lines take their path from
	 * `MapRequest.getUrlMap`.
	 */
	private String getDefaultUrl(String lineShortName) {
		
		String google = "http://docs.google.com/gview?embedded=true&url=http://www.rtm.fr";
		String action;
		
		MapRequest request = new MapRequest();
		
		// The null check guards the `contains` calls, and `contains` matches anywhere in the name:
		// "M2" selects the metro plan, and so would any name containing "M1".
		if(lineShortName != null && (lineShortName.contains("M1")|| lineShortName.contains("M2"))){
			setTitle(getString(R.string.access_metro));
			action = google + "/sites/default/files/planaxeslourds.pdf";
		}else{
			action = google + request.getUrlMap(lineShortName);
		}
		return action;
	}
}
