/*
 * Base class for records whose fields are read and written by name through reflection. getFields
 * builds a name-to-class map once from the subclass's getLKeys, setField fills in each class, and
 * set and get turn a field name into a setter or getter call on the concrete class. The hooks do
 * nothing, getTableName gives null and the key name is "id" unless a subclass overrides them.
 */
package com.dranezo.marseilletransportlib.dao;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class DaoObject implements DaoInterface {
    
    protected Dao dao;
    protected Map<String, Class> fields;
    
    @Override
    public void onSave() {
        
    }
    
    @Override
    public void onUpdate() {
        
    }
    
    @Override
    public void onDelete() {
    
    }
    
    @Override
    public void onLoad() {
    
    }
    
    @Override
    public void setDao(Dao dao) {
        this.dao = dao;
        
    }
    
    @Override
    public String getTableName() {
        return null;
    }
    
    @Override
    public String getKeyName() {
        return "id";
    }
    
    @Override
    public Map<String, Class> getFields() throws Exception {
        // Built on the first call and cached after that; each key starts with a null class, and
        // repeated names in getLKeys collapse into one entry.
        if(fields==null){
            fields = new HashMap<String, Class>();
            for(int i=0; i<getLKeys().length; i++){
                fields.put(getLKeys()[i], null);
            }
            return fields;
        }
        return fields;
    }
    
    @Override
    public void setField(String name, Class c) {
        // fields exists only once getFields has run, so that call must come before setField, set
        // or get.
        fields.put(name, c);
        
    }
    
    @Override
    public void set(String fieldName, Object value) throws Exception {
        if(!fields.containsKey(fieldName)){
            throw new Exception(getClass().getName()+" not contain "+fieldName);
        }
        
        Class c = getClass();
        // The setter name is "set" plus the field name with its first letter upper-cased:
        // "stoppoint_id" gives setStoppoint_id and "x" gives setX.
        String setterName = "set";
        if(fieldName.length()==1){
            setterName += fieldName.toUpperCase();
        }else{
            setterName += fieldName.substring(0,1).toUpperCase()+fieldName.substring(1);
        }
        Class cl = fields.get(fieldName);
        // The setter is found by the class stored for this field through setField, so that class
        // must match the setter's parameter type.
        Method m = c.getMethod(setterName, cl);
        m.invoke(this, value);
        
    }
    
    @Override
    public Object get(String fieldName) throws Exception {
        if(!fields.containsKey(fieldName)){
            throw new Exception(getClass().getName()+" not contain "+fieldName);
        }
        
        Class c = getClass();
        
        String getterName = "get";
        if(fieldName.length()==1){
            getterName += fieldName.toUpperCase();
        }else{
            getterName += fieldName.substring(0,1).toUpperCase()+fieldName.substring(1);
        }
        Method m = c.getMethod(getterName);
        return m.invoke(this);
    }
    
    public abstract String[] getLKeys();
    public abstract String[] getLTypes();
}
