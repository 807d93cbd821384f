package app.feed;

import com.bribezo.News;
import com.bribezo.R;

/**
 * Shows the image viewer at zoom 1 with progress visible, then loads the image into it.
 */
public final class ImageLoadTask2 implements Runnable {
  public final News button;
  public final String imageUrl;

  @Override
  public final void run() {
    button.imageViewerLayout.setVisibility(0);
    button.imageViewer.setZoom(1.0F);
    button.imageProgressBar.setVisibility(0);
    d6.u_2 instance = d6.u_2.g(button);
    String str = imageUrl;
    d6.y_2 request = instance.e(str);
    request.e(R.drawable.blank_image);
    request.d(button.imageViewer, new d6.e_2() {
    });

  }

  public ImageLoadTask2(News news, String imageUrl) {
    this.button = news;
    this.imageUrl = imageUrl;
  }
}
