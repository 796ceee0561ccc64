/*
 * Robolectric tests of StickerGalleryFragment, opened by clicking the editor's Stickers button
 * over a 400x400 grey picture. The helpers reach straight into the picker's gridView,
 * navDrawerList and headerText. frames() advances the paused main looper in 16 ms steps so that
 * posted work runs. Group switches, cell picks, the selection limit and the clear button are
 * driven through these helpers, and the OK button's result is checked on the editor's shown
 * bitmap.
 */
package com.bramerel.collage.musically.flower.stickerlibrary;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bramerel.collage.musically.flower.TestPictures;
import com.bramerel.collage.musically.flower.shapeimage.art.SquareArtActivity;
import com.heart.crown.effect.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sticker picker opened by the editor's Stickers button.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerGalleryFragmentTest {
  SquareArtActivity editor;
  StickerGalleryFragment picker;

  @Before
  public void openPicker() throws Exception {
    // The bound of 400 matches the picture, so the later check expects all 400 * 400 pixels to
    // stay grey.
    editor = TestPictures.openEditor(TestPictures.save(TestPictures.solid(400, 400, Color.GRAY), "p.png"), 400);
    editor.findViewById(R.id.art_stickers).performClick();
    frames(2);
    // FragmentManager commits run asynchronously, so the picker is looked up only after the two
    // frames above have let its transaction run.
    picker = (StickerGalleryFragment) editor.getSupportFragmentManager().findFragmentById(R.id.art_tool_container);
  }

  void frames(int n) {
    for (int i = 0; i < n; i++) {
      // idleFor moves the looper clock on by about one display frame and runs the tasks that have
      // become due.
      shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
    }
  }

  View cell(int i) {
    return picker.gridView.getChildAt(i);
  }

  void pick(int i) {
    // Passes position i and id i, so the grid reacts as it would to a tap on that cell.
    picker.gridView.performItemClick(cell(i), i, i);
  }

  void showGroup(int g) {
    // Group g is clicked at list row g + 1, so row 0 is never clicked by this helper.
    picker.navDrawerList.performItemClick(null, g + 1, 0);
    frames(2);
  }

  boolean badge(int i) {
    return cell(i).findViewById(R.id.image_view_item_selected).getVisibility() == View.VISIBLE;
  }

  String header() {
    return picker.headerText.getText().toString();
  }

  /** Colour in the middle of a grid cell, once its background load has shown it. */
  int cellColour(int i) throws InterruptedException {
    ImageView image = cell(i).findViewById(R.id.imageView);
    // Polls up to 200 times, sleeping 5 ms and running one frame each round, while the cell still
    // shows the AsyncDrawable placeholder. The later cast to BitmapDrawable needs the loaded
    // image.
    for (int t = 0; t < 200 && image.getDrawable() instanceof StickerGridAdapter.AsyncDrawable; t++) {
      Thread.sleep(5);
      frames(1);
    }
    Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
    return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
  }

  static int count(Bitmap b, int colour) {
    int[] px = new int[b.getWidth() * b.getHeight()];
    b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
    int n = 0;
    for (int p : px) {
      // Counts only exact ARGB matches, so blended edge pixels are not counted.
      n += p == colour ? 1 : 0;
    }
    return n;
  }

  @Test
  public void stickersFromTwoCategoriesGoOntoThePicture() throws Exception {
    assertEquals(2, picker.gridView.getChildCount());
    assertEquals(0xffff0000, cellColour(0));
    assertEquals(0xffff8000, cellColour(1));
    pick(0);
    pick(1);
    // Switching to group 3 refills the grid, so cell 1 now shows a blue sticker instead of the
    // orange one.
    showGroup(3);
    assertEquals(0xff0080ff, cellColour(1));
    pick(1);
    // Three picks were made across two groups, against a limit of 12.
    assertEquals("3 of 12 selected", header());
    picker.getView().findViewById(R.id.sticker_gallery_ok).performClick();
    frames(1);
    Bitmap shown = TestPictures.shown(editor);
    for (int colour : new int[] {0xffff0000, 0xffff8000, 0xff0080ff}) {
      // After OK, each picked colour must cover more than 100 pixels of the shown picture.
      assertTrue(count(shown, colour) > 100);
    }
    assertEquals(0, count(shown, 0xff00ffff));
    assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.art_tool_container));
  }

  @Test
  public void limitUnpickAndClear() {
    // Picks two cells in each of six groups, which reaches exactly 12 picks.
    for (int g = 0; g < 6; g++) {
      showGroup(g);
      pick(0);
      pick(1);
    }
    showGroup(6);
    // The thirteenth pick must raise the limit dialog, leave the cell without a badge and keep the
    // count at 12.
    pick(0);
    AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("You can choose up to 12 stickers.", shadowOf(limit).getMessage().toString());
    assertFalse(badge(0));
    assertEquals("12 of 12 selected", header());

    showGroup(5);
    // Picking an already selected cell again unselects it, dropping the count to 11. Cell 0 of the
    // same group stays badged.
    pick(1);
    assertFalse(badge(1));
    assertTrue(badge(0));
    assertEquals("11 of 12 selected", header());

    View clear = picker.getView().findViewById(R.id.imb_fragment_sticker_menu);
    clear.performClick();
    // The first press of the menu button opens the drawer. This loop drives the drawer's scroll
    // for up to 60 frames until it reports itself open.
    for (int t = 0; t < 60 && !picker.drawerLayout.isDrawerOpen(picker.navDrawerList); t++) {
      picker.drawerLayout.computeScroll();
      frames(1);
    }
    // Pressing the same button again while the drawer is open clears every pick.
    clear.performClick();
    frames(1);
    assertFalse(badge(0));
    assertEquals("0 of 12 selected", header());
    // With no selection listener set, a pick followed by a clear must still leave the header at 0
    // of 12.
    picker.setSelectionListener(null);
    pick(0);
    clear.performClick();
    assertEquals("0 of 12 selected", header());
    // The listener is restored so that OK reaches the editor. Since nothing is selected, no
    // sticker is drawn and every pixel stays grey.
    picker.setSelectionListener(editor);
    picker.getView().findViewById(R.id.sticker_gallery_ok).performClick();
    frames(1);
    assertEquals(400 * 400, count(TestPictures.shown(editor), Color.GRAY));
  }
}
