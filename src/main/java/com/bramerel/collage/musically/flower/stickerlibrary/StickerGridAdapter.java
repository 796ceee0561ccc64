package com.bramerel.collage.musically.flower.stickerlibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.heart.crown.effect.R;
import com.bramerel.collage.musically.flower.task.BackgroundTask;

import java.lang.ref.WeakReference;

/**
 * Adapter to handle loading and binding of sticker assets into the grid view.
 */
public class StickerGridAdapter extends BaseAdapter {
  /**
   * Reassigned on every getView call, so it only refers to the cell just bound.
   */
  ViewHolder holder;
  Sticker[] stickers;
  LayoutInflater inflater;
  GridView gridView;
  BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
  Bitmap placeholderBitmap;
  Context context;

  /**
   * Basic constructor
   *
   * @param context a valid context
   * @param stickers array of basic sticker resources
   * @param gridView handle to the gridview
   */
  public StickerGridAdapter(Context context, Sticker[] stickers, GridView gridView) {
    this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.gridView = gridView;
    placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_photo);
    this.context = context;
    // Decodes at half width and height, so a 200x200 drawable becomes 100x100. Every load task
    // shares this options object.
    decodeOptions.inSampleSize = 2;
    this.stickers = stickers;
  }

  /**
   * Returns whether the image must be loaded into the view; a pending load for another id is
   * cancelled.
   */
  public static boolean shouldLoadImage(long stickerId, ImageView imageView) {
    boolean shouldLoad = true;
    final ImageLoadTask task = getLoadTask(imageView);
    if (task != null) {
      // loadedId stays -1 until the task's background step runs. A task that has not started is
      // therefore always cancelled and replaced, even for the same id.
      if (task.loadedId == stickerId) {
        shouldLoad = false;
      } else {
        // Cancel previous task
        task.cancel(true);
      }
    }
    return shouldLoad;
  }

  /**
   * Returns the load task bound to the view's placeholder drawable, if any.
   */
  private static ImageLoadTask getLoadTask(ImageView imageView) {
    if (imageView != null) {
      final Drawable drawable = imageView.getDrawable();
      if (drawable instanceof AsyncDrawable) {
        final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
        return asyncDrawable.getTask();
      }
    }
    return null;
  }

  public Sticker getSticker(int position) {
    return stickers[position];
  }

  /**
   * Shows the placeholder and starts loading the drawable into the view, unless it is already
   * being loaded.
   */
  public void loadImage(long stickerId, ImageView imageView,int resId) {
    if (shouldLoadImage(stickerId, imageView)) {
      final ImageLoadTask task = new ImageLoadTask(imageView,context.getResources(),resId);
      // The placeholder carries the task so a later call on the same view can find it and compare
      // ids.
      final AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(), placeholderBitmap, task);
      // Set before execute so getLoadTask already sees this task for the view.
      imageView.setImageDrawable(asyncDrawable);
      task.execute(stickerId);
    }
  }

  /**
   * Sets the stickers to show
   *
   * @param newStickers array of stickers to load
   */
  public void setStickers(Sticker[] newStickers) {
    stickers = newStickers;
  }

  @Override
  public int getCount() {
    return stickers.length;
  }

  @Override
  public Object getItem(int i) {
    return getSticker(i);
  }

  @Override
  public long getItemId(int i) {
    // Positions serve as ids, so the same position in different groups shares an id.
    return i;
  }

  /**
   * Main function that loads individual elements
   *
   * @param i index in the array of which image should be loaded
   * @param view allows for view reuse if provided
   * @param viewGroup the parent view to this one
   *
   * @return the updated view for that index
   */
  @SuppressLint("NewApi")
  @Override
  public View getView(int i, View view, ViewGroup viewGroup) {
    if (view == null) {
      view = inflater.inflate(R.layout.item_sticker_grid, null);
      holder = new ViewHolder();
      holder.imageView = view.findViewById(R.id.imageView);
      holder.selectedBadge = view.findViewById(R.id.image_view_item_selected);
      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }

    // Check to see if the sticker has already been loaded
    if (!stickers[i].loaded) {
      // The position is passed as the id.
      loadImage(i, holder.imageView,stickers[i].resId);
    }

    if (stickers[i].selectionCount > 0) {
      if (holder.selectedBadge.getVisibility() == View.INVISIBLE) {
        holder.selectedBadge.setVisibility(View.VISIBLE);
      }
    } else {
      if (holder.selectedBadge.getVisibility() == View.VISIBLE) {
        holder.selectedBadge.setVisibility(View.INVISIBLE);
      }
    }
    return view;
  }

  /**
   * Holds the views of a grid cell.
   */
  static class ViewHolder {
    ImageView imageView;
    ImageView selectedBadge;
  }

  /**
   * Placeholder drawable that keeps a weak reference to the task loading the real image.
   */
  static class AsyncDrawable extends BitmapDrawable {
    /**
     * Weak, so the drawable does not keep a finished or dropped task alive.
     */
    private final WeakReference<ImageLoadTask> taskRef;

    public AsyncDrawable(Resources res, Bitmap bitmap, ImageLoadTask task) {
      super(res, bitmap);
      taskRef = new WeakReference<ImageLoadTask>(task);
    }

    public ImageLoadTask getTask() {
      return taskRef.get();
    }
  }

  /**
   * Background class to handle loading image assets in an async fashion. Use case is generally
   * to start a new instance and execute immediately.
   */
  class ImageLoadTask extends BackgroundTask<Long, Void, Bitmap> {
    private long loadedId = -1;
    private final WeakReference<ImageView> viewRef;
    private int resId=0;
    private Resources resources=null;
    /**
     * Constructor ImageLoadTask
     *
     * @param view handle to image view to affect
     * @param resources handle to our resources
     * @param resId handle  drawable resources id
     */
    public ImageLoadTask(ImageView view, Resources resources, Integer resId) {
      viewRef = new WeakReference<ImageView>(view);
      this.resId= resId;
      this.resources = resources;
    }

    /**
     * Decodes the drawable and remembers the id it was started with.
     */
    @Override
    protected Bitmap doInBackground(Long... longs) {
      // Recorded here, so loadedId reads -1 until the background work begins.
      loadedId = longs[0];
      return BitmapFactory.decodeResource(resources,resId, decodeOptions);
    }

    /**
     * Called after the BackgroundTask has completed and will set the image into the UI.
     *
     * @param b the final image to display or null if a cancelation.
     */
    @Override
    protected void onPostExecute(Bitmap b) {
      if (isCancelled()) {
        b = null;
      }
      if (viewRef != null && b != null) {
        final ImageView imageView = viewRef.get();
        // Only the task still attached to the view may set the bitmap. A recycled cell now loading
        // another sticker keeps its own image.
        final ImageLoadTask task = getLoadTask(imageView);
        if (this == task && imageView != null) {
          imageView.setImageBitmap(b);
        }
      }
    }
  }
}
