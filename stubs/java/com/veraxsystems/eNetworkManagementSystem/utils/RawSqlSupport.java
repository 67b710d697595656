// Stand-in for the host NMS: marks the databases whose SQL dialect a class's raw SQL supports.
package com.veraxsystems.eNetworkManagementSystem.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RawSqlSupport {
	boolean MySQL() default false;

	boolean Oracle() default false;

	boolean MSSQL() default false;
}
