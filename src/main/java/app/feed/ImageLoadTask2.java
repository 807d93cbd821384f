package app.feed;

import com.bribezo.News;
import com.bribezo.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Shows the image viewer at zoom 1 with progress visible, then loads the image into it and hides
 * the progress once it has loaded or failed.
 */
public final class ImageLoadTask2 implements Runnable {
  public final News button;
  public final String imageUrl;

  @Override
  public final void run() {
    button.imageViewerLayout.setVisibility(0);
    button.imageViewer.setZoom(1.0F);
    button.imageProgressBar.setVisibility(0);
    Picasso instance = Picasso.with(button);
    String str = imageUrl;
    RequestCreator request = instance.load(str);
    request.placeholder(R.drawable.blank_image);
    request.into(button.imageViewer, new Callback() {
      @Override
      public void onSuccess() {
        button.imageProgressBar.setVisibility(8);
      }

      @Override
      public void onError() {
        button.imageProgressBar.setVisibility(8);
      }
    });

  }

  public ImageLoadTask2(News news, String imageUrl) {
    this.button = news;
    this.imageUrl = imageUrl;
  }
}
