package com.velrito.efunfunplatformbasesdk.dto;

import java.io.Serializable;

/** Customer-service user: the platform only keeps a reference to it (VelritoBasePlatform.csuser). */
public class VelritoCSUser implements Serializable {

	/**
	 * Set explicitly, so the serialized form does not rest on a computed id.
	 */
	private static final long serialVersionUID = 1L;
}
