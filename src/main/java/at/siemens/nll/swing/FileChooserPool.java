/*
 * Keeps one FileChooser per category name. It creates the chooser on first request through
 * constructFileChooser and returns the same instance afterwards, so its state carries over between
 * uses.
 */
package at.siemens.nll.swing;

import java.util.HashMap;
import java.util.Map;

public class FileChooserPool{
public static final String DEFAULT="default";
public static final String EXCEPTIONS="exceptions";
    protected Map<String,FileChooser> m_fileChoosers=new HashMap<String,FileChooser>();

    protected FileChooserPool() {
    }

    protected FileChooser constructFileChooser(){
        return new FileChooser();
    }

    public FileChooser getFileChooser(String category){
        // A null category yields null and stores nothing.
        if (category!=null) {
		    if (m_fileChoosers.containsKey(category))
                return m_fileChoosers.get(category);
            else {
                FileChooser fc=constructFileChooser();
				m_fileChoosers.put(category,fc);
                return fc;
			}
        }
        return null;
    }


}
