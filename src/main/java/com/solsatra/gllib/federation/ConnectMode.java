/*
 * Chooses whether FederationClient.connect joins a room or a channel.
 */
package com.solsatra.gllib.federation;

public enum ConnectMode {
   ROOM,
   CHANNEL;
}
