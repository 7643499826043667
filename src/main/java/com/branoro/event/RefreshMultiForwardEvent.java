package com.branoro.event;

/**
 * The chooser's multi-forward selection changed: its pages redraw their checks.
 */
public class RefreshMultiForwardEvent {
}
