// Stand-in for the host NMS: a row delete made by raw SQL, told to the core's listeners (here: logged).
package com.veraxsystems.eNetworkManagementSystem.core.listener.sql;

public class PostSqlDeleteEvent extends PostSqlEvent {
	public PostSqlDeleteEvent(Class<?> entity, Long id) {
		super("delete", entity, id);
	}
}
