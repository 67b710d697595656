/*
 * Describes a remote slave management server as a managed object. getMoSpecificData offers the
 * editable connection parameters with their defaults. loadManagedObjectPropertiesData reads the
 * stored values back by code, and loadGeneralProperties uses them to fetch server info and remote
 * objects through FenberenNmsUtils. Results and errors come back as a flat list of attribute rows
 * built by the saveAttribute overloads. testConnection makes the same kind of remote call from
 * unsaved parameters and returns a message instead of rows. Both constructors register one
 * module-specific sensor and no counters.
 */
package fenberen.bss.enetworkmanagementsystem.modules;

import com.veraxsystems.eNetworkManagementSystem.core.dto.CounterTemplateDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectSpecificDataDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.RemoteManagedObjectDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.RemoteSystemResultDTO;
import com.veraxsystems.eNetworkManagementSystem.enums.SensorCategoryEnum;
import com.veraxsystems.eNetworkManagementSystem.module.CounterTemplateProvider;
import com.veraxsystems.eNetworkManagementSystem.module.ICoreModule;
import com.veraxsystems.eNetworkManagementSystem.module.IPluginApplication;
import com.veraxsystems.eNetworkManagementSystem.module.MoSpecificDataAware;
import com.veraxsystems.eNetworkManagementSystem.module.Plugin;
import com.veraxsystems.eNetworkManagementSystem.module.PluginConnectionTestProvider;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.log4j.Logger;

import fenberen.bss.enetworkmanagementsystem.modules.sensor.FenberenNmsSensor;
import fenberen.bss.enetworkmanagementsystem.modules.utils.FenberenNmsUtils;

/**
 * Plugin for a slave Fenberen NMS. Connection settings live as managed-object specific data keyed by
 * the codes below. The same codes must be used by getMoSpecificData,
 * loadManagedObjectPropertiesData and testConnection.
 */
public class FenberenNms extends Plugin implements IPluginApplication, CounterTemplateProvider, MoSpecificDataAware, PluginConnectionTestProvider {

    private static final long   serialVersionUID = 0L;

    private static final Logger logger = Logger.getLogger(FenberenNms.class);

	/**
	 * Module's fixed definitions
	 */

     public static final String MODULE_CLASS             = FenberenNms.class.getName();
     public static final String MODULE_CLASS_NAME        = FenberenNms.class.getSimpleName();
     public static final String MODULE_FILE              = "fenberen-nms-module.jar";
     public static final String MODULE_NAME              = "Fenberen NMS";
     public static final String MODULE_DESCRIPTION       = "Slave Fenberen NMS";

    /**
     * A stored value whose code matches none of these is ignored by both readers, and a code that
     * is absent leaves the reader's default in place.
     */
    public static final String SLAVE_HOST  = "slaveHost";
    public static final String SLAVE_PORT  = "slavePort";
    public static final String MASTER_HOST = "masterHost";
    public static final String MASTER_PORT = "masterPort";
    public static final String KEY  = "key";
    public static final String P2P  = "p2p";

	public FenberenNms() {
		super();
		initializeSensors();
		initializeCounters();
	}
	
	public FenberenNms(final ICoreModule coreReference, final Class localActionResponseDTO, final Class deviceDTO) {
		// Resource names are derived from the simple class name, e.g. "FenberenNmsPlugin.swf" and
		// "FenberenNmsPluginLocale.swf".
		super(MODULE_NAME, MODULE_DESCRIPTION, MODULE_CLASS_NAME + "Plugin.swf", MODULE_CLASS_NAME + "PluginLocale.swf",
				"FenberenNms.png", "FenberenNms-small.png", coreReference);
		initializeSensors();
		initializeCounters();
	}
	
	public static boolean pluginInitialize() {

		return true;
	}

	public static boolean pluginFinalize() {

		return true;
	}

	public String getDeviceClass() {

		return MODULE_CLASS;
	}

	public String getDeviceType() {

		return MODULE_CLASS_NAME;
	}
	
	public String getJarFile() {

		return MODULE_FILE;
	}

	/**
	 * The ipAddress argument is not used. The returned plugin shares this core reference, and its
	 * slave host comes from specific data, whose default is the literal "%IP%".
	 */
	public FenberenNms discoverDevice(String ipAddress) {

		return new FenberenNms(getCoreReference(), null, null);
	}
	
	public void initializeSensors() {

		logger.info("Sensor initialization for: " + getPluginName());

		// Adds one new sensor instance under the module-specific category, keyed by the sensor's
		// static name; each constructor calls this.
		sensorManager.add(SensorCategoryEnum.MODULE_SPECIFIC_SENSORS.getToken(), new FenberenNmsSensor(), FenberenNmsSensor.getName());

		logger.info("Sensor initialization for: " + getPluginName() + " done.");
	}
	
	public void initializeCounters() {

	}

    /**
     * Returns six parameters in display order 1 to 6. Both ports default to "9400", the master
     * host defaults to whatever FenberenNmsUtils.getLocalhostIP returns when this is called, and
     * the key is shown masked.
     */
    @Override   
    public Collection<ManagedObjectSpecificDataDTO> getMoSpecificData() {
    
        Collection<ManagedObjectSpecificDataDTO> result = new ArrayList<ManagedObjectSpecificDataDTO>();

        ManagedObjectSpecificDataDTO param = new ManagedObjectSpecificDataDTO();
        param.setDataOrder(1);
        param.setName("Slave host");
        param.setCode(SLAVE_HOST);
        param.setValue("%IP%");
        result.add(param);

        param = new ManagedObjectSpecificDataDTO();
        param.setDataOrder(2);
        param.setName("Slave port");
        param.setCode(SLAVE_PORT);
        param.setValue("9400");
        result.add(param);

        param = new ManagedObjectSpecificDataDTO();
        param.setDataOrder(3);
        param.setName("P2P");
        param.setCode(P2P);
        param.setValue("");
        // Whatever string the checkbox stores is passed unchanged as p2p to every FenberenNmsUtils
        // call.
        param.setType("CHECKBOX");
        param.setConfig("EMPTY");
        result.add(param);
       
        param = new ManagedObjectSpecificDataDTO();
        param.setDataOrder(4);
        param.setName("Master host");
        param.setCode(MASTER_HOST);
        param.setValue(FenberenNmsUtils.getLocalhostIP());
        result.add(param);

        param = new ManagedObjectSpecificDataDTO();
        param.setDataOrder(5);
        param.setName("Master port");
        param.setCode(MASTER_PORT);
        param.setValue("9400");
        result.add(param);

        param = new ManagedObjectSpecificDataDTO();
        param.setDataOrder(6);
        param.setName("Key");
        param.setCode(KEY);
        param.setValue("");
        param.setDisplayAsPassword(true);
        result.add(param);

        return result;
    }

	@SuppressWarnings("unchecked")
	@Override
	public Collection<Object> loadManagedObjectPropertiesData(ManagedObjectDTO managedObject) {

		logger.info("Load FenberenNms module properties Data");	
		ArrayList<Object> pluginProperties = new ArrayList<Object>();		

        // Defaults for absent codes are empty strings and port 0, which are passed on unchanged to
        // the remote calls.
        String host = "";
        Integer port = 0;
        String masterHost = "";
        Integer masterPort = 0;
        String key = "";
        String p2p = "";

		try {
		
			Collection<ManagedObjectSpecificDataDTO> applicationProperties = getCoreReference().getManagedApplicationSpecificParameters(managedObject.getId());
			
			for (ManagedObjectSpecificDataDTO mosdDTO : applicationProperties) {
                if (SLAVE_HOST.equals(mosdDTO.getCode())) {
                    host = mosdDTO.getValue();
                } else if (MASTER_HOST.equals(mosdDTO.getCode())) {
                    masterHost = mosdDTO.getValue();
                } else if (KEY.equals(mosdDTO.getCode())) {
                    key = mosdDTO.getValue();
                } else if (P2P.equals(mosdDTO.getCode())) {
                    p2p = mosdDTO.getValue();
                } else if (SLAVE_PORT.equals(mosdDTO.getCode())) {
                    try {
                        // A null or non-numeric value falls back to 9400, the same default
                        // getMoSpecificData offers, whereas a missing entry leaves 0; e.g. "94x0"
                        // gives 9400.
                        port = Integer.parseInt(mosdDTO.getValue());
                    } catch (Throwable t) {
                        port = 9400;
                    }
                } else if (MASTER_PORT.equals(mosdDTO.getCode())) {
                    try {
                        masterPort = Integer.parseInt(mosdDTO.getValue());
                    } catch (Throwable t) {
                        masterPort = 9400;
                    }
                }
		    }

            loadGeneralProperties(pluginProperties, host, masterHost, masterPort, key, port, p2p);

		} catch (Throwable t) {
            // The fallback text is used only when the throwable has no message. host holds
            // whatever was read before the failure, so it is empty if the lookup itself threw.
            String message = "Slave NMS server " + host + " does not respond";
            if (t.getMessage() != null) {
                message = t.getMessage();
            }
            logger.error("Load FenberenNms properties error: " + t.getMessage());
            // Becomes the row {"error", "", "connection", message}.
            saveAttribute("error", "connection", message, pluginProperties);
		} 
	 
		logger.info("Load FenberenNms module properties - DONE");
		return pluginProperties;
	}

    /**
     * Makes two separate remote calls with the same arguments. Server info becomes one
     * general/properties row, and each remote object becomes a general/objectProperties row of
     * name, description, original type, original subtype and status text. A null result adds no
     * row. Any throwable is rethrown as a plain Exception that carries only the message, which is
     * the text the caller logs and stores.
     */
    private static void loadGeneralProperties(ArrayList<Object> pluginProperties, String host, String masterHost, Integer masterPort, String key, Integer port, String p2p) throws Exception {
        try {
            String[] serverInfo = FenberenNmsUtils.retrieveServerInfo(host, port, masterHost, masterPort, key, p2p);
            if (serverInfo != null) {
                saveAttribute("general", "properties", serverInfo, pluginProperties);
            }

            Collection<RemoteManagedObjectDTO> objects = FenberenNmsUtils.retrieveRemoteObjects(host, port, masterHost, masterPort, key, p2p);
            if (objects != null) {
                for (RemoteManagedObjectDTO object : objects) {
                    String[] objectProperties = {object.getName(), object.getDescription(), object.getOriginalObjectType(), object.getOriginalObjectSubType(), object.getStatus().toString()};
                    saveAttribute("general", "objectProperties", objectProperties, pluginProperties);
                }
            }
        } catch (Throwable t) {
            logger.error("Load FenberenNms general properties error: " + t.getMessage());
            throw new Exception(t.getMessage());
        }
    }

	  /**
	   * Both template getters return null rather than an empty collection.
	   */
	  @Override
	  public Collection<CounterTemplateDTO> getCommonCounterTemplatesV2() {
	    return null;
	  }

	  @Override
	  public Collection<CounterTemplateDTO> getDeviceCounterTemplatesV2() {
	    return null;
	  }

    /**
     * Every row has four slots: type, subtype, name and value. The overloads without a subtype
     * fill it with an empty string. A single value gives a String[] row; an array value gives an
     * Object[] row with the array in the last slot.
     */
    private static void saveAttribute(String paramType, String paramName, String paramValue, Collection<Object> pluginProperties) {
        saveAttribute(paramType, "", paramName, paramValue, pluginProperties);
    }

    private static void saveAttribute(String paramType, String paramSubType, String paramName, String paramValue, Collection<Object> pluginProperties) {       
        String[] data = new String[] {paramType, paramSubType, paramName, paramValue};
        pluginProperties.add(data);
    }

    private static void saveAttribute(String paramType, String paramSubType, String paramName, String[] paramValues, Collection<Object> pluginProperties) {       
        Object[] data = new Object[] {paramType, paramSubType, paramName, paramValues};
        pluginProperties.add(data);
    }

    private static void saveAttribute(String paramType, String paramName, String[] paramValue, Collection<Object> pluginProperties) {
        saveAttribute(paramType, "", paramName, paramValue, pluginProperties);
    }

    /**
     * Works on the parameters as entered, not on stored ones. Unlike
     * loadManagedObjectPropertiesData, a non-numeric port is not replaced with a default: its
     * NumberFormatException message goes into the failure text. For example, port "abc" yields the
     * module name followed by ": For input string: "abc".".
     */
    public String testConnection(Collection<ManagedObjectSpecificDataDTO> pluginParameters) {
        String result = "Connection was successfully verified.";
        try {
            String host = "";
            Integer port = 0;
            String masterHost = "";
            Integer masterPort = 0;
            String key = "";
            String p2p = "";

            for (ManagedObjectSpecificDataDTO mosdDTO : pluginParameters) {
                if (SLAVE_HOST.equals(mosdDTO.getCode())) {
                    host = mosdDTO.getValue();
                } else if (SLAVE_PORT.equals(mosdDTO.getCode())) {
                    port = Integer.parseInt(mosdDTO.getValue());
                } else if (MASTER_HOST.equals(mosdDTO.getCode())) {
                    masterHost = mosdDTO.getValue();
                } else if (MASTER_PORT.equals(mosdDTO.getCode())) {
                    masterPort = Integer.parseInt(mosdDTO.getValue());
                } else if (KEY.equals(mosdDTO.getCode())) {
                    key = mosdDTO.getValue();
                } else if (P2P.equals(mosdDTO.getCode())) {
                    p2p = mosdDTO.getValue();
                }
            }

            // Only a null result counts as a failure; the content of the returned DTO is not
            // inspected.
            RemoteSystemResultDTO remoteResult = FenberenNmsUtils.retrieveRemoteObjectsResult(host, port, masterHost, masterPort, key, p2p);
            if (remoteResult == null) {
                result = String.format("Connection verification failed for %s: Cannot connect to Fenberen NMS.", MODULE_NAME);
            }
        } catch (Throwable t) {
            result = String.format("Connection verification failed for %s: %s.", MODULE_NAME, t.getMessage());
            logger.error(t, t);
        }

        return result;
    }

}
