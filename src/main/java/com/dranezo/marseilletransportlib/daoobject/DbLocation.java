/*
 * Holds one location record as a flat set of nullable fields and converts it to and from a
 * JsLocation. The JsLocation constructor copies every value across and leaves id null.
 * getJsLocation either hands back that same source object or, for an instance filled through
 * setters, builds a fresh JsLocation from the current fields. getLKeys exposes tblFields, the
 * ordered column names for the record, which follow the field declarations one to one.
 */
package com.dranezo.marseilletransportlib.daoobject;

import com.dranezo.marseilletransportlib.dao.Dao;
import com.dranezo.marseilletransportlib.dao.DaoObject;
import com.dranezo.marseilletransportlib.jsonobject.JsLocation;

import org.json.JSONException;

public class DbLocation extends DaoObject {

	/**
	 * Set only by the JsLocation constructor; when present, getJsLocation returns this object
	 * unchanged, so values changed afterwards through the setters are not reflected in what it
	 * returns.
	 */
	private JsLocation jsLocation;
	
	/**
	 * Left null by the JsLocation constructor; getJson copies it into the JsLocation it builds, so
	 * a value only reaches the JSON side once it has been set through setId.
	 */
	private Integer id;
	private String entity_id;
	private String raison_social;
	private String type;
	private String sous_type;
	private String classement;
	private String description;

	// adresse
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
	private String phone;
	private String mail;
	private String adresse_web;
	private Double longitude;
	private Double latitude;

	/**
	 * Twenty-four column names, one per data field, in the same order as the declarations above;
	 * getLKeys returns this array itself, so replacing it with setTblFields changes the keys
	 * reported.
	 */
	public String[] tblFields = { "id", "entity_id", "raison_social", "type",
			"sous_type", "classement", "description", "ligne_adresse_1",
			"numero", "complement_numero", "type_de_voie", "voie",
			"ligne_adresse_3", "boite_postale", "code_postale", "ville",
			"bureau_distributeur", "indicateur_cree",

			"cedex", "phone", "mail", "adresse_web", "longitude", "latitude" };
	public String[] tblTypes = {};

	public DbLocation() {
	}

	/**
	 * Copies each value from j getter by getter; j is stored first, so a null j fails with a
	 * NullPointerException on the first getter call.
	 */
	public DbLocation(JsLocation j) {
		jsLocation = j;

		id = null;
		entity_id = j.getEntity_id();
		raison_social = j.getRaison_social();
		type = j.getType();
		sous_type = j.getSous_type();
		classement = j.getClassement();
		description = j.getDescription();

		ligne_adresse_1 = j.getLigne_adresse_1();
		numero = j.getNumero();
		complement_numero = j.getComplement_numero();
		type_de_voie = j.getType_de_voie();
		voie = j.getVoie();
		ligne_adresse_3 = j.getLigne_adresse_3();
		boite_postale = j.getBoite_postale();
		code_postale = j.getCode_postale();
		ville = j.getVille();
		bureau_distributeur = j.getBureau_distributeur();
		indicateur_cree = j.getIndicateur_cree();

		cedex = j.getCedex();
		phone = j.getPhone();
		mail = j.getMail();
		adresse_web = j.getAdresse_web();
		longitude = j.getLongitude();
		latitude = j.getLatitude();
	}

	/**
	 * Returns the stored source object when there is one; otherwise getJson runs and a new
	 * JsLocation is built on every call, so two calls give two distinct objects.
	 */
	public JsLocation getJsLocation() {
		return (jsLocation != null) ? jsLocation : getJson();
	}

	/**
	 * Builds a JsLocation from the current field values, setting all 24 values listed in tblFields
	 * through the matching setters, id included.
	 */
	private JsLocation getJson() {
		JsLocation jsLocation = null;
		try {
			jsLocation = new JsLocation();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		jsLocation.setId(id);
		jsLocation.setEntity_id(entity_id);
		jsLocation.setRaison_social(raison_social);
		jsLocation.setType(type);
		jsLocation.setSous_type(sous_type);
		jsLocation.setClassement(classement);
		jsLocation.setDescription(description);

		jsLocation.setLigne_adresse_1(ligne_adresse_1);
		jsLocation.setNumero(numero);
		jsLocation.setComplement_numero(complement_numero);
		jsLocation.setType_de_voie(type_de_voie);
		jsLocation.setVoie(voie);
		jsLocation.setLigne_adresse_3(ligne_adresse_3);
		jsLocation.setBoite_postale(boite_postale);
		jsLocation.setCode_postale(code_postale);
		jsLocation.setVille(ville);
		jsLocation.setBureau_distributeur(bureau_distributeur);
		jsLocation.setIndicateur_cree(indicateur_cree);

		jsLocation.setCedex(cedex);
		jsLocation.setPhone(phone);
		jsLocation.setMail(mail);
		jsLocation.setAdresse_web(adresse_web);
		jsLocation.setLongitude(longitude);
		jsLocation.setLatitude(latitude);

		return jsLocation;
	}

	
	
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

	public String getRaison_social() {
		return raison_social;
	}

	public void setRaison_social(String raison_social) {
		this.raison_social = raison_social;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSous_type() {
		return sous_type;
	}

	public void setSous_type(String sous_type) {
		this.sous_type = sous_type;
	}

	public String getClassement() {
		return classement;
	}

	public void setClassement(String classement) {
		this.classement = classement;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLigne_adresse_1() {
		return ligne_adresse_1;
	}

	public void setLigne_adresse_1(String ligne_adresse_1) {
		this.ligne_adresse_1 = ligne_adresse_1;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getComplement_numero() {
		return complement_numero;
	}

	public void setComplement_numero(String complement_numero) {
		this.complement_numero = complement_numero;
	}

	public String getType_de_voie() {
		return type_de_voie;
	}

	public void setType_de_voie(String type_de_voie) {
		this.type_de_voie = type_de_voie;
	}

	public String getVoie() {
		return voie;
	}

	public void setVoie(String voie) {
		this.voie = voie;
	}

	public String getLigne_adresse_3() {
		return ligne_adresse_3;
	}

	public void setLigne_adresse_3(String ligne_adresse_3) {
		this.ligne_adresse_3 = ligne_adresse_3;
	}

	public String getBoite_postale() {
		return boite_postale;
	}

	public void setBoite_postale(String boite_postale) {
		this.boite_postale = boite_postale;
	}

	public String getCode_postale() {
		return code_postale;
	}

	public void setCode_postale(String code_postale) {
		this.code_postale = code_postale;
	}

	public String getVille() {
		return ville;
	}

	public void setVille(String ville) {
		this.ville = ville;
	}

	public String getBureau_distributeur() {
		return bureau_distributeur;
	}

	public void setBureau_distributeur(String bureau_distributeur) {
		this.bureau_distributeur = bureau_distributeur;
	}

	public String getIndicateur_cree() {
		return indicateur_cree;
	}

	public void setIndicateur_cree(String indicateur_cree) {
		this.indicateur_cree = indicateur_cree;
	}

	public String getCedex() {
		return cedex;
	}

	public void setCedex(String cedex) {
		this.cedex = cedex;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getAdresse_web() {
		return adresse_web;
	}

	public void setAdresse_web(String adresse_web) {
		this.adresse_web = adresse_web;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public String[] getTblFields() {
		return tblFields;
	}

	public void setTblFields(String[] tblFields) {
		this.tblFields = tblFields;
	}

	public String[] getTblTypes() {
		return tblTypes;
	}

	public void setTblTypes(String[] tblTypes) {
		this.tblTypes = tblTypes;
	}

	/**
	 * Returns the live tblFields array, not a copy, so a caller that modifies its entries alters
	 * the keys of this instance.
	 */
	@Override
	public String[] getLKeys() {
		return tblFields;
	}

	@Override
	public String[] getLTypes() {
		return null;
	}

	@Override
	public Dao getDao() {
		return null;
	}
}
