/*
 * Declares an empty class with no fields or methods.
 */
package com.tg.yj.personal.entity;

public class LinkVideoParam {
}
