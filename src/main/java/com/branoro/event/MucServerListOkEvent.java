package com.branoro.event;

/**
 * Posted (sticky) once the MUC server list is known, from the local copy or the server.
 */
public class MucServerListOkEvent {
}
