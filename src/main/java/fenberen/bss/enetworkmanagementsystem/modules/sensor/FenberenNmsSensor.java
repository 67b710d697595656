package fenberen.bss.enetworkmanagementsystem.modules.sensor;

import com.veraxsystems.eNetworkManagementSystem.core.dto.AlarmDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.DeviceDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.EventDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedApplicationDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.NmsNodeStatusDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ProbingObjectDefinitionDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.RemoteManagedObjectDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.RemoteSystemResultDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.primitive.AlarmDTOPrimitive;
import com.veraxsystems.eNetworkManagementSystem.core.exception.TimeoutException;
import com.veraxsystems.eNetworkManagementSystem.core.exception.VxGeneralException;
import com.veraxsystems.eNetworkManagementSystem.core.listener.sql.PostSqlDeleteEvent;
import com.veraxsystems.eNetworkManagementSystem.core.listener.sql.PostSqlInsertEvent;
import com.veraxsystems.eNetworkManagementSystem.core.listener.sql.PostSqlUpdateEvent;
import com.veraxsystems.eNetworkManagementSystem.core.sensor.EventProducer;
import com.veraxsystems.eNetworkManagementSystem.core.service.AlarmService;
import com.veraxsystems.eNetworkManagementSystem.core.service.EventService;
import com.veraxsystems.eNetworkManagementSystem.core.service.ManagedObjectStatusService;
import com.veraxsystems.eNetworkManagementSystem.core.utils.EventBufferWrapper;
import com.veraxsystems.eNetworkManagementSystem.core.utils.RemoteServiceManager;
import com.veraxsystems.eNetworkManagementSystem.enums.CredentialType;
import com.veraxsystems.eNetworkManagementSystem.enums.PrimaryStatusEnum;
import com.veraxsystems.eNetworkManagementSystem.module.CoreReferenceRequired;
import com.veraxsystems.eNetworkManagementSystem.module.ICoreModule;
import com.veraxsystems.eNetworkManagementSystem.probing.SelfDescribing;
import com.veraxsystems.eNetworkManagementSystem.probing.sensor.SensorProbingModule;
import com.veraxsystems.eNetworkManagementSystem.utils.Constants;
import com.veraxsystems.eNetworkManagementSystem.utils.RawSqlSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;

import fenberen.bss.enetworkmanagementsystem.modules.utils.FenberenNmsUtils;

/**
 * Polls a slave NMS and mirrors its objects, alarms and events into the local database as DTYPE 19
 * children of one managed application. The probe value is the round-trip time in milliseconds.
 */
@RawSqlSupport(MySQL = true, Oracle = true, MSSQL = true)
public class FenberenNmsSensor extends EventProducer
		implements SensorProbingModule, CoreReferenceRequired, SelfDescribing {
	private static final String sensorName = "Slave NMS monitor";

	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(FenberenNmsSensor.class);

	public static String getName() {
		return sensorName;
	}

	@Override
	public CredentialType getCredentialType() {
		return CredentialType.NO_CREDENTIAL;
	}

	private ICoreModule coreReference = null;

	@Override
	public void setCoreReference(ICoreModule coreReference) {
		this.coreReference = coreReference;
	}

	@Override
	public ICoreModule getCoreReference() {
		return coreReference;
	}

	final int SEVERITY_OK = 4;
	RemoteServiceManager remoteServiceManager;
	AlarmService alarmService = null;
	EventService eventService = null;
	ManagedObjectStatusService managedObjectStatus = null;
	private ManagedApplicationDTO managedObject;

	@Override
	public Map<String, Object> getParams(Long managedObjectId, Map<String, Object> queryContext) {
		return null;
	}

	@Override
	public ProbingObjectDefinitionDTO getDefinition(String lang, Long managedObjectId, String address,
			boolean populateParameters) {
		ProbingObjectDefinitionDTO result = new ProbingObjectDefinitionDTO();
		result.setCredentialType(getCredentialType());
		result.setName(getName());
		result.setType(getName());
		return result;
	}

	@Override
	public String validateParam(String paramName, Object paramValue) {
		return "";
	}

	@Override
	public Float probe(DeviceDTO device, Long managedObjectId, Map<String, Object> params, Integer timeout,
			boolean discoveryLaunch, boolean acquireSingleSample) throws TimeoutException {
		long start = 0;
		long timeElapsed = 0;

		try {
			String host = (String) params.get("slaveHost");
			// A missing or non-numeric port string throws here and ends the probe through the
			// catch below.
			Integer port = Integer.valueOf((String) params.get("slavePort"));
			String masterHost = (String) params.get("masterHost");
			Integer masterPort = Integer.valueOf((String) params.get("masterPort"));
			String key = (String) params.get("key");
			String p2p = (String) params.get("p2p");
			remoteServiceManager = (RemoteServiceManager) params.get("remoteServiceManager");
			EventBufferWrapper eventBufferWrapper = (EventBufferWrapper) params.get("eventBufferWrapper");
			if (eventBufferWrapper != null) {
				this.setEventBuffer(eventBufferWrapper);
			} else {
				logger.info("FenberenNms eventBufferWrapper parameter is not set");
			}

			if (masterHost == null) {
				// Without masterHost, the local IP address is sent as the master address.
				masterHost = FenberenNmsUtils.getLocalhostIP();
				logger.info("FenberenNms masterHost parameter is not set");
			}

			if (managedObjectId != null) {
				// managedObject is kept for createEvent, which reads its instance name.
				managedObject = (ManagedApplicationDTO) coreReference.getManagedObjectById(managedObjectId);
			} else {
				logger.info("FenberenNms managedObjectId is not set");
			}

			// The service fields are only replaced when a manager is passed. Otherwise they keep
			// whatever an earlier probe set.
			if (remoteServiceManager != null) {
				alarmService = remoteServiceManager.get(AlarmService.class);
				eventService = remoteServiceManager.get(EventService.class);
				managedObjectStatus = remoteServiceManager.get(ManagedObjectStatusService.class);
			} else {
				logger.debug("Remote services can not be set in FenberenNms monitor");
			}

			logger.info("FenberenNms monitor started");

			// Load the objects, alarms and events from the remote NMS server
			start = System.currentTimeMillis();

			RemoteSystemResultDTO remoteResult = FenberenNmsUtils.retrieveRemoteObjectsResult(host, port, masterHost,
					masterPort, key, p2p);

			// Throw an exception if no result returned
			if (remoteResult == null) {
				// This lands in the catch below and becomes the VxGeneralException message.
				throw new RuntimeException("Connection to the slave server " + host + " failed");
			}

			Collection<RemoteManagedObjectDTO> objects = remoteResult.getObjects();
			Collection<AlarmDTOPrimitive> alarms = remoteResult.getAlarms();
			Collection<EventDTO> events = remoteResult.getEvents();

			Connection connection = this.coreReference.getCoreDatabaseConnection();
			try {
				// Merge the loaded objects with the database
				merge(connection, objects, alarms, events, managedObjectId);
			} finally {
				// Close the connection
				if (connection != null)
					connection.close();
			}

			// Calculate time elapsed
			timeElapsed = (System.currentTimeMillis() - start);

			logger.info("FenberenNms sensor finished");

		} catch (Throwable t) {
			// Every failure, including the missing-result case above, is rethrown as
			// VxGeneralException. The original message is kept when there is one.
			String message = "Slave NMS server does not respond.";
			if (t.getMessage() != null)
				message = t.getMessage();

			throw new VxGeneralException(message);
		}

		// A run faster than the clock resolution would measure 0 ms. It is raised to 1, so the
		// probe never returns 0.
		if (timeElapsed == 0) {
			timeElapsed = 1;
		}
		return (float) timeElapsed;
	}

	/**
	 * Find the remote managed object having an original ID that match the parameter
	 * @param originalMoId The original ID
	 * @param remoteObjects List of all the objects to search in.
	 * Needs to be already initialised, will not go fetch the objects.
	 * @return The remote managed object having the original ID matching the one in parameter
	 * or null if the object has not been found
	 */
	private RemoteManagedObjectDTO findRemoteManagedObject(Long originalMoId, Collection<RemoteManagedObjectDTO> remoteObjects) {
		RemoteManagedObjectDTO result = null;
		
		try {
			if (remoteObjects!=null) {
				for (RemoteManagedObjectDTO object:remoteObjects) {
			    	// The first match wins. An object with a null original ID throws, is logged,
			    	// and the search returns null.
			    	if (object.getOriginalId().equals(originalMoId)) {
			    		result = object;
			    		break;
			    	}
			    }
			}
		} catch (Throwable e) {
			logger
				.error("FenberenNms monitor error. Could not find oirginal object: " + e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * The order matters: objects first, so that remoteObjects holds local IDs for new rows before
	 * alarms and events are mapped onto them. Any failure is only logged, so a probe can report
	 * success with a partial merge.
	 */
	private void merge(Connection connection, Collection<RemoteManagedObjectDTO> objects, Collection<AlarmDTOPrimitive> alarms,
			Collection<EventDTO> events, Long moId) {
		Collection<RemoteManagedObjectDTO> remoteObjects = null;
		
		try {
			PreparedStatement loadStatement = null;
			try {
				// Load the remote object from the database
				String query = "SELECT MO_ID, DESCRIPTION, REMOTE_OBJ_ORIG_ID, REMOTE_OBJ_NAME, REMOTE_OBJ_ORIG_NAME, REMOTE_OBJ_ORIG_TYPE, REMOTE_OBJ_ORIG_SUBTYPE, REMOTE_OBJ_STATUS, REMOTE_OBJ_SIMPLE_STATUS FROM oss_managed_object WHERE DTYPE = 19 AND PARENTID = ?";
				// Only DTYPE 19 rows under moId are loaded. The INSERT writes DTYPE 19 as well, so
				// both must change together.
				loadStatement = connection.prepareStatement(query);
			
				// Load remote objects from the database
				remoteObjects = loadRemoteManagedObject(loadStatement, moId);
				
				// Merge the objects and their status with the database
				mergeObjects(connection, objects, remoteObjects, moId);
				
				// Merge the alarms with the database
				mergeAlarms(alarms, remoteObjects, moId);
				
				// Merge the events with the database
				mergeEvents(events, remoteObjects, moId);

			} finally {
				// Close SQL statements if not null
				if (loadStatement != null)
					loadStatement.close();
			}
		} catch (Throwable e) {
			logger
				.error("FenberenNms monitor error. Could not merge objects: " + e.getMessage());
		}
	}
	
	/**
	 * Merge the new set of alarms with the alarms in database
	 * @param alarms Alarm list to merge
	 * @param moId The ID of the remore MO
	 */
	private void mergeAlarms(Collection<AlarmDTOPrimitive> alarms, Collection<RemoteManagedObjectDTO> remoteObjects, Long moId) {
		// With a null alarm list nothing runs. An empty list clears every active alarm.
		if (alarms!=null)
		{
			Collection<AlarmDTO> newAlarms = new ArrayList<AlarmDTO>();
			Collection<AlarmDTO> activeAlarms = null;
			
			try {
			
				// Load all the active alarms in the database
				if (alarmService!=null) {
					activeAlarms = alarmService.getActiveByParentChildMO(moId);
				} else {
					logger.debug("FenberenNms monitor can not load active alarms. Alarm service is not available");
				}
	
				// Search for new alarms
				for (AlarmDTOPrimitive alarm:alarms) {
					boolean found = false;
					// Remote and local alarms are matched by the remote alarm ID, which is stored
					// locally as the original alarm ID.
					for (AlarmDTO activeAlarm:activeAlarms) {
						if (activeAlarm.getOriginalAlarmId().equals(alarm.getAlarmId())) {
							found = true;
							break;
						}
					}
					
					if (!found) {
						// This alarm is not in the database
						// Store the alarm ID and the original MO ID
						Long alarmId = alarm.getAlarmId();
						Long originalMoId = alarm.getParentMO();
						// Every alarm's parent must be among remoteObjects. Otherwise getName()
						// below throws, the catch ends the merge and no alarm in the batch is
						// stored.
						RemoteManagedObjectDTO object = findRemoteManagedObject(originalMoId,remoteObjects);
	
						// Copy the alarm
						AlarmDTO newAlarm = new AlarmDTO();
	
						newAlarm.setAdditionalInfo(alarm.getAdditionalInfo());
						newAlarm.setAnnotation(alarm.getAnnotation());
						newAlarm.setAssignedOn(alarm.getAssignedOn());
						newAlarm.setAssignedTo(alarm.getAssignedTo());
						newAlarm.setClearedBy(alarm.getClearedBy());
						newAlarm.setClearedOn(alarm.getClearedOn());
						newAlarm.setDate(alarm.getDate());
						newAlarm.setDescription(alarm.getDescription());
						newAlarm.setEventOID(alarm.getEventOID());
						newAlarm.setListenerType(alarm.getListenerType());
						newAlarm.setSeverity(alarm.getSeverity());
						newAlarm.setSourceDNS(alarm.getSourceDNS());
						newAlarm.setStatus(alarm.getStatus());
						newAlarm.setTicketId(alarm.getTicketId());
	
						// Clear the ID so it's saved as a new alarm
						newAlarm.setAlarmId(0L);
						// Store the original alarm ID
						newAlarm.setOriginalAlarmId(alarmId);
						// Local parent links are rebuilt: parentMO is the local copy of the
						// object, and parentChildMO is this application.
						newAlarm.setParentDevice(null);
						newAlarm.setEventIdGeneratedBy((Long) null);
						newAlarm.setEventIdClearedBy((Long) null);
						newAlarm.setSourceIP(object.getName());
						newAlarm.setParentMO(object.getId());
						newAlarm.setParentChildMO(moId);
	
						// Add the alarm to the alarm list buffer
						newAlarms.add(newAlarm);
					}
				}
	
				// Search for alarms that have to be cleared
				for (AlarmDTO activeAlarm:activeAlarms) {
					boolean found = false;
					for (AlarmDTOPrimitive alarm:alarms) {
						if (activeAlarm.getOriginalAlarmId().equals(alarm.getAlarmId())) {
							found = true;
							break;
						}
					}
					
					if (!found) {
						// The alarm hasn't been found in the master
						// Clear the alarm
						activeAlarm.setStatus(2);
						// Status 2 with a clear time is how this class clears alarms. The cleared
						// alarms are stored in the same list as the new ones.
						activeAlarm.setClearedBy("");
						activeAlarm.setClearedOn(new Date());
	
						// Add the alarm to the alarm list buffer
						newAlarms.add(activeAlarm);
					}
				}
	
				// Store the alarms
				if (alarmService!=null) {
					alarmService.storeAlarmList(newAlarms);
				} else {
					logger.debug("FenberenNms monitor can not save alarms. Alarm service is not available");
				}
				
			} catch (Throwable e) {
				logger.error("FenberenNms monitor error. Could not merge alarms: " + e.getMessage());
			}
		}
	}
	
	/**
	 * Merge the new set of events with the events in database
	 * @param events Event list to merge
	 */
	private void mergeEvents(Collection<EventDTO> events, Collection<RemoteManagedObjectDTO> remoteObjects, Long moId) {
		// The received events are changed in place and then saved as one list. An event whose
		// parent cannot be found stops the whole batch.
		if (events!=null && events.size() > 0) {
			try {
				for (EventDTO event:events) {
					Long eventId = event.getEventId();
					Long originalMoId = event.getParentMO();
					RemoteManagedObjectDTO object = findRemoteManagedObject(originalMoId,remoteObjects);
	
					// Clear the event ID
					event.setEventId(0L);
					event.setParentDevice(null);
					// Save the original event ID
					event.setOriginalEventId(eventId);
					event.setSourceIP(object.getName());
					event.setParentMO(object.getId());
					// Unlike alarms, events take the local object ID for both parent fields.
					event.setParentChildMO(object.getId());
				}
	
				// Save the list of events
				if (eventService!=null) {
					eventService.saveEventList(events);
				} else {
					logger.debug("FenberenNms monitor can not save events. Service is not available");
				}
			} catch (Throwable e) {
				logger.error("FenberenNms monitor error. Could not merge events: " + e.getMessage());
			}
		}
	}
	
	/**
	 * Merge the new list of objects with the objects in the database.
	 * @param connection JDBC connection
	 * @param objects List of objects to merge
	 * @param remoteObjects List of the objects in the database
	 * @param moId The ID of the remore MO
	 */
	private void mergeObjects(Connection connection, Collection<RemoteManagedObjectDTO> objects,
			Collection<RemoteManagedObjectDTO> remoteObjects, Long moId) {
		// Statements are prepared once and reused for every row in this cycle.
		Collection<RemoteManagedObjectDTO> deleteObjects = new ArrayList<RemoteManagedObjectDTO>();
		Collection<RemoteManagedObjectDTO> insertObjects = new ArrayList<RemoteManagedObjectDTO>();
		PreparedStatement insertStatement = null;
		PreparedStatement updateStatement = null;
		PreparedStatement deleteStatement = null;
		PreparedStatement findStatement = null;

		try {
			// The finally block adds inserted rows to remoteObjects and drops deleted ones. This
			// keeps remoteObjects in line with the table, so the alarm and event merges can
			// resolve parents to the new rows. Removal goes by equals.
			try {
				String query;

				// Prepare statements according to database type		
				String databaseType = this.coreReference.getCoreDatabaseType().toUpperCase();
				// Only Oracle takes MO_ID from the sequence. The other databases must fill MO_ID
				// themselves, which is why the ID is read back afterwards.
				if (databaseType.compareTo("ORACLE") == 0) {
					query = "INSERT INTO oss_managed_object (MO_ID, DTYPE, DESCRIPTION, REMOTE_OBJ_ORIG_ID, REMOTE_OBJ_NAME, REMOTE_OBJ_ORIG_NAME, REMOTE_OBJ_ORIG_TYPE, REMOTE_OBJ_ORIG_SUBTYPE, REMOTE_OBJ_STATUS, DEVICETYPE, DEVICESUBTYPE, PARENTID, REMOTE_OBJ_SIMPLE_STATUS) VALUES (hibernate_sequence.nextval,19,?,?,?,?,?,?,?,?,?,?,?)";
				} else {
					query = "INSERT INTO oss_managed_object (DTYPE, DESCRIPTION, REMOTE_OBJ_ORIG_ID, REMOTE_OBJ_NAME, REMOTE_OBJ_ORIG_NAME, REMOTE_OBJ_ORIG_TYPE, REMOTE_OBJ_ORIG_SUBTYPE, REMOTE_OBJ_STATUS, DEVICETYPE, DEVICESUBTYPE, PARENTID, REMOTE_OBJ_SIMPLE_STATUS) VALUES (19,?,?,?,?,?,?,?,?,?,?,?)";
				}
				insertStatement = connection.prepareStatement(query);

				query = "UPDATE oss_managed_object SET DESCRIPTION=?, REMOTE_OBJ_ORIG_ID=?, REMOTE_OBJ_NAME=?, REMOTE_OBJ_ORIG_NAME=?, REMOTE_OBJ_ORIG_TYPE=?, REMOTE_OBJ_ORIG_SUBTYPE=?, REMOTE_OBJ_STATUS=?, REMOTE_OBJ_SIMPLE_STATUS=?, DEVICETYPE=?, DEVICESUBTYPE=? WHERE MO_ID=?";
				updateStatement = connection.prepareStatement(query);

				query = "DELETE FROM oss_managed_object WHERE MO_ID=?";
				deleteStatement = connection.prepareStatement(query);
				
				// The ID is read back by parent and original ID. That pair must be unique under
				// one parent, otherwise the first row returned is taken.
				query = "SELECT MO_ID FROM oss_managed_object WHERE PARENTID = ? AND REMOTE_OBJ_ORIG_ID = ?";
				findStatement = connection.prepareStatement(query);				

				// Compare the loaded objects with the ones in the database and update them
				if (remoteObjects!=null) {
					for (RemoteManagedObjectDTO remoteObject:remoteObjects) {
						// Search for the object
						Long remoteOriginalId = remoteObject.getOriginalId();

						// Notify listeners about objects that have no status yet
						if (managedObjectStatus!=null) {
							NmsNodeStatusDTO status = managedObjectStatus.getStatus(remoteObject.getId());

			        if (status==null) {
					      new PostSqlInsertEvent(RemoteManagedObjectDTO.class, remoteObject.getId())
		                .dispatch();
			        }
						} else {
							logger.info("FenberenNms monitor can not save status. Service is not available");
						}

						if (objects!=null) {
							for (RemoteManagedObjectDTO object:objects) {
								Long objectOriginalId = object.getOriginalId();
								// Objects are matched by original ID only. Change detection then
								// compares seven fields, and any difference rewrites the whole
								// row.
								if (remoteOriginalId.equals(objectOriginalId)) {
									// Mark the provided object as merged
									object.setParentId(moId);

									// Check if the object has changed
									if (remoteObject.getDescription().equals(object.getDescription())&&
										remoteObject.getName().equals(object.getName())&&
										remoteObject.getOriginalName().equals(object.getOriginalName())&&
										remoteObject.getOriginalObjectType().equals(object.getOriginalObjectType())&&
										remoteObject.getOriginalObjectSubType().equals(object.getOriginalObjectSubType())&&
										remoteObject.getStatus().equals(object.getStatus())&&
										remoteObject.getSimpleStatus().equals(object.getSimpleStatus()))
									{
										// The object has not changed
										// Update the status
										if (managedObjectStatus!=null) {
											// For an unchanged row, the status held by the status
											// service is checked against the database. If they
											// differ, generateStatusAlarm saves the status again
											// and raises or clears the alarm.
											NmsNodeStatusDTO status = managedObjectStatus.getStatus(remoteObject.getId());
											if (status!=null) {
												if (!status.getPrimaryStatus().equals(remoteObject.getStatus())){
													generateStatusAlarm(remoteObject,moId);
												}
											}
										} else {
											logger.debug("FenberenNms monitor can not save status. Service is not available");
										}
									} else {
										// The object has changed, its status might have changed as well
										Integer primaryStatus = remoteObject.getStatus();

										// Update the remote managed object with the new values
										remoteObject.setName(object.getName());
										remoteObject.setDescription(object.getDescription());
										remoteObject.setOriginalName(object.getOriginalName());
										remoteObject.setOriginalObjectType(object.getOriginalObjectType());
										remoteObject.setOriginalObjectSubType(object.getOriginalObjectSubType());
										remoteObject.setStatus(object.getStatus());
										// The simple status is recomputed from the incoming object
										// rather than copied, both here and on insert.
										remoteObject.setSimpleStatus(FenberenNmsUtils.calculateSeverity(object));

										// Update the remote managed object in database
										updateRemoteManagedObject(remoteObject, updateStatement);

										// The status is compared with the value read from the
										// database before the overwrite. An alarm is raised or
										// cleared only when it really moved.
										if (!primaryStatus.equals(remoteObject.getStatus())) {
											// The object status has changed
											generateStatusAlarm(remoteObject, moId);
										}
									}

									// Mark the object as merged
									remoteObject.setStatus(null);

									break;
								}
							}
						}
					}
				}

				// Delete the objects that don't exist in the master anymore
				for (RemoteManagedObjectDTO remoteObject:remoteObjects) {
					// Rows loaded from the database always start with a non-null status, since
					// getInt returns 0 for SQL NULL. A status that is still set here therefore
					// means no incoming object had the same original ID.
					if (remoteObject.getStatus()!=null) {
						// The object has not been merged
						deleteRemoteManagedObject(remoteObject, deleteStatement);
						// Add it to the delete list, so the provided objects will not be merged with the deleted ones
						deleteObjects.add(remoteObject);
					}
				}

				// Add the new objects to the database
				for (RemoteManagedObjectDTO object:objects) {
					// Matched incoming objects received parentId = moId above, so only unmatched
					// ones get here. Incoming objects must arrive with a null parentId, otherwise
					// they are neither merged nor inserted.
					if (object.getParentId()==null) {
						// The object is not merged
						RemoteManagedObjectDTO remoteObject = new RemoteManagedObjectDTO();

						// Copy all properties of the provided object into the remote one
						remoteObject.setName(object.getName());
						remoteObject.setDescription(object.getDescription());
						remoteObject.setOriginalId(object.getOriginalId());
						remoteObject.setOriginalName(object.getOriginalName());
						remoteObject.setOriginalObjectType(object.getOriginalObjectType());
						remoteObject.setOriginalObjectSubType(object.getOriginalObjectSubType());
						remoteObject.setStatus(object.getStatus());
						remoteObject.setSimpleStatus(FenberenNmsUtils.calculateSeverity(object));

						// Save the remote managed object in database
						addRemoteManagedObject(remoteObject, insertStatement, findStatement, moId);

						// The object status has changed
						generateStatusAlarm(remoteObject, moId);

						// Add it to the insert list, so the original objects will not be merged with the inserted ones
						insertObjects.add(remoteObject);
					}
				}

			} finally {
				// Add the newly inserted objects to the list
				remoteObjects.addAll(insertObjects);

				// Remove the objects that where deleted
				remoteObjects.removeAll(deleteObjects);

				// Close SQL statements if not null
				if (insertStatement != null)
					insertStatement.close();
				if (updateStatement != null)
					updateStatement.close();
				if (deleteStatement != null)
					deleteStatement.close();
				if (findStatement != null)
					findStatement.close();
				// This closes the caller's connection. Nothing after mergeObjects in merge may use
				// it, and the second close in probe is a no-op under JDBC.
				if (connection != null)
					connection.close();
			}
		} catch (Throwable e) {
			logger
				.error("FenberenNms monitor error. Could not merge remote objects list: " + e.getMessage());
		}
	}

	/**
	 * Generate alarm or event indicating a status change.
	 * This function will clear the same alarm if being generated when the
	 * object is in a normal state.
	 * 
	 * @param remoteObject The object whose status is reported
	 * @param moId The ID of the remote MO
	 */
	private void generateStatusAlarm(RemoteManagedObjectDTO remoteObject, Long moId) {
		// remoteObject must have a non-null status and a local ID. Alarms are looked up by that ID
		// as parent-child MO, which is also the ID set on new alarms.
		try {
			final String oid = ".1.3.6.1.4.1.21340.1.2.1.3.2.9.1.3";
			final String oid2 = ".1.3.6.1.4.1.21340.1.2.1.3.2.9.1.4";
			final String statusChanged = "Status of the object has been changed";
			final String statusCleared = "Status of the object returned to the normal state";
			Collection<AlarmDTO> newAlarms = new ArrayList<AlarmDTO>();
			Collection<AlarmDTO> alarms = null;

			// Save the status of the object
			if (managedObjectStatus!=null) {
				managedObjectStatus.saveRemoteObjectStatus(remoteObject.getId(),remoteObject.getStatus(),
						remoteObject.getSimpleStatus());
	      new PostSqlInsertEvent(RemoteManagedObjectDTO.class, remoteObject.getId())
         .dispatch();
			} else {
				logger.debug("FenberenNms monitor can not save status. Service is not available");
			}

			// Load active alarms associated with the object
			// This is to state if the status change has been registered before
			if (alarmService!=null) {
				alarms = alarmService.getActiveByParentChildMO(remoteObject.getId());
			}

			// Any primary status index at or above OK counts as normal. This relies on the enum
			// order, where higher means healthier.
			if (remoteObject.getStatus() >= PrimaryStatusEnum.OK.getIndex()) {
				// The status of the object is OK
				if (alarms!=null && alarms.size()>0) {
					// Every active alarm on this child object is cleared, and one clear event is
					// buffered per alarm. Two active alarms give two events.
					for (AlarmDTO alarm:alarms) {
						// Clear the existing alarms
						Date date = new Date();
						alarm.setStatus(2);
						alarm.setClearedOn(date);
						newAlarms.add(alarm);

						// Create the event
						createEvent(oid2, statusCleared, remoteObject.getName(), date, SEVERITY_OK, moId);
					}
				}
			} else {
				// The status of the object has changed and is not OK
				if (alarms!=null && alarms.size()>0) {
					// The status hasn't changed
					// Update the status of the alarm
					for (AlarmDTO alarm:alarms) {
						// Update the values of the alarm
						alarm.setSeverity(FenberenNmsUtils
								.calculateSeverity(remoteObject));
						alarm.setDate(new Date());
						newAlarms.add(alarm);
					}

				} else {
					// The status of the object has changed
					// Generate a new alarm
					Date date = new Date();
					// A new alarm is raised only when none is active for this child. A status
					// still not OK refreshes the existing alarm instead, so repeated probes do not
					// pile up duplicates.
					AlarmDTO alarm = new AlarmDTO();
					alarm.setAlarmId(0L);
					alarm.setStatus(0);
					alarm.setListenerType(Constants.INTERNAL_LISTENER);
					alarm.setSeverity(remoteObject.getSimpleStatus());
					alarm.setDescription(statusChanged);
					alarm.setParentDevice(null);
					alarm.setEventIdGeneratedBy((Long) null);
					alarm.setEventIdClearedBy((Long) null);
					alarm.setSourceIP(remoteObject.getName());
					alarm.setEventOID(oid);
					alarm.setParentMO(moId);
					alarm.setParentChildMO(remoteObject.getId());
					alarm.setDate(date);
					newAlarms.add(alarm);

					// Create the event
					createEvent(oid, statusChanged, remoteObject.getName(), date, remoteObject.getSimpleStatus(), moId);
				}
			}

			if (alarmService!=null) {
				alarmService.saveAlarmList(newAlarms);
			} else {
				logger.debug("FenberenNms monitor can not save alarms. Service is not available");
			}
		} catch (Throwable e) {
			logger.error("FenberenNms could not status alarm: " + e.getMessage());
		}
	}

	/**
	 * Create an event object and add it to the buffer
	 */
	private void createEvent(String oid, String description, String source, Date date, Integer severity, Long moId) {
		try {
			EventDTO event = new EventDTO();
			event.setDate(date);
			event.setSourceIP(source);
			event.setDescription(description);
			event.setSeverity(severity);
			event.setOid(oid);
			event.setListenerType(Constants.INTERNAL_LISTENER);
			event.setParentMO(moId);
			// Needs managedObject, which probe loads from managedObjectId. Without it this throws,
			// and the event is only logged, not buffered.
			event.setSourceDNS(managedObject.getInstanceName());
			event.setParentDevice(null);
			event.setInfo(null);

			// Goes to the event buffer that probe set from the eventBufferWrapper parameter.
			addToBuffer(event);
		} catch (Throwable e) {
			logger.error("FenberenNms could not generate ststus event: " + e.getMessage());
		}
	}

	/**
	 * Load a list of all the remote objects regarding to the master MO
	 * @param loadStatement JDBC statement to load object
	 * @param moId The ID of the remote MO
	 * @return List of remote managed objects from the database
	 */
	private ArrayList<RemoteManagedObjectDTO> loadRemoteManagedObject(PreparedStatement loadStatement, Long moId) {
		// Never returns null. On any failure the rows read so far are returned, which may be none.
		ArrayList<RemoteManagedObjectDTO> remoteObjects = new ArrayList<RemoteManagedObjectDTO>();

		try {
			loadStatement.setLong(1, moId);

			// Execute the query
			ResultSet result = loadStatement.executeQuery();

			try {
				while (result.next()) {
					RemoteManagedObjectDTO remoteObject = new RemoteManagedObjectDTO();
					remoteObject.setId(result.getLong("MO_ID"));
					remoteObject.setName(result.getString("REMOTE_OBJ_NAME"));
					remoteObject.setDescription(result.getString("DESCRIPTION"));
					remoteObject.setOriginalId(result.getLong("REMOTE_OBJ_ORIG_ID"));
					remoteObject.setOriginalName(result
							.getString("REMOTE_OBJ_ORIG_NAME"));
					remoteObject.setOriginalObjectType(result
							.getString("REMOTE_OBJ_ORIG_TYPE"));
					remoteObject.setOriginalObjectSubType(result
							.getString("REMOTE_OBJ_ORIG_SUBTYPE"));
					remoteObject.setStatus(result.getInt("REMOTE_OBJ_STATUS"));
					remoteObject.setSimpleStatus(result.getInt("REMOTE_OBJ_SIMPLE_STATUS"));

					remoteObjects.add(remoteObject);
				}
			} finally {
				result.close();
			}
		} catch (Throwable e) {
			logger
				.error("FenberenNms monitor error. Could not load remote objects list: " + e.getMessage());
		}

		return remoteObjects;
	}

	/**
	 * Add Remote managed object to database
	 * @param remoteObject The object to add
	 * @param insertStatement Prepared SQL statement to perform the insertion
	 */
	private void addRemoteManagedObject(RemoteManagedObjectDTO remoteObject,
			PreparedStatement insertStatement, PreparedStatement findStatement, Long moId) {
		try {
			// Create the insertion query
			insertStatement.setString(1, remoteObject.getDescription());
			insertStatement.setLong(2, remoteObject.getOriginalId());
			insertStatement.setString(3, remoteObject.getName());
			insertStatement.setString(4, remoteObject.getOriginalName());
			insertStatement.setString(5, remoteObject.getOriginalObjectType());
			insertStatement.setString(6, remoteObject.getOriginalObjectSubType());
			insertStatement.setInt(7, remoteObject.getStatus());
			// DEVICETYPE and DEVICESUBTYPE receive the original type and subtype. Parameter order
			// follows the INSERT column list, where simple status is last.
			insertStatement.setString(8, remoteObject.getOriginalObjectType());
			insertStatement.setString(9, remoteObject.getOriginalObjectSubType());
			insertStatement.setLong(10, moId);
			insertStatement.setInt(11, remoteObject.getSimpleStatus());
			
			// Insert the object
			insertStatement.execute();
			
			// Retrieve the ID of the new object
			findStatement.setLong(1, moId);			
			findStatement.setLong(2, remoteObject.getOriginalId());			
			ResultSet result = findStatement.executeQuery();
			
			if (result!=null) {
				try {
					// Retrieve the ID of the inserted row
					result.next();

					// The return value of next() is not checked. With no matching row, getLong
					// throws, the catch below logs it, and no insert event is dispatched.
					remoteObject.setId(result.getLong("MO_ID"));
				}
				finally {
					result.close();
				}
			} else {
				logger.error("FenberenNms monitor error. Could not find the ID of the new remote object: " + remoteObject.getDescription());
			}
      new PostSqlInsertEvent(RemoteManagedObjectDTO.class, remoteObject.getId())
           .dispatch();
		} catch (Throwable e) {
			logger.error("FenberenNms monitor error. Could not add remote object: " + e.getMessage());
		}
	}

	/**
	 * Update Remote managed object in database
	 * @param remoteObject The object to update
	 * @param updateStatement Prepared SQL statement to perform update
	 */
	private void updateRemoteManagedObject(RemoteManagedObjectDTO remoteObject,
			PreparedStatement updateStatement) {
		try {
			updateStatement.setString(1, remoteObject.getDescription());
			updateStatement.setLong(2, remoteObject.getOriginalId());
			updateStatement.setString(3, remoteObject.getName());
			updateStatement.setString(4, remoteObject.getOriginalName());
			updateStatement.setString(5, remoteObject.getOriginalObjectType());
			updateStatement.setString(6, remoteObject.getOriginalObjectSubType());
			updateStatement.setInt(7, remoteObject.getStatus());
			// The UPDATE puts simple status eighth, before the device columns, which is different
			// from the INSERT order.
			updateStatement.setInt(8, remoteObject.getSimpleStatus());
			updateStatement.setString(9, remoteObject.getOriginalObjectType());
			updateStatement.setString(10, remoteObject.getOriginalObjectSubType());
			updateStatement.setLong(11, remoteObject.getId());

			updateStatement.execute();
      new PostSqlUpdateEvent(RemoteManagedObjectDTO.class, remoteObject.getId())
           .dispatch();
		} catch (Throwable e) {
			logger.error("FenberenNms monitor error. Could not update remote object: " + e.getMessage());
		}
	}

	/**
	 * Delete Remote managed object from database
	 * @param remoteObject The object to delete
	 * @param deleteStatement Prepared SQL statement to perform deletion
	 */
	private void deleteRemoteManagedObject(RemoteManagedObjectDTO remoteObject,
			PreparedStatement deleteStatement) {
		// Alarms and events are handled in separate try blocks, so a failure in either still lets
		// the row delete run.
		try {
			// Delete the alarms associated with the remote object
			try {
				if (alarmService!=null) {
					alarmService.deleteAlarmByParentMO(remoteObject);
					
					// Cancel all ongoing alarms related
					Collection<AlarmDTO> alarms = alarmService.getActiveByParentChildMO(remoteObject.getId());
					if ((alarms!=null)&&(alarms.size()>0)) {
						for (AlarmDTO alarm:alarms) {
							// Clear the alarm
							alarm.setStatus(2);
							alarm.setClearedOn(new Date());
							// Save the alarm
							alarmService.save(alarm);
						}
					}
				} else {
					logger.debug("FenberenNms monitor can not delete alarms. Alarm service is not available");
				}
			} catch (Throwable e) {
				logger
				.error("FenberenNms monitor can not delete alarms. " + e.getMessage());
			}

			// Delete the events associated with the remote object
			try {
				if (eventService!=null) {
					eventService.deleteEventByParentChildMO(remoteObject.getId());
				} else {
					logger.debug("FenberenNms monitor can not delete events. Event service is not available");
				}
			} catch (Throwable e) {
				logger
				.error("FenberenNms monitor can not delete events. " + e.getMessage());
			}


			// Delete the object
			deleteStatement.setLong(1, remoteObject.getId());
			deleteStatement.execute();
      new PostSqlDeleteEvent(RemoteManagedObjectDTO.class, remoteObject.getId())
           .dispatch();
		} catch (Throwable e) {
			logger.error("FenberenNms monitor error. Could not update remote object: " + e.getMessage());
		}
	}

}
