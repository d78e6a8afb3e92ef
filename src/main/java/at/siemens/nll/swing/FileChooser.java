/*
 * File chooser that can ask before overwriting. When the overwrite flag is set and the chosen file
 * already exists, approveSelection shows a yes/no dialog and closes only on Yes.
 */
package at.siemens.nll.swing;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class FileChooser extends JFileChooser{
    private boolean m_askForOverwrite=false;
    private boolean m_prepareExtension=false;

    public void approveSelection() {
        if (isAskForOverwrite()) {
            File f=getSelectedFile();
		    if (f!=null  && f.exists()) {
                int option=JOptionPane.showConfirmDialog(this,
                        getApproveMessage(),
                        getApproveTitle(),
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE);
                // Answering No, or closing the dialog, returns without calling super, so the
                // chooser stays open for another choice.
                if (option != JOptionPane.YES_OPTION)
                    return;
            }
        }
        super.approveSelection();
    }

    /**
     * Protected so that subclasses can supply their own title and message text for the dialog.
     */
    protected String getApproveTitle(){
        return "File exists";
    }

    protected String getApproveMessage(){
        return "The file already exeists! Do you really want to overwrite it?";
    }

    public boolean isAskForOverwrite(){return m_askForOverwrite;}

    public void setAskForOverwrite(boolean askForOverwrite){m_askForOverwrite=askForOverwrite;}

    public boolean isPrepareExtension(){return m_prepareExtension;}

    public void setPrepareExtension(boolean prepareExtension){m_prepareExtension=prepareExtension;}

}
