/*
 * Keeps one cached property set per id, and the id also serves as the file path that the set loads
 * from and stores to. getInstance builds and loads an instance on the first request for an id and
 * returns that same object afterwards. Setters change only memory until store writes the set back.
 */
package at.siemens.nll.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

/**
 * Properties which can be stored to a file
 *
 */
public class ExProperties
{
    /**
     * Cache of instances keyed by id, shared by the whole class.
     */
    private static final HashMap m_properties = new HashMap();
    private String m_id;
    private Properties m_props = new Properties();

    private ExProperties(String id)
    {
        m_id = id;
    }

    public static ExProperties getInstance(String id)
    {
        if (m_properties.containsKey(id))
        {
            return (ExProperties) m_properties.get(id);
        }
        else
        {
            ExProperties props = new ExProperties(id);
            try
            {
                // Load failures are only printed, so the instance is still cached and returned,
                // either empty or partly filled.
                props.load();
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            m_properties.put(id, props);
            return props;
        }
    }
    
    public String getProperty(String key)
    {
        return m_props.getProperty(key);
    }
    
    public String getProperty(String key, String defaultValue)
    {
        return m_props.getProperty(key, defaultValue);
    }
    
    public void setProperty(String key, String value)
    {
        m_props.setProperty(key, value);
    }
    
    public void setProperty(String key, int value)
    {
        m_props.setProperty(key, Integer.toString(value));
    }
    
    public int getIntProperty(String key)
    {
        // Throws NumberFormatException when the key is missing (getProperty gives null) or its
        // value is not an integer.
        return Integer.parseInt(getProperty(key));
    }
    
    public boolean containsKey(String key)
    {
        return m_props.containsKey(key);
    }
    
    public void store() throws FileNotFoundException, IOException
    {
        // Replaces the whole file at path m_id with the entries currently held.
        FileOutputStream fos = new FileOutputStream(m_id);
        try
        {
            m_props.store(fos, null);
        }
        finally
        {
            fos.close();
        }
    }
    
    public void load() throws FileNotFoundException, IOException
    {
        File f = new File(m_id);
        // A missing file is not an error: the set stays as it was, for example empty for a new id.
        if (f.exists() == true)
        {
            FileInputStream fis = new FileInputStream(f);
            try
            {
                // Properties.load merges into the existing entries, so keys absent from the file
                // keep their values.
                m_props.load(fis);
            }
            finally
            {
                fis.close();
            }
        }
    }
}
