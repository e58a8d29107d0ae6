/*
 * Declares an empty public class with no fields or methods.
 */
package com.selviro.timingspray.dialog;

public class HomeDialogUtil {
}
