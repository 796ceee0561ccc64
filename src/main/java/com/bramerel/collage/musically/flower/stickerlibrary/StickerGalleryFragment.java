/*
 * Shows a sticker picker: a grid with one sticker group at a time, plus a navigation drawer for
 * switching groups. Tapping a sticker toggles it, up to a limit shared with an externally set base
 * count. OK hands the chosen stickers to a listener, or removes the fragment when no listener is
 * set. Calls must run in order: onAttach stores the context, onCreateView builds the views and nav
 * items, and onActivityCreated builds the grid, which needs getView(). Each Sticker's
 * selectionCount and the selectedStickers list are kept in step.
 */
package com.bramerel.collage.musically.flower.stickerlibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.heart.crown.effect.R;
import com.bramerel.collage.musically.flower.data.StickerDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the fragment containing the Sticker Picker
 */
public class StickerGalleryFragment extends Fragment implements AdapterView.OnItemClickListener {
  /**
   * Static, so it is shared by every instance. It is the zero-based group shown first, while
   * drawer positions are one-based because of the header row.
   */
  public static int initialSection = 0;
  GridView gridView;
  StickerNavItem[] navItems;
  Sticker[][] stickerGroups;
  StickerGridAdapter gridAdapter;
  TextView headerText;
  /**
   * Selection limit. It counts baseCount plus the stickers picked here, so with baseCount 3 only 9
   * more can be chosen.
   */
  final int maxSelection = 12;
  int pendingLoads = 0;
  /**
   * Drawer list position of the shown group. Position 0 is the header view, so group g sits at g +
   * 1.
   */
  int currentSection = initialSection + 1;
  ListView navDrawerList;
  DrawerLayout drawerLayout;
  Activity activity;
  /**
   * Screen x of the toggle button's right edge. It stays 0 until measureToggleEdge runs after
   * layout.
   */
  int toggleRightEdge = 0;

  Context context;
  float drawerOffsetX = 0;
  StickerSelectionListener selectionListener;
  View.OnClickListener clickListener = new ToolbarClickListener();

  /**
   * Stickers in the order they were picked; entries are matched by identity on removal.
   */
  List<Sticker> selectedStickers = new ArrayList<Sticker>();
  /**
   * Items already counted elsewhere toward maxSelection; set through setBaseCount.
   */
  int baseCount = 0;

  Animation slideInAnimation;
  Animation slideOutAnimation;
  ImageView toggleButton;
  View progressView;
  private LinearLayout gridContentLayout;

  public StickerGalleryFragment() {
    // Required empty public constructor
  }

  /**
   * Fills stickerGroups[destStart] up to, but not including, stickerGroups[srcEnd] from srcArray
   * starting at row 0. srcEnd is an absolute index, not a count: with 2 project groups, the second
   * call copies srcArray[0] into slot 2, srcArray[1] into slot 3 and so on. A null srcArray leaves
   * those slots null.
   */
  private void fillStickerGroups(int destStart, int srcEnd, int[][] srcArray){
    if ( srcArray != null ) {
      for (int s = 0, d = destStart; d < srcEnd; s++, d++) {
        stickerGroups[d] = new Sticker[srcArray[s].length];
        for (int i = 0; i < srcArray[s].length; ++i) {
          stickerGroups[d][i] = new Sticker(srcArray[s][i]);
        }
      }
    }
  }

  private void setupGrid() {
    // Requires onCreateView to have returned a view, which is why this runs from
    // onActivityCreated.
    gridView = getView().findViewById(R.id.gridView);

    if (stickerGroups == null) {
      loadStickerGroups();
    }

    // initialSection is used here as a direct array index, unlike the drawer positions, which are
    // offset by one.
    gridAdapter = new StickerGridAdapter(context, stickerGroups[initialSection], gridView);
    gridView.setAdapter(gridAdapter);
    gridView.setOnItemClickListener(this);

  }

  private void loadStickerGroups() {
    int[][] tStickerGroupIDs = StickerDataSource.getGroupIds();


    // Project groups from StickerDataSource come first and the built-in groups follow. This
    // matches loadNavItems, so drawer row p shows group p - 1.
    stickerGroups = new Sticker[StickerResource.groupIds.length + (tStickerGroupIDs == null ? 0 : tStickerGroupIDs.length)][];
    fillStickerGroups(0, tStickerGroupIDs==null?0:tStickerGroupIDs.length, tStickerGroupIDs);
    fillStickerGroups(tStickerGroupIDs==null?0:tStickerGroupIDs.length, StickerResource.groupIds.length + (tStickerGroupIDs==null?0:tStickerGroupIDs.length), StickerResource.groupIds);
  }

  /**
   * Clears the selected stickers and notifies the listener if the nav drawer is open,
   * otherwise opens the nav drawer.
   */
  public void clearSelection() {
    if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
      // Every group is reset, not just the visible one, so badges stay hidden when another group
      // is shown later.
      for (Sticker[] stickerGroup : stickerGroups) {
        for(Sticker sticker : stickerGroup) {
          sticker.selectionCount = 0;
        }
      }
      selectedStickers.clear();
      gridAdapter.notifyDataSetChanged();
      // The list was just emptied, so only baseCount is prefixed to the formatted text.
      headerText.setText(baseCount + String.format(getString(R.string.sticker_items_selected), maxSelection));
      if (selectionListener != null) {
        selectionListener.onSelectionCleared();
      }
    } else {
      drawerLayout.openDrawer(navDrawerList);
    }
  }

  /**
   * Inflate the layout
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.sticker_fragment_gallery, container, false);
    // The layout may omit the progress view, hence the null checks wherever it is used.
    progressView = v.findViewById(R.id.progress_download);
    if(progressView!=null){
      progressView.setVisibility(View.INVISIBLE);
    }
    headerText = v.findViewById(R.id.textView_header);
    // The starting text is the zero-selection string; later updates prefix the count to a
    // different string.
    headerText.setText(String.format(getString(R.string.sticker_items_selected_zero), maxSelection) );

    ImageButton clearButton = v.findViewById(R.id.imb_fragment_sticker_menu);
    clearButton.setOnClickListener(clickListener);
    gridContentLayout = v.findViewById(R.id.grid_content_layout);
    if ("HeartCrownPhotoEditor".equals("FontStudioOverlay")) {
      gridContentLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.sticker_bar_background_font_studio_project));
    }
    ImageButton okButton = v.findViewById(R.id.sticker_gallery_ok);
    okButton.setOnClickListener(clickListener);

    toggleButton = v.findViewById(R.id.toggle_button);

    slideInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left_galler_toggle);
    slideOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left_gallery_toggle);

    // Keeps the final transform of each animation after it ends.
    slideInAnimation.setFillAfter(true);
    slideOutAnimation.setFillAfter(true);

    toggleButton.setOnTouchListener(new DrawerTouchListener());
    // Posting defers the measurement until after layout; measuring now would give a width of 0.
    toggleButton.post(new ToggleOffsetRunnable());

    loadNavItems();

    NavDrawerAdapter navAdapter = new NavDrawerAdapter(getActivity(), navItems);

    drawerLayout = v.findViewById(R.id.layout_gallery_fragment_drawer);
    navDrawerList = v.findViewById(R.id.sticker_nav_drawer);

    // The header row cannot be selected and takes position 0, shifting every category to position
    // + 1.
    navDrawerList.addHeaderView(inflater.inflate(R.layout.layout_sticker_header, null, false), null, false);

    navDrawerList.setAdapter(navAdapter);
    // Marks the row of the initially shown group as checked.
    navDrawerList.setItemChecked(initialSection + 1, true);
    navDrawerList.setOnItemClickListener(new NavItemClickListener());
    drawerLayout.setDrawerListener(new DrawerListener());
    return v;
  }

  /**
   * Calculates the right-most edge of the toggle button for use in drawer animation offsets.
   */
  void measureToggleEdge() {
    int[] screenEdges = new int[2];
    toggleButton.getLocationOnScreen(screenEdges);
    int tbWidth = toggleButton.getWidth();
    // For example, a button at screen x 0 with width 120 gives an edge of 120.
    toggleRightEdge = screenEdges[0] + tbWidth;
  }

  /**
   * Notify the fragment that it has been attached to an activity. Saves the activity as
   * context and as activity reference.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The activity is read through getActivity() after super.onAttach, rather than from the
    // parameter.
    context = getActivity();
    this.activity = getActivity();
  }

  /**
   * Sets the sticker selection listener. Overrides default completion behavior. Set this from
   * the Activity that will callback with the selected items
   *
   * @param listener
   *     a listener that handles the selection callback
   */
  public void setSelectionListener(StickerSelectionListener listener) {
    selectionListener = listener;
  }

  /**
   * Loads the navigation items: the project's own items first, followed by the built-in
   * sticker categories.
   */
  void loadNavItems() {
    int offset = 0;
    // The items are built only once per fragment instance.
    if (navItems == null) {
      StickerNavItem[] tProjectNavItems = StickerDataSource.getNavItems(context);
      if ( tProjectNavItems != null ) {
        offset = tProjectNavItems.length;
        // 11 slots follow the project items, one for each built-in category below.
        navItems = new StickerNavItem[offset + 11];
        for (int i = 0; i < tProjectNavItems.length; ++i) {
          navItems[i] = tProjectNavItems[i];
        }
      } else {
        navItems = new StickerNavItem[11];
      }

      navItems[offset + 0] = new StickerNavItem(context.getString(R.string.sticker_navigation_name_list_accessory), R.drawable.list_accessory, 101);
      navItems[offset + 1] = new StickerNavItem(context.getString(R.string.sticker_navigation_name_list_cat_face), R.drawable.list_cat_face_44, 102);
      navItems[offset + 2] = new StickerNavItem(context.getString(R.string.sticker_navigation_name_list_dog_face), R.drawable.list_dog_face, 103);
      navItems[offset + 3] = new StickerNavItem(context.getString(R.string.sticker_navigation_name_list_emoji), R.drawable.list_emoji, 104);
      navItems[offset + 4] = new StickerNavItem(context.getString(R.string.sticker_navigation_name_list_monster), R.drawable.list_monster, 105);
      navItems[offset + 5] = new StickerNavItem(context.getString(R.string.sticker_navigation_name_list_glasses), R.drawable.list_glasses, 106);
      navItems[offset + 6] = new StickerNavItem(context.getString(R.string.sticker_navigation_name_list_hat), R.drawable.list_hat_18, 107);
      navItems[offset + 7] = new StickerNavItem(context.getString(R.string.sticker_navigation_name_list_flower_crown), R.drawable.list_flower_crown_17, 108);
      navItems[offset + 8] = new StickerNavItem(context.getString(R.string.sticker_navigation_name_list_rainbow), R.drawable.list_rainbow_05, 109);
      navItems[offset + 9] = new StickerNavItem(context.getString(R.string.sticker_navigation_name_list_text), R.drawable.list_text_04, 110);
      navItems[offset + 10] = new StickerNavItem(context.getString(R.string.sticker_navigation_name_list_others), R.drawable.list_other_48, 111);

      // Only when there are no project items does offset stay 0, so indices 3, 4 and 9 land on the
      // emoji, monster and text entries.
      if(tProjectNavItems == null) {
        navItems[9].flagged = true;
        navItems[4].flagged = true;
        navItems[3].flagged = true;
      }
    }
  }

  /**
   * Do any extra setup.
   */
  void setupExtras() {
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  /**
   * Refreshes the grid when the fragment is reported as not visible.
   *
   * @param isVisibleToUser
   *     the visibility flag
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // gridView is set only in setupGrid, so this also guards against gridAdapter still being null
    // before onActivityCreated.
    if (gridView != null && !isVisibleToUser) {
      gridAdapter.notifyDataSetChanged();
      gridView.invalidateViews();
    }
  }

  public void setBaseCount(int baseCount) {
    this.baseCount = baseCount;

    if (headerText != null) {
      // The number is concatenated in front of the formatted text, e.g. 5 followed by the string.
      headerText.setText(this.baseCount + selectedStickers.size() + String.format(getString(R.string.sticker_items_selected), maxSelection));
    }
  }

  /**
   * Sets up the grid and opens the drawer after a short delay.
   *
   * @param savedInstanceState
   *     the saved state
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Must come before the drawer runnable, which relies on drawerLayout set in onCreateView.
    setupGrid();

    setupExtras();

    if (drawerLayout != null) {
      // Opens the drawer 600 ms after the grid is set up.
      drawerLayout.postDelayed(new OpenDrawerRunnable(), 600);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
  }

  /**
   * Callback when a sticker has been tapped.
   */
  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    // The limit blocks only new picks: if 3 are counted as base and 9 are selected here, tapping
    // an unselected sticker shows the dialog, while tapping a selected one still deselects it.
    if(baseCount+selectedStickers.size() >= maxSelection  && gridAdapter.stickers[i].selectionCount == 0){
      AlertDialog.Builder  builder = new AlertDialog.Builder(context);
      builder.setMessage(String.format(getString(R.string.sticker_choose_limit), maxSelection));

      builder.setPositiveButton("OK",new DialogClickListener());
      AlertDialog dialog = builder.create();
      dialog.show();

    } else  {

      // A tap toggles between 0 and 1, so selectionCount never exceeds 1 here.
      if (gridAdapter.stickers[i].selectionCount == 0) {
        gridAdapter.stickers[i].selectionCount++;
      } else {
        gridAdapter.stickers[i].selectionCount = 0;
      }


      // Updates the tapped cell's badge directly instead of refreshing the whole grid.
      ImageView badge = view.findViewById(R.id.image_view_item_selected);
      if (badge.getVisibility() == View.INVISIBLE && gridAdapter.stickers[i].selectionCount == 1)
        badge.setVisibility(View.VISIBLE);
      if (badge.getVisibility() == View.VISIBLE && gridAdapter.stickers[i].selectionCount == 0)
        badge.setVisibility(View.INVISIBLE);
      Sticker s = gridAdapter.stickers[i];

      // After the toggle, a count of 0 means deselected, so the same object is removed; 1 means
      // newly selected and it is appended.
      if (gridAdapter.stickers[i].selectionCount != 1) {
        for (int j = 0; j < selectedStickers.size(); j++) {
          if (selectedStickers.get(j) == s) {
            selectedStickers.remove(j);
            break;
          }
        }
      } else selectedStickers.add(gridAdapter.stickers[i]);

      // Shows the combined total of base and picked items.
      headerText.setText(baseCount+selectedStickers.size() + String.format(getString(R.string.sticker_items_selected), maxSelection));

    }
  }

  /**
   * Sticker selection listener interface
   */
  public interface StickerSelectionListener {
    /**
     * Callback for when a selection has been made
     *
     * @param stickers
     *      the selected stickers
     */
    void onStickersSelected(Sticker[] stickers);

    /**
     * Callback for when a selection has been cleared
     */
    void onSelectionCleared();
  }

  class DrawerListener extends DrawerLayout.SimpleDrawerListener {
    @SuppressLint("NewApi")
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
      // Measures on demand in case the posted measurement ran before layout or returned 0.
      if (toggleRightEdge <= 0) measureToggleEdge();
      // Moves the button left as the drawer opens: with an edge of 120 and a slide offset of 0.5,
      // x becomes -60, and when fully open the button sits just off screen.
      drawerOffsetX = -slideOffset * toggleRightEdge;
      // View.setX exists only from Honeycomb on, so older devices keep the button in place.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        toggleButton.setX(drawerOffsetX);
      }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
      if (newState == DrawerLayout.STATE_SETTLING && !drawerLayout.isDrawerOpen(Gravity.LEFT)) {
      }
    }

    @SuppressLint("NewApi")
    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @SuppressLint("NewApi")
    @Override
    public void onDrawerClosed(View drawerView) {
      super.onDrawerClosed(drawerView);
    }
  }

  class ToolbarClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
      boolean shouldFinish = false;
      int id = view.getId();
      // On the menu button, clearSelection either clears the picks or just opens the drawer,
      // depending on drawer state.
      if (id == R.id.imb_fragment_sticker_menu) {
        clearSelection();
      }
      if(id == R.id.sticker_gallery_ok){
        // Schedules a check after 30 s that removes the fragment if loads are still pending at
        // that point.
        new Handler().postDelayed(new FinishRunnable(), 30000);
        // Every sticker's count is reset before the result is built, so reopening the grid shows
        // no badges.
        for (Sticker[] stickerGroup : stickerGroups) {
          for(Sticker sticker : stickerGroup) {
            sticker.selectionCount = 0;
          }
        }

        // The selection is copied into an array first, because the list is cleared right after.
        Sticker[] stickers = new Sticker[selectedStickers.size()];
        for (int i = 0; i < stickers.length; ++i) {
          stickers[i] = selectedStickers.get(i);
        }

        selectedStickers.clear();

        if(selectionListener==null){
          // With no listener, OK only closes the picker and delivers nothing.
          getActivity().getSupportFragmentManager().beginTransaction().remove(StickerGalleryFragment.this).commit();
          return;
        } else {

          for (int i = 0; i < stickers.length; ++i) {
            if (stickers[i].loaded) {
            }
          }

          // Delivery is skipped while pendingLoads is above zero; the delayed FinishRunnable
          // handles that case.
          if ( pendingLoads > 0) {
            shouldFinish = false;
          } else {
            shouldFinish = true;
          }
          if ( shouldFinish ) {
            if (progressView != null) {
              progressView.setVisibility(View.INVISIBLE);
            }
            if ( selectionListener != null ) {
              selectionListener.onStickersSelected(stickers);
            } else {
              getActivity().getSupportFragmentManager().beginTransaction().remove(StickerGalleryFragment.this).commit();
            }
          }
        }
      }
    }

    class FinishRunnable implements Runnable{

      @Override public void run() {
        // Acts only if loads are still pending when the delay ends; otherwise the selection has
        // already been delivered.
        if(pendingLoads > 0){
          if(progressView!=null) {
            progressView.setVisibility(View.INVISIBLE);
          }
          // Guarded so that a null from getActivity() after the 30 s delay does nothing.
          if(getActivity()!=null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(StickerGalleryFragment.this).commit();
          }
        }

      }
    }
  }

  // Measures the toggle button edge once it has been laid out
  class ToggleOffsetRunnable implements Runnable {
    @Override
    public void run() {
      // Runs on the UI thread after the toggle button has been laid out.
      StickerGalleryFragment.this.measureToggleEdge();
    }
  }

  // Touch listener for drawer toggle
  class DrawerTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      // Any touch event, including a down or a move, opens the drawer. Returning true consumes the
      // event, so no click fires.
      drawerLayout.openDrawer(navDrawerList);
      return true;
    }
  }

  class DialogClickListener implements DialogInterface.OnClickListener{

    /**
     * Empty on purpose: the positive button of an AlertDialog dismisses the dialog by itself.
     */
    @Override public void onClick(DialogInterface dialog, int which) {

    }
  }

  // Click listener to switch category
  class NavItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      drawerLayout.closeDrawer(navDrawerList);
      if ("HeartCrownPhotoEditor".equals("FontStudioOverlay")){
        if(position==1){
          gridContentLayout.setBackgroundColor(ContextCompat.getColor(StickerGalleryFragment.this.context,R.color.sticker_bar_background_font_studio_project));
        }else{
          gridContentLayout.setBackgroundColor(ContextCompat.getColor(StickerGalleryFragment.this.context,R.color.sticker_bar_background));
        }
      }
      // Reselecting the current row only closes the drawer, keeping the grid's scroll position.
      if (currentSection != position) {
        if (stickerGroups == null) {
          loadStickerGroups();
        }
        // position - 1 skips the header row: row 1 shows stickerGroups[0].
        gridAdapter.setStickers(stickerGroups[position - 1]);
        // Scrolls back to the top because the new group replaces the old items in the same grid.
        gridView.smoothScrollToPosition(0);
        gridAdapter.notifyDataSetChanged();
      }
      currentSection = position;
    }
  }

  // OpenDrawerRunnable to open the drawer
  class OpenDrawerRunnable implements Runnable {
    @Override
    public void run() {
      drawerLayout.openDrawer(navDrawerList);
    }
  }
}
