package com.velrito.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A view field filled by VelritoBaseView from the view with this resource name; onClick names a
 * public method of the screen taking a View that becomes the view's click listener.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	String name();

	/**
	 * Defaults to "id", so a field needs defType only when its name lives under another resource
	 * type.
	 */
	String defType() default "id";

	String onClick() default "";
}
