package jlms.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jlms.licenseclient.LicenseClientIF;
import jlms.messageobjects.LicenseRequest;

/**
 * The jlms server state
 */
public class ServerState implements Serializable
{
	private static final long serialVersionUID = 4267127559801370403L;

	protected static ServerState Instance = null;
	protected Map<LicenseClientIF, Vector<Object>> connectedClientsMap = null;
	protected Map<String, String> productMap = null;
	
	protected ServerState()
	{
		setConnectedClientsMap(new HashMap<LicenseClientIF, Vector<Object>>());
	}

	/**
	 * Adds the request's license id to the client's entry; a new entry holds
	 * client name, user name and license id set at indexes 0, 1 and 2.
	 */
	@SuppressWarnings("unchecked")
	public void addLicenseClient(LicenseClientIF aLicenseClient, LicenseRequest aLicenseRequest)
	{
		Map<LicenseClientIF, Vector<Object>> theMap = getConnectedClientsMap();
		if(theMap.containsKey(aLicenseClient))
		{
			Vector<Object> theClientVector = theMap.get(aLicenseClient);
			Set<String> theLicenseSet = (Set<String>)theClientVector.elementAt(2);
			theLicenseSet.add(aLicenseRequest.getId());
		} else
		{
			Vector<Object> theClientVector = new Vector<Object>();
			Set<String> theLicenseSet = new HashSet<String>();
			theLicenseSet.add(aLicenseRequest.getId());
			theClientVector.add(0, aLicenseRequest.getClientName());
			theClientVector.add(1, aLicenseRequest.getUserName());
			theClientVector.add(2, theLicenseSet);
			theMap.put(aLicenseClient, theClientVector);
		}
	}

	/**
	 * @return Set
	 */
	public Set<LicenseClientIF> getClientSet()
	{
		return getConnectedClientsMap().keySet();
	}

	/**
	 * @param aLicenseClient
	 * @return Vector
	 */
	public Vector<Object> getClientVectorForClient(LicenseClientIF aLicenseClient)
	{
		Vector<Object> theClientVector = null;
		Map<LicenseClientIF, Vector<Object>> theMap = getConnectedClientsMap();
		if(theMap.containsKey(aLicenseClient))
		{
			theClientVector = theMap.get(aLicenseClient);
		}
		return theClientVector;
	}

	/**
	 * @return Map
	 */
	protected Map<LicenseClientIF, Vector<Object>> getConnectedClientsMap()
	{
		return connectedClientsMap;
	}

    /**
     * Gets the single instance of ServerState.<br>
     * If the instance has not yet been created, a new instance will be created.
     * @return the single instance of ServerState
     */
    public static ServerState getInstance()
    {
    	if(Instance == null)
    	{
			Instance = new ServerState();
    	}
		return Instance;
    }

	public Map<String, String> getProductMap()
	{
		return productMap;
	}

	/**
	 * Removes the request's license id from the client's entry and drops the
	 * entry once no license is left.
	 */
	@SuppressWarnings("unchecked")
	public void removeLicenseClient(LicenseClientIF aLicenseClient, LicenseRequest aLicenseRequest)
	{
		Map<LicenseClientIF, Vector<Object>> theMap = getConnectedClientsMap();
		if(theMap.containsKey(aLicenseClient))
		{
			Vector<Object> theClientVector = theMap.get(aLicenseClient);
			Set<String> theLicenseSet = (Set<String>)theClientVector.elementAt(2);
			theLicenseSet.remove(aLicenseRequest.getId());
			if(theLicenseSet.isEmpty())
			{
				theMap.remove(aLicenseClient);
			}
		}
	}

	/**
	 * @param aConnectedClientsMap
	 */
	protected void setConnectedClientsMap(Map<LicenseClientIF, Vector<Object>> aConnectedClientsMap)
	{
		connectedClientsMap = aConnectedClientsMap;
	}

	/**
	 * @param aProductMap
	 */
	public void setProductMap(Map<String, String> aProductMap)
	{
		productMap = aProductMap;
	}
	
	public boolean isConnected(LicenseClientIF aLicenseClient)
	{
		return getConnectedClientsMap().containsKey(aLicenseClient);
	}
}
