/*
 * Background loader that resolves an image path to a local file, downloading web addresses into
 * the image cache first, and checks whether the file's first four bytes match the value isGif
 * accepts. On the UI thread a GIF is decoded into a GifDrawable on the image view; for any other
 * file the tag is cleared and the pager adapter is told to refresh. A GifTask held in the view's
 * tag marks the request that view currently wants.
 */
package com.albetia.yixin.utils;

import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.util.Log;

import com.albetia.hhbaseutils.HHDownLoadHelper;
import com.albetia.hhbaseutils.HHFormatUtils;
import com.albetia.hhbaseutils.gif.GifDrawable;
import com.albetia.hhbaseutils.gif.GifScaleImageView;
import com.albetia.yixin.constant.ConstantParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * gif图片显示
 */
public class GifTask extends AsyncTask<Void, Void, GifTaskResult>{
	private GifScaleImageView imageView;
	private String imagePath;
	private PagerAdapter adapter;
	
	
	public GifTask(GifScaleImageView imageView, String imagePath,
			PagerAdapter adapter) {
		super();
		this.imageView = imageView;
		this.imagePath = imagePath;
		this.adapter = adapter;
	}

	
	
	public String getImagePath() {
		return imagePath;
	}



	@Override
	protected GifTaskResult doInBackground(Void... arg0) {
		//判断是否为网络地址
		if (HHFormatUtils.isHttpUrl(imagePath)) {
			// The cache name is the URL's hashCode, so one URL maps to one file; hashCode can be
			// negative, giving a name such as "-12345".
			String path = ConstantParam.IMAGE_SAVE_CACHE+imagePath.hashCode();
			File file = new File(path);
			if (!file.exists()) {
				//执行下载操作
				boolean download = HHDownLoadHelper.download(imagePath, path);
				Log.i("gifdebug", "download:"+download+",path:"+path);
			}
			// Checked again rather than trusting the download flag, so a failed download falls
			// through to a null result.
			if (file.exists()) {
				boolean isGif = isGif(path);
				return new GifTaskResult(isGif, path);
			}
		}else {
			//已经是文件
			File file = new File(imagePath);
			if (file.exists()) {
				boolean isGif = isGif(imagePath);
				return new GifTaskResult(isGif, imagePath);
			}
		}
		
		// null means no local file exists; onPostExecute then does nothing.
		return null;
	}
	
	@Override
	protected void onPostExecute(GifTaskResult result) {
		super.onPostExecute(result);
		Log.i("gifdebug", "result:"+result);
		if (result != null) {
			Log.i("gifdebug", "111111111");
			Object tag = imageView.getTag();
			//如果与图片地址不同了，则不设置任务在查询图片
			if (tag != null && tag instanceof GifTask) {
				Log.i("gifdebug", "22222222");
				GifTask task = (GifTask)tag;
				// A different path in the tag means the view has since been given another image,
				// so this result is discarded.
				if (!task.getImagePath().equals(imagePath)) {
					Log.i("gifdebug", "333333");
					imageView.setTag(null);
					return;
				}
			}
			
			if (result.isGif()) {
				try {
					imageView.isGif(true);
					Log.i("gifdebug", "设置gif");
					GifDrawable gifDrawable = new GifDrawable(result.getFilePath());
					imageView.setImageDrawable(gifDrawable);
					
					
				} catch (IOException e) {
					e.printStackTrace();
				}
				imageView.setTag(null);
			}else {
				
				imageView.setTag(null);
				// Non-GIF files are not drawn here; the adapter is asked to rebind its pages
				// instead.
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/** 
     * 将字节数组转化为16进制形式的字符串 
     */  
  
    private String bytesToHexString(byte[] src){  
      
        StringBuilder stringBuilder = new StringBuilder();  
              
        if (src == null || src.length <= 0) {  
              
            return null;  
          
        }  
          
        for (int i = 0; i < src.length; i++) {  
              
            // Masking with 0xFF turns a signed byte into 0-255, e.g. -1 becomes 255 and prints as
            // FF instead of ffffffff; values below 16 get a leading 0, so 10 prints as 0A.
            int v = src[i] & 0xFF;  
              
            String hv = Integer.toHexString(v).toUpperCase();  
              
            if (hv.length() < 2) {  
                  
                stringBuilder.append(0);  
                  
            }  
              
            stringBuilder.append(hv);  
              
        }  
          
        return stringBuilder.toString();  
      
    } 
	
    private boolean isGif(String path){
    	
    	InputStream inputStream = null;
        try {  
        	inputStream = new FileInputStream(path);
              
            // If the file has fewer than four bytes, the unread slots stay zero and the comparison
            // fails.
            byte[] b = new byte[4];  
            /*读入前4个字节*/    
            inputStream.read(b, 0, b.length);  
            //将读到的字节转化成16进制字符串  
            String value = bytesToHexString(b);   
            Log.i("gifcheck","value:"+value);
              
            if (value.equals("47494638")) {  
                  
                return true;  
              
            }  
      
              
        } catch (Exception e) {  
              
        	Log.i("gifcheck","error:"+e.getMessage());
        } finally{
        	if (inputStream != null) {
        		try {
        			inputStream.close();
        		} catch (IOException e) {
        		}
        	}
        }  
          
        return false;  
        
    }
    
}
