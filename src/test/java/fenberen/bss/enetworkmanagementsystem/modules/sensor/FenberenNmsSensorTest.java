/*
 * Probes the module against a slave NMS and checks what it writes into the core. Copies of remote
 * objects are stored as DTYPE 19 rows of oss_managed_object under the application's id, the
 * slave's alarms and events go to alarmService and eventService, and status-change events go to
 * the shared EventBufferWrapper. The constructor creates application 900 and deletes its leftover
 * rows from the database, so every test starts with no copies. rows() and id() read the copies
 * back over JDBC so that assertions can use local MO_IDs.
 */
package fenberen.bss.enetworkmanagementsystem.modules.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import com.veraxsystems.eNetworkManagementSystem.core.dto.AlarmDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.EventDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedApplicationDTO;
import com.veraxsystems.eNetworkManagementSystem.core.exception.VxGeneralException;
import com.veraxsystems.eNetworkManagementSystem.core.utils.EventBufferWrapper;
import com.veraxsystems.eNetworkManagementSystem.host.Launcher;

import fenberen.bss.enetworkmanagementsystem.modules.StandIns;

/**
 * Needs the core database: stubs/mariadb.sh.
 */
public class FenberenNmsSensorTest {
	private final StandIns standIns;
	private final ManagedApplicationDTO application;
	private final EventBufferWrapper eventBuffer = new EventBufferWrapper();

	public FenberenNmsSensorTest() throws Exception {
		// Three objects (server at status 2, the others at 4), alarm 51 on object 2 with severity
		// 2, alarm 52 on object 1 with severity 3, and event 91 on object 1.
		standIns = new StandIns(
				"object;1;router;Core router;rtr;ROUTER;EDGE;4;0",
				"object;2;server;Database server;srv;SERVER;LINUX;2;0",
				"object;3;mail;Mail server;mail;SERVER;LINUX;4;0",
				"alarm;51;2;2;Disk almost full;0",
				"alarm;52;1;3;Fan is slow;0",
				"event;91;1;3;Interface flapped");
		application = standIns.application(900, standIns.port(), StandIns.KEY, "", 9400);
		// The database keeps rows between runs, and application 900 is reused each time, so stale
		// copies would otherwise show up in rows().
		try (Connection connection = standIns.core.getCoreDatabaseConnection();
				PreparedStatement statement = connection.prepareStatement("DELETE FROM oss_managed_object WHERE PARENTID = ?")) {
			statement.setLong(1, application.getId());
			statement.execute();
		}
	}

	@After
	public void close() throws Exception {
		standIns.close();
	}

	@Test
	public void firstProbeMirrorsTheSlave() throws Exception {
		assertTrue(Launcher.probe(standIns.core, standIns.module, application, eventBuffer) > 0);
		// Keys read "original id, name, status, simple status"; the status comes from the object
		// record, so the server shows 2 2 and the others 4 4.
		assertEquals("[1 router 4 4, 2 server 2 2, 3 mail 4 4]", rows().keySet().toString());
		long server = id(2);

		List<AlarmDTO> alarms = new ArrayList<AlarmDTO>(standIns.core.alarmService.getActive(null));
		assertEquals(3, alarms.size());
		// The module raises its own alarm for the server, whose status is 2: no original id,
		// parentMO is the application and parentChildMO is the server's copy.
		assertAlarm(alarms.get(0), null, application.getId(), server, 2, "Status of the object has been changed");
		// Copied slave alarms swap the roles: parentMO is the local copy of their object and
		// parentChildMO is the application.
		assertAlarm(alarms.get(1), 51L, server, application.getId(), 2, "Disk almost full");
		assertAlarm(alarms.get(2), 52L, id(1), application.getId(), 3, "Fan is slow");

		EventDTO status = eventBuffer.getEvents().get(0);
		assertEquals(1, eventBuffer.getEvents().size());
		// The only buffered event is the server's status change; its sourceIP is the remote
		// object's name and its sourceDNS is the instanceName, "slave-900".
		assertEquals("server", status.getSourceIP());
		assertEquals(application.getInstanceName(), status.getSourceDNS());
		assertEquals(Integer.valueOf(2), status.getSeverity());

		// Slave event 91 is saved through eventService and linked to the router's local copy.
		EventDTO copied = standIns.core.eventService.events.values().iterator().next();
		assertEquals(Long.valueOf(91), copied.getOriginalEventId());
		assertEquals(Long.valueOf(id(1)), copied.getParentMO());
		assertEquals("router", copied.getSourceIP());
	}

	@Test
	public void secondProbeFollowsTheSlavesChanges() throws Exception {
		Launcher.probe(standIns.core, standIns.module, application, eventBuffer);
		long router = id(1);
		long server = id(2);
		// The router is renamed, the server goes to status 4, the mail object is removed and alarm
		// 51 disappears.
		standIns.write(
				"object;1;router-a;Core router A;rtr;ROUTER;EDGE;4;0",
				"object;2;server;Database server;srv;SERVER;LINUX;4;0",
				"alarm;52;1;3;Fan is slow;0");
		Launcher.probe(standIns.core, standIns.module, application, eventBuffer);

		assertEquals("[1 router-a 4 4, 2 server 4 4]", rows().keySet().toString());
		// The router keeps its MO_ID, so the renamed row is updated in place rather than
		// recreated.
		assertEquals(router, id(1));
		// values() holds inactive alarms too, so both cleared alarms are still counted.
		List<AlarmDTO> alarms = new ArrayList<AlarmDTO>(standIns.core.alarmService.alarms.values());
		assertEquals(3, alarms.size());
		assertAlarm(alarms.get(0), null, application.getId(), server, 2, "Status of the object has been changed");
		assertEquals(Integer.valueOf(2), alarms.get(0).getStatus());
		assertEquals(Integer.valueOf(2), alarms.get(1).getStatus());
		assertEquals(Long.valueOf(52), alarms.get(2).getOriginalAlarmId());
		assertEquals(Integer.valueOf(0), alarms.get(2).getStatus());

		// The server's return to status 4 adds a second buffered event whose severity, 4, follows
		// the new status.
		EventDTO cleared = eventBuffer.getEvents().get(1);
		assertEquals("Status of the object returned to the normal state", cleared.getDescription());
		assertEquals(Integer.valueOf(4), cleared.getSeverity());

		standIns.write("object;1;router-a;Core router A;rtr;ROUTER;EDGE;4;0");
		Launcher.probe(standIns.core, standIns.module, application, eventBuffer);
		// alarms still holds the objects read before this probe, so this check relies on alarm
		// 52's cleared status being set on that same AlarmDTO.
		assertEquals(Integer.valueOf(2), alarms.get(2).getStatus());
	}

	@Test
	public void probeWithoutSlaveFails() throws Exception {
		// Stops the slave first, so the probe cannot connect.
		standIns.slave.stop(0);
		try {
			Launcher.probe(standIns.core, standIns.module, application, eventBuffer);
			fail();
		} catch (VxGeneralException e) {
			// Unlike testConnection, the probe's message has no trailing period or module prefix.
			assertEquals("java.net.ConnectException: Connection refused", e.getMessage());
		}
	}

	/**
	 * The getters return Long and Integer, so the expected values are boxed to the same types; a
	 * Long never equals an Integer.
	 */
	private static void assertAlarm(AlarmDTO alarm, Long originalAlarmId, long parentMO, long parentChildMO, int severity, String description) {
		assertEquals(originalAlarmId, alarm.getOriginalAlarmId());
		assertEquals(Long.valueOf(parentMO), alarm.getParentMO());
		assertEquals(Long.valueOf(parentChildMO), alarm.getParentChildMO());
		assertEquals(Integer.valueOf(severity), alarm.getSeverity());
		assertEquals(description, alarm.getDescription());
	}

	private long id(long originalId) throws Exception {
		for (Map.Entry<String, Long> row : rows().entrySet()) {
			// The space after the id keeps id 1 from matching a key such as "12 ..."; the method
			// returns 0 when no row matches.
			if (row.getKey().startsWith(originalId + " ")) {
				return row.getValue();
			}
		}
		return 0;
	}

	/**
	 * The application's DTYPE 19 rows, "original id, name, status, simple status", with their MO_ID.
	 */
	private Map<String, Long> rows() throws Exception {
		// LinkedHashMap keeps the query's ORDER BY REMOTE_OBJ_ORIG_ID order, so
		// keySet().toString() gives a stable string such as "[1 router 4 4, 2 server 2 2, 3 mail 4
		// 4]".
		Map<String, Long> rows = new LinkedHashMap<String, Long>();
		try (Connection connection = standIns.core.getCoreDatabaseConnection();
				PreparedStatement statement = connection.prepareStatement("SELECT MO_ID, REMOTE_OBJ_ORIG_ID, REMOTE_OBJ_NAME, REMOTE_OBJ_STATUS, REMOTE_OBJ_SIMPLE_STATUS FROM oss_managed_object WHERE DTYPE = 19 AND PARENTID = ? ORDER BY REMOTE_OBJ_ORIG_ID")) {
			statement.setLong(1, application.getId());
			try (ResultSet result = statement.executeQuery()) {
				while (result.next()) {
					rows.put(result.getLong(2) + " " + result.getString(3) + " " + result.getInt(4) + " " + result.getInt(5), result.getLong(1));
				}
			}
		}
		return rows;
	}
}
