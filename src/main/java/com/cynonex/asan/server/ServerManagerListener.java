package com.cynonex.asan.server;

/**
 * The owner type that hotspot.HotspotManagerThread keeps behind a weak reference. The thread
 * only checks whether that reference is still set (it stops polling once it is cleared) and calls
 * nothing on it, so the interface declares no methods. ServerManager implements it.
 */
public interface ServerManagerListener {
}
