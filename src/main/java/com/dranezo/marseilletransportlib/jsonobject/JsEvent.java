/*
 * Builds a location from an event JSON whose keys (nomAnnonce, ligneAdresse1, codePostale and so
 * on) differ from those JsLocation's parser reads. Instead of the parsing super constructor, it
 * runs the implicit no-arg one and then maps contact and address keys onto the inherited setters.
 * Name, types, themes, date, audience, prices and description are folded into HTML-tagged texts
 * stored as raison_social, sous_type and description. Any JSON or number error is printed and ends
 * parsing, keeping whatever was already set.
 */
package com.dranezo.marseilletransportlib.jsonobject;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JsEvent extends JsLocation {
	public static final double DEFAULT_LATITUDE = 43.295056330337300d;
	public static final double DEFAULT_LONGITUDE = 5.374050501507080d;

	private String TAG = JsEvent.class.getSimpleName();

	/**
	 * Declares JSONException, yet parseMp2013Event catches it, so construction completes even on
	 * malformed input.
	 */
	public JsEvent(JSONObject jSon) throws JSONException {
		parseMp2013Event(jSon);
	}
	private void parseMp2013Event(JSONObject jSon) {
		Log.v(TAG, "start to parse JSon");
		String dateEnClair = null, typeCible = null, prixMin = null, prixMax = null, description = null;
		String nom = null, type = null, theme = null;
		String type2 = null, type3 = null, theme2 = null, theme3 = null;
		
		try {
			
			// Keeps the raw object so getJSon returns it, as it does for locations built by the
			// parsing constructor.
			setJSon(jSon);
			
			// An id of 0 is treated as absent and leaves id null.
			if (jSon.has("id") && jSon.getInt("id") != 0)
				setId(jSon.getInt("id"));
			
			if (jSon.has("telephone") && jSon.getString("telephone") != null )
				setPhone(jSon.getString("telephone"));
			
			if (jSon.has("mail") && jSon.getString("mail") != null )
				setMail(jSon.getString("mail"));
			
			if (jSon.has("adresseWeb") && jSon.getString("adresseWeb") != null )
				setAdresse_web(jSon.getString("adresseWeb"));
			
			// Read after adresseWeb, so when both keys are present siteInternet wins.
			if (jSon.has("siteInternet")&& jSon.getString("siteInternet") != null )
				setAdresse_web(jSon.getString("siteInternet"));
			
			if (jSon.has("nomAnnonce") && jSon.getString("nomAnnonce")!= null)
				nom= jSon.getString("nomAnnonce").toString();

			if (jSon.has("type") && jSon.getString("type")!= null)
				type = jSon.getString("type").toString();
			
			if (jSon.has("type2") && jSon.getString("type2")!= null)
				type2 = jSon.getString("type2").toString();
			
			if (jSon.has("type3") && jSon.getString("type3")!= null)
				type3 = jSon.getString("type3").toString();
			
			
			if (jSon.has("theme")&& jSon.getString("theme")!= null)
				theme = jSon.getString("theme").toString();

			if (jSon.has("theme2")&& jSon.getString("theme2")!= null)
				theme2 = jSon.getString("theme2");

			if (jSon.has("theme3")&& jSon.getString("theme3")!= null)
				theme3 = jSon.getString("theme3");
			
			// Missing or empty pieces become "" and add nothing. For example, type "Concert",
			// type2 "Jazz" and theme "Musique" with the rest absent give a sous_type of "<BR>Type:
			// Concert, Jazz <BR>Thème: Musique ".
			nom = (nom != null && !nom.equals(""))? nom + "" : "";
			type = (type != null && !type.equals(""))? "<BR>Type: " + type : "";
			type += (type2 != null && !type2.equals(""))? ", " + type2 +" " : "";
			type += (type3 != null && !type3.equals(""))? ", " + type3 +" " : "";
			type += (theme != null&& !theme.equals(""))? "<BR>Thème: " + theme +" " : "";
			type += (theme2 != null&& !theme2.equals(""))? ", " + theme2 +" " : "";
			type += (theme3 != null&& !theme3.equals(""))? ", " + theme3 +" " : "";

			// raison_social receives the bare name, which is "" when nomAnnonce is absent or
			// empty.
			setRaison_social(nom);
			setSous_type(type);

			if (jSon.has("ligneAdresse1") &&  jSon.getString("ligneAdresse1") != null) 
				setLigne_adresse_1(jSon.getString("ligneAdresse1").toString());
			
			if (jSon.has("numero") && jSon.getString("numero")!= null)
				setNumero(jSon.getString("numero").toString());
			
			if (jSon.has("typeVoie") && jSon.getString("typeVoie")!= null)
				setType_de_voie(jSon.getString("typeVoie").toString());
			
			if (jSon.has("nomVoie") && jSon.getString("nomVoie")!= null)
				setVoie(jSon.getString("nomVoie").toString());
			
			if (jSon.has("ligneAdresse3") && jSon.getString("ligneAdresse3")!= null)
				setLigne_adresse_3(jSon.getString("ligneAdresse3").toString());
			
			if (jSon.has("codePostale") && jSon.getString("codePostale")!= null)
				setCode_postale(jSon.getString("codePostale").toString());
			
			if (jSon.has("ville") && jSon.getString("ville")!= null)
				setVille(jSon.getString("ville").toString());
			
			if (jSon.has("dateEnClair") && jSon.getString("dateEnClair")!= null)
				dateEnClair = jSon.getString("dateEnClair").toString();
			
			if (jSon.has("typeCible") && jSon.getString("typeCible")!= null)
				typeCible = jSon.getString("typeCible").toString();
			
			if (jSon.has("prixMin") && jSon.getString("prixMin")!= null)
				prixMin = jSon.getString("prixMin").toString();
			
			if (jSon.has("prixMax") && jSon.getString("prixMax")!= null)
				prixMax = jSon.getString("prixMax").toString();
			
			if (jSon.has("description") && jSon.getString("description")!= null)
				description = jSon.getString("description").toString();
			
			// The description is folded the same way. dateEnClair "Du 1 au 3", prixMin "10" and
			// prixMax "20", with nothing else, give "Du 1 au 3<BR>Prix: 10 à 20<BR>".
			dateEnClair = (dateEnClair != null && !dateEnClair.equals(""))? dateEnClair + "<BR>" : "";
			typeCible = (typeCible != null && !typeCible.equals(""))? "Public visé: " + typeCible + "<BR>" : "";
			prixMin = (prixMin != null && !prixMin.equals(""))? "Prix: " + prixMin : "";
			prixMax = (prixMax != null && !prixMax.equals(""))? " à " + prixMax + "<BR>" : "";
			description = (description != null && !description.equals(""))? "<BR>" + description + "<BR><HR>" : "";
			
			setDescription(dateEnClair + typeCible + prixMin+ prixMax+ description);
			
			// Coordinates are read as strings and parsed; blank values leave the coordinate at 0,
			// and so does a JSON null or other non-numeric text, whose NumberFormatException the
			// catch block takes.
			if (jSon.has("latitude") &&  jSon.getString("latitude") != null && jSon.getString("latitude").trim().length() > 0) 
				setLatitude(Double.parseDouble(jSon.getString("latitude")));
			
			if (jSon.has("longitude")&& jSon.getString("longitude") != null && jSon.getString("longitude").trim().length() > 0) 
				setLongitude(Double.parseDouble(jSon.getString("longitude")));
			
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
	}

}
