package com.ixraro.isdk.core.entity;

/**
 * Error body the server sends with a failed request; client_message is the text shown to the user.
 */
public class ErrorEntity extends BaseEntity {
	/**
	 * The field name must match the JSON key client_message.
	 */
	private String client_message;

	public String getClient_message() {
		return client_message;
	}
}
