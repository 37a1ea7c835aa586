/*
 * Holds four path strings, one middle path at 20pct and middle, left and right paths at 5pct, set
 * only by the constructors and read back through getters.
 */
package com.pelvevia.imagetools.fastload;

public class FastloadResults {
	private String middleFile20pctPath;
	private String middleFile5pctPath;
	private String leftFile5pctPath;
	private String rightFile5pctPath;
	/**
	 * @param middleFile20pct reference to resized image.
	 * @param middleFile5pct The low res image.
	 */
	public FastloadResults(String middleFile20pct, String middleFile5pct,
			String leftFile5pct, String rightFile5pct) {
		super();
		this.middleFile20pctPath = middleFile20pct;
		this.middleFile5pctPath = middleFile5pct;
		this.leftFile5pctPath = leftFile5pct;
		this.rightFile5pctPath = rightFile5pct;
	}
	
	/**
	 * Copies the four path strings from another instance through its getters, so a null argument
	 * throws NullPointerException.
	 */
	public FastloadResults (FastloadResults fastload) { 
		this(fastload.getMiddleHighRes(), fastload.getMiddleLowRes(), fastload.getLeft(), fastload.getRight());
	}
	public String getMiddleHighRes() {
		return middleFile20pctPath;
	}
	public String getMiddleLowRes() {
		return middleFile5pctPath;
	}
	public String getLeft() {
		return leftFile5pctPath;
	}
	public String getRight() {
		return rightFile5pctPath;
	}

}
