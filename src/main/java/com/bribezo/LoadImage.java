/*
 * Downloads one image off the UI thread and shows it. doInBackground opens the URL passed as the
 * first execute argument and decodes the stream into a Bitmap. onPostExecute then sets that Bitmap
 * on the ImageView if the view still exists.
 */
package com.bribezo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

public class LoadImage extends AsyncTask<String, String, Bitmap> {
	/**
	 * A weak reference, so a pending download does not keep the view alive; onPostExecute checks
	 * for null.
	 */
	WeakReference<ImageView> imgView;
	
	public LoadImage(ImageView img){
		imgView = new WeakReference<ImageView>(img);
	}
	
	   @Override
	   protected void onPreExecute() {
	       super.onPreExecute();
	       
	   }
	   protected Bitmap doInBackground(String... args) {
	       Bitmap bitmap = null;
	       try {
	           InputStream in = (InputStream)new URL(args[0]).getContent();
	           bitmap = BitmapFactory.decodeStream(in);
	           in.close();
	          } catch (Exception e) {
	          	LogM.e("MyLogs","Image Error - "+e.getMessage());
	          }
	       return bitmap;
	   }
 
	   protected void onPostExecute(Bitmap image) {

	       ImageView img = imgView.get();
	       if(img != null){
	    	   // After a failed load the view is given a null bitmap, which clears what it showed.
	    	   img.setImageBitmap(image);
	       }
	   }
	}
