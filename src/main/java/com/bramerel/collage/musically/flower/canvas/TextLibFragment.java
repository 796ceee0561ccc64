/*
 * Runs a text-editing panel: an EditText plus a toolbar that switches between the soft keyboard, a
 * font grid and two color grids, with two seek bars for text and background opacity. onCreateView
 * copies the TextData passed in arguments into a working copy, mirrors it onto the EditText, and
 * wires listeners that update both together. A global layout listener sizes the panel container to
 * the keyboard height, so the grids take the keyboard's place when it hides. The OK button hands
 * the working TextData to the OnTextSavedListener unless the text is empty or the placeholder.
 */
package com.bramerel.collage.musically.flower.canvas;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.heart.crown.effect.R;

public class TextLibFragment extends Fragment {
    /**
     * Tab numbers double as indexes into toolbarButtons, so they must stay 0 to 3 and match the
     * order filled in onCreateView.
     */
    int tabBgColor = 3;
    int tabColor = 2;
    int tabFont = 1;
    int tabKeyboard = 0;

    ImageView keyboardButton;
    ImageView fontButton;
    ImageView colorButton;
    ImageView bgColorButton;
    ImageView alignButton;
    ImageView okButton;

    /**
     * 0 means left, 1 center and 2 right, as interpreted by setAlignment.
     */
    int alignment = 0;
    CustomEditText editText;
    View colorContainer;
    View bgColorContainer;
    GridView bgColorGrid;
    GridView colorGrid;
    GridView fontGrid;

    /**
     * The working copy that every listener edits; it is assigned only when arguments are present,
     * so the fragment needs arguments before onCreateView.
     */
    TextData textData;

    FontAdapter fontAdapter;

    OnTextSavedListener listener;

    View.OnClickListener toolbarClickListener = new ToolbarClickListener();
    SeekBar.OnSeekBarChangeListener opacityListener = new OpacityListener();
    View[] toolbarButtons = new View[4];
    Activity activity;

    public TextLibFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_canvas_textiew, parent, false);

        activity = getActivity();

        // setting SeekBar
        SeekBar seekBar = view.findViewById(R.id.seekbar_text_color_opacity);
        // Both seek bars share one listener, which tells them apart by view id.
        seekBar.setOnSeekBarChangeListener(opacityListener);

        // seekBar now refers to the background-opacity bar; the restore branch below relies on
        // that before it re-finds the text-color bar.
        seekBar = view.findViewById(R.id.seekbar_text_background_color_opacity);
        seekBar.setOnSeekBarChangeListener(opacityListener);

        // setting toolbar buttons
        keyboardButton = view.findViewById(R.id.text_lib_keyboard);
        fontButton = view.findViewById(R.id.text_lib_font);
        colorButton = view.findViewById(R.id.text_lib_color);
        bgColorButton = view.findViewById(R.id.text_lib_bg_color);
        alignButton = view.findViewById(R.id.text_lib_align);
        okButton = view.findViewById(R.id.text_lib_ok);

        toolbarButtons[0] = keyboardButton;
        toolbarButtons[1] = fontButton;
        toolbarButtons[2] = colorButton;
        toolbarButtons[3] = bgColorButton;

        keyboardButton.setOnClickListener(toolbarClickListener);
        fontButton.setOnClickListener(toolbarClickListener);
        colorButton.setOnClickListener(toolbarClickListener);
        bgColorButton.setOnClickListener(toolbarClickListener);
        alignButton.setOnClickListener(toolbarClickListener);
        okButton.setOnClickListener(toolbarClickListener);

        // setting text edit view
        editText = view.findViewById(R.id.text_lib_edittext);
        // ORs extra flags onto the existing input type, so suggestions are turned off while the
        // layout's other flags stay.
        editText.setInputType(editText.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_FILTER);
        Bundle args = getArguments();
        if(args != null){
            // This local shadows the textData field; both branches give the field its own TextData
            // filled by copyFrom.
            TextData textData = (TextData)args.getSerializable("text_data");

            if(textData == null){
                // With no stored data, a fresh TextData is built and placed so the placeholder
                // Preview Text is centered horizontally, a third of the way down the screen; for
                // example, on a 1080x1920 display with 400 px of text width, x = 540 - 200 = 340
                // and y = 640.
                textData = new TextData(activity.getResources().getDimension(R.dimen.myFontSize));

                float screenWidth = getResources().getDisplayMetrics().widthPixels;
                float screenHeight = getResources().getDisplayMetrics().heightPixels;
                Rect textBound = new Rect();

                textData.textPaint.getTextBounds("Preview Text",
                        0,
                        "Preview Text".length(),
                        textBound);

                textData.x = screenWidth/2.0f - textBound.width()/2;
                textData.y = screenHeight/3.0f;

                editText.setText("");

                this.textData = new TextData();
                this.textData.copyFrom(textData);
            }
            else{
                this.textData = new TextData();
                this.textData.copyFrom(textData);
                // Preview Text is the placeholder stored for empty input, so it is left out of the
                // EditText rather than shown as real text.
                if(!this.textData.text.equals("Preview Text"))
                    editText.setText(this.textData.text, TextView.BufferType.EDITABLE);

                // The restored alignment also sets the align icon and the EditText gravity.
                setAlignment(AlignmentUtil.fromPaint(this.textData.textPaint));
                editText.setTextColor(this.textData.textPaint.getColor());
                if(this.textData.getFontName() != null) {
                    this.textData.setFont(this.textData.getFontName(),activity);
                    Typeface tf = TypefaceLoader.load(activity, this.textData.getFontName());
                    if (tf != null) {
                        editText.setTypeface(tf);
                    }
                }
                // setProgress fires OpacityListener, which ignores the fromUser flag and writes
                // the alpha back into textData and the EditText; the first call targets the
                // background bar, then seekBar is re-pointed at the text bar.
                seekBar.setProgress(this.textData.getBackgroundAlpha());
                seekBar = view.findViewById(R.id.seekbar_text_color_opacity);
                seekBar.setProgress(this.textData.textPaint.getAlpha());

                editText.setBackgroundColor(this.textData.getBackgroundColor());
            }
        }

        // setting color grids
        colorContainer = view.findViewById(R.id.gridViewColorContainer);
        bgColorContainer = view.findViewById(R.id.gridViewBackgroundColorContainer);

        // setting font grid
        fontGrid = view.findViewById(R.id.gridview_font);

        // FontPickListener uses grid positions as indexes into FontList.fonts.
        fontAdapter = new FontAdapter(activity, R.layout.item_row_grid, FontList.fonts);
        fontGrid.setAdapter(fontAdapter);
        fontGrid.setOnItemClickListener(new FontPickListener());

        // setting container layout for working with keyboard
        final RelativeLayout container = view.findViewById(R.id.text_lib_container);

        final RelativeLayout mainLayout = view.findViewById(R.id.text_lib_main_layout);
        // Keyboard detection: the main layout's height minus the visible window frame is taken as
        // the area the keyboard covers.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener()
                {

                    @Override
                    public void onGlobalLayout()
                    {
                        Rect r = new Rect();

                        mainLayout.getWindowVisibleDisplayFrame(r);
                        int containerHeight = r.bottom - r.top;
                        int keyboardHeight =  mainLayout.getHeight() - containerHeight;
                        // Gaps of 150 px or less are ignored as not a keyboard; for example, a
                        // 1800 px layout with a 1100 px visible frame gives 700, so the container
                        // becomes 700 px tall and the grids fill that space when the keyboard is
                        // hidden.
                        if(keyboardHeight > 150)
                        {
                            // Resizing only on a change avoids calling requestLayout on every
                            // layout pass, which would trigger this listener again.
                            if(container.getLayoutParams().height != keyboardHeight)
                            {
                                container.getLayoutParams().height = keyboardHeight;
                                container.requestLayout();
                            }
                        }
                    }
                });

        editText.requestFocus();
        editText.addTextChangedListener(new TextChangeWatcher());

        editText.setFocusableInTouchMode(true);
        editText.setOnTouchListener(new EditTouchListener());
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Opens the keyboard at once, so editing starts on the keyboard tab.
        imm.showSoftInput(editText, 0);

        // setting background color grid
        bgColorGrid = view.findViewById(R.id.gridViewBackgroundColor);
        // Position 0 of each color grid shows a none icon but yields the adapter's first color:
        // the default background color here, and white for the text grid.
        bgColorGrid.setAdapter(new ColorGridAdapter(activity, TextData.defaultBackgroundColor));
        bgColorGrid.setOnItemClickListener(new BackgroundColorPickListener());

        // setting color grid
        colorGrid = view.findViewById(R.id.gridViewColor);
        colorGrid.setAdapter(new ColorGridAdapter(activity, Color.WHITE));
        colorGrid.setOnItemClickListener(new ColorPickListener());

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setListener(OnTextSavedListener listener){
        this.listener = listener;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Resets all four tab buttons to the selector, then marks the chosen one; tab must be a valid
     * index into toolbarButtons. The align and OK buttons are not in the array and are never
     * highlighted.
     */
    void highlightTab(int tab){
        if(toolbarButtons != null){
            for(View button : toolbarButtons){
                button.setBackgroundResource(R.drawable.text_lib_toolbar_button_selector);
            }

            toolbarButtons[tab].setBackgroundResource(R.color.text_lib_toolbar_button_bg_pressed);
        }
    }

    @Override
    public void onActivityCreated(Bundle outState) {
        super.onActivityCreated(outState);

        // Only when the fragment is visible, this forces the soft keyboard open and then asks for
        // it on the EditText.
        if(isVisible()){
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * The keyboard tab hides every panel so the keyboard uses the container; each other tab shows
     * exactly one panel.
     */
    void showTab(int tab){
        if(tab == tabKeyboard){
            fontGrid.setVisibility(View.GONE);
            colorContainer.setVisibility(View.GONE);
            bgColorContainer.setVisibility(View.GONE);

            highlightTab(tabKeyboard);
        }
        else if(tab == tabFont){
            fontGrid.setVisibility(View.VISIBLE);
            colorContainer.setVisibility(View.GONE);
            bgColorContainer.setVisibility(View.GONE);

            highlightTab(tabFont);
        }
        else if(tab == tabColor){
            fontGrid.setVisibility(View.GONE);
            colorContainer.setVisibility(View.VISIBLE);
            bgColorContainer.setVisibility(View.GONE);

            highlightTab(tabColor);
        }
        else if(tab == tabBgColor){
            fontGrid.setVisibility(View.GONE);
            colorContainer.setVisibility(View.GONE);
            bgColorContainer.setVisibility(View.VISIBLE);

            highlightTab(tabBgColor);
        }
    }

    /**
     * Applies one alignment to both the EditText gravity and the TextData paint, and swaps the
     * toolbar icon; values other than 1 and 2 fall back to left.
     */
    void setAlignment(int alignment){
        this.alignment = alignment;

        int gravity = Gravity.LEFT;
        Paint.Align aligning = Paint.Align.LEFT;
        int alignResId = R.drawable.ic_text_lib_align_left;

        if(alignment == 1){
            aligning = Paint.Align.CENTER;
            gravity = Gravity.CENTER;
            alignResId = R.drawable.ic_text_lib_align_center;
        }

        if(alignment == 2){
            aligning = Paint.Align.RIGHT;
            gravity = Gravity.RIGHT;
            alignResId = R.drawable.ic_text_lib_align_right;
        }

        editText.setGravity(gravity);
        textData.textPaint.setTextAlign(aligning);
        alignButton.setImageResource(alignResId);
    }

    class ToolbarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();

            // Panel tabs hide the soft keyboard first, then show their grid in its place.
            if(id == R.id.text_lib_font){
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(),0);

                showTab(tabFont);
            }
            else if(id == R.id.text_lib_keyboard){
                showTab(tabKeyboard);
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            }
            else if(id == R.id.text_lib_color) {
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(),0);

                showTab(tabColor);
            }
            else if(id == R.id.text_lib_bg_color) {
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(),0);

                showTab(tabBgColor);
            }
            else if(id == R.id.text_lib_align) {
                // The remainder is stored back through setAlignment, so alignment stays 0 to 2:
                // from 2 it becomes 3, and 3 % 3 = 0 returns to left.
                ++alignment;
                setAlignment(alignment % 3);
            }
            else if(id == R.id.text_lib_ok){
                String text = textData.text;
                // Empty or placeholder text, in any letter case, is refused with a centered toast,
                // since TextChangeWatcher stores Preview Text whenever the field is empty.
                if (text.compareToIgnoreCase("Preview Text") == 0 || text.length() == 0) {
                    if(activity == null){
                        activity = getActivity();
                    }
                    Toast toast = Toast.makeText(activity, getString(R.string.canvas_text_enter_text), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();
                }
                else{
                    if(text.length() == 0)
                        textData.text = "Preview Text";
                    else
                        textData.text = text;
                    // The listener receives the fragment's own working TextData instance.
                    if(listener != null)
                        listener.onTextSaved(textData);
                    InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
                }

            }
        }
    }

    class OpacityListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            int id = seekBar.getId();
            if(id == R.id.seekbar_text_color_opacity){
                // Both bars are guarded to 0 to 255; the text alpha lives in the paint, whose full
                // color is pushed to the EditText.
                if(i >= 0 && i <= 255) {
                    textData.textPaint.setAlpha(i);
                    editText.setTextColor(textData.textPaint.getColor());
                }
            }
            else if(id == R.id.seekbar_text_background_color_opacity){
                if(i >= 0 && i <= 255) {
                    textData.setBackgroundAlpha(i);
                    editText.setBackgroundColor(textData.getBackgroundColor());
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    class TextChangeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty input is stored as the Preview Text placeholder, so textData.text is never
            // empty once the watcher has fired.
            String text = s.toString().compareToIgnoreCase("") != 0 ? s.toString() : "Preview Text";
            textData.text = text;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    class EditTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Releasing a touch on the text switches to the keyboard tab; returning false lets the
            // EditText still handle the touch itself.
            if(MotionEvent.ACTION_UP == motionEvent.getAction()){
                showTab(tabKeyboard);
            }
            return false;
        }
    }

    class FontPickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The EditText typeface changes only if loading succeeds, but TextData is given the
            // font name either way.
            Typeface tf = TypefaceLoader.load(activity, FontList.fonts[position]);
            if (tf != null) {
                editText.setTypeface(tf);
            }

            textData.setFont(FontList.fonts[position], activity);
        }
    }

    class ColorPickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getItemAtPosition returns the adapter's Integer, which the cast unboxes; the
            // EditText takes the value that TextData.setTextColor returns.
            int tColor = (int) colorGrid.getItemAtPosition(position);
            editText.setTextColor(textData.setTextColor(tColor));
        }
    }

    class BackgroundColorPickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int tColor = (int) bgColorGrid.getItemAtPosition(position);
            // The EditText shows textData's background color after the call, not tColor directly,
            // so it reflects what TextData stores.
            textData.setBackgroundColor(tColor);
            editText.setBackgroundColor(textData.getBackgroundColor());
        }
    }

    public interface OnTextSavedListener{
        void onTextSaved(TextData textData);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Focus returns to the EditText each time the fragment resumes.
        editText.requestFocus();

    }

    @Override
    public void onDestroy() {
        // release the loaded typefaces
        if ( fontAdapter !=null ){
            // Each entry and then the list itself are set to null, leaving the adapter with no
            // Typeface references.
            if ( fontAdapter.typefaces !=null ){
                int pl = fontAdapter.typefaces.size();
                for (int i = 0; i < pl; i++){
                    fontAdapter.typefaces.set(i, null);
                }
            }
            fontAdapter.typefaces = null;
        }
        super.onDestroy();
    }
}
