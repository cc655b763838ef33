/*
 * Scans the RTM travel guide plans page line by line to pull links to PDF maps out of its HTML.
 * Each method opens its own stream on the same page URL. It keeps lines that contain both an
 * option or href marker and ".pdf", and cuts out the text between the attribute's equals sign and
 * the next '>'. getUrlMap returns the link whose line names the requested line followed by "plan",
 * getUrlMapMetro returns the first href link under /sites/default/files/, and getUrlMaps prints
 * every option link. No state is shared between calls, and network errors are printed rather than
 * thrown.
 */
package com.dranezo.marseilletransportlib.request;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Class permettant de récupérer l'URL à partir d'une ligne
 * 
 */
public class MapRequest {

		public String getUrlMap(String lineShortName){
			
			String urlPath = null;
			// A null or empty line name skips the network call and falls through to return null.
			if(lineShortName != null && !lineShortName.equals("")){
			// pour effectuer une requete avec le protocole http
		      URL url;
			try {
				
				String query = "http://www.rtm.fr/guide-voyageur/se-deplacer/plans&device=desktop";
				// lecture du fichier
				url = new URL(query);
				BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
				String inputLine;
				while ((inputLine = in.readLine()) != null){
					
					if(inputLine.contains("<option value=\"") && inputLine.contains(".pdf")){
						// Only the last option tag on a line is used, so a line holding several
						// options yields just its final one.
						int startTmp = inputLine.lastIndexOf("<option value=\"");
						String tmp = inputLine.substring(startTmp);
						// start is the index of '=' in the marker, 13, so start + 1 = 14 points at
						// the opening quote; for tmp = <option value="/a/b1plan.pdf"> the cut
						// gives "/a/b1plan.pdf" with both quotes, which the stripping below
						// removes.
						int start = "<option value=\"".indexOf("=");
						int end = tmp.indexOf(">");
						urlPath = tmp.substring(start + 1, end);
				        System.out.println("urlPath >> " + tmp.substring(start + 1, end) );
				        
				        // on garde le lien le plan de la ligne demandée
				        if(inputLine.toLowerCase().contains(lineShortName.toLowerCase() + "plan")){
				        	// The match is case-insensitive against the whole HTML line:
				        	// lineShortName "B1" looks for "b1plan". The first option line
				        	// containing that text wins, and later lines are not read.
				        	System.out.println("OK >>>>> >> " + tmp.substring(start + 1, end) );
				        	
				        	// Quotes are stripped only for the matching link, since a non-matching
				        	// value is overwritten by the next option line.
				        	if(urlPath.startsWith("\"")){
				        		urlPath = urlPath.substring(1, urlPath.length());
				        	}
				        	if(urlPath.endsWith("\"")){
				        		urlPath = urlPath.substring(0, urlPath.length() - 1);
				        	}
				        	// The stream is closed here because the early return skips the close
				        	// after the loop.
				        	in.close();
				        	return urlPath;
				        }
				    }
			        
				}
						        
				// Reaching here means no option line matched, so the method returns null even
				// though urlPath holds the last value seen.
				in.close();

			} catch (IOException e) {
				e.printStackTrace();
				}	
			}				
			// aucun plan trouvé pour cette ligne
			return null;			
		}
		
		
		
		/**
		 * Cette méthode permet de récupérer le lien d'accès au PDF regroupant l'ensemble des lignes de Métro.
		 * @return urlPath
		 */
		public String getUrlMapMetro(){
			
			String urlPath = null;
			 URL url;
				try {
					// pour effectuer une requete avec le protocole http
				      
					String query = "http://www.rtm.fr/guide-voyageur/se-deplacer/plans&device=desktop";
					// lecture du fichier
					url = new URL(query);
					BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
					String inputLine;
					while ((inputLine = in.readLine()) != null){
						
						// The test needs the exact text href="/sites/default/files/" with a quote
						// right after files/, plus .pdf, on the same line.
						if(inputLine.contains("href=\"/sites/default/files/\"") && inputLine.contains(".pdf")){
							int startTmp = inputLine.lastIndexOf("href=\"");
							String tmp = inputLine.substring(startTmp);
							// start is 4, so the cut begins at the quote after href= and runs to
							// the first '>' after the last href; the quotes stay in the returned
							// value.
							int start = "href=\"".indexOf("=");
							int end = tmp.indexOf(">");
							urlPath = tmp.substring(start + 1, end);
					        System.out.println("urlPath >> " + tmp.substring(start + 1, end) );
					        
				        	System.out.println("OK METRO >>>>> >> " + tmp.substring(start + 1, end) );
		
				        	// Only the first matching line is used.
				        	break;
					    }
				        
					}
							        
					in.close();

				} catch (IOException e) {
					e.printStackTrace();
					}	

			// Null when no line matched or reading the page failed.
			return urlPath;			
		}
		
		
		public void getUrlMaps(){
		
			 URL url;
				try {
					// pour effectuer une requete avec le protocole http
				      String path = "http://www.rtm.fr/guide-voyageur/se-deplacer/plans&device=desktop";
					url = new URL(path);
					BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
					String inputLine;
					// Each option value is gathered here and printed; the list is local to this
					// method.
					List<String> urlPaths = new ArrayList<String>();
					while ((inputLine = in.readLine()) != null){
						
						if(inputLine.contains("<option value=\"") && inputLine.contains(".pdf")){
							int startTmp = inputLine.lastIndexOf("<option value=\"");
							String tmp = inputLine.substring(startTmp);
							int start = "<option value=\"".indexOf("=");
							int end = tmp.indexOf(">");
							String urlPath = tmp.substring(start + 1, end);
					        System.out.println("urlPath >> " + tmp.substring(start + 1, end) );
	
				        	urlPaths.add(urlPath);
	
					    }
				        
					}
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
}
