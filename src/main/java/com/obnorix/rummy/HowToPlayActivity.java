/*
 * Shows a five-page rummy tutorial in a ViewPager and sizes every view from a 1280 by 720
 * reference layout to the screen size held in the shared NumberFormatter state. The adapter
 * inflates each page on demand and passes it to setupPageViews for sizing and fonts, while the
 * arrows and the dot row follow the selected page. The play button on the last page calls
 * playDefaultTable and then openTable, which reads table data from the tutorial.json asset and
 * checks the chip balance. It then either starts PlayingActivity or shows a dialog that offers the
 * store. onCreate must copy the screen size and font from the shared state before any scaling
 * runs, and onResume registers this screen as the shared current context.
 */
package com.obnorix.rummy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.TableInfo;
import helper.Logger;
import utils.NumberFormatter;
import utils.PreferenceManager;

public class HowToPlayActivity extends Activity {
	
	ImageView closeButton;
	TextView titleText;
	int screenWidth;
	int screenHeight;
	/**
	 * Pulse animation loaded in onCreate and started on the last page's play button, so it must
	 * exist before the pager builds page five.
	 */
	Animation heartbeatAnim;
	ImageView prevArrow,nextArrow;
    /**
     * One indicator per tutorial page, indexed the same as pager positions, so its length must
     * match the adapter's count of 5.
     */
    ImageView[] dots = new ImageView[5];
    /**
     * Computed in adjustLayouts from the scaled width; arrowSize is the base for the arrows' left
     * margins.
     */
    int arrowSize, arrowSpacing;
	 /**
	  * Font taken from the shared state in onCreate and applied to every text view, button and
	  * dialog text here.
	  */
	 Typeface appFont;
	ViewPager helpPager;
	boolean isFirstTime;
    /**
     * Shared singleton that supplies the screen height, font and bet amounts, and receives this
     * activity in onResume.
     */
    NumberFormatter gameState = NumberFormatter.getInstance();
	/**
	 * Holds at most one alert at a time, because showMessageDialog dismisses and drops any earlier
	 * one before building a new one.
	 */
	private Dialog messageDialog;
	Handler messageHandler;
	/**
	 * Read from the "open" intent extra, defaulting to true when the extra is absent.
	 */
	boolean showOnStart =true;
	
	/**
	 * Builds a chip-purchase alert from the alert layout, scales its title, divider, message and
	 * two buttons, then shows msg as the body. The OK button leads to the store and Cancel only
	 * closes the dialog.
	 */
	private void showMessageDialog(String msg){
		// Dismisses any alert still on screen so two dialogs never stack when openTable fails more
		// than once.
		if(messageDialog!=null){
			if(messageDialog.isShowing()){
				messageDialog.dismiss();
			}
			messageDialog = null;
		}
		messageDialog = new Dialog(HowToPlayActivity.this,R.style.Theme_Transparent);
		messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		messageDialog.setContentView(R.layout.alert);
		// Not cancelable, so the back key and outside taps do nothing; only the two buttons close
		// it.
		messageDialog.setCancelable(false);
		
		TextView tvTitle= (TextView)messageDialog.findViewById(R.id.tvTitle);
		tvTitle.setPadding(scaleWidth(20), scaleHeight(20), scaleWidth(20), scaleHeight(20));
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
		tvTitle.setTypeface(appFont);
		tvTitle.setText("Buy Chips");
		
		LinearLayout.LayoutParams p = (LayoutParams) messageDialog.findViewById(R.id.line).getLayoutParams();
		p.height = scaleHeight(4);
		p.width = scaleWidth(600);
		ImageView img = new ImageView(getApplicationContext());
		img.setBackgroundResource(R.drawable.closebtn);
		
		TextView tvMessage = (TextView)messageDialog.findViewById(R.id.tvMessage);
		tvMessage.setTypeface(appFont);
		tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
		Button btnOk = (Button)messageDialog.findViewById(R.id.button1);
		btnOk.setTypeface(appFont);
		btnOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(20));
		btnOk.setText("Buy Chips");
		
		Button btnCancel = (Button)messageDialog.findViewById(R.id.button2);
		btnCancel.setTypeface(appFont);
		btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(20));
		btnCancel.setText("Cancel");
		
		LinearLayout.LayoutParams  okParams = (LayoutParams) messageDialog.findViewById(R.id.button1).getLayoutParams();
		okParams.height = scaleHeight(60);
		okParams.width = scaleWidth(120);
		
		LinearLayout.LayoutParams  messageParams = (LayoutParams) messageDialog.findViewById(R.id.tvMessage).getLayoutParams();
		messageParams.topMargin =scaleHeight(30);
		
		LinearLayout.LayoutParams  buttonsParams = (LayoutParams) messageDialog.findViewById(R.id.llButtons).getLayoutParams();
		buttonsParams.topMargin =scaleHeight(30);
		
		LinearLayout.LayoutParams  cancelParams = (LayoutParams) messageDialog.findViewById(R.id.button2).getLayoutParams();
		cancelParams.height = scaleHeight(60);
		cancelParams.width = scaleWidth(120);
		
		tvMessage.setText(msg);
		
		// Opens StoreActivity with isFromHTML set to false, slides it in from the right, then
		// closes both the dialog and this tutorial.
		btnOk.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				SoundManager.play();
				Intent i = new Intent(HowToPlayActivity.this,StoreActivity.class);
				   i.putExtra("isFromHTML", false);
				   startActivity(i);
				   overridePendingTransition(R.anim.open_from_right, 0);
				   messageDialog.dismiss();
				   finish();
			}
		});
		
		btnCancel.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				SoundManager.play();
				messageDialog.dismiss();
			}
		});
		// Showing a dialog for an activity that is already finishing can fail because its window
		// token is gone, so the dialog is skipped in that case.
		if(!isFinishing()){
			messageDialog.show();
		}
		
	}
	
	/**
	 * Gives the dot at dotOffset the active drawable and every other dot the dimmed one. An offset
	 * outside 0..4 matches no index, so all five dots end up dimmed.
	 */
	private void highlightDot(int dotOffset) {
        for (int i = 0; i < dots.length; i++) {
            if (i == dotOffset) {
                dots[dotOffset].setBackgroundResource(R.drawable.dot);
            } else {
                dots[i].setBackgroundResource(R.drawable.dotdis);
            }
        }
    }

    /**
     * Adds offset to the current page without clamping; ViewPager.setCurrentItem clamps the
     * result, so -1 on page 0 stays on page 0 and +1 on page 4 stays on page 4.
     */
    private int getPageWithOffset(int offset) {
        return helpPager.getCurrentItem() + offset;
    }

    /**
     * Serves the five fixed tutorial pages. Each page view is its own key object, and pages are
     * rebuilt from their layouts each time the pager instantiates them.
     */
    private class HelpPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps position 0..4 to the layouts howtoplay1..howtoplay5, falling back to the first
            // layout. The view is inflated without a parent, then sized by setupPageViews before
            // it is attached.
            LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View pageView = null;
            int resId = R.layout.howtoplay1;
            switch (position) {
                case 0:
                    resId = R.layout.howtoplay1;
                    break;
                case 1:
                    resId = R.layout.howtoplay2;
                    break;
                case 2:
                    resId = R.layout.howtoplay3;
                    break;
                case 3:
                    resId = R.layout.howtoplay4;
                    break;
                case 4:
                    resId = R.layout.howtoplay5;
                    break;
            }
            pageView = inflater.inflate(resId, null);
            
            // Runs again on every instantiation, so sizes and fonts are reapplied whenever the
            // pager recreates a page it had destroyed.
            setupPageViews(resId,pageView);

			// The pager identifies pages by the returned object, so the insertion index inside the
			// container does not affect page order.
			container.addView(pageView, 0);
			return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key returned from instantiateItem, so identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Parcelable saveState() {
            // Returns no adapter state, so nothing is saved for the pages and they are simply
            // inflated again.
            return null;
        }
    }

    // Scales a value given for a 720 px tall reference screen.
    private int scaleHeight(int value) {
		return screenHeight * value / 720;
	}

    // Scales a value given for a 1280 px wide reference screen.
	private int scaleWidth(int value) {
		// For example, with a 1920 px wide screen scaleWidth(36) is 1920*36/1280 = 54. Multiplying
		// before dividing keeps small values from collapsing to zero, and the result is truncated
		// toward zero.
		return screenWidth * value / 1280;
	}
	/**
	 * Builds messageHandler on the calling thread's looper. Code 70 carries a JSON text payload,
	 * and every other code is passed on to PlayingActivity's handler when that handler exists.
	 */
	private void setupHandler() {

		messageHandler = new 	Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				
				switch (msg.what) {
				case 70:
					try {
						// Expects msg.obj to be JSON text with a "message" field; a malformed
						// payload is printed and the message is dropped.
						JSONObject jsonObj = new JSONObject(msg.obj.toString());
						String message = jsonObj.getString("message");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					break;
	             default:
						if(PlayingActivity.gameHandler !=null){
					// A Message that is still being dispatched cannot be sent again, so a fresh
					// copy is forwarded instead of msg itself.
					Message copy = new Message();
					copy.copyFrom(msg);
					PlayingActivity.gameHandler.sendMessage(copy);
						}
						break;

			}
				// Returning false lets the Handler's own handleMessage run after this callback.
				return false;
			}
		});
	}
	/**
	 * Reads a whole asset file into a UTF-8 string, sizing the buffer from available() and filling
	 * it with one read. It returns null when opening or reading throws an IOException.
	 */
	private String readAsset(String assetString){
		String data = null;
		try {
			InputStream is = getAssets().open(assetString);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			data = new String(buffer, "UTF-8");
			
		} catch (IOException ex) {
			ex.printStackTrace();
			
		}
		return data;
	}
    /**
     * Scales the fixed chrome of the screen: the main frame, arrows, title, close button, pager
     * frame, dot row and the five dots. All of these views come from the howtoplaynew layout, so
     * setContentView must run first.
     */
    private void adjustLayouts() {
        FrameLayout.LayoutParams param ;

        param = (FrameLayout.LayoutParams) findViewById(R.id.Frame_main).getLayoutParams();
        param.width = scaleWidth(1280);
        param.height = scaleHeight(720);
        arrowSize = scaleWidth(50);
        // At the reference width the arrow size is 50 and the spacing 120; on a 1920 px screen
        // arrowSize is 75 and arrowSpacing is 120*75/50 = 180.
        arrowSpacing = 120 * arrowSize / 50;

        param = (FrameLayout.LayoutParams) findViewById(R.id.img_Prev_arrow).getLayoutParams();
        param.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        param.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        // Gives a left margin of 10 reference px, which keeps the ratio to arrowSize; at 1920 px
        // wide it is 15.
        param.leftMargin = 10 * arrowSize / 50;

        param = (FrameLayout.LayoutParams) findViewById(R.id.img_next_arrow).getLayoutParams();
        param.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        param.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        param.leftMargin = 10 * arrowSize / 50;

        LinearLayout.LayoutParams pa ;

        pa = (LinearLayout.LayoutParams) findViewById(R.id.txt_how_to_play).getLayoutParams();
        pa.topMargin = scaleHeight(20);

        param = (FrameLayout.LayoutParams) findViewById(R.id.img_close_btn).getLayoutParams();
        // Both sides come from the width, so the close button stays square whatever the screen's
        // aspect ratio.
        param.width = scaleWidth(81);
        param.height = scaleWidth(81);
        param.topMargin = scaleHeight(20);
        param.rightMargin = scaleWidth(20);

        param = (FrameLayout.LayoutParams) findViewById(R.id.Frame_pager).getLayoutParams();
        param.width = scaleWidth(1280);
        // Derives the pager height from the scaled width rather than the height, so on a 1920 px
        // wide screen it is 680*1920/1280 = 1020.
        param.height = 680 * scaleWidth(1280) / 1280;

        param = (FrameLayout.LayoutParams) findViewById(R.id.Frame_dot_menu).getLayoutParams();
        param.bottomMargin = scaleHeight(20);

        pa = (LinearLayout.LayoutParams) findViewById(R.id.img_dot_1).getLayoutParams();
        // Each dot is 30 by 30 reference px, taken from the width on both sides so it stays round.
        pa.height = scaleWidth(30);
        pa.width = scaleWidth(30);

        pa = (LinearLayout.LayoutParams) findViewById(R.id.img_dot_2).getLayoutParams();
        pa.height = scaleWidth(30);
        pa.width = scaleWidth(30);

        pa = (LinearLayout.LayoutParams) findViewById(R.id.img_dot_3).getLayoutParams();
        pa.height = scaleWidth(30);
        pa.width = scaleWidth(30);

        pa = (LinearLayout.LayoutParams) findViewById(R.id.img_dot_4).getLayoutParams();
        pa.height = scaleWidth(30);
        pa.width = scaleWidth(30);

        pa = (LinearLayout.LayoutParams) findViewById(R.id.img_dot_5).getLayoutParams();
        pa.height = scaleWidth(30);
        pa.width = scaleWidth(30);
    }
   /**
    * Sizes the views of one inflated tutorial page, chosen by its layout id. Titles use 32
    * reference px in bold app font, and each picture's height is derived from its scaled width to
    * keep its drawn aspect ratio. Page five also wires the play button.
    */
   private void setupPageViews(int layoutId ,View v){
	    TextView tv;
		LinearLayout.LayoutParams p;
	   
	   switch(layoutId){
	   case R.layout.howtoplay1:
		   tv = (TextView) v.findViewById(R.id.txt_Title_base);
		   tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
		   tv.setPadding(0, 0, 0, scaleHeight(14));
		   tv.setTypeface(appFont, Typeface.BOLD);
		   p = (LayoutParams) tv.getLayoutParams();
		   p.width = scaleWidth(320);
		   tv = (TextView) v.findViewById(R.id.txt_Basic_Text);
		   tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
		   tv.setTypeface(appFont, Typeface.BOLD);
		   p = (LayoutParams) tv.getLayoutParams();
		   p.topMargin = scaleHeight(10);
		   p = (LayoutParams) v.findViewById(R.id.img_base_Line_1).getLayoutParams();
		   p.width = scaleWidth(200);
		   p = (LayoutParams) v.findViewById(R.id.Lin_Joker_Cards).getLayoutParams();
		   p.topMargin= scaleHeight(10);
		   // Joker cards keep a 110 by 140 ratio; at 1920 px wide that is 165 by 210.
		   int width = scaleWidth(110);
		   int height = width*140/110;
		   p = (LayoutParams) v.findViewById(R.id.img_Joker_1).getLayoutParams();
		   p.width = width;
		   p.height = height;
		   width = scaleWidth(110);
		   height = width*140/110;
		   p = (LayoutParams) v.findViewById(R.id.img_Joker_2).getLayoutParams();
		   p.width = width;
		   p.height = height;
		   // The second card sits 40/110 of a card width to the right of the first, which is 60 px
		   // when the card is 165 wide.
		   p.leftMargin = width* 40/110;
		   tv =(TextView) v.findViewById(R.id.txt_Title1_Jokers);
		   tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
		   tv.setTypeface(appFont, Typeface.BOLD);
		   p =(LayoutParams) tv.getLayoutParams();
		   p.topMargin = scaleHeight(10);
		   p = (LayoutParams) v.findViewById(R.id.img_base_Line_2).getLayoutParams();
		   p.width = scaleWidth(1000);
		   p.topMargin = scaleHeight(5); 
		   tv = (TextView) v.findViewById(R.id.txt_title_base_joker);
		   tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
		   tv.setTypeface(appFont, Typeface.BOLD);
		   tv = (TextView)v.findViewById(R.id.txt_title_base_Sequences);
		   tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
		   tv.setTypeface(appFont, Typeface.BOLD);
		   p = (LayoutParams) tv.getLayoutParams();
		   p.gravity = Gravity.CENTER_HORIZONTAL;
		   p = (LayoutParams) v.findViewById(R.id.img_base_Line_3).getLayoutParams();
		   p.height=LayoutParams.WRAP_CONTENT;
		   p.width =LayoutParams.WRAP_CONTENT;
		   width = scaleWidth(800);
		   // The sequence picture keeps an 800 by 130 ratio, so 1200 px wide gives 195 px tall.
		   height = width* 130 /800;
		   p = (LayoutParams) v.findViewById(R.id.img_Pure_Sequences).getLayoutParams();
		   p.width = width;
		   p.height =height; 
		   break;
	   case R.layout.howtoplay2:
		   tv = (TextView) v.findViewById(R.id.txt_Title_Sequence);
		   tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
		   tv.setTypeface(appFont, Typeface.BOLD);
		   p = (LayoutParams) tv.getLayoutParams();
		   p.topMargin = scaleHeight(10);
		   p = (LayoutParams) v.findViewById(R.id.img_base_Line_1).getLayoutParams();
		   p.width = scaleWidth(500);
		   width = scaleWidth(640);
		   height = width* 130 /640;
		   p = (LayoutParams) v.findViewById(R.id.image_Pure_Sequence).getLayoutParams();
		   p.width = width;
		   p.height =height;
		   // The top margin is 10/140 of the picture's height, so it grows with the picture.
		   p.topMargin = height*10/140;
		   tv = (TextView) v.findViewById(R.id.txt_Sets);
		   tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
		   tv.setTypeface(appFont, Typeface.BOLD);
		   p =(LayoutParams) tv.getLayoutParams();
		   // Fetches the same divider again and sets it to the same 500 reference px width.
		   p = (LayoutParams) v.findViewById(R.id.img_base_Line_1).getLayoutParams();
		   p.width = scaleWidth(500);
		   width = scaleWidth(800);
		   height = width* 130 /800;
		   p = (LayoutParams) v.findViewById(R.id.image_Pure_Set).getLayoutParams();
		   p.width = width;
		   p.height =height;
		   tv = (TextView) v.findViewById(R.id.txt_Invalid_Set);
		   tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
		   tv.setTypeface(appFont, Typeface.BOLD);
		   p =(LayoutParams) tv.getLayoutParams();
		   p.topMargin = scaleHeight(10);
		   p = (LayoutParams) v.findViewById(R.id.img_base_Line_1).getLayoutParams();
		   p.height = LayoutParams.WRAP_CONTENT;
		   p.width = LayoutParams.WRAP_CONTENT;
		   width = scaleWidth(540);
		   height = width* 140 /540;
		   p = (LayoutParams) v.findViewById(R.id.Img_Invali_Sets_Seq).getLayoutParams();
		   p.width = width;
		   p.height =height;
		   p.topMargin = height*10/140;
		   break;
	   case R.layout.howtoplay3:
		   tv = (TextView) v.findViewById(R.id.txt_Title_How);
		   tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
		   tv.setPadding(0, 0, 0, scaleHeight(14));
		   tv.setTypeface(appFont, Typeface.BOLD);
		   p =(LayoutParams) tv.getLayoutParams();
		   p.width = scaleWidth(500);
		   width = scaleWidth(900);
		   height = width* 200 /900;
		   p = (LayoutParams) v.findViewById(R.id.img_Pure_Seq).getLayoutParams();
		   p.width = width;
		   p.height =height;
		   // The gap above each picture is a fixed share of that picture's height: 10/200 here and
		   // 10/220 for the group picture.
		   p.topMargin = height*10/200;
		   
		   tv = (TextView) v.findViewById(R.id.txt_group);
		   tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
		   tv.setTypeface(appFont, Typeface.BOLD);
		   p =(LayoutParams) tv.getLayoutParams();
		   p = (LayoutParams) v.findViewById(R.id.img_base_Line_1).getLayoutParams();
		   p.width = scaleWidth(500);
		   width = scaleWidth(900);
		   height = width* 220 /900;
		   p = (LayoutParams) v.findViewById(R.id.img_group).getLayoutParams();
		   p.width = width;
		   p.height =height;
		   p.topMargin = height*10/220;
		   
		   tv = (TextView) v.findViewById(R.id.txt_group_tab);
		   tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
		   tv.setTypeface(appFont, Typeface.BOLD);
		   p =(LayoutParams) tv.getLayoutParams();
		   p.topMargin = scaleHeight(10);
		   p = (LayoutParams) v.findViewById(R.id.img_base_Line_2).getLayoutParams();
		   p.height = LayoutParams.WRAP_CONTENT;
		   p.width = LayoutParams.WRAP_CONTENT;
		   break;
	   case R.layout.howtoplay4:
		   tv = (TextView) v.findViewById(R.id.txt_title_Declare);
		   tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
		   tv.setPadding(0, 0, 0, scaleHeight(14));
		   tv.setTypeface(appFont, Typeface.BOLD);
		   p =(LayoutParams) tv.getLayoutParams();
		   p.width = scaleWidth(520);
		   width = scaleWidth(900);
		   height = width* 200 /900;
		   p = (LayoutParams) v.findViewById(R.id.img_Declare_PureSeq).getLayoutParams();
		   p.width = width;
		   p.height =height;
		   // The negative margin pulls the picture up over the title by a fifth of its own height.
		   p.topMargin = -height*40/200;
		   tv = (TextView) v.findViewById(R.id.txt_title_Make_sure);
		   tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
		   tv.setTypeface(appFont, Typeface.BOLD);
		   p =(LayoutParams) tv.getLayoutParams();
		   
		   p = (LayoutParams) v.findViewById(R.id.img_base_Line_1).getLayoutParams();
		   p.width = scaleWidth(500);
		   width = scaleWidth(960);
		   height = width* 140 /960 ;
		   p = (LayoutParams) v.findViewById(R.id.img_Declare_PureSeq_1).getLayoutParams();
		   p.width = width;
		   p.height =height;
		   // The right margin is 30/960 of the picture width, so at 1440 px width it is 45.
		   p.rightMargin = width*30/960;
		   tv = (TextView) v.findViewById(R.id.txt_title_Check_if);
		   tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
		   tv.setTypeface(appFont, Typeface.BOLD);
		   p =(LayoutParams) tv.getLayoutParams();
		   p.gravity = Gravity.CENTER_HORIZONTAL;
		   
		   width = scaleWidth(980);
		   height = width*200/980;
		   p = (LayoutParams) v.findViewById(R.id.img_Declare_PureSeq_2).getLayoutParams();
		   p.width = width;
		   p.height = height;
		   // Lifts this picture by a quarter of its height and shifts it right by 40/980 of its
		   // width.
		   p.topMargin = -height*50/200;
		   p.leftMargin = width*40/980;
		   
		   tv = (TextView) v.findViewById(R.id.txt_Title_tap);
		   tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
		   tv.setTypeface(appFont, Typeface.BOLD);
		   p =(LayoutParams) tv.getLayoutParams();
		   p.topMargin = scaleHeight(10);
		   
		   p = (LayoutParams) v.findViewById(R.id.img_base_Line_2).getLayoutParams();
		   p.height = LayoutParams.WRAP_CONTENT;
		   p.width = LayoutParams.WRAP_CONTENT;
		   p.gravity = Gravity.CENTER_HORIZONTAL;
		   break;
	   case R.layout.howtoplay5:
		   // Page five mixes FrameLayout and LinearLayout parents, so each view is cast to its
		   // parent's params type before it is sized.
		   FrameLayout.LayoutParams prms;
		   TextView mText = (TextView) v.findViewById(R.id.txt_help_title);
		   TextView thatText = (TextView) v.findViewById(R.id.game_text_that);
		   TextView playerText = (TextView) v.findViewById(R.id.game_text_Player);
		   TextView winnerText = (TextView) v.findViewById(R.id.game_text_winner);
		   TextView enjoyText = (TextView) v.findViewById(R.id.game_text_Enjoy);
		   TextView indianText = (TextView) v.findViewById(R.id.game_text_Indian);
		   TextView checkoutText = (TextView) v.findViewById(R.id.game_text_checkout);
		   Button button = (Button) v.findViewById(R.id.btn_play_Now);
		   
		   FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams)v.findViewById(R.id.txt_help_title).getLayoutParams();
		   params1.topMargin = scaleHeight(20);
		   params1.width= scaleWidth(440);
		   params1.height= scaleHeight(64);
		   
		   FrameLayout.LayoutParams leftLine = (FrameLayout.LayoutParams) v.findViewById(R.id.Line_Player).getLayoutParams();
		   leftLine.topMargin = scaleHeight(100);
		   
		   mText.setText("Let's Play");
		   mText.setTypeface(appFont);
		   mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(40));
		   mText.setPadding(0, 0, 0, scaleHeight(10));
		   thatText.setTypeface(appFont);
		   thatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(30));
		   playerText.setTypeface(appFont);
		   playerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(30));
		   winnerText.setTypeface(appFont);
		   winnerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(30));
		   enjoyText.setTypeface(appFont);
		   enjoyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(40));
		   indianText.setTypeface(appFont);
		   indianText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(40));
		   checkoutText.setTypeface(appFont);
		   checkoutText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(22));
		   button.setTypeface(appFont);
		   button.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(30));
		   
		   LinearLayout.LayoutParams layoutParams = (LayoutParams) winnerText.getLayoutParams();
		   layoutParams.topMargin = scaleHeight(10);
		   
		   prms = (FrameLayout.LayoutParams) v.findViewById(R.id.Frame_main_ly_5).getLayoutParams();
		   prms.height=scaleHeight(720);
		   prms.width=scaleWidth(1280);
		   width = scaleWidth(440);
		   // The store frame keeps a 440 by 425 ratio and is offset left by 200/440 of its width.
		   height = 425*width/440;
		   prms = (FrameLayout.LayoutParams) v.findViewById(R.id.Frame_store).getLayoutParams();
		   prms.height=height;
		   prms.width=width;
		   prms.leftMargin = width*200/440;
		   // Same value as scaleWidth(400), since screenWidth was copied from
		   // NumberFormatter.screenWidth in onCreate.
		   int width1 = NumberFormatter.screenWidth * 400/1280;
		   FrameLayout.LayoutParams prms1 = new FrameLayout.LayoutParams(width1, LayoutParams.WRAP_CONTENT,Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		   prms1.topMargin=scaleHeight(10);
		   
		   // Replaces the title's earlier params entirely with a top-center frame slot 400
		   // reference px wide and 10 reference px below the top.
		   mText.setLayoutParams(prms1);
		   
		   prms = (FrameLayout.LayoutParams) v.findViewById(R.id.Line_offline).getLayoutParams();
		   prms.rightMargin=scaleWidth(240);
		   prms.bottomMargin=scaleHeight(160);
		   
		   width = scaleWidth(200);
		   // The play button keeps a 200 by 75 ratio, which gives 300 by 112 at 1920 px wide.
		   height = 75*width/200;
		   p = (LayoutParams) v.findViewById(R.id.btn_play_Now).getLayoutParams();
		   p.topMargin = scaleHeight(20);
		   p.height=height;
		   p.width=width;
		   
		   prms = (FrameLayout.LayoutParams) v.findViewById(R.id.game_text_checkout).getLayoutParams();
		   prms.leftMargin = scaleWidth(680);
		   prms.bottomMargin = scaleHeight(100);
		   
		    
		   // Starts the pulse only if the button has no animation attached yet.
		   if(button.getAnimation()==null)
					button.startAnimation(heartbeatAnim);
				button.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Stops the pulse before starting the default table so it does not keep
						// running if a dialog appears instead.
						button.clearAnimation();
						SoundManager.play();
						playDefaultTable();
					}
				});
		   
		   break;
	   }
   }
   /**
    * Presets table 0 and a bet of 10, then asks for a two-player table. openTable overwrites both
    * values when it finds a playable table, so the preset only remains if the chip checks fail.
    */
   private void playDefaultTable(){
	   NumberFormatter.tableIndex= 0;
	   NumberFormatter.bet = 10;
		 openTable(2);
   }
   /**
    * Mode is the player count (2, 3 or 4). Below 1400 chips it only shows the insufficient-chips
    * dialog. Otherwise it loads the table list, picks a table, and starts PlayingActivity only if
    * every chip check passes.
    */
   public void openTable(int mode){
		int index = 0;
		
		if(PreferenceManager.getChips() >= 1400){
		ArrayList<TableInfo> tableList = new ArrayList<TableInfo>();
		
		
		try{
			// Each entry of the asset's "data" array becomes a TableInfo, and its bet is taken
			// from the shared betAmounts at the same position.
			JSONArray tempArray = new JSONObject(readAsset("tutorial.json")).getJSONArray("data");
			Logger.log("<<<<< Loadt table list:" + tempArray );
			if(tempArray.length() > 0) {
				for(int i = 0; i < tempArray.length(); i++) {
					TableInfo tableInfo = new TableInfo(tempArray.getJSONObject(i));
					
					tableInfo.setBetAmount(gameState.betAmounts[i]);
					// Picks the table whose bet matches the saved point value for this mode. If
					// several match, the last one wins, and with no match index stays 0.
					if((mode == 2 && gameState.betAmounts[i] == PreferenceManager.getTwoPlayerPoint()) || (mode == 3 && gameState.betAmounts[i] == PreferenceManager.getThreePlayerPoint()) || (mode == 4 && gameState.betAmounts[i] == PreferenceManager.getFourPlayerPoint())) {
						index = i;
					}
					tableList.add(tableInfo);
				}
				
			}}catch(Exception e){
				// Any parse or lookup failure is only printed, which leaves tableList holding the
				// entries built before the failure.
				e.printStackTrace();
			}
		
		
		// Besides the table's own minimum, the balance must be above 200.
		if(PreferenceManager.getChips() > 200 && PreferenceManager.getChips() >= tableList.get(index).getMinChips()){
			NumberFormatter.bet = gameState.betAmounts[index];
			NumberFormatter.tableIndex = index;
			// Requires 140 times the bet; with the default bet of 10 that is 1400, the same as the
			// entry threshold above.
			long tempMoney = NumberFormatter.bet * 140;
			Logger.log("DSDSDSDSDS :: "+ NumberFormatter.bet + " " + index + " " + gameState.betAmounts[index]);
			if(PreferenceManager.getChips() >= tempMoney ){
				
				Intent i = new Intent(getApplicationContext(),PlayingActivity.class);
				// The "player" extra passes the chosen mode to PlayingActivity, and finish removes
				// the tutorial from the back stack.
				i.putExtra("player", mode);
				startActivity(i);
				finish();
		}
			else{
				showMessageDialog("You don't have enough chips to play on this table");
			}
		}
		else {
			showMessageDialog("You don't have enough chips to play on this table");
		} 
		} else{
			showMessageDialog(getResources().getString(R.string.You_dont_have_sufficient_chips_to_play_on_this_table));
			}
	}
    /**
     * Order matters: the layout is set before adjustLayouts looks up its views, and the screen
     * size, font and pulse animation are copied before any scaling or page inflation uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.howtoplaynew);
        screenHeight = gameState.screenHeight;
        screenWidth = NumberFormatter.screenWidth;
        // Defaults to true when the caller omits the "open" extra.
        showOnStart = getIntent().getBooleanExtra("open", true);
        heartbeatAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.heartbeat);
        appFont = gameState.typeface;
        setupHandler();
        adjustLayouts();

        titleText = (TextView) findViewById(R.id.txt_how_to_play);
        titleText.setTypeface(appFont);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(40));
        closeButton = (ImageView) findViewById(R.id.img_close_btn);

        helpPager = (ViewPager) findViewById(R.id.ViewPager_help);
        closeButton.setVisibility(View.VISIBLE);
        // Defaults to false; when true, page changes make sure the close button is visible.
        isFirstTime = getIntent().getBooleanExtra("isFirstTime",false);
    	// Clears the shared loading flag when the tutorial opens.
    	gameState.isLoading = false;
        prevArrow = (ImageView) findViewById(R.id.img_Prev_arrow);
        prevArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                helpPager.setCurrentItem(getPageWithOffset(-1), true);

            }
        });
        nextArrow = (ImageView) findViewById(R.id.img_next_arrow);
        nextArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                helpPager.setCurrentItem(getPageWithOffset(+1), true);
            }
        });
        // The pager starts on page 0, so there is no previous page to go to.
        prevArrow.setVisibility(View.GONE);
        dots[0] = (ImageView) findViewById(R.id.img_dot_1);
        dots[1] = (ImageView) findViewById(R.id.img_dot_2);
        dots[2] = (ImageView) findViewById(R.id.img_dot_3);
        dots[3] = (ImageView) findViewById(R.id.img_dot_4);
        dots[4] = (ImageView) findViewById(R.id.img_dot_5);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.play();
                finish();
                
                overridePendingTransition(0,R.anim.close_from_right);
            }
        });

        // Marks the first dot before the adapter is attached, because onPageSelected does not fire
        // for the initial page.
        highlightDot(0);

        helpPager.setAdapter(new HelpPagerAdapter());
        helpPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // Arrows change only at pages 0, 1, 3 and 4, so page 2 keeps whatever its neighbor
                // showed; this assumes pages are reached one step at a time, as arrows and swipes
                // do.
                if(position == 1){
                    prevArrow.setVisibility(View.VISIBLE);
                }
                if(position == 0){
                    prevArrow.setVisibility(View.GONE);
                    nextArrow.setVisibility(View.VISIBLE);
                }
                if(position == 3){
                    nextArrow.setVisibility(View.VISIBLE);
                }
                if(position == 4){
                    nextArrow.setVisibility(View.GONE);
                }
                if(isFirstTime){
                    closeButton.setVisibility(View.VISIBLE);
                }
                highlightDot(position);
            }

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
    }

    @Override
    protected void onResume() {
    	
    	super.onResume();
    	// Publishes this activity as the shared context and activity each time it returns to the
    	// foreground.
    	gameState.context = this;
    	gameState.activity = this;
    	
    }
}
