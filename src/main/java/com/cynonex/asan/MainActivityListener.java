/*
 * Callback contract for incoming messages, whether the activity is open, channel-name conflicts
 * reported with the peer's address, and channel list updates keyed by name.
 */
package com.cynonex.asan;

import java.net.InetAddress;
import java.util.Map;

public interface MainActivityListener {

    void onNewMessage(String message);

	boolean isActivityOpen();

	void sendDifferentChannelNameConflict(String newChannelName,
			InetAddress inetAddress);

	void sendSameChannelNameConflict(String ChannelName,
			InetAddress inetAddress);

	/**
	 * Maps each channel name to the address it was seen from.
	 */
	void updateChannelsList(Map<String, InetAddress> channelsList);

}
