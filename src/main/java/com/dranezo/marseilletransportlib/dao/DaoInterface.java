/*
 * Declares what a stored record exposes: its table and key names, a map from field names to
 * classes, access to field values by name, a link to a Dao, and four hooks named for save, update,
 * delete and load.
 */
package com.dranezo.marseilletransportlib.dao;

import java.util.Map;

public interface DaoInterface {
    
    public abstract String getTableName();
    public abstract String getKeyName();
    public abstract Map<String, Class> getFields() throws Exception;
    public abstract void setDao(Dao dao);
    public abstract Dao getDao();
    public abstract void setField(String field, Class c);
    public abstract void set(String field, Object value) throws Exception;
    public abstract Object get(String field) throws Exception;
    public abstract void onSave();
    public abstract void onUpdate();
    public abstract void onDelete();
    public abstract void onLoad();
}
