// Stand-in for the host NMS's core: managed applications and their parameters, the core database
// (MariaDB, from the setting NMS_CORE_DB_URL) and in-memory alarm, event and status services.
package com.veraxsystems.eNetworkManagementSystem.host;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.veraxsystems.eNetworkManagementSystem.core.dto.AlarmDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.EventDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedApplicationDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectSpecificDataDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.NmsNodeStatusDTO;
import com.veraxsystems.eNetworkManagementSystem.core.service.AlarmService;
import com.veraxsystems.eNetworkManagementSystem.core.service.EventService;
import com.veraxsystems.eNetworkManagementSystem.core.service.ManagedObjectStatusService;
import com.veraxsystems.eNetworkManagementSystem.core.service.ModuleService;
import com.veraxsystems.eNetworkManagementSystem.core.utils.RemoteServiceManager;
import com.veraxsystems.eNetworkManagementSystem.module.ICoreModule;

public class CoreModule implements ICoreModule, ModuleService {
	public static final String DEFAULT_DB_URL = "jdbc:mariadb://localhost:3306/nms?user=nms&password=nms";

	/**
	 * Alarms by id; "active" means a status other than 2 (cleared).
	 */
	public static class Alarms implements AlarmService {
		public final Map<Long, AlarmDTO> alarms = new LinkedHashMap<Long, AlarmDTO>();
		private long lastId = 0;

		public synchronized Collection<AlarmDTO> getActive(Long parentChildMO) {
			Collection<AlarmDTO> result = new ArrayList<AlarmDTO>();
			for (AlarmDTO alarm : alarms.values()) {
				if (alarm.getStatus() != 2 && (parentChildMO == null || parentChildMO.equals(alarm.getParentChildMO()))) {
					result.add(alarm);
				}
			}
			return result;
		}

		public Collection<AlarmDTO> getActiveByParentChildMO(Long parentChildMO) {
			return getActive(parentChildMO);
		}

		public synchronized void save(AlarmDTO alarm) {
			if (alarm.getAlarmId() == null || alarm.getAlarmId() == 0) {
				alarm.setAlarmId(++lastId);
			}
			alarms.put(alarm.getAlarmId(), alarm);
		}

		public void saveAlarmList(Collection<AlarmDTO> list) {
			for (AlarmDTO alarm : list) {
				save(alarm);
			}
		}

		public void storeAlarmList(Collection<AlarmDTO> list) {
			saveAlarmList(list);
		}

		public synchronized void deleteAlarmByParentMO(ManagedObjectDTO parentMO) {
			alarms.values().removeIf(alarm -> parentMO.getId().equals(alarm.getParentMO()));
		}
	}

	/**
	 * Saved events by id.
	 */
	public static class Events implements EventService {
		public final Map<Long, EventDTO> events = new LinkedHashMap<Long, EventDTO>();
		private long lastId = 0;

		public synchronized void saveEventList(Collection<EventDTO> list) {
			for (EventDTO event : list) {
				if (event.getEventId() == null || event.getEventId() == 0) {
					event.setEventId(++lastId);
				}
				events.put(event.getEventId(), event);
			}
		}

		public synchronized void deleteEventByParentChildMO(Long parentChildMO) {
			events.values().removeIf(event -> parentChildMO.equals(event.getParentChildMO()));
		}
	}

	/**
	 * The last saved status of each object.
	 */
	public static class Statuses implements ManagedObjectStatusService {
		private final Map<Long, NmsNodeStatusDTO> statuses = new HashMap<Long, NmsNodeStatusDTO>();

		public synchronized void saveRemoteObjectStatus(Long moId, Integer primaryStatus, Integer simpleStatus) {
			statuses.put(moId, new NmsNodeStatusDTO(primaryStatus, simpleStatus));
		}

		public synchronized NmsNodeStatusDTO getStatus(Long moId) {
			return statuses.get(moId);
		}
	}

	public final Alarms alarmService = new Alarms();
	public final Events eventService = new Events();
	public final RemoteServiceManager remoteServiceManager = new RemoteServiceManager(alarmService, eventService, new Statuses());

	private final Map<Long, ManagedApplicationDTO> applications = new HashMap<Long, ManagedApplicationDTO>();
	private final Map<Long, Collection<ManagedObjectSpecificDataDTO>> parameters = new HashMap<Long, Collection<ManagedObjectSpecificDataDTO>>();

	public void addManagedApplication(ManagedApplicationDTO application, Collection<ManagedObjectSpecificDataDTO> specificParameters) {
		applications.put(application.getId(), application);
		parameters.put(application.getId(), specificParameters);
	}

	@Override
	public Collection<ManagedObjectSpecificDataDTO> getManagedApplicationSpecificParameters(Long managedObjectId) {
		return parameters.get(managedObjectId);
	}

	@Override
	public ManagedObjectDTO getManagedObjectById(Long managedObjectId) {
		return applications.get(managedObjectId);
	}

	@Override
	public Connection getCoreDatabaseConnection() throws SQLException {
		String url = System.getenv("NMS_CORE_DB_URL");
		return DriverManager.getConnection(url != null ? url : DEFAULT_DB_URL);
	}

	@Override
	public String getCoreDatabaseType() {
		return "MySQL";
	}
}
