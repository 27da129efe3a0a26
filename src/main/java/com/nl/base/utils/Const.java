/*
 * Three distinct integer codes, 1 to 3, labelled camera, local image and video.
 */
package com.nl.base.utils;

public class Const
{
	public static final int CAMERA = 1;
	public static final int LOCAL_IMAGE = 2;
	public static final int VIDEO = 3;
}
