package com.branoro.events;

/**
 * Asks the card screen to save the shown number to the phone's contacts (posted by SystemBean).
 */
public class VcardContactEvent {
}
