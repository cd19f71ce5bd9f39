/*
 * Sorts Country entries by sort letter: equal letters tie, "@" goes before every other letter, "#"
 * after every other letter, and the rest compare as strings.
 */
package com.tg.yj.personal.utils;

import com.tg.yj.personal.adapter.Country;

import java.util.Comparator;

/**
 * Orders countries by their sort letter, with "#" (no letter) last.
 */
public class PinyinComparator implements Comparator<Country> {

	@Override
	public int compare(Country o1, Country o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
			return 1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}
}
