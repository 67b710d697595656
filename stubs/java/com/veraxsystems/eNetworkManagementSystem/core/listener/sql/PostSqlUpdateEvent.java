// Stand-in for the host NMS: a row update made by raw SQL, told to the core's listeners (here: logged).
package com.veraxsystems.eNetworkManagementSystem.core.listener.sql;

public class PostSqlUpdateEvent extends PostSqlEvent {
	public PostSqlUpdateEvent(Class<?> entity, Long id) {
		super("update", entity, id);
	}
}
