/*
 * Receives Smack packets and ignores every one, since processPacket has no body.
 */
package com.tw.ixlaren.im.listenter;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

public class FriendsPacketListener implements PacketListener {

	@Override
	public void processPacket(Packet packet) {
	}
}
