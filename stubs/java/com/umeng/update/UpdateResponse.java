/*
 * Stands in for the Umeng update SDK's UpdateResponse, which no registry serves: the newer version the
 * update check reported.
 */
package com.umeng.update;

public class UpdateResponse {
	/** Version name, e.g. "1.1". */
	public String version;
	/** Update notes. */
	public String origin;
	/** URL of the APK. */
	public String path;

	public UpdateResponse(String version, String origin, String path) {
		this.version = version;
		this.origin = origin;
		this.path = path;
	}
}
