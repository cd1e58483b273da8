package com.velrito.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The layout (by name) that VelritoBaseView sets as the screen's content view.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentViewInject {
	String name();

	/**
	 * Unlike ViewInject, there is no default here, so every use must name the resource type.
	 */
	String defType();
}
