/*
 * Models a place read from a JSON object with snake_case keys: identity, name, type, rating,
 * description, postal address, contacts and coordinates. The JSON constructor stores the object
 * and fills each field whose key is present. Subclasses either reuse that constructor or start
 * from the no-arg one and fill fields through the setters. Every string getter returns "" when its
 * field is null or holds the text "null" in any case with surrounding spaces, which lets getType
 * and getAddress concatenate fields without null checks.
 */
package com.dranezo.marseilletransportlib.jsonobject;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JsLocation {
	private static final String TAG = JsLocation.class.getSimpleName();
	
	/**
	 * The raw object that was parsed, returned by getJSon; it is null after the no-arg constructor
	 * unless setJSon is called.
	 */
	private JSONObject jSon;
	private Integer id;
	private String entity_id; 

	private String raison_social; 
	private String type; 
	private String sous_type; 
	private String classement; 
	private String description; 

	// Adresse 
	private String ligne_adresse_1;
	private String numero; 
	private String complement_numero; 
	private String type_de_voie; 
	private String voie; 
	private String ligne_adresse_3;
	private String boite_postale;
	private String code_postale;
	private String ville;

	private String bureau_distributeur;
	private String indicateur_cree;
	private String cedex; 
	
	// Contacts 
	private String phone; 
	private String mail; 
	private String adresse_web; 
	
	// Coordonnées 
	private double longitude; 
	private double latitude; 

	public void setJSon(JSONObject jSon) {
		this.jSon = jSon;
	}

	public JSONObject getJSon() {
		return jSon;
	}

	/**
	 * Leaves every field unset; callers fill it through the setters.
	 */
	public JsLocation() throws JSONException {
	}

	public JsLocation(JSONObject jSon) throws JSONException {
		this.jSon = jSon;
		parseJSon();
	}

	/**
	 * Requires jSon to be non-null. A present id or coordinate that is not numeric throws
	 * JSONException out of the constructor, so no object is built. String fields are taken only
	 * when their key exists.
	 */
	private void parseJSon() throws JSONException {
		Log.v(TAG, "start to parse JSon");
		
		if (jSon.has("id")) {
			id = jSon.getInt("id");
			Log.v(TAG , "id > " + id );

		}
		if (jSon.has("entity_id")) {
			entity_id = jSon.getString("entity_id");
		}

		// The StringBuilder copy yields the same text that getString returned.
		if ( jSon.has("raison_social") && jSon.getString("raison_social") != null ) {
			raison_social = new StringBuilder().append(jSon.getString("raison_social")).toString();
			Log.v(TAG , "raison_social > " + raison_social );
		}
		if (jSon.has("type") && jSon.getString("type") != null) {
			type = jSon.getString("type");
		}
		if (jSon.has("sous_type") && jSon.getString("sous_type") != null) {
			sous_type = jSon.getString("sous_type");
		}

		if (jSon.has("classement") && jSon.getString("classement") != null) {
			classement = jSon.getString("classement").toString();
		}
		if (jSon.has("description") && jSon.getString("description") != null) {
			description = jSon.getString("description");
		}

		if (jSon.has("ligne_adresse_1") && jSon.getString("ligne_adresse_1") != null) {
			ligne_adresse_1 = jSon.getString("ligne_adresse_1").toString();
		}
		if (jSon.has("numero") && jSon.getString("numero") != null) {
			numero = jSon.getString("numero");
		}
		if (jSon.has("complement_numero") && jSon.getString("complement_numero") != null) {
			complement_numero = jSon.getString("complement_numero").toString();
		}
		if (jSon.has("type_de_voie") && jSon.getString("type_de_voie") != null) {
			type_de_voie = jSon.getString("type_de_voie");
		}
		if (jSon.has("voie") && jSon.getString("voie") != null) {
			voie = jSon.getString("voie");
		}
		if (jSon.has("ligne_adresse_3") && jSon.getString("ligne_adresse_3") != null) {
			ligne_adresse_3 = jSon.getString("ligne_adresse_3");
		}

		if (jSon.has("boite_postale") && jSon.getString("boite_postale") != null) {
			boite_postale = jSon.getString("boite_postale");
		}
		if (jSon.has("code_postale") && jSon.getString("code_postale") != null) {
			code_postale = jSon.getString("code_postale");
		}
		if (jSon.has("ville") && jSon.getString("ville") != null) {
			ville = jSon.getString("ville");
		}

		if (jSon.has("bureau_distributeur") && jSon.getString("bureau_distributeur") != null) {
			bureau_distributeur = jSon.getString("bureau_distributeur");
		}
		if (jSon.has("indicateur_cree") && jSon.getString("indicateur_cree") != null) {
			indicateur_cree = jSon.getString("indicateur_cree");
		}

		if (jSon.has("cedex") && jSon.getString("cedex") != null) {
			cedex = jSon.getString("cedex");
		}

		if (jSon.has("phone") && jSon.getString("phone") != null) {
			phone = jSon.getString("phone");
		}
		if (jSon.has("mail") && jSon.getString("mail") != null) {
			mail = jSon.getString("mail");
		}
		if (jSon.has("adresse_web") && jSon.getString("adresse_web") != null) {
			adresse_web = jSon.getString("adresse_web");
		}

		// getDouble accepts numbers or numeric strings; anything else, including a JSON null,
		// throws.
		if (jSon.has("longitude")) {
			longitude = jSon.getDouble("longitude"); 
		}
		if (jSon.has("latitude")) {
			latitude = jSon.getDouble("latitude"); 
		}
		Log.v(TAG, "parseJSon " + jSon.toString() );
	}

	/**
	 * Replaces every "*" in classement with star, then adds a newline and sous_type; trim drops
	 * the newline when either side is empty. For example, classement "***", star "x" and sous_type
	 * "" give "xxx".
	 */
	public String getType (String star) {
		String txt = getClassement().replace("*",star) +
					"\n" +
					getSous_type();
		return txt.trim();
	}
	/**
	 * Classement is used only when it is exactly two characters long and is otherwise dropped.
	 * Type "Hotel", classement "3*", star "x" and sous_type "Spa" give "Hotel 3x\nSpa", while
	 * classement "***" gives "Hotel\nSpa".
	 */
	public String getType (String type, String star) {
		String classement  = getClassement().length()==2?getClassement().replace("*",star):"";
		String txt = type + " " + 
					classement +
					"\n" +
					getSous_type();
		return txt.trim();
	}
	/**
	 * Never null, because getDescription maps null to "".
	 */
	public String getTrimmedDescription() {
		String txt = getDescription(); 
		return txt.trim();
	}
	/**
	 * Joins the address parts with single spaces and puts a newline before the postal code; only
	 * the ends are trimmed, so missing inner parts leave runs of spaces. For example, numero "12",
	 * type_de_voie "rue", voie "Paradis" and code_postale "13001", with all else empty, give "12
	 * rue Paradis \n13001". boite_postale, bureau_distributeur and indicateur_cree are not
	 * included.
	 */
	public String getAddress() {
		String txt = getLigne_adresse_1() + " " +
						getNumero() + " "+
						getComplement_numero() + " "+
						getType_de_voie() + " "+
						getVoie() + " "+
						getLigne_adresse_3() + "\n" +
						getCode_postale() + " "+
						getVille() + " "+
						getCedex();
						
		return txt.trim();
	}
	
	/**
	 * Null when the JSON had no id or the object was built without parsing.
	 */
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getEntity_id() {
		return entity_id;
	}
	public void setEntity_id(String entity_id) {
		this.entity_id = entity_id;
	}
	/**
	 * The "null" test also catches the text a JSON null turns into when read through getString, as
	 * well as a literal "NULL"; the same rule applies to every string getter below.
	 */
	public String getRaison_social() {
		return (raison_social!=null && !raison_social.toLowerCase().trim().equals("null") ? raison_social : "");
	}
	public void setRaison_social(String raison_social) {
		this.raison_social = raison_social;
	}
	public String getType() {
		return (type!=null && !type.toLowerCase().trim().equals("null") ? type : "");
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSous_type() {
		return (sous_type!=null && !sous_type.toLowerCase().trim().equals("null") ? sous_type : "");
	}
	public void setSous_type(String sous_type) {
		this.sous_type = sous_type;
	}
	public String getClassement() {
		return (classement!=null && !classement.toLowerCase().trim().equals("null") ? classement : "");
	}
	public void setClassement(String classement) {
		this.classement = classement;
	}
	public String getDescription() {
		return ( description!=null && !description.toLowerCase().trim().equals("null") ? description : "");
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getLigne_adresse_1() {
		return (ligne_adresse_1!=null && !ligne_adresse_1.toLowerCase().trim().equals("null") ? ligne_adresse_1 : "");
	}
	public void setLigne_adresse_1(String ligne_adresse_1) {
		this.ligne_adresse_1 = ligne_adresse_1;
	}
	public String getNumero() {
		return (numero!=null && !numero.toLowerCase().trim().equals("null") ? numero : "");
	}
	public void setNumero(String numero) {
		this.numero = numero;
	}
	public String getComplement_numero() {
		return (complement_numero!=null && !complement_numero.toLowerCase().trim().equals("null") ? complement_numero : "");
	}
	public void setComplement_numero(String complement_numero) {
		this.complement_numero = complement_numero;
	}
	public String getType_de_voie() {
		return (type_de_voie!=null && !type_de_voie.toLowerCase().trim().equals("null") ? type_de_voie : "");
	}
	public void setType_de_voie(String type_de_voie) {
		this.type_de_voie = type_de_voie;
	}
	public String getVoie() {
		return (voie!=null && !voie.toLowerCase().trim().equals("null") ? voie : "");
	}
	public void setVoie(String voie) {
		this.voie = voie;
	}
	public String getLigne_adresse_3() {
		return (ligne_adresse_3!=null && !ligne_adresse_3.toLowerCase().trim().equals("null") ? ligne_adresse_3 : "");
	}
	public void setLigne_adresse_3(String ligne_adresse_3) {
		this.ligne_adresse_3 = ligne_adresse_3;
	}
	public String getBoite_postale() {
		return (boite_postale!=null && !boite_postale.toLowerCase().trim().equals("null") ? boite_postale : "");
	}
	public void setBoite_postale(String boite_postale) {
		this.boite_postale = boite_postale;
	}
	public String getCode_postale() {
		return (code_postale!=null && !code_postale.toLowerCase().trim().equals("null") ? code_postale : "");
	}
	public void setCode_postale(String code_postale) {
		this.code_postale = code_postale;
	}
	public String getVille() {
		return (ville!=null && !ville.toLowerCase().trim().equals("null") ? ville : "");
	}
	public void setVille(String ville) {
		this.ville = ville;
	}
	public String getBureau_distributeur() {
		return (bureau_distributeur!=null && !bureau_distributeur.toLowerCase().trim().equals("null") ? bureau_distributeur : "");
	}
	public void setBureau_distributeur(String bureau_distributeur) {
		this.bureau_distributeur = bureau_distributeur;
	}
	public String getIndicateur_cree() {
		return (indicateur_cree!=null && !indicateur_cree.toLowerCase().trim().equals("null") ? indicateur_cree : "");
	}
	public void setIndicateur_cree(String indicateur_cree) {
		this.indicateur_cree = indicateur_cree;
	}
	public String getCedex() {
		return (cedex!=null && !cedex.toLowerCase().trim().equals("null") ? cedex : "");
	}
	public void setCedex(String cedex) {
		this.cedex = cedex;
	}
	public String getPhone() {
		return (phone!=null && !phone.toLowerCase().trim().equals("null") ? phone : "");
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getMail() {
		return (mail!=null && !mail.toLowerCase().trim().equals("null") ? mail : "");
	}
	public void setMail(String mail) {
		this.mail = mail;
	}
	public String getAdresse_web() {
		return (adresse_web!=null && !adresse_web.toLowerCase().trim().equals("null") ? adresse_web : "");
	}
	public void setAdresse_web(String adresse_web) {
		this.adresse_web = adresse_web;
	}
	
	/**
	 * Boxes the primitive, so it never returns null; absent coordinates read as 0.0.
	 */
	public Double getLongitude() {
		return longitude;
	}
	/**
	 * Unboxes its argument, so passing null throws NullPointerException; the same holds for
	 * setLatitude.
	 */
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	public Double getLatitude() {
		return latitude;
	}
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
}
