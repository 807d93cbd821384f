/*
 * Downloads one image on a background thread and, back on the UI thread, puts the decoded bitmap
 * into an ImageView. The view is held only through a weak reference, so a discarded view can be
 * collected mid-download.
 */
package app.feed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

public final class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
    public final WeakReference<ImageView> imageViewRef;

    public ImageLoadTask(ImageView targetImageView) {
        this.imageViewRef = new WeakReference<>(targetImageView);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public Bitmap doInBackground(String... urls) {
        // Only the first URL is read, and calling execute with no arguments throws here, outside
        // the try.
        String url = urls[0];
        Bitmap bitmap = null;
        // Any failure, or data that cannot be decoded, leaves bitmap null, and onPostExecute still
        // sets that null on the view.
        try (InputStream in = (InputStream) new URL(url).getContent()) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // Do Nothing
        }
        return bitmap;
    }

    @Override
    public void onPostExecute(Bitmap result) {
        ImageView imageView = imageViewRef.get();
        if (imageView != null) {
            imageView.setImageBitmap(result);
        }
    }
}
