// Stand-in for the host NMS: a change made by raw SQL, told to the core's listeners (here: logged).
package com.veraxsystems.eNetworkManagementSystem.core.listener.sql;

import org.apache.log4j.Logger;

public abstract class PostSqlEvent {
	private static final Logger logger = Logger.getLogger(PostSqlEvent.class);

	private final String change;

	protected PostSqlEvent(String action, Class<?> entity, Long id) {
		change = action + " " + entity.getSimpleName() + " " + id;
	}

	public void dispatch() {
		logger.info("Post SQL event: " + change);
	}
}
