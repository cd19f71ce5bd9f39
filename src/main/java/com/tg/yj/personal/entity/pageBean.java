/*
 * Plain holder of the paging numbers of a list reply: the current page, records per page, page and
 * record totals, and a begin and end page index, each only stored and returned by its setter and
 * getter.
 */
package com.tg.yj.personal.entity;

/**
 * Paging state of a list read from the web API ("pageBean" of a reply).
 */
public class pageBean {
	/**
	 * Every field is an int that stays 0 until set, so an unfilled reply reads as page 0 with 0
	 * records.
	 */
	private int currentPage;
	private int pageSize;
	private int pageCount;
	private int recordCount;
	private int beginPageIndex;
	private int endPageIndex;

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	public int getBeginPageIndex() {
		return beginPageIndex;
	}

	public void setBeginPageIndex(int beginPageIndex) {
		this.beginPageIndex = beginPageIndex;
	}

	public int getEndPageIndex() {
		return endPageIndex;
	}

	public void setEndPageIndex(int endPageIndex) {
		this.endPageIndex = endPageIndex;
	}
}
