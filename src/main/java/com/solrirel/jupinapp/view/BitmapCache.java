/*
 * Two-level bitmap cache: an in-memory LruCache keyed by URL, in front of a DiskLruCache keyed by
 * Md5Util.getMD5Str of the URL. Only Builder creates instances; it installs the memory cache at
 * once and opens the disk cache on a background AsyncTask. Until that task posts its result,
 * mDiskLruCache is null and every disk step is silently skipped. Reads try memory first and then
 * disk. Writes go to both levels, each disk entry holding one value at index 0.
 */
package com.solrirel.jupinapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.LruCache;

import com.jakewharton.disklrucache.DiskLruCache;
import com.solrirel.jupinapp.util.Md5Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@SuppressLint("NewApi")
public class BitmapCache {

	private LruCache<String, Bitmap> mMemoryCache;
	private DiskLruCache mDiskLruCache;

	private BitmapCache(Context context) {
		if (context != null) {
			context.getApplicationContext();
		}
	}

	/**
	 * Guards disk lookups that would block the UI thread; it throws IllegalStateException when
	 * called on the main looper.
	 */
	private static void checkNotOnMainThread() {
		if (Looper.myLooper() == Looper.getMainLooper())
			throw new IllegalStateException("\ufffd\u07f3\u0336\ufffd\u0221\ufffd\ufffd\ufffd\ufffd");
	}

	/**
	 * Flushes on a new thread so callers on the main thread are not blocked; errors are only
	 * logged.
	 */
	public void flush() {
		if (mDiskLruCache != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						mDiskLruCache.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}).start();
		}
	}

	private void setMemoryCache(LruCache<String, Bitmap> memoryCache) {
		mMemoryCache = memoryCache;
	}

	final void setDiskCache(DiskLruCache diskCache) {
		mDiskLruCache = diskCache;
	}

	/**
	 * Opens and closes a snapshot only to test that an entry exists. It throws when called on the
	 * main thread, but only once the disk cache is set.
	 */
	public boolean containsInDiskCache(String uRL) {
		boolean result = false;
		if (mDiskLruCache != null) {
			checkNotOnMainThread();
			try {
				DiskLruCache.Snapshot snapShot = mDiskLruCache
						.get(encodeUrlforDiskCache(uRL));
				if (snapShot != null) {
					result = true;
					snapShot.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public boolean containsInMemoryCache(String URL) {
		if (mMemoryCache != null) {
			return mMemoryCache.get(URL) != null;
		}
		return false;
	}

	public Bitmap get(String URL) {
		return get(URL, null);

	}

	/**
	 * The memory lookup never touches the disk; the disk lookup runs only on a memory miss and
	 * does not put its result back into memory.
	 */
	public Bitmap get(String URL, BitmapFactory.Options decodeOpts) {

		Bitmap result = getFromMemoryCache(URL);
		if (result == null) {
			result = getFromDiskCache(URL, decodeOpts);
		}
		return result;
	}

	/**
	 * The snapshot is closed only after decoding, because the decoder reads from the snapshot's
	 * stream.
	 */
	private Bitmap getFromDiskCache(String URL, BitmapFactory.Options decodeOpts) {
		Bitmap result = null;
		if (mDiskLruCache != null) {
			String key = encodeUrlforDiskCache(URL);
			InputStream stream = null;
			DiskLruCache.Snapshot snapShot = null;
			try {

				snapShot = mDiskLruCache.get(key);
				if (snapShot != null) {
					stream = snapShot.getInputStream(0);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (stream != null) {
				result = decodeBitmap(stream, decodeOpts);
				snapShot.close();
			}

		}
		return result;
	}

	public Bitmap getFromMemoryCache(String uRL) {
		Bitmap result = null;
		if (mMemoryCache != null) {
			// Locks on the cache object itself, so other code that syncs on the same LruCache is
			// serialised with this read.
			synchronized (mMemoryCache) {
				result = mMemoryCache.get(uRL);
			}
		}
		return result;
	}

	private String encodeUrlforDiskCache(String uRL) {
		return Md5Util.getMD5Str(uRL);
	}

	/**
	 * Any inSampleSize of 1 or less becomes 1, giving a full-size decode. A value of 4 is kept,
	 * and the decoder returns a quarter of the width and height.
	 */
	private Bitmap decodeBitmap(InputStream is, BitmapFactory.Options opts) {
		if (opts == null) {
			opts = new BitmapFactory.Options();
		}
		if (opts.inSampleSize <= 1) {
			opts.inSampleSize = 1;
		}
		return BitmapFactory.decodeStream(is, null, opts);
	}

	public void put(String URL, InputStream ins) throws IOException {
		String key = encodeUrlforDiskCache(URL);
		if (mMemoryCache != null) {
			// decoded from a marked copy and reset after, so the disk entry gets the same bytes
			ins = new BufferedInputStream(ins);
			ins.mark(Integer.MAX_VALUE);
			Bitmap bitmap = BitmapFactory.decodeStream(ins);
			if (bitmap != null) {
				mMemoryCache.put(URL, bitmap);
			}
			ins.reset();
		}

		DiskLruCache.Editor editor = null;

		try {
			// The edit call returns null if another edit of the key is open; the disk write is
			// then skipped and only the memory entry is kept.
			editor = mDiskLruCache == null ? null : mDiskLruCache.edit(key);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (editor != null) {

			OutputStream ops = editor.newOutputStream(0);

			if (writeOutputStream(ins, ops)) {
				editor.commit();
			} else {
				editor.abort();
			}
		}

	}

	/**
	 * Copies byte by byte through 8 KB buffers and closes both streams, including the caller's
	 * input. It returns false when the copy fails, so the edit is aborted and not committed.
	 */
	private boolean writeOutputStream(InputStream input, OutputStream output)
			throws IOException {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			in = new BufferedInputStream(input, 8 * 1024);
			out = new BufferedOutputStream(output, 8 * 1024);
			int value;
			while ((value = in.read()) != -1) {
				out.write(value);
			}

			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		}
		return false;
	}

	/**
	 * Uses lossless PNG at quality 100, so the disk copy keeps every pixel at the cost of size.
	 */
	public void put(String URL, Bitmap bmp) {
		put(URL, bmp, Bitmap.CompressFormat.PNG, 100);
	}

	public void put(String URL, Bitmap bmp, Bitmap.CompressFormat compressFormat, int quality){
		if (mMemoryCache != null) {
			mMemoryCache.put(URL, bmp);
		}
		if (mDiskLruCache != null) {
			String key = encodeUrlforDiskCache(URL);
			OutputStream ops = null;
			try {
				DiskLruCache.Editor editor = mDiskLruCache.edit(key);
				if (editor != null) {
					ops = editor.newOutputStream(0);
					// The bytes are flushed before commit, so the committed entry holds the whole
					// compressed image.
					bmp.compress(compressFormat, quality, ops);
					ops.flush();
					editor.commit();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (ops != null) {
						ops.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static final class Builder {
		private int mMemoryCacheMaxSize;
		int diskCacheMaxSize;
		File diskCacheLoc;
		/**
		 * Both limits are in bytes: the memory cache gets 3 * 1048576 = 3145728 and the disk cache
		 * 10 * 1048576 = 10485760.
		 */
		static final int IMAGEBYTE = 1024 * 1024;
		static final int DEFAULT_MEM_CACHE_MAX_SIZE_MB = 3;
		static final int DEFAULT_DIS_CACHE_MAX_SIZE_MB = 10;
		private Context context;

		public Builder(Context context) {
			this.context = context;
			diskCacheMaxSize = DEFAULT_DIS_CACHE_MAX_SIZE_MB * IMAGEBYTE;
			mMemoryCacheMaxSize = DEFAULT_MEM_CACHE_MAX_SIZE_MB * IMAGEBYTE;
		}

		public Builder setDiskFileLocation(File file) {
			diskCacheLoc = file;
			return this;
		}

		/**
		 * Without a location set, this throws FileNotFoundException instead of returning a cache.
		 * Otherwise it returns at once, before the disk cache is open.
		 */
		public BitmapCache build() throws FileNotFoundException {
			final BitmapCache bmpCache = new BitmapCache(context);
			bmpCache.setMemoryCache(new LruCache<String, Bitmap>(
					mMemoryCacheMaxSize) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount(); // the bound is in bytes
				}
			});
			if (diskCacheLoc == null) {
				throw new FileNotFoundException("diskCache is not  intial Location");
			} else {
				// the disk cache is opened off the main thread
				new AsyncTask<Void, Void, DiskLruCache>() {

					@Override
					protected DiskLruCache doInBackground(Void... params) {
						DiskLruCache cache = null;
						try {
							// App version 1 and one value per entry, which matches the index 0
							// used by the reads and writes.
							cache = DiskLruCache.open(diskCacheLoc, 1, 1, diskCacheMaxSize);
						} catch (IOException e) {
							e.printStackTrace();
						}
						return cache;
					}

					@Override
					protected void onPostExecute(DiskLruCache result) {
						// If the open failed, result is null and the cache stays memory-only for
						// good.
						bmpCache.setDiskCache(result);
					}

				}.execute();
			}

			return bmpCache;
		}
	}

}
