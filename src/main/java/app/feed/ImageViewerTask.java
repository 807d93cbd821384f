package app.feed;

import android.view.View;

import com.bribezo.News;
import com.bribezo.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Shows the image viewer at zoom 1 with progress visible, then loads the image into it and hides
 * the progress once it has loaded or failed.
 */
public final class ImageViewerTask implements Runnable {
  public final News news;
  public final String imageUrl;

  @Override
  public final void run() {
    news.imageViewerLayout.setVisibility(View.VISIBLE);
    // Zoom goes back to 1 on every run, so a new image does not open at the scale the previous one
    // was left at.
    news.imageViewer.setZoom(1.0F);
    news.imageProgressBar.setVisibility(View.VISIBLE);
    RequestCreator request = Picasso.with(news).load(imageUrl);
    // The blank placeholder covers the previous picture while the new one loads.
    request.placeholder(R.drawable.blank_image);
    request.into(news.imageViewer, new Callback() {
      @Override
      public void onSuccess() {
        news.imageProgressBar.setVisibility(View.GONE);
      }

      @Override
      public void onError() {
        news.imageProgressBar.setVisibility(View.GONE);
      }
    });

  }

  public ImageViewerTask(News news, String imageUrl) {
    this.news = news;
    this.imageUrl = imageUrl;
  }
}
