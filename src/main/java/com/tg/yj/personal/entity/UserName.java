/*
 * Wraps a display name with its upper-cased pinyin and an index letter, both computed by setPinyin
 * in the constructor. UserNameComparator orders names by that pinyin. setName does not refresh
 * pinyin or firstPY, so setPinyin must be called after it.
 */
package com.tg.yj.personal.entity;

import android.text.TextUtils;

import com.tg.yj.personal.utils.StringMatcher;

import java.io.Serializable;
import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;

public class UserName implements Serializable, Comparable{

	private String name;
	private char firstPY;
	private String pinyin;
	
	public UserName(String name) {
		this.name = name;
		setPinyin();
	}

	@Override
	public int compareTo(Object another) {
		return 0;
	}
	
	public char getFirstPY() {
		return firstPY;
	}
	public String getName() {
		return name;
	}
	public String getPinyin() {
		return pinyin;
	}
	public void setFirstPY(char firstPY) {
		// Any char that StringMatcher.isSpecialChar flags is grouped under '#'.
		if(StringMatcher.isSpecialChar(firstPY)) {
			this.firstPY = '#';
		}else {
			this.firstPY = firstPY;
		}
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPinyin() {
		String value = "";
		if(TextUtils.isEmpty(this.name)) {
			this.setFirstPY('#');
			this.pinyin = "";
		}else {
			// Each char is converted on its own: PinyinHelper gives readings for a Chinese
			// character, and the first one is kept; other chars are copied as they are. For
			// example, "李a" gives "LI3A" with index letter 'L'.
			char[] chs = this.name.toCharArray();
			for (char c : chs) {
				String[] strs = PinyinHelper.toHanyuPinyinStringArray(c);
				if(strs != null && strs.length > 0) {
					value += strs[0];
				}else {
					value += c;
				}
			}
			this.setFirstPY(value.substring(0,1).toUpperCase().charAt(0));
			this.pinyin = value.toUpperCase();
		}
	}
	
	public static class UserNameComparator implements Comparator<UserName> {

		@Override
		public int compare(UserName lhs, UserName rhs) {
			int nodeId = lhs.pinyin.length() - rhs.pinyin.length();
			int len = 0;
			boolean compareLen = false;
			if (lhs.pinyin.length() <= rhs.pinyin.length()) {
				len = lhs.pinyin.length();
			} else {
				len = rhs.pinyin.length();
			}
			boolean lhsIsChinese = StringMatcher.isChinese(lhs.getName());
			boolean rhsIsChinese = StringMatcher.isChinese(rhs.getName());
			// compareLen is true when StringMatcher.isChinese gives different answers for the two
			// names. In that case the first matching letter decides the order at once, and the
			// non-Chinese name goes first: "Li" against "李" (pinyin "LI3") gives -1.
			compareLen = (lhsIsChinese && !rhsIsChinese) ||(!lhsIsChinese && rhsIsChinese);

			// If either pinyin is empty the loop never runs and the shorter pinyin sorts first.
			for (int i = 0; i < len; i++) {
				char cLeft = lhs.pinyin.charAt(i);
				char cRight = rhs.pinyin.charAt(i);
				if (compareLen && cLeft == cRight) {
					nodeId = lhsIsChinese? 1 : -1;
					break;
				}
				if (cLeft > cRight) {
					nodeId = 1;
					break;
				} else if (cLeft < cRight) {
					nodeId = -1;
					break;
				} else {
					// On an equal prefix the shorter pinyin sorts first, and equal lengths
					// return 0.
					if (i == len - 1) {
						nodeId = lhs.pinyin.length() - rhs.pinyin.length();
						break;
					}
				}
			}

			return nodeId;
		}

	}

}
