/*
 * Holds one information item, either an alert (INFOS_RTM) or an event (INFOS_MP_2013), as a record
 * whose fields mirror a table row, and builds it from JSON. The two-argument JSON constructor
 * picks a parser from the source constant. setInfosRtm copies keys almost one to one, while
 * setInfoMp2013Event combines many event keys into HTML-tagged label and content strings, one
 * contact value and a latitude;longitude pair. Static helpers turn a sync_id into a localized
 * message-type name, and a French or English weekday name into the 1 to 7 number stored in
 * date_id. getLKeys exposes the column names, and equals compares only sync_id.
 */
package com.dranezo.marseilletransportlib.daoobject;

import android.content.Context;

import com.dranezo.marseilletransportlib.R;
import com.dranezo.marseilletransportlib.dao.Dao;
import com.dranezo.marseilletransportlib.dao.DaoObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supplies DaoObject's abstract members at the end of the class; only getLKeys returns data, while
 * getDao and getLTypes return null.
 */
public class DbInfo extends DaoObject {
    
     // CONSTANTS
    
    public static final int INFOS_RTM = 1;                          // RTM alerts
    /**
     * Passed as infosId to DbInfo(JSONObject, int); INFOS_RTM and any unrecognised value both go
     * through setInfosRtm.
     */
    public static final int INFOS_MP_2013 = 2;                      // MP 2013 events

    
     // PUBLIC FIELDS
    
    public String[] tblFields = {"id", "object_id", "user_name", "user_mail", "label", "content", "sync_id", "date_id", "date", "message", "sync_data1", "sync_data2", "sync_data3", "sync_data4", "updated"};
    /**
     * Left empty, and getLTypes returns null rather than this array.
     */
    public String[] tblTypes = {};
    
        // PRIVATE FIELDS
    
    private Integer id;
    /**
     * Set from the same JSON "id" key as id in setInfosRtm; the event parser never sets it.
     */
    private Integer object_id;
    private String user_name;
    private String user_mail;
    private String label;
    private String content;
    /**
     * Indexes both getLabel and getLabels: 0 to 8 each name a message type, and anything else maps
     * to the unknown string.
     */
    private Integer sync_id;            // type de message (voir getLabel)
    /**
     * The RTM parser fills it only when the JSON value is non-zero, so an absent day stays null
     * rather than 0.
     */
    private Integer date_id;            // Jour de la semaine = 1-7, inconnu = 0
    private Long date;                  // Date
    /**
     * In the event parser this is built from the address parts and then reused inside content as
     * the "Lieu" line.
     */
    private String message;             // message / adresse
    private String sync_data1;          // descriptions
    private String sync_data2;          // date détaillée
    private String sync_data3;          // téléphone
    /**
     * Set only when at least one of the two coordinates is present; see the end of
     * setInfoMp2013Event.
     */
    private String sync_data4;          // position sur la carte (latitude;longitude)
    /**
     * Listed in tblFields, but neither copy constructor copies it and neither JSON parser sets it.
     */
    private Boolean updated;
    /**
     * Not part of tblFields, and not set anywhere in this class except through its setter.
     */
    private String html_label;
    private String html_content;
    /**
     * The event parser fills this from adresseWeb, not from siteInternet; the siteInternet value
     * only competes for user_mail.
     */
    private String siteWeb;
    
    /**
     * Leaves every field null, for callers that fill the object through its setters.
     */
    public DbInfo() {

    }
    
    /**
     * Copies the fourteen columns from id through sync_data4; updated, html_label, html_content
     * and siteWeb stay null in the new object.
     */
    public DbInfo(DbInfo newInfos) {
        this.id = newInfos.getId();
        this.object_id = newInfos.getObject_id();
        this.user_name = newInfos.getUser_name();
        this.user_mail = newInfos.getUser_mail();
        this.label = newInfos.getLabel();
        this.content = newInfos.getContent();
        this.sync_id = newInfos.getSync_id();
        this.date_id = newInfos.getDate_id();
        this.date = newInfos.getDate();
        this.message = newInfos.getMessage();
        this.sync_data1 = newInfos.getSync_data1();
        this.sync_data2 = newInfos.getSync_data2();
        this.sync_data3 = newInfos.getSync_data3();
        this.sync_data4 = newInfos.getSync_data4();
        
    }
    
    /**
     * Same copy as the one-argument constructor, but uses newId in place of the source id;
     * object_id is still copied, so id and object_id can differ afterwards.
     */
    public DbInfo(DbInfo newInfos, int newId) {
        this.id = newId;
        this.object_id = newInfos.getObject_id();
        this.user_name = newInfos.getUser_name();
        this.user_mail = newInfos.getUser_mail();
        this.label = newInfos.getLabel();
        this.content = newInfos.getContent();
        this.sync_id = newInfos.getSync_id();
        this.date_id = newInfos.getDate_id();
        this.date = newInfos.getDate();
        this.message = newInfos.getMessage();
        this.sync_data1 = newInfos.getSync_data1();
        this.sync_data2 = newInfos.getSync_data2();
        this.sync_data3 = newInfos.getSync_data3();
        this.sync_data4 = newInfos.getSync_data4();
    }
    
    /**
     * Always parses the JSON as an RTM alert, which gives the same result as passing INFOS_RTM.
     */
    public DbInfo(JSONObject jSon){
        setInfosRtm(jSon);
    }
    
    public DbInfo(JSONObject jSon, int infosId){
        // An unknown source id falls back to the RTM parser instead of failing.
        switch (infosId) {
            case INFOS_RTM:                     // RTM alerts
                setInfosRtm(jSon);
                break;
            case INFOS_MP_2013:                 // Events Marseille Provence 2013
                setInfoMp2013Event(jSon);
                break;
            default:
                setInfosRtm(jSon);
                break;
        }
    }
    
    /**
     * Maps JSON keys to fields. The "id" key feeds both id and object_id, the as_ keys feed the
     * user, label, content, type, day, date and message fields, and sync_data1 to sync_data4 copy
     * straight across. An absent key leaves its field unchanged, and id, as_date_id and as_date
     * are also skipped when their value is zero. A JSONException stops parsing at that key; fields
     * set before it keep their values.
     */
    private void setInfosRtm(JSONObject jSon){
        try {                                
            // set infos
            if (jSon.has("id") && jSon.getInt("id") != 0)
                this.id = jSon.getInt("id");
            if (jSon.has("id") && jSon.getInt("id") != 0)
                this.object_id = jSon.getInt("id");
            if (jSon.has("as_user_name") && jSon.getString("as_user_name") != null)
                this.user_name = jSon.getString("as_user_name");
            if (jSon.has("as_user_mail") && jSon.getString("as_user_mail") != null)
                this.user_mail = jSon.getString("as_user_mail");
            if (jSon.has("as_label") && jSon.getString("as_label") != null)
                this.label = jSon.getString("as_label");
            if (jSon.has("as_content") && jSon.getString("as_content") != null)
                this.content = jSon.getString("as_content");
            // There is no zero check here, so a sync_id of 0, which getLabel shows as a new
            // message, is kept.
            if (jSon.has("as_sync_id"))
                this.sync_id = jSon.getInt("as_sync_id");
            if (jSon.has("as_date_id") && jSon.getInt("as_date_id") != 0)
                this.date_id = jSon.getInt("as_date_id");
            if (jSon.has("as_date") && jSon.getLong("as_date") != 0)
                this.date = jSon.getLong("as_date");
            if (jSon.has("as_message") && jSon.getString("as_message") != null)
                this.message = jSon.getString("as_message");
            if (jSon.has("sync_data1") && jSon.getString("sync_data1") != null)
                this.sync_data1 = jSon.getString("sync_data1");
            if (jSon.has("sync_data2") && jSon.getString("sync_data2") != null)
                this.sync_data2 = jSon.getString("sync_data2");
            if (jSon.has("sync_data3") && jSon.getString("sync_data3") != null)
                this.sync_data3 = jSon.getString("sync_data3");
            if (jSon.has("sync_data4") && jSon.getString("sync_data4") != null)
                this.sync_data4 = jSon.getString("sync_data4");
        } catch (JSONException e) {
            // The error is printed and swallowed, so the constructor still returns an object whose
            // later fields are null.
            e.printStackTrace();
        }
    }
    
    /**
     * Turns one event record into display fields. user_mail gets a single contact value, label and
     * content get HTML fragments using B, BR and HR tags, and message gets a flat address line.
     * The sync_data fields keep the raw description, date text, telephone and coordinates. A
     * JSONException ends parsing early and is only printed, which leaves later fields as they
     * were.
     */
    private void setInfoMp2013Event(JSONObject jSon){
        try {  
            // ID
            if(jSon.has("id") && jSon.getInt("id") != 0)
                this.id = jSon.getInt("id");
            
            // USER
            if(jSon.has("name") && jSon.getString("name") != null)
                this.user_name = jSon.getString("name");
            // These locals collect every contact key first so that a single one can be chosen by
            // priority below.
            String telephone = null;
            String fax = null;
            String email = null;
            String urlAnnonce = null;
            String siteWeb = null;
            if(jSon.has("telephone") && jSon.getString("telephone") != null)
                telephone = jSon.getString("telephone");
            if(jSon.has("fax") && jSon.getString("fax") != null)
                fax = jSon.getString("fax");
            if(jSon.has("mail") && jSon.getString("mail") != null)
                email = jSon.getString("mail");
            if(jSon.has("adresseWeb") && jSon.getString("adresseWeb") != null)
                urlAnnonce = jSon.getString("adresseWeb");
            if(jSon.has("siteInternet") && jSon.getString("siteInternet") != null)
                siteWeb = jSon.getString("siteInternet");
            // first available contact: telephone, fax, mail, site, url
            if(telephone != null){
                // The priority is telephone, fax, mail, siteInternet, then adresseWeb. An empty
                // string still counts as present, so a telephone of "" wins over a real fax. When
                // none of these keys is present, user_mail becomes the empty string, not null.
                this.user_mail = telephone;
            } else if(fax != null){
                this.user_mail = fax;
            } else if(email != null){
                this.user_mail = email;
            } else if(siteWeb != null){
                this.user_mail = siteWeb;
            } else if(urlAnnonce != null){
                this.user_mail = urlAnnonce;
            } else {
                this.user_mail = "";
            }
            
            // LABEL
            
            String nomAnnonce = null;
            String type = null;
            String type2 = null;
            String type3 = null;
            String theme = null;
            String theme2 = null;
            String theme3 = null;
            
            if(jSon.has("nomAnnonce") && jSon.getString("nomAnnonce") != null)
                nomAnnonce = jSon.getString("nomAnnonce");
            if(jSon.has("type") && jSon.getString("type") != null)
                type = jSon.getString("type");
            if(jSon.has("type2") && jSon.getString("type2") != null)
                type2 = jSon.getString("type2");
            if(jSon.has("type3") && jSon.getString("type3") != null)
                type3 = jSon.getString("type3");
            if(jSon.has("theme") && jSon.getString("theme") != null)
                theme = jSon.getString("theme");
            if(jSon.has("theme2") && jSon.getString("theme2") != null)
                theme2 = jSon.getString("theme2");
            if(jSon.has("theme3") && jSon.getString("theme3") != null)
                theme3 = jSon.getString("theme3");
            // Each part is added only when it is non-null and non-empty. For nomAnnonce "Expo",
            // type "Art", type2 "Photo" and theme "Culture", the label becomes
            // "<B>Expo</B><BR>Type: Art, Photo <BR>Thème: Culture "; the type2, type3 and theme
            // parts each end with a space.
            this.label = ((nomAnnonce != null && !nomAnnonce.equals(""))?new StringBuilder("<B>").append(nomAnnonce).append("</B>").toString():"");
            this.label += ((type != null && !type.equals(""))?new StringBuilder("<BR>Type: ").append(type).toString():"");
            // The comma parts do not depend on type, so when type is empty the label can hold ", x
            // " without a "Type:" heading before it.
            this.label += ((type2 != null && !type2.equals(""))?new StringBuilder(", ").append(type2).append(" ").toString():"");
            this.label += ((type3 != null && !type3.equals(""))?new StringBuilder(", ").append(type3).append(" ").toString():"");
            this.label += ((theme != null && !theme.equals(""))?new StringBuilder("<BR>Thème: ").append(theme).append(" ").toString():"");
            this.label += ((theme2 != null && !theme2.equals(""))?new StringBuilder(", ").append(theme2).append(" ").toString():"");
            this.label += ((theme3 != null && !theme3.equals(""))?new StringBuilder(", ").append(theme3).append(" ").toString():"");

            // CONTENT
            String dateClair = null;
            // These values are written into content only after message is built, because content
            // embeds the address.
            String publicVise = null;
            String prixMin = null;
            String prixMax = null;
            String description = null;
            if(jSon.has("dateEnClair") && jSon.getString("dateEnClair") != null)
                dateClair = jSon.getString("dateEnClair");
            if(jSon.has("typeCible") && jSon.getString("typeCible") != null)
                publicVise = jSon.getString("typeCible");
            if(jSon.has("prixMin") && jSon.getString("prixMin") != null)
                prixMin = jSon.getString("prixMin");
            if(jSon.has("prixMax") && jSon.getString("prixMax") != null)
                prixMax = jSon.getString("prixMax");
            if(jSon.has("description") && jSon.getString("description") != null)
                description = jSon.getString("description");

            // MESSAGE
            String adresse1 = null;
            String numeroVoie = null;
            String typeVoie = null;
            String nomVoie = null;
            String adresse3 = null;
            String codePostal = null;
            String ville = null;
            if(jSon.has("ligneAdresse1") && jSon.getString("ligneAdresse1") != null)
                adresse1 = jSon.getString("ligneAdresse1");
            if(jSon.has("numero") && jSon.getString("numero") != null)
                numeroVoie = jSon.getString("numero");
            if(jSon.has("typeVoie") && jSon.getString("typeVoie") != null)
                typeVoie = jSon.getString("typeVoie");
            if(jSon.has("nomVoie") && jSon.getString("nomVoie") != null)
                nomVoie = jSon.getString("nomVoie");
            if(jSon.has("ligneAdresse3") && jSon.getString("ligneAdresse3") != null)
                adresse3 = jSon.getString("ligneAdresse3");
            if(jSon.has("codePostale") && jSon.getString("codePostale") != null)
                codePostal = jSon.getString("codePostale");
            if(jSon.has("ville") && jSon.getString("ville") != null)
                ville = jSon.getString("ville");            
            
            // Address parts are joined in this order: ligneAdresse1, numero, typeVoie, nomVoie,
            // ligneAdresse3, codePostale, ville. Every part except ligneAdresse1 gets a trailing
            // space. For example, numero "12", typeVoie "rue", nomVoie "de Rome", codePostale
            // "13001" and ville "Marseille" give "12 rue de Rome 13001 Marseille ".
            this.message = (adresse1 != null && !adresse1.equals(""))?
                    new StringBuilder(adresse1).toString():"";
            
            this.message = new StringBuilder(this.message).append(((numeroVoie != null && !numeroVoie.equals(""))?
                    new StringBuilder(numeroVoie).append(" ").toString():"")).toString();
            this.message = new StringBuilder(this.message).append(((typeVoie != null && !typeVoie.equals(""))?
                    new StringBuilder(typeVoie).append(" ").toString():"")).toString();
            this.message = new StringBuilder(this.message).append(((nomVoie != null && !nomVoie.equals(""))?
                    new StringBuilder(nomVoie).append(" ").toString():"")).toString();
            this.message = new StringBuilder(this.message).append(((adresse3 != null && !adresse3.equals(""))?
                    new StringBuilder(adresse3).append(" ").toString():"")).toString();
            this.message = new StringBuilder(this.message).append(((codePostal != null && !codePostal.equals(""))?
                    new StringBuilder(codePostal).append(" ").toString():"")).toString();
            this.message = new StringBuilder(this.message).append(((ville != null && !ville.equals(""))?
                    new StringBuilder(ville).append(" ").toString():"")).toString();
            
            
            // This must run after message is complete, because the "Lieu" line reads this.message.
            // For dateEnClair "Du 1 au 3", prixMin "5" and prixMax "10", with no address or
            // description, content is "Du 1 au 3<BR>Prix: 5 à 10<BR>".
            this.content = ((dateClair != null && !dateClair.equals(""))?
                    new StringBuilder(dateClair).append("<BR>").toString():"");
            this.content += ((publicVise != null && !publicVise.equals(""))?
                    new StringBuilder("Public visé: ").append(publicVise).append("<BR>").toString():"");
            // The line break after the price comes only from the prixMax part. With prixMin "5"
            // alone, "Prix: 5" is followed directly by the next part; with prixMax alone, the text
            // is " à 10<BR>".
            this.content += ((prixMin != null && !prixMin.equals(""))?
                    new StringBuilder("Prix: ").append(prixMin).toString():"");
            this.content += ((prixMax != null && !prixMax.equals(""))?
                    new StringBuilder(" à ").append(prixMax).append("<BR>").toString():"");
            this.content += ((this.message != null && !this.message.equals(""))?
                    new StringBuilder("Lieu: ").append(this.message).append("<BR>").toString():"");
            this.content += ((description != null && !description.equals(""))?
                    new StringBuilder("<BR>").append(description).append("<BR><HR>").toString():"");
          
            // Replaces the value read from "name" at the top with nomAnnonce, which is null when
            // that key is absent.
            this.user_name=nomAnnonce;
            this.siteWeb = urlAnnonce;
            // Raw values are kept alongside the formatted content: the description and date text
            // here, and the telephone below.
            this.sync_data1 = description;
            this.sync_data2 = dateClair; 
            
            // tel
            if(jSon.has("telephone") && jSon.getString("telephone") != null)
                this.sync_data3 = jSon.getString("telephone");   
            //geo
            String latitude = "";
            String longitude = "";
            // Unlike the keys above, these use isNull, so a JSON null leaves that coordinate as
            // the empty string.
            if(jSon.has("latitude") && !jSon.isNull("latitude"))
                latitude = jSon.getString("latitude");   
            if(jSon.has("longitude") && !jSon.isNull("longitude"))
                longitude = jSon.getString("longitude");   
            String tmp = new StringBuilder(latitude).append(";").append(longitude).toString();
            // With both coordinates missing, the joined string is ";", whose length is 1, so it is
            // rejected. "43.29;5.37", or "43.29;" with only one side present, passes the length
            // check and is stored.
            if(tmp != null && tmp.trim().length() > 1)
                this.sync_data4 = tmp;
            
        } catch (JSONException e) {
            // The error is printed and swallowed, and the partly filled object is kept.
            e.printStackTrace();
        }
    }
        
    /**
     * Returns the nine message-type names in sync_id order, so lTexts[i] matches
     * getLabel(activity, i) for i from 0 to 8.
     */
    public static String[] getLabels(Context activity) {
        String[] lTexts = new String[9];
        lTexts[0] = activity.getString(R.string.new_message);
        lTexts[1] = activity.getString(R.string.infos_line_controlleur);
        lTexts[2] = activity.getString(R.string.infos_line_late);
        lTexts[3] = activity.getString(R.string.infos_line_full);
        lTexts[4] = activity.getString(R.string.infos_line_modified);     
        lTexts[5] = activity.getString(R.string.infos_line_disturbance);            
        lTexts[6] = activity.getString(R.string.infos_line_incident);
        lTexts[7] = activity.getString(R.string.infos_line_interrupted);
        lTexts[8] = activity.getString(R.string.infos_line_off);      
        return lTexts;
    }
    
    /**
     * Maps a sync_id to its localized name using the same ids as getLabels; values outside 0 to 8,
     * negatives included, give the unknown string.
     */
    public static String getLabel(Context context, int sync_id){
        String label = "";
        if (sync_id == 0) {
            label = context.getString(R.string.new_message);
        } else if (sync_id == 1) {
            label = context.getString(R.string.infos_line_controlleur);
        } else if (sync_id == 2) {
            label = context.getString(R.string.infos_line_late);
        } else if (sync_id == 3) {
            label = context.getString(R.string.infos_line_full);
        } else if (sync_id == 4) {
            label = context.getString(R.string.infos_line_modified);
        } else if (sync_id == 5) {
            label = context.getString(R.string.infos_line_disturbance);            
        } else if (sync_id == 6) {
            label = context.getString(R.string.infos_line_incident);
        } else if (sync_id == 7) {
            label = context.getString(R.string.infos_line_interrupted);
        } else if (sync_id == 8) {
            label = context.getString(R.string.infos_line_off);
        } else {
            label = context.getString(R.string.unknown);
        }
        return label;
    }
    
    /**
     * Accepts French or English weekday names, ignoring case and surrounding spaces, and returns 1
     * for Monday through 7 for Sunday. Anything else gives 0, the unknown day used for date_id.
     * today must be non-null, since trim is called on it directly. For example, " Samedi " gives
     * 6.
     */
    public static int getDateId(String today) {
        if (today.trim().toLowerCase().equals("lundi") || today.trim().toLowerCase().equals("monday"))
            return 1;
        else if (today.trim().toLowerCase().equals("mardi") || today.trim().toLowerCase().equals("tuesday"))
            return 2;
        else if (today.trim().toLowerCase().equals("mercredi") || today.trim().toLowerCase().equals("wednesday"))
            return 3;
        else if (today.trim().toLowerCase().equals("jeudi") || today.trim().toLowerCase().equals("thursday"))
            return 4;
        else if (today.trim().toLowerCase().equals("vendredi") || today.trim().toLowerCase().equals("friday"))
            return 5;
        else if (today.trim().toLowerCase().equals("samedi") || today.trim().toLowerCase().equals("saturday"))
            return 6;
        else if (today.trim().toLowerCase().equals("dimanche") || today.trim().toLowerCase().equals("sunday"))
            return 7;
        else
            return 0;
    }
    
    
   // GETTER AND SETTER
    
    public Integer getId() {
        return id;
    }

    public void setId( Integer id) {
        this.id = id;
    }

    public Integer getObject_id() {
        return object_id;
    }

    public void setObject_id( Integer object_id) {
        this.object_id = object_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name( String user_name) {
        this.user_name = user_name;
    }

    public String getUser_mail() {
        return user_mail;
    }

    public void setUser_mail( String user_mail) {
        this.user_mail = user_mail;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel( String label) {
        this.label = label;
    }

    public String getContent() {
        return content;
    }

    public void setContent( String content) {
        this.content = content;
    }

    public Integer getSync_id() {
        return sync_id;
    }

    public void setSync_id(Integer sync_id) {
        this.sync_id = sync_id;
    }

    public Integer getDate_id() {
        return date_id;
    }

    public void setDate_id(Integer date_id) {
        this.date_id = date_id;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSync_data1() {
        return sync_data1;
    }

    public void setSync_data1(String sync_data1) {
        this.sync_data1 = sync_data1;
    }

    public String getSync_data2() {
        return sync_data2;
    }

    public void setSync_data2(String sync_data2) {
        this.sync_data2 = sync_data2;
    }

    public String getSync_data3() {
        return sync_data3;
    }

    public void setSync_data3(String sync_data3) {
        this.sync_data3 = sync_data3;
    }

    public String getSync_data4() {
        return sync_data4;
    }

    public void setSync_data4(String sync_data4) {
        this.sync_data4 = sync_data4;
    }

    public Boolean getUpdated() {
        return updated;
    }

    public void setUpdated(Boolean updated) {
        this.updated = updated;
    }

    public String getHtml_label() {
        return html_label;
    }

    public void setHtml_label(String html_label) {
        this.html_label = html_label;
    }

    public String getHtml_content() {
        return html_content;
    }

    public void setHtml_content(String html_content) {
        this.html_content = html_content;
    }

    public String getSiteWeb() {
        return siteWeb;
    }

    public void setSiteWeb(String siteWeb) {
        this.siteWeb = siteWeb;
    }
    
    // OVERRIDE ABSTRACT METHOD
    
    @Override
    public Dao getDao() {
        // No Dao is attached to this type, so callers get null.
        return null;
    }
    
    @Override
    public String[] getLKeys() {
        // The column names come from tblFields, listed in the same order as the private fields
        // they describe.
        return this.tblFields;
    }

    @Override
    public String[] getLTypes() {
        // Returns null, not the empty tblTypes array.
        return null;
    }
    
    @Override
    public boolean equals(Object ob) {
        // Equality depends only on sync_id, which is compared with != against the other object's
        // getSync_id; every other field is ignored.
        if (this == ob)
                return true;
        else if (!(ob instanceof DbInfo))
                return false;
        else if (sync_id != ((DbInfo)ob).getSync_id())    
                return false; 
        else
                return true;
}
    
} // end of class
