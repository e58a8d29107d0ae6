/*
 * Declares BlueEvent as an empty class with no fields or methods.
 */
package com.selviro.timingspray.blue;

public class BlueEvent {
}
