/*
 * ImageView that loads a bitmap from the shared BitmapCache or over HTTP and draws a ring with a
 * percentage while the download runs. ImageLoadTask fetches on a background thread and reports
 * progress through setProgress, which redraws the view. When the load is done it stores the bitmap
 * in the cache and shows it. The ring is drawn only while progress is strictly between 0 and max.
 */
package com.solrirel.jupinapp.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solrirel.zhongfubao.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageAsynLoadView extends ImageView{
	
	private int max = 100;
	private int progress = 0;
	private String textProgress;
	
	private int ringColor;
	private int progressColor;
	private int textSize;
	private int textColor;
	private int ringWidth;
	
	private Resources res;
	private final Context context;
	
	private final Paint paint;
	private BitmapCache imageCache;
	private ImageLoadTask  imageLoadTask;
	
	public ImageAsynLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// ImageApp.onCreate must have run, or getSelf returns null and this throws.
		this.imageCache = ImageApp.getSelf().getBitmapCache();
		paint = new Paint();
		res = context.getResources();
		paint.setAntiAlias(true);

		ringWidth = dip2px(context, 3.0F);
		ringColor = 0xff000000;
		progressColor = Color.WHITE;
		textColor = 0xff000000;
		textSize = 15;
	}
	
	/**
	 * A negative max becomes 0, and a progress above the new max is lowered to it.
	 */
	public void setMax(int max) {
		if(max < 0) {
			max = 0;
		}
		if(progress > max) {
			progress = max;
		}
		this.max = max;
	}
	
	public int getMax() {
		return max;
	}
	
	/** 
	 * 设置进度，超出范围的值被忽略
	 * @param progress
	 */  
	public void setProgress(int progress) {
		// Out-of-range values are dropped without a redraw rather than clamped.
		if(progress < 0 || progress > max) {
			return;
		}
		this.progress = progress;
		invalidate();
	}
	
	public int getProgress() {
		return progress;
	}
	
	
	/**
	 * Takes a color resource id, not a color value; the same holds for the progress and text
	 * colors.
	 */
	public void setRingColor(int ringColor) {
		this.ringColor = res.getColor(ringColor);
	}
	
	public void setProgressColor(int progressColor) {
		this.progressColor = res.getColor(progressColor);
	}
	
	public void setTextColor(int textColor) {
		this.textColor = res.getColor(textColor);
	}
	
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}
	
	public void setRingWidthDip(int ringWidth) {
		this.ringWidth = dip2px(context, ringWidth);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Progress of 0 or max hides the ring, which is how the load task clears it at its start
		// and end.
		if(progress <= 0 || progress >= max) {
			return;
		}
		/**
		 * 画圆环
		 */
		int center = getWidth() / 2;
		// The ring sits in the middle half of the width. With width 200 and ringWidth 9: center
		// 100, radius 50 - 4 = 46.
		int radios = center / 2 - ringWidth / 2;
		paint.setStyle(Style.STROKE);  
		paint.setColor(ringColor);  
		paint.setStrokeWidth(ringWidth);
		canvas.drawCircle(center, center, radios, paint);
		
		/**
		 * 画进度
		 */
		RectF oval = new RectF(center - radios, center - radios, center 
	            + radios, center + radios); //用于定义的圆弧的形状和大小  
      
		paint.setColor(progressColor);
		// The sweep starts at 90 degrees, the bottom of the circle, and is computed in integers:
		// progress 25 of max 100 gives 9000 / 100 = 90 degrees.
		canvas.drawArc(oval, 90, 360 * progress / max, false, paint);  //根据进度画圆弧 
		
		/**
		 * 画文字
		 */
		paint.setStyle(Style.FILL);
		paint.setColor(textColor);
		paint.setStrokeWidth(0);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD); //设置字体  
          
		// Works out to progress * 100 / max, truncated: 25 of 100 gives 25%, and 1 of 3 gives 33%.
		textProgress = ((int)((progress / (max * 10.0)) * 1000)) + "%"; 
		float textWidth = paint.measureText(textProgress);
		// The text is centered across, and the baseline is moved down half the text size to center
		// it roughly upright.
		canvas.drawText(textProgress, center - (textWidth / 2), textSize / 2 + center, paint); //居中显示文字
	}
	
	/** 
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
	 */  
	public static int dip2px(Context context, float dpValue) {  
	    final float scale = context.getResources().getDisplayMetrics().density;  
	    // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5 = 5 px.
	    return (int) (dpValue * scale + 0.5f);  
	}  
	/**
	 * 从缓存加载图片，没有缓存时显示默认图标
	 * @param url
	 */
	public boolean loadCacheImage(String url) {
		boolean result =false;
		// Goes through get, which may read from disk on a memory miss.
		Bitmap bitmap = imageCache.get(url);
		if (bitmap != null) {
			result = true;
			setImageBitmap(bitmap); 
		}else{
			setBackgroundResource(R.drawable.default_icon);
		}
		return result;
	}
	
	public void loadNetworkImage(String url) {
		if(imageLoadTask != null) {
			// A cancelled AsyncTask does not run onPostExecute, so a stale earlier load cannot
			// overwrite the newer image.
			imageLoadTask.cancel(true);
		}
		imageLoadTask = new ImageLoadTask(this, imageCache);
		imageLoadTask.execute(url);
	}
	
	private class ImageLoadTask extends AsyncTask<String, Integer, Bitmap> {
		private ImageView imageView;
		private BitmapCache cache;
		
		public ImageLoadTask(ImageView view, BitmapCache cache) {
			this.imageView = view;
			this.cache = cache;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			if(imageView == null) {
				return null;
			}
			// Progress 0 hides the ring, so the view starts clean until bytes arrive.
			publishProgress(0);  //设置进度
			
			String url = params[0];
			Bitmap bitmap = cache.get(url);				
			if (bitmap == null) { // 进行网络请求  
  
				HttpClient httpClient = new DefaultHttpClient();  
				HttpGet httpGet = new HttpGet(url);  
	            
	            InputStream is = null;
	            ByteArrayOutputStream baos = null;
	            try {
					HttpResponse httpResponse = httpClient.execute(httpGet);  
					HttpEntity httpEntity = httpResponse.getEntity();
					// The length is -1 when the server sends none; progress is then reported only
					// at the start and end.
					long  length = httpEntity.getContentLength();
					is = httpEntity.getContent();
			        if(is != null) {  
			        	baos = new ByteArrayOutputStream();
			        	byte[] buf = new byte[128];
			        	int ch = -1;
			        	int count = 0;
			        	while((ch = is.read(buf)) != -1) {
			        		baos.write(buf, 0, ch);
			        		count += ch;
			        		if (length > 0) {
			        			// Reports a percentage of length, so with a max other than 100
			        			// setProgress ignores values above max. For length 1000 and 384
			        			// bytes read it sends 38.
			        			publishProgress((int) (count * 100L / length));
			        		}
			        	}
			        	
			        	byte[] data = baos.toByteArray();
			        	bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			        }
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if(baos != null) {
							baos.close();
						}
						 
						if(is != null) {
							is.close();
				        }
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				}
					
				if (bitmap != null) {
					// Stored through the PNG put, in memory and, once the disk cache is open, on
					// disk.
					cache.put(url, bitmap);
				}
			}
			// Sending max hides the ring whether or not the load succeeded.
			publishProgress(max);  //设置进度
			return bitmap;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// On failure the view keeps what it showed before, such as the default icon from
			// loadCacheImage.
			if (result != null) {
				imageView.setImageBitmap(result);
			}
		}
		
	}

}
