/* Stand-in for Cordova 2.x's CallbackContext, written for this project: keeps what a plugin answers. */
package org.apache.cordova.api;

public class CallbackContext {

	private String message;

	/**
	 * Only stores the message, unlike Cordova, which sends it to the page.
	 */
	public void success(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
