package com.velrito.efunfunplatformbasesdk.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an activity's method taking one int that VelritoPermissions calls with the result of the
 * permission request with this request code.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface VelritoPermissionInject {
	/**
	 * Must equal the code the permissions were requested with, e.g. 100.
	 */
	int requestCode();
}
