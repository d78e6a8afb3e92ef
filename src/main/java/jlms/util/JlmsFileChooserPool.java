/*
 * Creates one JlmsFileChooserPool on the first getInstance call and returns that same instance
 * afterwards; any exception during construction is rethrown wrapped in a RuntimeException.
 */
package jlms.util;

import at.siemens.nll.swing.FileChooserPool;

/**
 * Singleton FileChooserPool of the application.
 */
public class JlmsFileChooserPool extends FileChooserPool {

	protected static FileChooserPool instance;

	private JlmsFileChooserPool() {
	}

	public static FileChooserPool getInstance() {
		if (instance == null)
			try {
				instance = new JlmsFileChooserPool();
			} catch (final Exception e) {
				throw new RuntimeException(e);
			}
		return instance;
	}
}
