/*
 * Contact with a name, phone and account, where setName also builds a UserName that is used for
 * sorting. compareTo returns 0 for any argument, so the actual ordering comes from
 * ContactsInfoComparator, which compares the getPinyin() strings of the two UserName objects.
 */
package com.tg.yj.personal.entity;

import com.tg.yj.personal.utils.StringMatcher;

import java.io.Serializable;
import java.util.Comparator;

public class ContactsInfo implements Serializable, Comparable {
	/** 用户名称 */
	private String name;
	/** 用户手机号 */
	private String phone;
	/** 用户账号 */
	private String account;
	private UserName nameObject;
	public static long getSerialVersionUID() {
		return -3213177157958886472L;
	}
	@Override
	public int compareTo(Object arg0) {
		return 0;
	}
	public String getAccount() {
		return account;
	}
	public String getName() {
		return name;
	}
	public UserName getNameObject() {
		return nameObject;
	}
	public String getPhone() {
		return phone;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	/**
	 * Rebuilds nameObject on every call so it follows name; calling setNameObject afterwards can
	 * make the two disagree.
	 */
	public void setName(String name) {
		this.name = name;
		nameObject = new UserName(name);
	}
	public void setNameObject(UserName nameObject) {
		this.nameObject = nameObject;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public static class ContactsInfoComparator implements Comparator {
		/**
		 * Both nameObject values must be set, for example through setName, or this throws
		 * NullPointerException. Pinyin strings are compared character by character: "abc" vs "abd"
		 * returns -1 at index 2, and "ab" vs "abc" reaches the last shared index, so the shorter
		 * one sorts first. If either pinyin is empty, the loop is skipped and 0 is returned.
		 */
		public int compare(ContactsInfo o1, ContactsInfo o2) {
			UserName u1 = o1.getNameObject();
			UserName u2 = o2.getNameObject();
			int min = Math.min(u1.getPinyin().length(),
					u2.getPinyin().length());
			for (int i = 0; i < min; i++) {
				char c1 = u1.getPinyin().charAt(i); // 当前位置汉字对应的拼音
				char c2 = u2.getPinyin().charAt(i);
				// 一个是汉字名、一个不是，且拼音字母相同时，汉字名排在后面
				boolean cc = (StringMatcher.isChinese(u1.getName()) && !StringMatcher.isChinese(u2.getName()))
						|| (!StringMatcher.isChinese(u1.getName()) && StringMatcher.isChinese(u2.getName()));
				// When exactly one name is Chinese according to StringMatcher, the first equal
				// pinyin character decides the result: the Chinese name sorts after, and later
				// characters are never examined.
				if (cc && c1 == c2) {
					return StringMatcher.isChinese(u1.getName()) ? 1 : -1;
				}
				if (c1 > c2) {
					return 1;
				} else if (c1 < c2) {
					return -1;
				} else if (i == min
						- 1) {
					return Integer.compare(u1.getPinyin().length(), u2.getPinyin().length());
				}
			}
			return 0;
		}
		@Override
		public int compare(Object o1, Object o2) {
			return compare((ContactsInfo)o1, (ContactsInfo) o2);
		}
	}
}
