/*
 * Static list of images picked for posting, shared across screens.
 */
package com.king.photo.util;

import java.util.ArrayList;

/** 待发表的图片 */
public class Bimp {
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
