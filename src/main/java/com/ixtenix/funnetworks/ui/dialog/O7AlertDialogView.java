/*
 * Custom alert dialog layout. After inflation it finds its child views, hides the buttons and
 * applies fonts. Callers then set the title, message, icon and button listeners, and call init
 * with the owning Dialog. init wires each button that has a listener at that moment and makes it
 * visible, so listeners must be set before init. Listener fields are read again at touch time, so
 * destroyView (reached through dismiss) silences the buttons without removing their touch
 * listeners. The title text picks the main layout's background, and that background's intrinsic
 * width limits this view's width when the view itself has no background.
 */
package com.ixtenix.funnetworks.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.funnetworks.R;
import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.funnetworks.ui.event.ButtonOnActionTouchListener;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;

public class O7AlertDialogView extends RelativeLayout implements O7DialogInterface {
	
	private static final String TAG = "O7AlertDialogView";
	
	private Dialog dialog;
	/**
	 * Right-hand compound drawable of the title, captured at inflate time. setTitle clears
	 * compound drawables, so this copy is what setTitle(title, true) puts back.
	 */
	private Drawable drawable;
	private OnPositiveButtonListener onPositiveButtonListener;
	private OnNeutralButtonListener onNeutralButtonListener;
	private OnNegativeButtonListener onNegativeButtonListener;
	private OnCloseButtonListener onCloseButtonListener;
	/**
	 * Becomes true at the end of init and false again in destroyView.
	 */
	private boolean initialised = false;
	protected Typeface customFont;
	protected LinearLayout mainLayout;
	protected TextView title;
	protected TextView message;
	protected View separatorLine;
	protected ImageView bottomSeparatorLine;
	protected ProgressBar spinner;
	protected TextView buttonPositive;
	protected TextView buttonNeutral;
	protected TextView buttonNegative;
	protected ImageView buttonClose;
	protected ImageView icon;
	protected ImageView middleSeparator;

	public O7AlertDialogView(Context context) {
		super(context);
	}

	public O7AlertDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public O7AlertDialogView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Requires onFinishInflate to have run so the button fields are non-null. Only buttons whose
	 * listener is non-null now get a touch listener and become visible; a listener set after this
	 * call is not wired unless init runs again.
	 */
	public void init(Dialog dialog) {
		this.dialog = dialog;
		
		if (onPositiveButtonListener != null) {
			// The button's current background is drawn into a bitmap and set back as a
			// BitmapDrawable before the touch listener is attached.
			Bitmap bitmap = Util.drawableToBitmap(buttonPositive.getBackground());
			BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
			
			buttonPositive.setBackgroundDrawable(bd);
			
			buttonPositive.setOnTouchListener(new ButtonOnActionTouchListener(true) {
				@Override
				public void onRelease(View view, MotionEvent event) {
					super.onRelease(view, event);
					
					// Listener and dialog are read at release time, not at init time, so after
					// destroyView nulls them a release does nothing.
					if (onPositiveButtonListener != null && O7AlertDialogView.this.dialog != null) {
						onPositiveButtonListener.onPositiveButton(O7AlertDialogView.this.dialog);
					}
				}
			});
			buttonPositive.setVisibility(VISIBLE);
		}
		
		if (onNeutralButtonListener != null) {
			Bitmap bitmap = Util.drawableToBitmap(buttonNeutral.getBackground());
			BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
			
			buttonNeutral.setBackgroundDrawable(bd);
			
		    buttonNeutral.setOnTouchListener(new ButtonOnActionTouchListener(true) {
				@Override
				public void onRelease(View view, MotionEvent event) {
					super.onRelease(view, event);
					
					if (onNeutralButtonListener != null && O7AlertDialogView.this.dialog != null) {
						onNeutralButtonListener.onNeutralButton(O7AlertDialogView.this.dialog);
					}
				}
			});
		    buttonNeutral.setVisibility(VISIBLE);
		}
		
		if (onNegativeButtonListener != null) {
			Bitmap bitmap = Util.drawableToBitmap(buttonNegative.getBackground());
			BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
			
			buttonNegative.setBackgroundDrawable(bd);
			
			buttonNegative.setOnTouchListener(new ButtonOnActionTouchListener(true) {
				@Override
				public void onRelease(View view, MotionEvent event) {
					super.onRelease(view, event);
					
					if (onNegativeButtonListener != null && O7AlertDialogView.this.dialog != null) {
						onNegativeButtonListener.onNegativeButton(O7AlertDialogView.this.dialog);
					}
				}
			});
			buttonNegative.setVisibility(VISIBLE);
		}
		
		// The close button uses the no-argument touch listener constructor, unlike the three text
		// buttons.
		if ( onCloseButtonListener != null ){
			buttonClose.setOnTouchListener(new ButtonOnActionTouchListener() {
				
				@Override
				public void onRelease(View view, MotionEvent event) {
					super.onRelease(view, event);
					if ( onCloseButtonListener != null && O7AlertDialogView.this.dialog != null ) {
						onCloseButtonListener.onCloseButton(O7AlertDialogView.this.dialog);
					}
				}
			});
			buttonClose.setVisibility(VISIBLE);
		}
		
		// The neutral background is chosen on every init, whether or not a neutral listener
		// exists. The ad variant is used only when the neutral text equals the "watch another"
		// string and GridManager reports that the ad label should show.
		int backgroundRes = R.string.rate_this_app_now_light_button_background;
		
		if (String.valueOf(buttonNeutral.getText()).equals( getContext().getString(R.string.dialog_watch_another) ) ) {
			if ( GridManager.shouldShowAdLabel(getContext()) ) {
				backgroundRes = R.string.rate_this_app_now_light_button_background_ad;
			}

		}
		
		String btnBackground = getResources().getString(backgroundRes);
		// The string resource holds a drawable name, which is resolved in the app package. This
		// replaces any bitmap copy set for the neutral button above.
		buttonNeutral.setBackgroundDrawable(Util.displayNinePatch(getResources().getIdentifier(btnBackground, "drawable", getContext().getPackageName()), getContext()));
		
		initialised = true;
	}
	
	public boolean isInitialised() {
		return initialised;
	}

	/**
	 * With no background of its own, the view ignores the parent's width spec and measures at most
	 * the main layout background's intrinsic width; for example, an intrinsic width of 600 px caps
	 * the view at 600 px. mainLayout always has a background by then, because onFinishInflate
	 * calls setTitle.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int intrinsicWidth;
		if (getBackground() != null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			intrinsicWidth = mainLayout.getBackground().getIntrinsicWidth();
			super.onMeasure(MeasureSpec.makeMeasureSpec(intrinsicWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// The casts assume the inflated layout uses these widget types for these ids.
		mainLayout = (LinearLayout) findViewById(R.id.o7DialogMainLayout);
		title = (TextView) findViewById(R.id.o7DialogTitle);
		message = (TextView) findViewById(R.id.o7DialogMessage);
		icon = (ImageView) findViewById(R.id.o7DialogMessageIcon);
		separatorLine = findViewById(R.id.o7DialogSeparatorLine);
		bottomSeparatorLine = (ImageView) findViewById(R.id.o7DialogBottomSeparatorLine);
		spinner = (ProgressBar) findViewById(R.id.o7DialogProgressBarSpinner);
		middleSeparator = (ImageView) findViewById(R.id.O7AlertDialogMiddleSeparator);
		buttonPositive = (TextView) findViewById(R.id.o7DialogButtonPositive);
		buttonNeutral = (TextView) findViewById(R.id.o7DialogButtonNeutral);
		buttonNegative = (TextView) findViewById(R.id.o7DialogButtonNegative);
		buttonClose = (ImageView) findViewById(R.id.o7DialogButtonClose);
		
		// All four buttons start hidden; init, setSpinner and showButtonClose are what reveal
		// them. Labels are upper-cased once here, from the text given in the layout.
		buttonPositive.setVisibility(GONE);
		buttonPositive.setText(buttonPositive.getText().toString().toUpperCase());
		buttonNeutral.setVisibility(GONE);
		buttonNeutral.setText(buttonNeutral.getText().toString().toUpperCase());
	    buttonNegative.setVisibility(GONE);
		buttonNegative.setText(buttonNegative.getText().toString().toUpperCase());
		buttonClose.setVisibility(GONE);
		
		
		// Index 2 of getCompoundDrawables is the right-hand drawable. It must be read before the
		// setTitle calls below clear it.
		drawable = title.getCompoundDrawables()[2];
		
		// In the layout editor, placeholder texts and the close button are shown. At runtime the
		// title and message are cleared and hidden, and the custom font is loaded, so customFont
		// stays null in edit mode.
		if (isInEditMode()) {
			setTitle("TTitle");
			setMessage("MMessage");
			buttonNeutral.setVisibility(VISIBLE);
			showButtonClose(true);
		} else {
			setTitle(null);
			setMessage(null);
			customFont = Util.loadCustomFont(getContext().getString(R.string.O7DialogPathToCustomFont), getContext().getAssets());
		}
		
		if (customFont != null) {
			title.setTypeface(customFont);
			buttonPositive.setTypeface(customFont);
			buttonNeutral.setTypeface(customFont);
			buttonNegative.setTypeface(customFont);
		}

		// Info web screen custom fonts
		Typeface semiBold = Util.loadCustomFont(getContext().getString(R.string.info_web_screen_semi_bold_typeface), getContext().getAssets());
		Typeface extraBold = Util.loadCustomFont(getContext().getString(R.string.info_web_screen_extra_bold_typeface), getContext().getAssets());
		
		// When the semi-bold font loads, these typefaces replace customFont on every text view.
		// The main layout is then fixed to the intrinsic width of whichever background setTitle
		// has just chosen.
		if (semiBold != null) {
			title.setTypeface(extraBold);
			message.setTypeface(semiBold);
			buttonPositive.setTypeface(extraBold);
			buttonNegative.setTypeface(extraBold);
			buttonNeutral.setTypeface(extraBold);
			
			ViewGroup.LayoutParams params= mainLayout.getLayoutParams();
			params.width = mainLayout.getBackground().getIntrinsicWidth();
			mainLayout.setLayoutParams(params);
		}
	}

	/**
	 * Child views and their touch listeners stay in place; only the listeners, the dialog
	 * reference and the init flag are cleared. init can run again after new listeners are set.
	 */
	public void destroyView() {
		onPositiveButtonListener = null;
		onNeutralButtonListener = null;
		onNegativeButtonListener = null;
		onCloseButtonListener = null;
		dialog = null;
		initialised = false;
	}
	
	@Override
	public View getDialogView() {
		return this;
	}
	
	@Override
	public void cancel() {
	}
	
	/**
	 * Called from O7Dialog.dismiss before that dialog's dismiss listeners run.
	 */
	@Override
	public void dismiss() {
		destroyView();	
	}
	
	public void setTitle(CharSequence title) {
		setTitle(title, false);
	}
	
	public void setTitle(int titleResourceId) {
		setTitle(getResources().getText(titleResourceId));
	}
	
	/**
	 * A null title hides the title and the separator. An empty title keeps both visible but
	 * selects the background without a header: "" gives title_without_header, while "Hi" gives
	 * title_with_header.
	 */
	public void setTitle(CharSequence title, boolean withTitleIcon) {
		this.title.setText(title);
		
		if (!withTitleIcon) {
			this.title.setCompoundDrawables(null, null, null, null);
		} else {
			this.title.setCompoundDrawables(null, null, drawable, null);
		}
		
		if (title != null) {
			this.title.setVisibility(VISIBLE);
			this.separatorLine.setVisibility(VISIBLE);
		} else {
			this.title.setVisibility(GONE);
			this.separatorLine.setVisibility(GONE);
		}
		
		if (title != null && title.length() != 0) {
			mainLayout.setBackground(getResources().getDrawable(getResources().getIdentifier(
					getResources().getString(R.string.title_with_header), "drawable", getContext().getPackageName())));
		} else {
			mainLayout.setBackground(getResources().getDrawable(getResources().getIdentifier(
					getResources().getString(R.string.title_without_header), "drawable", getContext().getPackageName())));
		}
	}
	
	public TextView getTitleView() {
		return title;
	}
	
	public void setMessage(int messageResourceId) {
		setMessage(getResources().getText(messageResourceId));
	}
	
	/**
	 * Only null hides the message; an empty string leaves it visible.
	 */
	public void setMessage(CharSequence message) {
		this.message.setText(message);
		
		if (message != null) {
			this.message.setVisibility(VISIBLE);
		} else {
			this.message.setVisibility(GONE);
		}
	}
	
	public TextView getMessageView() {
		return message;
	}
	
	public void setIcon(int iconResourceId) {
		setIcon(iconResourceId, true);
	}
	
	/**
	 * A resource id of 0 hides the icon. inJustDecodeBounds reads the height without decoding
	 * pixels; with an outHeight of 80 the padding is 40 above and below at density 2, and 20 at
	 * density 1.
	 */
	public void setIcon(int iconResourceId, boolean paddingIncluded) {
		if (iconResourceId != 0) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(), iconResourceId, options);
			
			int iconPadding = 0;
			if (paddingIncluded) {

                // if display scale is bigger than 100% padding is icon height / 2, otherwise
                // padding is icon height / 4
				iconPadding = getResources().getDisplayMetrics().density > 1 ? options.outHeight / 2 : options.outHeight / 4;

            }
			
			icon.setImageDrawable(getResources().getDrawable(iconResourceId));
			icon.setPadding(0, iconPadding, 0, iconPadding);
			icon.setVisibility(VISIBLE);
		} else {
			icon.setVisibility(GONE);
		}
	}	
	
	/**
	 * getIdentifier returns 0 for an unknown name, so the icon is hidden in that case.
	 */
	public void setIcon(String iconResourceName) {
		int res = getResources().getIdentifier(iconResourceName, "drawable", getContext().getPackageName());
		setIcon(res);
	}
	
	/**
	 * setPadding is not called here, so padding left by an earlier setIcon remains.
	 */
	public void setIconWithoutPadding(String iconResourceName) {
		int res = getResources().getIdentifier(iconResourceName, "drawable", getContext().getPackageName());
		if (res != 0) {
			icon.setImageDrawable(getResources().getDrawable(res));
			icon.setVisibility(VISIBLE);
		} else {
			icon.setVisibility(GONE);
		}
	}	

	public boolean setTitleColor(String color) {
		return setTextViewColor(title, color);
	}
	
	public boolean setMessageColor(String color) {
		return setTextViewColor(message, color);
	}
	
	/**
	 * An unparseable color is logged and the text color stays unchanged.
	 */
	public void setButtonNeutralColor(String color) {
		try {
			buttonNeutral.setTextColor(Color.parseColor(color));
		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
	}
	
	/**
	 * The middle separator is hidden even when text is null. The neutral button is given
	 * full-width LinearLayout params.
	 */
	public void setButtonNeutralText(String text) {
		middleSeparator.setVisibility(GONE);
		if (text != null) {
			buttonNeutral.setText(text.toString().toUpperCase());

			LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			buttonNeutral.setLayoutParams(par);
		}
	}
	
	/**
	 * The size is in raw pixels, not sp.
	 */
	public void setMessageTextSize(float size){
		message.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
	
	/**
	 * Arguments are in dp and are converted to pixels.
	 */
	public void setMessagePadding(int left, int top, int right, int bottom) {
		message.setPadding(Util.dpToPx(getContext(), left), Util.dpToPx(getContext(), top), Util.dpToPx(getContext(), right), Util.dpToPx(getContext(), bottom));
	}
	
	public void showBottomSeparator() {
		bottomSeparatorLine.setVisibility(View.VISIBLE);
 	}
	
	public void showButtonClose(boolean show) {
		if ( show )
			buttonClose.setVisibility(VISIBLE);
		else 
			buttonClose.setVisibility(GONE);
	}
	
	public ImageView getButtonClose() {
		return buttonClose;
	}
	
	public TextView getButtonNegative() {
		return buttonNegative;
	}
	
	public TextView getButtonNeutral() {
		return buttonNeutral;
	}
	
	public TextView getButtonPositive() {
		return buttonPositive;
	}
	
	public OnCloseButtonListener getOnCloseButtonListener() {
		return onCloseButtonListener;
	}
	
	public OnNegativeButtonListener getOnNegativeButtonListener() {
		return onNegativeButtonListener;
	}
	
	public OnNeutralButtonListener getOnNeutralButtonListener() {
		return onNeutralButtonListener;
	}
	
	public OnPositiveButtonListener getOnPositiveButtonListener() {
		return onPositiveButtonListener;
	}
	
	public ProgressBar getSpinner() {
		return spinner;
	}
	
	
	public void setOnCloseButtonListener(OnCloseButtonListener onCloseButtonListener) {
		this.onCloseButtonListener = onCloseButtonListener;
	}
	
	public void setOnPositiveButtonListener(OnPositiveButtonListener onPositiveButtonListener) {
		this.onPositiveButtonListener = onPositiveButtonListener;
	}
	
	public void setOnNeutralButtonListener(OnNeutralButtonListener onNeutralButtonListener) {
		this.onNeutralButtonListener = onNeutralButtonListener;
	}
	
	public void setOnNegativeButtonListener(OnNegativeButtonListener onNegativeButtonListener) {
		this.onNegativeButtonListener = onNegativeButtonListener;
	}
	
	public interface OnCloseButtonListener {
		public void onCloseButton(Dialog dialog);
	}
	
	public interface OnPositiveButtonListener {
		public void onPositiveButton(Dialog dialog);
	}
	
	public interface OnNeutralButtonListener {
		public void onNeutralButton(Dialog dialog);
	}
	
	public interface OnNegativeButtonListener {
		public void onNegativeButton(Dialog dialog);
	}
	
	public void setDialogBackground(Drawable dialogBackground){
		mainLayout.setBackgroundDrawable(dialogBackground);
	}	
	
	public void setTitleTypeface (Typeface typeface){
		title.setTypeface(typeface);
	}
	
	/**
	 * 0 replaces the neutral button with the spinner; 1 shows the neutral button; 2 shows it
	 * disabled. Any other value only hides the middle separator. Case 1 does not clear the filter
	 * or re-enable the button, so a state set by case 2 remains.
	 */
	public void setSpinner(int visibilityType){
		
		middleSeparator.setVisibility(GONE);
		
		switch (visibilityType) {
		case 0:
			spinner.setVisibility(VISIBLE);
			buttonNeutral.setVisibility(GONE);
			break;
		case 1:
			spinner.setVisibility(GONE);
			buttonNeutral.setVisibility(VISIBLE);
			break;
		case 2:
			spinner.setVisibility(GONE);
			buttonNeutral.setVisibility(VISIBLE);
			int disableColorOpacity= 153;
			int disableColor = 0x66FFFFFF;
			// 255 - 153 gives a text alpha of 102.
			int disableTextColorOpacity = 255-disableColorOpacity;
			buttonNeutral.getBackground().setColorFilter( new PorterDuffColorFilter(disableColor , PorterDuff.Mode.MULTIPLY));
			buttonNeutral.setTextColor(buttonNeutral.getTextColors().withAlpha(disableTextColorOpacity));
			buttonNeutral.setEnabled(false);
			buttonNeutral.setClickable(false);
			break;

		}
		
		
	}

	/**
	 * Color.parseColor throws on strings it cannot parse; the exception is logged and false is
	 * returned, leaving the color unchanged.
	 */
	boolean setTextViewColor(TextView textView, String color) {
		try {
			textView.setTextColor(Color.parseColor(color));
			return true;
			
		} catch (Exception e) {
			Logger.error(TAG, "", e);
			return false;
		}
	}

}
