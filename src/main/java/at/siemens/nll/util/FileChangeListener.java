package at.siemens.nll.util;

import java.io.File;

/**
 * FileChangeListener that listens to changes of a certain file
 *
 */
public interface FileChangeListener
{
    /**
     * file changed event
     * @param file file that is changed
     */
    public void fileChanged(File file);
    
    /**
     * file deleted event
     * @param file file that is deleted
     */
    public void fileDeleted(File file);
}
