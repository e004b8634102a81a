package com.solrirel.jupinapp.util;

/** 与 MemoryUtil 相同的 Volley 内存缓存 */
public class ImageUtil extends MemoryUtil {
}
