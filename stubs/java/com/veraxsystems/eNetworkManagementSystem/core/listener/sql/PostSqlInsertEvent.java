// Stand-in for the host NMS: a row insert made by raw SQL, told to the core's listeners (here: logged).
package com.veraxsystems.eNetworkManagementSystem.core.listener.sql;

public class PostSqlInsertEvent extends PostSqlEvent {
	public PostSqlInsertEvent(Class<?> entity, Long id) {
		super("insert", entity, id);
	}
}
