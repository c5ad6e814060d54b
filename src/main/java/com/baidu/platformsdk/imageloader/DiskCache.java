package com.baidu.platformsdk.imageloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 *  包括保存图片、获取图片
 */
public interface DiskCache {

	/**
	 * 获取Uri在文件系统的图片
	 * 
	 * @return CacheFile
	 */
	File get(String imageUri);

	/**
	 * 保存输入流的数据
	 * 
	 * @return 返回是否正确写入
	 * @throws IOException
	 */
	boolean save(String imageUri, InputStream imageStream) throws IOException;
}
