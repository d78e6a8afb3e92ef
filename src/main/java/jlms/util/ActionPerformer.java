package jlms.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Invokes a named method on a receiver object when an action is performed.
 */
public class ActionPerformer implements ActionListener {

	protected Object receiver = null;
	protected String methodName = "";
	/**
	 * Filled on the first action and never cleared, so setReceiver or setMethodName after that
	 * keep invoking the first method found.
	 */
	protected Method cachedMethod = null;
	protected Object parameter = null;

	public ActionPerformer(Object aReceiver, String aMethodName) {

		setReceiver(aReceiver);
		setMethodName(aMethodName);
	}

	public ActionPerformer(Object aReceiver, String aMethodName,
			Object aParameter) {

		setReceiver(aReceiver);
		setMethodName(aMethodName);
		setParameter(aParameter);
	}

	/**
	 * Gets called by an action or action sender.
	 * 
	 * @param e
	 *            java.awt.event.ActionEvent
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		// A failed lookup leaves the cache null, so every later action repeats the lookup and
		// prints the error again.
		if (getCachedMethod() == null) {
			// cache method
			setCachedMethod(getMethod());

			// if there is no method available check error
			if (getCachedMethod() == null) // no method found=no invocation
				return;// check printed error in getMethod
		}

		// we have a method, can have a parameter, have an receiver
		try {
			if (getParameter() != null) {
				getCachedMethod().invoke(getReceiver(), getParameter());
			} else {
				// A null argument array invokes the method with no arguments.
				getCachedMethod().invoke(getReceiver(), (Object[]) null);
			}
		} catch (InvocationTargetException ex) {
			// Failures thrown by the invoked method are printed and swallowed, never passed back
			// to the event source.
			System.err.println("Failed calling " + methodName);
			ex.printStackTrace();
		} catch (IllegalAccessException ex) {
			System.out.println("Access violation " + methodName);
		}
	}

	protected Method getCachedMethod() {

		return cachedMethod;
	}

	protected Method getMethod() {

		try {
			// Class.getMethod finds only public methods, inherited ones included: without a
			// parameter one without parameters, else one taking the parameter's class; a null
			// receiver throws NullPointerException.
			return getReceiver().getClass().getMethod(getMethodName(),
					getParameter() == null ? null : new Class[] { getParameter().getClass() });
		} catch (NoSuchMethodException ex) {
			System.err.println("Can't find method " + getMethodName());
		}

		return null;
	}

	protected String getMethodName() {

		return methodName;
	}

	protected Object getParameter() {

		return parameter;
	}

	protected Object getReceiver() {

		return receiver;
	}

	protected void setCachedMethod(Method aCachedMethod) {

		cachedMethod = aCachedMethod;
	}

	protected void setMethodName(String aMethodName) {

		methodName = aMethodName;
	}

	protected void setParameter(Object aParameter) {

		parameter = aParameter;
	}

	protected void setReceiver(Object aReceiver) {

		receiver = aReceiver;
	}
}
