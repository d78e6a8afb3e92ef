package jlms.util.io;

import at.siemens.nll.util.ProcessExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads MAC-Addresses of LAN-Interface(s).
 * 
 * How to use is shown in the following example:
 * 
 * <pre>
	MacAddressReader address = new MacAddressReader();
	address.readAddresses();
	if (address.getAdapterCount() > 0) {
		mac.setText(address.getAdapterAddress(0));
	} else {
		mac.setText("GetMACAddressError");
	}
 <pre>
 * 
 */
public class MacAddressReader {
	/**
	 * This is a relative name resolved against the working directory. The script is expected to
	 * write its output there.
	 */
	private static final String FILE_NAME = "ipconfig.txt";
	/**
	 * readAddresses appends to this list, so calling it again adds the addresses a second time.
	 */
	private List<String> macs = new ArrayList<String>();
	private File tmpScript;
	
	private String[] getScriptCommandArray() throws Exception {
		String[] command = null;
		// write script to temp directory
		InputStream is = getClass().getClassLoader().getResourceAsStream("jlms/util/ipconfig.js");
		// The script is copied from the classpath to a temp file, because wscript needs a file
		// path.
		tmpScript = File.createTempFile("temppo", ".js");
		InputStreamReader isr = new InputStreamReader(is);
		StringBuffer contents = new StringBuffer();
		char[] buffer = new char[1024];
		int length;
		while ((length = isr.read(buffer)) > 0) {
			contents.append(buffer, 0, length);
		}
		isr.close();
		is.close();
		FileWriter fw = new FileWriter(tmpScript);
		fw.write(contents.toString());
		fw.close();
		// execute JS file
		command = new String[] { "wscript",tmpScript.getAbsolutePath(), "//B", "//E:JScript" };
		return command;
	}
	
	private String getScriptCommand() throws Exception {
		String command = null;
		// write script to temp directory
		InputStream is = getClass().getClassLoader().getResourceAsStream("jlms/util/ipconfig.js");
		tmpScript = File.createTempFile("temppo", ".js");
		InputStreamReader isr = new InputStreamReader(is);
		StringBuffer contents = new StringBuffer();
		char[] buffer = new char[1024];
		int length;
		while ((length = isr.read(buffer)) > 0) {
			contents.append(buffer, 0, length);
		}
		isr.close();
		is.close();
		FileWriter fw = new FileWriter(tmpScript);
		fw.write(contents.toString());
		fw.close();
		// execute JS file
		command = "wscript " + "\"" + tmpScript.getAbsolutePath() + "\"" + " //B //E:JScript";
		return command;
	}
	
	/**
	 * Reads the system addresses and saves them to {@link List}s. 
	 * 
	 * This is done with executing a .js file which reads the addresses and 
	 * writes them to a temporary file. 
	 *
	 */
	public void readAddresses() throws Exception {
		BufferedReader ipConfigTxt=null;
		FileReader fr=null;
		
		String currentLn = null;
		try {			
			ProcessExecutor executor = new ProcessExecutor();
			// Waits for the script to finish before its output file is read.
			executor.execAndWait(getScriptCommandArray());
			tmpScript.delete();
			fr = new FileReader(FILE_NAME);
			
			ipConfigTxt = new BufferedReader(fr);
			// Matches six hyphen-separated hex pairs such as 00-1A-2B-3C-4D-5E. Colon-separated
			// forms are not matched, and only the first match per line is kept.
			Pattern pattern = Pattern.compile("([0-9a-fA-F][0-9a-fA-F]-){5}[0-9a-fA-F][0-9a-fA-F]");
			currentLn = ipConfigTxt.readLine();
			while(currentLn!=null) {
				Matcher matcher = pattern.matcher(currentLn);
				if (matcher != null && matcher.find()) {
					int start = matcher.start();
					int end = matcher.end();
					macs.add(currentLn.substring(start,end));
				}
				currentLn=ipConfigTxt.readLine();
			}
			fr.close();
			
			// delete temp-file
			File f = new File(FILE_NAME);
			f.delete();
			
		}catch (Exception e) {
			throw e;
		}
	}

	public int getAdapterCount() {
		if (macs != null){
			return macs.size();
		} else {
			return 0;
		}
	}

	/**
	 * Returns null for an index out of range.
	 */
	public String getAdapterAddress(int index) {
		if(macs != null && (index >= 0 && index < macs.size())){
			return macs.get(index);
		}
		return null;
	}

	public String toString() {
		return macs.toString();
	}
}
