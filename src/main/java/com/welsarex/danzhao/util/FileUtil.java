package com.welsarex.danzhao.util;

/**
 * File helpers; see {@link FileHelper} for the cache size and clean-up.
 */
public class FileUtil {
}
