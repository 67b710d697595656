// Stand-in for the host NMS's part in running the module: loads it as the host does, then runs
// one job, named by a command word, on the managed application described in a properties file
// (id, instanceName and the module's six parameter codes), and prints what the job gives back.
package com.veraxsystems.eNetworkManagementSystem.host;

import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import com.veraxsystems.eNetworkManagementSystem.core.dto.AlarmDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.EventDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedApplicationDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectSpecificDataDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ProbingObjectDefinitionDTO;
import com.veraxsystems.eNetworkManagementSystem.core.utils.EventBufferWrapper;
import com.veraxsystems.eNetworkManagementSystem.enums.SensorCategoryEnum;
import com.veraxsystems.eNetworkManagementSystem.module.CoreReferenceRequired;
import com.veraxsystems.eNetworkManagementSystem.probing.SelfDescribing;
import com.veraxsystems.eNetworkManagementSystem.probing.sensor.SensorProbingModule;

import fenberen.bss.enetworkmanagementsystem.modules.FenberenNms;
import fenberen.bss.enetworkmanagementsystem.modules.action.FenberenNmsActions;
import fenberen.bss.enetworkmanagementsystem.modules.sensor.FenberenNmsSensor;

public class Launcher {
	private static final String USAGE = "usage: load|defaults|test|properties FILE | open FILE URL HOSTCODE PORTCODE | probe FILE CYCLES INTERVAL_SECONDS";

	/**
	 * Loads the module as the host does.
	 */
	public static FenberenNms load(CoreModule core) {
		if (!FenberenNms.pluginInitialize()) {
			throw new IllegalStateException("The module did not initialize");
		}
		return new FenberenNms(core, null, null);
	}

	/**
	 * The module's parameters for a new managed object, with the values that the properties give.
	 */
	public static ManagedApplicationDTO addApplication(CoreModule core, FenberenNms module, Properties properties) {
		ManagedApplicationDTO application = new ManagedApplicationDTO(Long.valueOf(properties.getProperty("id")), properties.getProperty("instanceName"));
		Collection<ManagedObjectSpecificDataDTO> parameters = module.getMoSpecificData();
		for (ManagedObjectSpecificDataDTO parameter : parameters) {
			parameter.setValue(properties.getProperty(parameter.getCode(), parameter.getValue()));
		}
		core.addManagedApplication(application, parameters);
		return application;
	}

	/**
	 * Probes the application as the host's poller does, with its parameters by their codes.
	 */
	public static Float probe(CoreModule core, FenberenNms module, ManagedApplicationDTO application, EventBufferWrapper eventBuffer) throws Exception {
		SensorProbingModule sensor = module.sensorManager.get(SensorCategoryEnum.MODULE_SPECIFIC_SENSORS.getToken()).get(FenberenNmsSensor.getName());
		((CoreReferenceRequired) sensor).setCoreReference(core);
		Map<String, Object> params = new HashMap<String, Object>();
		for (ManagedObjectSpecificDataDTO parameter : core.getManagedApplicationSpecificParameters(application.getId())) {
			params.put(parameter.getCode(), parameter.getValue());
		}
		params.put("remoteServiceManager", core.remoteServiceManager);
		params.put("eventBufferWrapper", eventBuffer);
		return sensor.probe(null, application.getId(), params, 30000, false, false);
	}

	public static void main(String[] args) throws Exception {
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(Level.WARN);
		if (args.length < 2) {
			System.out.println(USAGE);
			return;
		}
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(args[1])) {
			properties.load(in);
		}
		CoreModule core = new CoreModule();
		FenberenNms module = load(core);
		ManagedApplicationDTO application = addApplication(core, module, properties);
		try {
			run(args, core, module, application);
		} catch (RuntimeException e) {
			System.out.println("failed: " + e.getMessage());
		}
		System.out.println("pluginFinalize: " + FenberenNms.pluginFinalize());
	}

	private static void run(String[] args, CoreModule core, FenberenNms module, ManagedApplicationDTO application) throws Exception {
		switch (args[0]) {
		case "load":
			System.out.println("name: " + module.getPluginName());
			System.out.println("description: " + module.getPluginDescription());
			System.out.println("resources: " + Arrays.toString(module.getResources()));
			System.out.println("device class: " + module.getDeviceClass());
			System.out.println("device type: " + module.getDeviceType());
			System.out.println("jar file: " + module.getJarFile());
			for (SensorCategoryEnum category : SensorCategoryEnum.values()) {
				for (Map.Entry<String, SensorProbingModule> sensor : module.sensorManager.get(category.getToken()).entrySet()) {
					ProbingObjectDefinitionDTO definition = ((SelfDescribing) sensor.getValue()).getDefinition("en", application.getId(), null, false);
					System.out.println("sensor " + category.getToken() + "/" + sensor.getKey() + ": name " + definition.getName()
							+ ", type " + definition.getType() + ", credential " + definition.getCredentialType());
				}
			}
			System.out.println("discoverDevice: " + module.discoverDevice(parameterValue(core, application, FenberenNms.SLAVE_HOST)).getPluginName());
			break;
		case "defaults":
			for (ManagedObjectSpecificDataDTO parameter : module.getMoSpecificData()) {
				System.out.println(parameter.getDataOrder() + " " + parameter.getCode() + " (" + parameter.getName() + ") = \"" + parameter.getValue()
						+ "\" type " + parameter.getType() + " config " + parameter.getConfig() + " password " + parameter.isDisplayAsPassword());
			}
			break;
		case "open":
			System.out.println(new FenberenNmsActions(core).open(args[2], args[3], args[4], application));
			break;
		case "test":
			System.out.println(module.testConnection(core.getManagedApplicationSpecificParameters(application.getId())));
			break;
		case "properties":
			for (Object row : module.loadManagedObjectPropertiesData(application)) {
				System.out.println(Arrays.deepToString((Object[]) row));
			}
			break;
		case "probe":
			EventBufferWrapper eventBuffer = new EventBufferWrapper();
			for (int cycle = 1; cycle <= Integer.parseInt(args[2]); cycle++) {
				if (cycle > 1) {
					Thread.sleep(Long.parseLong(args[3]) * 1000);
				}
				System.out.println("== cycle " + cycle);
				try {
					System.out.println("round trip: " + probe(core, module, application, eventBuffer) + " ms");
				} catch (RuntimeException e) {
					System.out.println("probe failed: " + e.getMessage());
				}
				printRows(core, application.getId());
				for (AlarmDTO alarm : core.alarmService.getActive(null)) {
					System.out.println("active alarm " + alarm.getAlarmId() + ": original " + alarm.getOriginalAlarmId() + ", parentMO " + alarm.getParentMO()
							+ ", parentChildMO " + alarm.getParentChildMO() + ", severity " + alarm.getSeverity() + ", " + alarm.getSourceIP() + ": " + alarm.getDescription());
				}
				for (EventDTO event : core.eventService.events.values()) {
					System.out.println("saved event " + event.getEventId() + ": " + describe(event));
				}
				for (EventDTO event : eventBuffer.getEvents()) {
					System.out.println("buffered event: " + describe(event));
				}
			}
			break;
		default:
			System.out.println(USAGE);
		}
	}

	private static String parameterValue(CoreModule core, ManagedApplicationDTO application, String code) {
		for (ManagedObjectSpecificDataDTO parameter : core.getManagedApplicationSpecificParameters(application.getId())) {
			if (code.equals(parameter.getCode())) {
				return parameter.getValue();
			}
		}
		return null;
	}

	private static String describe(EventDTO event) {
		return "original " + event.getOriginalEventId() + ", parentMO " + event.getParentMO() + ", severity " + event.getSeverity()
				+ ", " + event.getSourceIP() + " (" + event.getSourceDNS() + "): " + event.getDescription();
	}

	private static void printRows(CoreModule core, Long applicationId) throws Exception {
		try (Connection connection = core.getCoreDatabaseConnection();
				PreparedStatement statement = connection.prepareStatement("SELECT MO_ID, REMOTE_OBJ_ORIG_ID, REMOTE_OBJ_NAME, DESCRIPTION, REMOTE_OBJ_ORIG_TYPE, REMOTE_OBJ_ORIG_SUBTYPE, REMOTE_OBJ_STATUS, REMOTE_OBJ_SIMPLE_STATUS FROM oss_managed_object WHERE DTYPE = 19 AND PARENTID = ? ORDER BY MO_ID")) {
			statement.setLong(1, applicationId);
			try (ResultSet rows = statement.executeQuery()) {
				while (rows.next()) {
					System.out.println("row " + rows.getLong(1) + ": original " + rows.getLong(2) + ", " + rows.getString(3) + " (" + rows.getString(4) + "), "
							+ rows.getString(5) + "/" + rows.getString(6) + ", status " + rows.getInt(7) + ", simple status " + rows.getInt(8));
				}
			}
		}
	}
}
