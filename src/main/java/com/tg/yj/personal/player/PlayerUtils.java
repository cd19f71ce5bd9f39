/*
 * Empty class with no fields or methods.
 */
package com.tg.yj.personal.player;

public class PlayerUtils {
}
