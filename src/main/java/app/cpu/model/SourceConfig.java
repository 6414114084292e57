/*
 * Mutable record of a release number, a URL, a version and a size.
 */
package app.cpu.model;

import java.net.URL;

public class SourceConfig {

	public int release;
	public URL url;
	public int version;
	public int size;
	
	/**
	 * Defaults: all numbers 0 and url null.
	 */
	public SourceConfig() {
		this.release = 0;
		this.url = null;
		this.version = 0;
		this.size = 0;
	}
	
	public SourceConfig(int release, URL url, int version, int size) {
		this.release = release;
		this.url = url;
		this.version = version;
		this.size = size;
	}
}
