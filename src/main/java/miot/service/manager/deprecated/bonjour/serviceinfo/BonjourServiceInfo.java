/*
 * Read-only view of a service's name, host and port.
 */
package miot.service.manager.deprecated.bonjour.serviceinfo;

public interface BonjourServiceInfo {
	public String getName();

	public String getHost();

	public int getPort();
}
