package app.cpu.model;

import java.net.URL;

public class SourceConfig {

	public int type;
	public URL url;
	public int timeout;
	public int retries;
	
	/**
	 * All fields start at zero or null. url stays null until assigned.
	 */
	public SourceConfig() {
		this.type = 0;
		this.url = null;
		this.timeout = 0;
		this.retries = 0;
	}
	
	public SourceConfig(int type, URL url, int timeout, int retries) {
		this.type = type;
		this.url = url;
		this.timeout = timeout;
		this.retries = retries;
	}
}
