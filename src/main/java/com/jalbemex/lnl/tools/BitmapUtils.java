/*
 * Bitmap helpers for baby icons and photos. Baby icons are kept in app-private storage as
 * babyIcon<id>.png. saveBabyIcon writes them, loadBabyIcon reads one back with rounded corners,
 * and setBabyIcon shows it in an ImageView or falls back to a circled default avatar. Picked
 * photos are copied to an app-named folder on external storage. rotateImageFile rewrites an image
 * file turned a quarter turn. Failures are printed or logged and end in a null result or an
 * unchanged file.
 */
package com.jalbemex.lnl.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import com.jalbemex.babylog.R;
import com.jalbemex.lnl.data.BabyRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
	/**
	 * Returns the stored icon with rounded corners, or null if the file is missing or cannot be
	 * decoded.
	 */
	public static Bitmap loadBabyIcon(Context ctx, int id, int radiusDivisor){
		Bitmap bitmap = null;		
		try {
			FileInputStream fis = ctx.openFileInput("babyIcon"+id+".png");
			Bitmap original = BitmapFactory.decodeStream(fis);
			try {
				bitmap = Bitmap.createBitmap(original.getWidth(), 
											 original.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);			 
				Paint paintST = new Paint();
				Rect rect = new Rect(0, 0, original.getWidth(), original.getHeight());
				RectF rectF = new RectF(rect);
				// The radius is the width divided by radiusDivisor in integer arithmetic; for
				// example, 120 px and a divisor of 4 give 30 px.
				float roundPx = original.getWidth()/radiusDivisor;
				paintST.setAntiAlias(true);
				canvas.drawARGB(0, 0, 0, 0);
				// The rounded rectangle is drawn first as an opaque mask. With SRC_IN the icon is
				// then kept only where that mask was drawn, which leaves the corners transparent.
				canvas.drawRoundRect(rectF, roundPx, roundPx, paintST);
				paintST.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				canvas.drawBitmap(original, rect, rect, paintST);
			} catch (Exception e) {
				// fall back to the undecorated icon
				bitmap = original;
				// The stream is closed before the rethrow sends control to the outer catch; the
				// fallback bitmap is still returned.
				fis.close();
				throw e;
			}
			fis.close();
		} catch (Exception e) {
			if(e.getMessage()!=null) Log.e("NursingWidgetBig", e.getMessage());
			e.printStackTrace();
		}
		return bitmap;
    }
	
	/**
	 * Crops the image to the largest centred circle. For example, a 200x100 input keeps a circle
	 * of radius 50 around (100, 50). The output has the input's size and is transparent outside
	 * the circle.
	 */
	public static Bitmap toCircle(Bitmap input){
		Bitmap output = Bitmap.createBitmap(input.getWidth(), 
				 							input.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);			 
		Paint paintST = new Paint();
		Rect rect = new Rect(0, 0, input.getWidth(), input.getHeight());
		float centerX = (float)input.getWidth()/2;
		float centerY = (float)input.getHeight()/2;
		float r = Math.min(centerX, centerY);
		paintST.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(centerX, centerY, r, paintST);
		paintST.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(input, rect, rect, paintST);
		return output;		
	}
	
	/**
	 * Copies a picked image into an app-named folder on external storage as a timestamped JPEG and
	 * returns the path, or null if it could not be decoded or saved.
	 */
	public static String saveImageFromUri(Context context, Uri selectedImageUri){
		Bitmap new_photo = null;
		try {
			new_photo = MediaStore.Images.Media.getBitmap(context.getContentResolver(), selectedImageUri);
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
		if (new_photo!=null){
		    FileOutputStream fOut = null;
	        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
	        					 + File.separator
	        					 + context.getString(R.string.app_name));
	        // The result of mkdir is ignored, so a folder that already exists is fine. The file is
	        // named with the current time in milliseconds.
	        file.mkdir();
	        file = new File(file, String.valueOf(System.currentTimeMillis()) + ".jpg");
	        String path = file.getAbsolutePath();
	        try {
	            fOut = new FileOutputStream(file);
	            new_photo.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
	            return path;
	        } catch (Exception e) {
	            e.printStackTrace();
	            // Nothing was saved, as when the image could not be read.
	            return null;
	        } finally {
	            try{
	                if(fOut != null){
	                    fOut.close();
	                }
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
		}else return null;
	} 
	
	// Save Babyicon
	public static void saveBabyIcon(final Context context, Bitmap bitmap, int type) {
	  // Writes to the same babyIcon<type>.png name that loadBabyIcon and setBabyIcon read, so type
	  // is the baby id. Errors are only logged.
	  try {
	      FileOutputStream fos = context.openFileOutput("babyIcon"+type+".png", Context.MODE_PRIVATE);
	      bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
	      fos.close();
	  } catch (Exception e) {
	      if(e.getMessage()!=null) Log.e("ConfigActivity", e.getMessage());
	      e.printStackTrace();
	   }
	}
	
	/**
	 * A default avatar is decoded and circled on the calling thread; a saved icon is loaded by
	 * BitmapLoadTask instead.
	 */
	public static void setBabyIcon(Context context, ImageView imageView, BabyRecord state){
    	File file = new File(context.getFilesDir()+File.separator+"babyIcon"+state.babyId+".png");
    	if(!file.exists()){
    		imageView.setImageBitmap(toCircle(BitmapFactory.decodeResource(context.getResources(),state.isGirl?R.drawable.ava_girl:R.drawable.ava_boy)));
    	}else{
    		BitmapLoadTask task = new BitmapLoadTask(imageView);
            int w = imageView.getWidth();
            // A view that has not been laid out yet reports a width of 0, so 200 px is requested
            // instead.
            if(w==0)w=200;
            task.execute(file.getAbsolutePath(),"t",w+"");
    	}
    }
	
	/**
	 * Overwrites file_path with a JPEG at quality 80; a null bitmap writes nothing.
	 */
	private static void saveBitmapToFile(Bitmap b, String file_path) {
		if(b!=null){
			try {
		        File destination = new File(file_path);
		        FileOutputStream fOut = new FileOutputStream(destination);
		        b.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
		        fOut.close();
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		}
	}
	
	public static void rotateImageFile(String path, boolean clockwise, int targetWidth){
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode reads only the dimensions, so the sample size can be chosen before
			// the full decode.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int w = options.outWidth;
			options.inJustDecodeBounds = false;
			// For example, an image 4000 px wide with a targetWidth of 1000 gives 4. A result
			// below 1, as when the image is narrower than the target, decodes at full size.
			options.inSampleSize = w/targetWidth;
			Bitmap myBitmap = BitmapFactory.decodeFile(path, options);
			Matrix matrix = new Matrix();
			int h = myBitmap.getHeight();
			w = myBitmap.getWidth();
			// Turns the image a quarter turn about its centre, clockwise when requested; the
			// result replaces the original file as a JPEG.
			if(clockwise) matrix.setRotate(90, (float)w/2, h/2);
			else matrix.setRotate(-90, (float)w/2, h/2);
			myBitmap = Bitmap.createBitmap(myBitmap, 0, 0, w, h, matrix, true);
			saveBitmapToFile(myBitmap,path);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
