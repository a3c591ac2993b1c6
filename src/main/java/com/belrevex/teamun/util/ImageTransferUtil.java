/*
 * Uploads an image file to a server as a multipart POST, and downloads images on background
 * threads into a disk cache directory. Each cached file is named by getMD5Str of the URL plus an
 * extension taken from the URL suffix. executeDownImage decodes the image, shows a rounded-corner
 * copy on the main thread, and can also hand the bitmap to a caller's Handler. executeDownImageNew
 * writes the raw bytes to the cache file and reports only the file path through the Handler. The
 * one shared instance holds no fields, so concurrent downloads share only the cache directory.
 */
package com.belrevex.teamun.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageTransferUtil {
	protected static final String TAG = "TCNetWorkManage";
	/**
	 * Eagerly created singleton returned by getInstance; the private constructor keeps it the only
	 * instance.
	 */
	final static ImageTransferUtil tcNetWorkManager = new ImageTransferUtil();
	
	private ImageTransferUtil(){
		
	}
	
	public static ImageTransferUtil getInstance(){
		return tcNetWorkManager;
	}
	
	/**
	 * Posts the file at imgPath as multipart form data with a text part "type"="user" and a file
	 * part "pic". Returns data.fileName when the JSON
	 * reply has status 1, otherwise null. Any URL, IO or JSON failure also yields null.
	 */
	public static String uploadImage(String serverUrl,String imgPath){
		// The fixed boundary separates parts as "--AaB03x" lines, and the body ends with
		// "--AaB03x--".
		String end  ="\r\n";
		String boundary  ="AaB03x";
		try {
			URL url = new URL(serverUrl);
			HttpURLConnection con=(HttpURLConnection)url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type","multipart/form-data;boundary="+boundary);
			con.connect();
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			// First part is the text field type=user; each part header is followed by a blank line
			// before its content.
			ds.writeBytes("--" + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; name=\"type\"\r\n\r\n");
			ds.writeBytes("user"+"\r\n");
			ds.writeBytes("--" + boundary);
			ds.writeBytes(end);
			// The file part always declares a fixed filename and image/jpeg, whatever format the
			// file at imgPath really has.
			ds.writeBytes("Content-Disposition: form-data; name=\"pic\"; filename=\"boris.jpeg\"" + end);
			ds.writeBytes("Content-Type: image/jpeg\r\n\r\n");
			FileInputStream fStream = new FileInputStream(imgPath);
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int length = -1;
			//将文件读入buffer
			while((length = fStream.read(buffer)) != -1){
				//将buffer中的内容写到DataOutputStream
				ds.write(buffer, 0, length);
			}
			// CRLF ends the file bytes, then the closing boundary with trailing "--" ends the
			// whole body.
			ds.writeBytes(end);
			ds.writeBytes("--" + boundary + "--");
			fStream.close();
			ds.flush();
			// Blocks until the server responds; each response byte is widened to one char, so
			// multi-byte UTF-8 text arrives as several chars.
			InputStream is = con.getInputStream();
			int ch;
			StringBuffer b = new StringBuffer();
			while( ( ch = is.read() ) != -1 )
				{
				    b.append( (char)ch );
				}
			JSONObject obj = new JSONObject(b.toString());
			ds.close();
			// A reply without "status" throws JSONException, which is caught and turns into a null
			// return.
			if(obj.getInt("status") == 1){
				obj = obj.optJSONObject("data");
				return obj.optString("fileName").toString();
			}
			else{
				return null;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * On a new thread, loads the image from the cache file or the network, shows it rounded in
	 * contentImageView, and passes it to handler when one is given.
	 */
	public void executeDownImage(final String url, final ImageView contentImageView,Handler handler){
		Log.i("TCNetWorkManage.executeDownImage", url);
		final Handler myhandler = handler;
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Bitmap bitmap = null;
				String md5Filename;
				File imageFile;
				File cacheDir = new File(Constant.PATH_DOWNLOAD_DIR);
				if (!cacheDir.exists()) {
					cacheDir.mkdirs();
                 }
				md5Filename = getMD5Str(url);
				// Picks the cache extension from the URL: ".png" or ".PNG" gives png, any ending
				// in "gif" or ".GIF" gives gif, else jpeg; "a.webp" is cached as "<hash>.jpeg".
				if (url.endsWith(".png") || url.endsWith(".PNG")) {
					imageFile = new File(cacheDir,md5Filename + ".png");
				} else if (url.endsWith("gif") || url.endsWith(".GIF")) {
					imageFile = new File(cacheDir,md5Filename + ".gif");
				} else {
					imageFile = new File(cacheDir,md5Filename + ".jpeg");
				}
				// Cache hit: decodes the file at full size, since inSampleSize 1 means no
				// downscaling.
				if (imageFile.exists()) {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 1;
					bitmap = BitmapFactory.decodeFile(imageFile.getPath(),
							opts);
				}
				else{
					// Cache miss: decodes straight from the stream and then re-encodes it to disk
					// through saveBitmap; any exception is swallowed and bitmap keeps whatever was
					// decoded.
					try {
						URL myurl = new URL(url);
						HttpURLConnection urlHttpcon = (HttpURLConnection) myurl
								.openConnection();
						urlHttpcon.connect();
						InputStream is = urlHttpcon.getInputStream();
						bitmap = BitmapFactory.decodeStream(is);
						is.close();
						saveBitmap(url, cacheDir, bitmap);
					} catch (Exception e) {
	
					}
				}
				if(bitmap != null){
					final Bitmap finalBitmap = bitmap;
					// View updates must run on the main looper, so the rounding and setImageBitmap
					// are posted there.
					Handler mHandle = new Handler(Looper.getMainLooper());
					mHandle.post(new Runnable() {
						@Override
						public void run() {
							contentImageView.setImageBitmap(getRoundedCornerBitmap(finalBitmap));
							// Rounding draws into a new bitmap, so the source is recycled once the
							// copy is set, unless it is also handed to the caller's handler.
							if (myhandler == null) {
								finalBitmap.recycle();
							}
						}
					});
				}
				// The message is sent even when bitmap is null, with arg1 1, so receivers must
				// check obj before use.
				if(myhandler != null){
				    Message message = Message.obtain();
				    message.arg1 = 1;
					message.obj = bitmap;
					myhandler.sendMessage(message);
				}
			}
		}).start();
	}
	
	/**
	 * On a new thread, downloads url to the cache file unless it already exists, then sends the
	 * file path to handler, which must not be null.
	 */
	public void executeDownImageNew(final String url,final ImageView contentImageView,final Handler handler) {
		Log.i("TCNetWorkManage.executeDownImageNew", url);
		new Thread(new Runnable() {

			@Override
			public void run() {

                File cacheDir = new File(Constant.PATH_DOWNLOAD_DIR);
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                String md5Filename=getMD5Str(url);
                File imageFile;
                if (url.endsWith(".png")||url.endsWith(".PNG")) {
                    imageFile= new File(cacheDir,md5Filename+".png");
                }else if (url.endsWith(".gif")||url.endsWith(".GIF")) {
                    imageFile= new File(cacheDir,md5Filename+".gif");
                }else {
                    imageFile= new File(cacheDir,md5Filename+".jpeg");
                }
                // Streams the raw bytes in 1024-byte chunks with no decoding, so the cached file
                // is a byte copy of the download.
                if (!imageFile.exists()) {
                    try {
                        URL myurl = new URL(url);
                        HttpURLConnection conn =(HttpURLConnection) myurl.openConnection();
                        conn.connect();
                        InputStream is = conn.getInputStream();
						FileOutputStream outStream = new FileOutputStream(imageFile);
						int len;
						byte[] buffer = new byte[1024];
						while((len = is.read(buffer))!=-1){
							outStream.write(buffer,0,len);
						}
						is.close();
						outStream.close();
                    } catch (Exception e) {
                    	e.printStackTrace();
                    	// Deletes a partly written file so a later call downloads again; the
                    	// message below is still sent with that path, so receivers should check
                    	// the file exists.
                    	imageFile.delete();
                    	Log.e("TCNetWorkManage", "下载出错！");
                    }
                }
                Message msg = handler.obtainMessage();
				
				// what is 0 only for URLs ending in lowercase "gif", and 1 otherwise; obj is the
				// absolute-or-relative path string of the cache file.
				if (url.endsWith("gif")) {
					msg.what = 0;
				} else {
					msg.what = 1;
				}
				msg.obj = imageFile.toString();
				handler.sendMessage(msg);
			
			}
		}).start();
	}
	/**
	 * Writes the bitmap as "<hash>.jpeg" (JPEG, quality 100) or "<hash>.png" (PNG), chosen by
	 * lowercase suffix only; for ".gif" the default case opens no file and writes nothing.
	 */
	private void saveBitmap(String url,File cache,Bitmap bitmap){
		int  imgFormat=0;
		if (url.endsWith(".png")) {
			imgFormat=1;
		}else if (url.endsWith(".gif")) {
			imgFormat=2;
		}
		//文件输出流  
		FileOutputStream fos=null; ;  
		try {
		    String md5Filename=getMD5Str(url);
		    File cacheFile=null;
		    switch (imgFormat) {
		                //如果是JPEG图片  
				case 0:  
				    cacheFile=new File(cache+"/"+md5Filename+".jpeg");
	                fos=new FileOutputStream(cacheFile);  
	                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);  
	                break;  
		                //如果是PNG图片  
				 case 1:  
				     cacheFile=new File(cache+"/"+md5Filename+".png");
		             fos=new FileOutputStream(cacheFile);  
		             bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);  
		                 break;  
				 default:
		             break;
		    } 
		    
		    // fos stays null when no file was opened, as for gif, so there is nothing to flush or
		    // close.
		    if (fos != null) {
		        fos.flush();  
		    }
		} catch (IOException e) {  
		        e.printStackTrace();  
		} finally {  
		        // Closing in finally releases the file even if compress or flush threw.
		        try {  
		                if (fos != null) {
		                        fos.close();  
		                }
		        } catch (IOException e) {  
		                e.printStackTrace();  
		        }  
		}
	}
	// Middle 16 hex digits of the MD5 digest, upper-cased
	private String getMD5Str(String str) {
		 // Hashes the UTF-8 bytes of str; if MD5 is unavailable the process exits.
		 MessageDigest messageDigest = null;
		 try {
			 messageDigest = MessageDigest.getInstance("MD5");
			 messageDigest.reset();
			 messageDigest.update(str.getBytes("UTF-8"));
		 } catch (NoSuchAlgorithmException e) {
		 System.out.println("NoSuchAlgorithmException caught!");
		 System.exit(-1);
		 } catch (UnsupportedEncodingException e) {
			 e.printStackTrace();
		 }
		 byte[] byteArray = messageDigest.digest();
		 StringBuffer md5StrBuff = new StringBuffer();
		 for (int i = 0; i < byteArray.length; i++) {
			 // Pads single-digit bytes with a leading zero so every byte yields two hex chars;
			 // 0x0A becomes "0a" and the full string is 32 chars.
			 if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				 md5StrBuff.append("0").append(
				 Integer.toHexString(0xFF & byteArray[i]));
			 else
				 md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		 }
		 return md5StrBuff.substring(8, 24).toString().toUpperCase();
	}
	/**
	 * Returns a same-size ARGB copy with 20-pixel rounded corners, or null if drawing throws any
	 * Exception or Error such as OutOfMemoryError.
	 */
	private Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		   try {

			    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
			      bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			    Canvas canvas = new Canvas(output);

			    final Paint paint = new Paint();
			    paint.setAntiAlias(true);
			    float roundPx = 20;
			    float roundPy = 20;
			    final Rect rect = new Rect(0, 0, bitmap.getWidth(),
			      bitmap.getHeight());
			    final RectF rectF = new RectF(rect);

			    // Clears the canvas to fully transparent so the area outside the rounded rectangle
			    // stays see-through.
			    canvas.drawARGB(0, 0, 0, 0);
			    canvas.drawRoundRect(rectF, roundPx, roundPy, paint);
			    // SRC_IN keeps the source bitmap's pixels only where the rounded rectangle was
			    // painted, which cuts off the corners.
			    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			    canvas.drawBitmap(bitmap, rect, rect, paint);
			    return output;
		   } catch (Exception e) {
				e.printStackTrace();
		   } catch (Error e) {
			   e.printStackTrace();
		   }
		  return null;
	}

}
