/*
 * Acts as the client-side RMI proxy for LicenseServerIF. Each interface method packs its arguments
 * into an Object array and forwards them through the inherited RemoteRef, together with a
 * reflected Method and a fixed long, then unboxes the reply. The static initializer resolves the
 * six Method objects once, at class load time. It caches the interface and parameter classes in
 * package-level fields. Runtime and remote exceptions pass through unchanged; any other checked
 * exception is wrapped in UnexpectedException.
 */
package jlms.licenseserver;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Properties;

import jlms.gui.LicenseServerGuiIF;
import jlms.licenseclient.LicenseClientIF;
import jlms.messageobjects.LicenseRequest;

public final class LicenseServer_Stub extends RemoteStub implements LicenseServerIF, Remote {

	/**
	 * The fixed value keeps the serialized form of the stub compatible as long as both sides use
	 * the same number.
	 */
	private static final long serialVersionUID = 2;

	/**
	 * Each Method field is resolved reflectively on LicenseServerIF in the static block and handed
	 * to ref.invoke to identify which interface method is being called.
	 */
	private static Method $method_addGUI_0;
	private static Method $method_freeLicense_1;
	private static Method $method_getLicenseProperties_2;
	private static Method $method_isStillAlive_3;
	private static Method $method_removeGUI_4;
	private static Method $method_requestLicense_5;

	/**
	 * Each class field is filled lazily by the ternaries in the static block, so a class named
	 * several times there is loaded only once.
	 */
	static Class licenseServerIFClass;

	static Class licenseServerGuiIFClass;

	static Class licenseClientIFClass;

	static Class licenseRequestClass;
	
	static {
		try {
			$method_addGUI_0 = (licenseServerIFClass != null ? licenseServerIFClass : (licenseServerIFClass = loadClass("jlms.licenseserver.LicenseServerIF"))).getMethod("addGUI", new Class[] {(licenseServerGuiIFClass != null ? licenseServerGuiIFClass : (licenseServerGuiIFClass = loadClass("jlms.gui.LicenseServerGuiIF")))});
			$method_freeLicense_1 = (licenseServerIFClass != null ? licenseServerIFClass : (licenseServerIFClass = loadClass("jlms.licenseserver.LicenseServerIF"))).getMethod("freeLicense", new Class[] {(licenseClientIFClass != null ? licenseClientIFClass : (licenseClientIFClass = loadClass("jlms.licenseclient.LicenseClientIF"))), (licenseRequestClass != null ? licenseRequestClass : (licenseRequestClass = loadClass("jlms.messageobjects.LicenseRequest")))});
			$method_getLicenseProperties_2 = (licenseServerIFClass != null ? licenseServerIFClass : (licenseServerIFClass = loadClass("jlms.licenseserver.LicenseServerIF"))).getMethod("getLicenseProperties", new Class[] {});
			$method_isStillAlive_3 = (licenseServerIFClass != null ? licenseServerIFClass : (licenseServerIFClass = loadClass("jlms.licenseserver.LicenseServerIF"))).getMethod("isStillAlive", new Class[] {(licenseClientIFClass != null ? licenseClientIFClass : (licenseClientIFClass = loadClass("jlms.licenseclient.LicenseClientIF")))});
			$method_removeGUI_4 = (licenseServerIFClass != null ? licenseServerIFClass : (licenseServerIFClass = loadClass("jlms.licenseserver.LicenseServerIF"))).getMethod("removeGUI", new Class[] {(licenseServerGuiIFClass != null ? licenseServerGuiIFClass : (licenseServerGuiIFClass = loadClass("jlms.gui.LicenseServerGuiIF")))});
			$method_requestLicense_5 = (licenseServerIFClass != null ? licenseServerIFClass : (licenseServerIFClass = loadClass("jlms.licenseserver.LicenseServerIF"))).getMethod("requestLicense", new Class[] {(licenseClientIFClass != null ? licenseClientIFClass : (licenseClientIFClass = loadClass("jlms.licenseclient.LicenseClientIF"))), (licenseRequestClass != null ? licenseRequestClass : (licenseRequestClass = loadClass("jlms.messageobjects.LicenseRequest")))});
		} catch (NoSuchMethodException e) {
			// A missing method with these exact parameter types becomes an Error, so the stub
			// class fails to initialize instead of yielding a proxy with null Method fields.
			throw new NoSuchMethodError("stub class initialization failed");
		}
	}

	/**
	 * The RemoteRef kept by the superclass as ref carries every call made through this stub.
	 */
	public LicenseServer_Stub(RemoteRef ref) {
		super(ref);
	}

	public void addGUI(LicenseServerGuiIF $param_LicenseServerGuiIF_1) throws RemoteException {
		try {
			// The long is the operation hash that RemoteRef.invoke takes as its last argument;
			// each method passes its own constant alongside its Method.
			ref.invoke(this, $method_addGUI_0, new Object[] {$param_LicenseServerGuiIF_1}, 9043137954170378955L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			// RemoteException is caught before the generic Exception clause; otherwise it would be
			// wrapped in UnexpectedException instead of reaching the caller as declared.
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Converts ClassNotFoundException into the unchecked NoClassDefFoundError, so it can be used
	 * inside the static initializer, whose catch handles only NoSuchMethodException.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public boolean freeLicense(LicenseClientIF $param_LicenseClientIF_1, LicenseRequest $param_LicenseRequest_2) throws RemoteException {
		try {
			Object $result = ref.invoke(this, $method_freeLicense_1, new Object[] {$param_LicenseClientIF_1, $param_LicenseRequest_2}, -7844819548674951711L);
			// The boolean reply arrives boxed as a Boolean and is unboxed here.
			return ((Boolean) $result).booleanValue();
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public Properties getLicenseProperties() throws RemoteException {
		try {
			// The method takes no arguments, so null is passed in place of an argument array.
			Object $result = ref.invoke(this, $method_getLicenseProperties_2, null, -7038517327654350615L);
			// The reply is cast straight to Properties; a reply of any other type fails here with
			// ClassCastException, which the RuntimeException clause rethrows.
			return ((Properties) $result);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public boolean isStillAlive(LicenseClientIF $param_LicenseClientIF_1) throws RemoteException {
		try {
			Object $result = ref.invoke(this, $method_isStillAlive_3, new Object[] {$param_LicenseClientIF_1}, 2191314350369753758L);
			return ((Boolean) $result).booleanValue();
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public void removeGUI(LicenseServerGuiIF $param_LicenseServerGuiIF_1) throws RemoteException {
		try {
			// The void methods discard the return value of invoke.
			ref.invoke(this, $method_removeGUI_4, new Object[] {$param_LicenseServerGuiIF_1}, 7561392354160148945L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public int requestLicense(LicenseClientIF $param_LicenseClientIF_1, LicenseRequest $param_LicenseRequest_2) throws RemoteException {
		try {
			Object $result = ref.invoke(this, $method_requestLicense_5, new Object[] {$param_LicenseClientIF_1, $param_LicenseRequest_2}, -4302630731548906036L);
			// The int error code arrives boxed as an Integer.
			return ((Integer) $result).intValue();
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

}
