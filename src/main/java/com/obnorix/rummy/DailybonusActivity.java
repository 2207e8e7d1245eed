/*
 * Shows a seven-day daily bonus streak and credits today's chips when the player taps the collect
 * button. onCreate reads the stored streak count and the last collection day. It resets the streak
 * to zero unless the last collection was the day before, then picks today's amount from
 * chipAmounts by streak index. bindViews, adjustLayout and refreshDays then fill, size and label
 * the seven slots. onClick runs the particle effects at once and saves the new balance, streak day
 * and collection dates right away. After 1800 ms it sends the amount to the dashboard handler and
 * finishes. The shared NumberFormatter instance supplies the screen size, typeface and day of
 * year, and receives the updated bonusDay and chips.
 */
package com.obnorix.rummy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Timer;

import particles.ParticleEmitter;

import modifiers.FadeModifier;
import modifiers.SizeModifier;

import helper.ChipManager;

import helper.Logger;

import utils.NumberFormatter;

import utils.PreferenceManager;

public class DailybonusActivity extends Activity implements View.OnClickListener {

	/**
	 * A shared singleton. Besides the fonts and screen sizes read here, onClick writes bonusDay
	 * and chips back into it, so other readers of the same instance see the updated values.
	 */
	NumberFormatter config = NumberFormatter.getInstance();
	private Animation chipAnimation;
	/**
	 * Today's reward. It is set once in onCreate from chipAmounts[currentDay] and reused by
	 * onClick for the balance, the ChipManager update and the message to the dashboard.
	 */
	private long bonusChips;
	LinearLayout mainCenterLayout;
	/**
	 * Each seven-slot view array is indexed by streak day 0 to 6, in step with chipAmounts.
	 * bindViews fills them, and every later method assumes the entries are non-null.
	 */
	LinearLayout[] boundLayouts = new LinearLayout[7];
	FrameLayout[] boundFrames = new FrameLayout[7];
	TextView[] congratsTexts = new TextView[7];
	ImageView[] boundImages = new ImageView[7];
	TextView[] chipsTexts = new TextView[7];
	ImageView[] chipsImages = new ImageView[7];
	ImageView[] todayImages = new ImageView[7];
	TextView[] dayTexts = new TextView[7];
	TextView titleText;
	LinearLayout youWinLayout;
	TextView youWonText;
	TextView wonChipsText;
	TextView chipsText;
	Button collectButton;
	/**
	 * The stored streak count. refreshDays and showCoinEffect both loop from 0 through this value
	 * inclusive.
	 */
	int claimedDays;
	/**
	 * The reward for each streak day, where index 0 is the first day. The strings go straight into
	 * labels and are parsed with Long.valueOf only for the current day. The array must keep 7
	 * entries to match the view arrays and the wrap after 6 in onClick.
	 */
	String[] chipAmounts = new String[] { "250", "500", "1000", "2000", "3000",
			"4000", "5000" };
	ChipManager rewardManager;
	Timer timer = new Timer();
	/**
	 * Created by initHandler in onCreate. Its callback consumes no messages; it is used only for
	 * the delayed close in onClick.
	 */
	private Handler handler;
	/**
	 * Index of today's slot, equal to claimedDays once onCreate finishes. It must lie in 0..6, or
	 * the chipAmounts and view-array lookups throw.
	 */
	int currentDay;
	private Animation shakeAnimation;

	@SuppressLint("SetTextI18n")
	@Override
	public void onClick(View v) {
		// collectButton is the only view bindViews registers this listener on, but the check keeps
		// other views from triggering a credit.
		if (v == collectButton) {
			// The button is disabled first so a second tap during the 1800 ms before finish cannot
			// credit bonusChips again or advance the streak twice.
			collectButton.setEnabled(false);

			// The 1800 ms delay outlasts the effects started below. The coin bursts begin after
			// 150 ms and live 1000 ms, and the dust fades out by 1250 ms. The balance and streak
			// writes further down run immediately, before this Runnable.
			handler.postDelayed(new Runnable() {
				public void run() {
					runOnUiThread(new Runnable() {
						public void run() {
							// Tell the dashboard how many chips were collected
							if (DashboardActivity.uiHandler != null) {
								Logger.log("for 7777");
								// what 7777 carries bonusChips autoboxed as a Long in obj, so a
								// receiver has to cast obj to Long, not Integer.
								Message message = new Message();
								message.what = 7777;
								message.obj=bonusChips;
								if (DashboardActivity.uiHandler != null) {
									Logger.log("send 7777");
									DashboardActivity.uiHandler.sendMessage(message);
								}
							}
							// finish runs whether or not a dashboard handler was available to
							// receive the message.
							finish();
						}
					});
				}
			}, 1800);

			// The effects use currentDay and claimedDays. This handler leaves both unchanged (it
			// advances config.bonusDay instead), so the coins come from today's slot.
			showCoinEffect();
			BonusFeedback.play();

			// Advance and wrap the streak day. For example, 6 becomes 7 and is then reset to 0, so
			// after the seventh day the cycle restarts at 250 chips.
			config.bonusDay = config.bonusDay + 1;
			if (config.bonusDay > 6) {
				config.bonusDay = 0;
			}
			PreferenceManager.setDbCount(config.bonusDay);
			// The new balance is the stored balance plus today's amount, e.g. 12000 + 1000 =
			// 13000. It is also kept in config.chips.
			config.chips = PreferenceManager.getChips() + bonusChips;
			PreferenceManager.setChips(config.chips);
			PreferenceManager.setDbCount(config.bonusDay);
			// Store the same day value that onCreate later compares with its 365/366 wrap.
			// setDbDate below stores the year and the day of the year, as the lobby compares it.
			PreferenceManager.setDbCollectDay(config.dayOfYear);

			// The int cast keeps the value, since the largest amount in chipAmounts, 5000, fits in
			// an int.
			rewardManager.updateChips(
					PreferenceManager.getEmail(),
					(int) bonusChips, true);
			PreferenceManager.setDbCollected(true);
			// The stored value is year × 1000 + day of year; day 45 gives year × 1000 + 45.
			// Because a day is at most 366, it always fits in the last three digits, and a later
			// day always gives a larger number.
			Calendar today = Calendar.getInstance();
			PreferenceManager.setDbDate(today.get(Calendar.YEAR) * 1000
					+ today.get(Calendar.DAY_OF_YEAR));
			// Pending chips are cleared only after the balance and streak have been written.
			PreferenceManager.setPendingChips(0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters. The layout must be inflated before bindViews and adjustLayout look up
		// views. refreshDays at the end needs the bound arrays, currentDay and claimedDays.
		// initHandler must run before any click, because onClick posts on handler.
		setContentView(R.layout.dailybonus);
		rewardManager = new ChipManager(getApplicationContext());
		chipAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.freechipanim22);
		shakeAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.shake_anim);

		claimedDays = PreferenceManager.getDbCount();
		bindViews();
		adjustLayout();
		initHandler();
		// A stored value of 0 means no collection day has been recorded, so the stored streak is
		// kept as it is.
		int dayCollected = PreferenceManager.getDbCollectDay();
		// Keep the streak only if the last collection was the previous day (including the year wrap)
		if (dayCollected != 0) {
			// This local currentDay is config.dayOfYear and shadows the field. The field is
			// assigned further down from the streak count.
			int currentDay = config.dayOfYear;
			// Examples: today 45 and last 44 keeps the streak. Today 1 and last 365 or 366 keeps
			// it across the new year. Today 47 and last 44 resets it. A difference of 0, from a
			// second visit on the same day, also falls to the reset branch.
			if (currentDay - dayCollected == 1) {

			} else if (currentDay == 1 && dayCollected == 365) {

			} else if (currentDay == 1 && dayCollected == 366) {

			} else {
				// The reset goes to both memory and storage, so the getDbCount just below reads 0
				// and today's reward becomes 250.
				config.bonusDay = 0;
				PreferenceManager.setDbCount(0);
			}
		}
		// The count is read again so any reset above takes effect. For example, a stored count of
		// 3 makes currentDay 3 and bonusChips 2000.
		claimedDays = PreferenceManager.getDbCount();
		currentDay = claimedDays;
		bonusChips = Long.valueOf(chipAmounts[currentDay]);
		refreshDays();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// releaseResources relies on the views bound in onCreate, because its loop touches every
		// slot.
		releaseResources();
	}

	/**
	 * Plays the collect animation from today's chip image. A short dust puff comes first, then a
	 * coin shower whose size grows with the streak.
	 */
	private void showCoinEffect() {
		// refreshDays started an animation on today's chip. Here it is stopped and the image
		// hidden, so the particles appear in its place.
		if (chipsImages[currentDay].getAnimation() != null) {
			chipsImages[currentDay].clearAnimation();
			chipsImages[currentDay].setVisibility(View.INVISIBLE);
		}
		// Emits four dust particles from today's chip. Each fades from alpha 255 to 0 between 750
		// and 1250 ms while growing from 0.5 to 1.5 times its size over 1250 ms.
		new ParticleEmitter(this, 4, R.drawable.dust, 1000L)
				.setSpeedRange(-0.025F, 0.025F, -0.06F, -0.08F)
				.setAcceleration(0.00001f, 30).setRotationRange(0, 360)
				.addModifier(new FadeModifier(255, 0, 750L, 1250L))
				.addModifier(new SizeModifier(0.5f, 1.5f, 0L, 1250L))
				.emit(chipsImages[currentDay], 4);
		// After 150 ms, one burst of 10 coins is emitted per slot from 0 through claimedDays, all
		// from today's image. For example, claimedDays 3 gives 4 bursts and 40 coins, so later
		// streak days throw more coins.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						for (int i = 0; i <= claimedDays; i++) {
							new ParticleEmitter(DailybonusActivity.this, 10,
									R.drawable.coin_icon, 1000L)
									.setSpeedRange(-0.2F, 0.2F, -0.2F, 0.04F)
									.setAcceleration(0.00006F, 90).setRotationRange(0, 360)
									.setRotationSpeed(150).setFadeOut(250L)
									.addModifier(new SizeModifier(0.0F, 0.75F, 0L, 750L))
									.emit(chipsImages[currentDay], 10);
						}
					}
				});
			}
		}, 150);
	}

	/**
	 * This must run after setContentView. Resource ids ending 1 to 7 map to array indexes 0 to 6.
	 */
	private void bindViews() {
		mainCenterLayout = (LinearLayout) findViewById(R.id.Linear_Main_center);
		boundLayouts[0] = (LinearLayout) findViewById(R.id.Lin_Bound_1);
		boundLayouts[1] = (LinearLayout) findViewById(R.id.Lin_Bound_2);
		boundLayouts[2] = (LinearLayout) findViewById(R.id.Lin_Bound_3);
		boundLayouts[3] = (LinearLayout) findViewById(R.id.Lin_Bound_4);
		boundLayouts[4] = (LinearLayout) findViewById(R.id.Lin_Bound_5);
		boundLayouts[5] = (LinearLayout) findViewById(R.id.Lin_Bound_6);
		boundLayouts[6] = (LinearLayout) findViewById(R.id.Lin_Bound_7);

		boundFrames[0] = (FrameLayout) findViewById(R.id.Frame_Bound_1);
		boundFrames[1] = (FrameLayout) findViewById(R.id.Frame_Bound_2);
		boundFrames[2] = (FrameLayout) findViewById(R.id.Frame_Bound_3);
		boundFrames[3] = (FrameLayout) findViewById(R.id.Frame_Bound_4);
		boundFrames[4] = (FrameLayout) findViewById(R.id.Frame_Bound_5);
		boundFrames[5] = (FrameLayout) findViewById(R.id.Frame_Bound_6);
		boundFrames[6] = (FrameLayout) findViewById(R.id.Frame_Bound_7);

		congratsTexts[0] = (TextView) findViewById(R.id.txt_Congras_1);
		congratsTexts[1] = (TextView) findViewById(R.id.txt_Congras_2);
		congratsTexts[2] = (TextView) findViewById(R.id.txt_Congras_3);
		congratsTexts[3] = (TextView) findViewById(R.id.txt_Congras_4);
		congratsTexts[4] = (TextView) findViewById(R.id.txt_Congras_5);
		congratsTexts[5] = (TextView) findViewById(R.id.txt_Congras_6);
		congratsTexts[6] = (TextView) findViewById(R.id.txt_Congras_7);

		chipsTexts[0] = (TextView) findViewById(R.id.txt_Chips_1);
		chipsTexts[1] = (TextView) findViewById(R.id.txt_Chips_2);
		chipsTexts[2] = (TextView) findViewById(R.id.txt_Chips_3);
		chipsTexts[3] = (TextView) findViewById(R.id.txt_Chips_4);
		chipsTexts[4] = (TextView) findViewById(R.id.txt_Chips_5);
		chipsTexts[5] = (TextView) findViewById(R.id.txt_Chips_6);
		chipsTexts[6] = (TextView) findViewById(R.id.txt_Chips_7);

		chipsImages[0] = (ImageView) findViewById(R.id.img_chips_1);
		chipsImages[1] = (ImageView) findViewById(R.id.img_chips_2);
		chipsImages[2] = (ImageView) findViewById(R.id.img_chips_3);
		chipsImages[3] = (ImageView) findViewById(R.id.img_chips_4);
		chipsImages[4] = (ImageView) findViewById(R.id.img_chips_5);
		chipsImages[5] = (ImageView) findViewById(R.id.img_chips_6);
		chipsImages[6] = (ImageView) findViewById(R.id.img_chips_7);

		boundImages[0] = (ImageView) findViewById(R.id.img_Bound_1);
		boundImages[1] = (ImageView) findViewById(R.id.img_Bound_2);
		boundImages[2] = (ImageView) findViewById(R.id.img_Bound_3);
		boundImages[3] = (ImageView) findViewById(R.id.img_Bound_4);
		boundImages[4] = (ImageView) findViewById(R.id.img_Bound_5);
		boundImages[5] = (ImageView) findViewById(R.id.img_Bound_6);
		boundImages[6] = (ImageView) findViewById(R.id.img_Bound_7);

		todayImages[0] = (ImageView) findViewById(R.id.img_today_1);
		todayImages[1] = (ImageView) findViewById(R.id.img_today_2);
		todayImages[2] = (ImageView) findViewById(R.id.img_today_3);
		todayImages[3] = (ImageView) findViewById(R.id.img_today_4);
		todayImages[4] = (ImageView) findViewById(R.id.img_today_5);
		todayImages[5] = (ImageView) findViewById(R.id.img_today_6);
		todayImages[6] = (ImageView) findViewById(R.id.img_today_7);

		dayTexts[0] = (TextView) findViewById(R.id.txt_Day_1);
		dayTexts[1] = (TextView) findViewById(R.id.txt_Day_2);
		dayTexts[2] = (TextView) findViewById(R.id.txt_Day_3);
		dayTexts[3] = (TextView) findViewById(R.id.txt_Day_4);
		dayTexts[4] = (TextView) findViewById(R.id.txt_Day_5);
		dayTexts[5] = (TextView) findViewById(R.id.txt_Day_6);
		dayTexts[6] = (TextView) findViewById(R.id.txt_Day_7);

		titleText = (TextView) findViewById(R.id.txt_Tittle_Bonus);
		// Every text size here is in raw pixels scaled from the 1280-wide design.
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledWidth(50));
		titleText.setTypeface(config.typeface);

		// The loop is bounded by chipAmounts.length, which is 7, so every view array must have at
		// least that many bound entries.
		for (int i = 0; i < chipAmounts.length; i++) {
			dayTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledWidth(28));
			dayTexts[i].setPadding(0, scaledHeight(5), 0, 0);
			dayTexts[i].setTypeface(config.typeface);
			congratsTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledWidth(20));
			congratsTexts[i].setTypeface(config.typeface);
			congratsTexts[i].setVisibility(View.INVISIBLE);
			chipsTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledWidth(24));
			chipsTexts[i].setTypeface(config.typeface);
			chipsTexts[i]
					.setText(chipAmounts[i] + " Chips");
			// The today markers end up GONE and take no layout space. Nothing in this class makes
			// them visible again.
			todayImages[i].setVisibility(View.INVISIBLE);
			todayImages[i].setVisibility(View.GONE);
		}

		youWinLayout = (LinearLayout) findViewById(R.id.Lin_You_Win);
		youWonText = (TextView) findViewById(R.id.txt_You_Won);
		youWonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledWidth(28));
		youWonText.setTypeface(config.typeface);
		wonChipsText = (TextView) findViewById(R.id.txt_won_chips);
		wonChipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledWidth(28));
		wonChipsText.setTypeface(config.typeface, Typeface.BOLD);
		chipsText = (TextView) findViewById(R.id.txt_Chips);
		chipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledWidth(28));
		chipsText.setTypeface(config.typeface);
		collectButton = (Button) findViewById(R.id.Btn_Collect);
		collectButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledWidth(25));
		collectButton.setTypeface(config.typeface);
		// This activity is the listener, and onClick tells the collect button apart by reference.
		collectButton.setOnClickListener(this);
	}

	/**
	 * The Handler binds to the looper of the thread running onCreate (the main thread), so the
	 * Runnables posted on it run there. The callback returns false, so any message would fall
	 * through to the default handleMessage.
	 */
	private void initHandler() {
		handler = new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				return false;
			}
		});
	}

	/**
	 * Rescales margins and sizes from a 1280×720 design to the real screen. Changing the params in
	 * place takes effect because this runs in onCreate, before the first layout pass. Each cast
	 * must match the view's parent layout type, or it throws ClassCastException.
	 */
	private void adjustLayout() {
		FrameLayout.LayoutParams DataParams=(FrameLayout.LayoutParams) findViewById(R.id.Line_data).getLayoutParams();
		DataParams.topMargin=scaledHeight(100);

		LinearLayout.LayoutParams FrameBound1Params = (LinearLayout.LayoutParams) findViewById(R.id.Frame_Bound_1).getLayoutParams();
		FrameBound1Params.topMargin=scaledHeight(10);
		FrameBound1Params.gravity=Gravity.CENTER;

		LinearLayout.LayoutParams FrameBound2Params = (LinearLayout.LayoutParams) findViewById(R.id.Frame_Bound_2).getLayoutParams();
		FrameBound2Params.topMargin=scaledHeight(10);
		FrameBound2Params.gravity=Gravity.CENTER;

		LinearLayout.LayoutParams FrameBound3Params = (LinearLayout.LayoutParams) findViewById(R.id.Frame_Bound_3).getLayoutParams();
		FrameBound3Params.topMargin=scaledHeight(10);
		FrameBound3Params.gravity=Gravity.CENTER;

		LinearLayout.LayoutParams FrameBound4Params = (LinearLayout.LayoutParams) findViewById(R.id.Frame_Bound_4).getLayoutParams();
		FrameBound4Params.topMargin=scaledHeight(10);
		FrameBound4Params.gravity=Gravity.CENTER;

		LinearLayout.LayoutParams FrameBound5Params = (LinearLayout.LayoutParams) findViewById(R.id.Frame_Bound_5).getLayoutParams();
		FrameBound5Params.topMargin=scaledHeight(10);
		FrameBound5Params.gravity=Gravity.CENTER;

		LinearLayout.LayoutParams FrameBound6Params = (LinearLayout.LayoutParams) findViewById(R.id.Frame_Bound_6).getLayoutParams();
		FrameBound6Params.topMargin=scaledHeight(10);
		FrameBound6Params.gravity=Gravity.CENTER;

		LinearLayout.LayoutParams FrameBound7Params = (LinearLayout.LayoutParams) findViewById(R.id.Frame_Bound_7).getLayoutParams();
		FrameBound7Params.topMargin=scaledHeight(10);
		FrameBound7Params.gravity=Gravity.CENTER;

		int wdt_bonus=230; int hgt_bonus=230;


		int scaledBnuswidth=scaledWidth(wdt_bonus);
		// Multiplying by 230 and dividing by 230 makes the height equal the width, so each frame
		// is square. On a 1920-pixel-wide screen, 1920 × 230 / 1280 = 345 pixels per side.
		int scaledBonusheight=scaledBnuswidth*wdt_bonus/hgt_bonus;


		FrameLayout.LayoutParams BoundImg_1Params=(FrameLayout.LayoutParams) findViewById(R.id.img_Bound_1).getLayoutParams();
		BoundImg_1Params.width=scaledBnuswidth;
		BoundImg_1Params.height=scaledBonusheight;


		FrameLayout.LayoutParams BoundImg_2Params=(FrameLayout.LayoutParams) findViewById(R.id.img_Bound_2).getLayoutParams();
		BoundImg_2Params.width=scaledBnuswidth;
		BoundImg_2Params.height=scaledBonusheight;

		FrameLayout.LayoutParams BoundImg_3Params=(FrameLayout.LayoutParams) findViewById(R.id.img_Bound_3).getLayoutParams();
		BoundImg_3Params.width=scaledBnuswidth;
		BoundImg_3Params.height=scaledBonusheight;

		FrameLayout.LayoutParams BoundImg_4Params=(FrameLayout.LayoutParams) findViewById(R.id.img_Bound_4).getLayoutParams();
		BoundImg_4Params.width=scaledBnuswidth;
		BoundImg_4Params.height=scaledBonusheight;

		FrameLayout.LayoutParams BoundImg_5Params=(FrameLayout.LayoutParams) findViewById(R.id.img_Bound_5).getLayoutParams();
		BoundImg_5Params.width=scaledBnuswidth;
		BoundImg_5Params.height=scaledBonusheight;

		FrameLayout.LayoutParams BoundImg_6Params=(FrameLayout.LayoutParams) findViewById(R.id.img_Bound_6).getLayoutParams();
		BoundImg_6Params.width=scaledBnuswidth;
		BoundImg_6Params.height=scaledBonusheight;

		FrameLayout.LayoutParams BoundImg_7Params=(FrameLayout.LayoutParams) findViewById(R.id.img_Bound_7).getLayoutParams();
		BoundImg_7Params.width=scaledBnuswidth;
		BoundImg_7Params.height=scaledBonusheight;






		FrameLayout.LayoutParams txt_Congras_1Params=(FrameLayout.LayoutParams) findViewById(R.id.txt_Congras_1).getLayoutParams();
		txt_Congras_1Params.topMargin=scaledHeight(135);
		txt_Congras_1Params.gravity=Gravity.CENTER_HORIZONTAL;

		FrameLayout.LayoutParams txt_Congras_2Params=(FrameLayout.LayoutParams) findViewById(R.id.txt_Congras_2).getLayoutParams();
		txt_Congras_2Params.topMargin=scaledHeight(135);
		txt_Congras_2Params.gravity=Gravity.CENTER_HORIZONTAL;

		FrameLayout.LayoutParams txt_Congras_3Params=(FrameLayout.LayoutParams) findViewById(R.id.txt_Congras_3).getLayoutParams();
		txt_Congras_3Params.topMargin=scaledHeight(135);
		txt_Congras_3Params.gravity=Gravity.CENTER_HORIZONTAL;

		FrameLayout.LayoutParams txt_Congras_4Params=(FrameLayout.LayoutParams) findViewById(R.id.txt_Congras_4).getLayoutParams();
		txt_Congras_4Params.topMargin=scaledHeight(135);
		txt_Congras_4Params.gravity=Gravity.CENTER_HORIZONTAL;

		FrameLayout.LayoutParams txt_Congras_5Params=(FrameLayout.LayoutParams) findViewById(R.id.txt_Congras_5).getLayoutParams();
		txt_Congras_5Params.topMargin=scaledHeight(115);
		txt_Congras_5Params.gravity=Gravity.CENTER_HORIZONTAL;

		FrameLayout.LayoutParams txt_Congras_6Params=(FrameLayout.LayoutParams) findViewById(R.id.txt_Congras_6).getLayoutParams();
		txt_Congras_6Params.topMargin=scaledHeight(135);
		txt_Congras_6Params.gravity=Gravity.CENTER_HORIZONTAL;

		FrameLayout.LayoutParams txt_Congras_7Params=(FrameLayout.LayoutParams) findViewById(R.id.txt_Congras_7).getLayoutParams();
		txt_Congras_7Params.topMargin=scaledHeight(135);
		txt_Congras_7Params.gravity=Gravity.CENTER_HORIZONTAL;




		// The chip images keep a 130:76 aspect ratio. At 1920 pixels wide the width is 195 and the
		// height is 195 × 76 / 130 = 114.
		int img_Chip_width=130;
		int img_Chip_height=76;
		FrameLayout.LayoutParams img_chips_1Params=(FrameLayout.LayoutParams) findViewById(R.id.img_chips_1).getLayoutParams();
		img_chips_1Params.width=scaledWidth(img_Chip_width);
		img_chips_1Params.height=(scaledWidth(img_Chip_width) * img_Chip_height) / img_Chip_width;
		img_chips_1Params.leftMargin=scaledWidth(4);
		img_chips_1Params.topMargin=scaledHeight(70);

		FrameLayout.LayoutParams img_chips_2Params=(FrameLayout.LayoutParams) findViewById(R.id.img_chips_2).getLayoutParams();
		img_chips_2Params.width=scaledWidth(img_Chip_width);
		img_chips_2Params.height=(scaledWidth(img_Chip_width) * img_Chip_height) / img_Chip_width;
		img_chips_2Params.topMargin=scaledHeight(70);

		FrameLayout.LayoutParams img_chips_3Params=(FrameLayout.LayoutParams) findViewById(R.id.img_chips_3).getLayoutParams();
		img_chips_3Params.width=scaledWidth(img_Chip_width);
		img_chips_3Params.height=(scaledWidth(img_Chip_width) * img_Chip_height) / img_Chip_width;
		img_chips_3Params.topMargin=scaledHeight(70);


		FrameLayout.LayoutParams img_chips_4Params=(FrameLayout.LayoutParams) findViewById(R.id.img_chips_4).getLayoutParams();
		img_chips_4Params.width=scaledWidth(img_Chip_width);
		img_chips_4Params.height=(scaledWidth(img_Chip_width) * img_Chip_height) / img_Chip_width;
		img_chips_4Params.topMargin=scaledHeight(70);

		FrameLayout.LayoutParams img_chips_5Params=(FrameLayout.LayoutParams) findViewById(R.id.img_chips_5).getLayoutParams();
		img_chips_5Params.width=scaledWidth(img_Chip_width);
		img_chips_5Params.height=(scaledWidth(img_Chip_width) * img_Chip_height) / img_Chip_width;
		img_chips_5Params.topMargin=scaledHeight(70);

		FrameLayout.LayoutParams img_chips_6Params=(FrameLayout.LayoutParams) findViewById(R.id.img_chips_6).getLayoutParams();
		img_chips_6Params.width=scaledWidth(img_Chip_width);
		img_chips_6Params.height=(scaledWidth(img_Chip_width) * img_Chip_height) / img_Chip_width;
		img_chips_6Params.topMargin=scaledHeight(70);

		FrameLayout.LayoutParams img_chips_7Params=(FrameLayout.LayoutParams) findViewById(R.id.img_chips_7).getLayoutParams();
		img_chips_7Params.width=scaledWidth(img_Chip_width);
		img_chips_7Params.height=(scaledWidth(img_Chip_width) * img_Chip_height) / img_Chip_width;
		img_chips_7Params.topMargin=scaledHeight(70);


		FrameLayout.LayoutParams txt_Chips_1Params=(FrameLayout.LayoutParams) findViewById(R.id.txt_Chips_1).getLayoutParams();
		txt_Chips_1Params.width=scaledWidth(140);
		txt_Chips_1Params.height=scaledHeight(30);
		// A negative design value scales to a negative margin, for example -15 pixels at 1920
		// wide, which shifts the first label left.
		txt_Chips_1Params.leftMargin=scaledWidth(-10);
		txt_Chips_1Params.topMargin=scaledHeight(15);
		txt_Chips_1Params.gravity=Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

		FrameLayout.LayoutParams txt_Chips_2Params=(FrameLayout.LayoutParams) findViewById(R.id.txt_Chips_2).getLayoutParams();
		txt_Chips_2Params.width=scaledWidth(140);
		txt_Chips_2Params.height=scaledHeight(30);
		txt_Chips_2Params.topMargin=scaledHeight(15);
		txt_Chips_2Params.gravity=Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

		FrameLayout.LayoutParams txt_Chips_3Params=(FrameLayout.LayoutParams) findViewById(R.id.txt_Chips_3).getLayoutParams();
		txt_Chips_3Params.width=scaledWidth(140);
		txt_Chips_3Params.height=scaledHeight(30);
		txt_Chips_3Params.topMargin=scaledHeight(15);
		txt_Chips_3Params.gravity=Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

		FrameLayout.LayoutParams txt_Chips_4Params=(FrameLayout.LayoutParams) findViewById(R.id.txt_Chips_4).getLayoutParams();
		txt_Chips_4Params.width=scaledWidth(140);
		txt_Chips_4Params.height=scaledHeight(30);
		txt_Chips_4Params.topMargin=scaledHeight(15);
		txt_Chips_4Params.gravity=Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

		FrameLayout.LayoutParams txt_Chips_5Params=(FrameLayout.LayoutParams) findViewById(R.id.txt_Chips_5).getLayoutParams();
		txt_Chips_5Params.width=scaledWidth(140);
		txt_Chips_5Params.height=scaledHeight(29);
		txt_Chips_5Params.topMargin=scaledHeight(15);
		txt_Chips_5Params.gravity=Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

		FrameLayout.LayoutParams txt_Chips_6Params=(FrameLayout.LayoutParams) findViewById(R.id.txt_Chips_6).getLayoutParams();
		txt_Chips_6Params.width=scaledWidth(140);
		txt_Chips_6Params.height=scaledHeight(30);
		txt_Chips_6Params.topMargin=scaledHeight(15);
		txt_Chips_6Params.gravity=Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

		FrameLayout.LayoutParams txt_Chips_7Params=(FrameLayout.LayoutParams) findViewById(R.id.txt_Chips_7).getLayoutParams();
		txt_Chips_7Params.width=scaledWidth(140);
		txt_Chips_7Params.topMargin=scaledHeight(15);
		txt_Chips_7Params.height=scaledHeight(30);
		txt_Chips_7Params.gravity=Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;



		// Both sides are derived from the width, so the markers stay square. The first is 67
		// design units and the others 57.
		FrameLayout.LayoutParams img_today_1Params=(FrameLayout.LayoutParams) findViewById(R.id.img_today_1).getLayoutParams();
		img_today_1Params.width=scaledWidth(67);
		img_today_1Params.height=scaledWidth(67);
		img_today_1Params.topMargin=scaledHeight(11);

		FrameLayout.LayoutParams img_today_2Params=(FrameLayout.LayoutParams) findViewById(R.id.img_today_2).getLayoutParams();
		img_today_2Params.width=scaledWidth(57);
		img_today_2Params.height=scaledWidth(57);
		img_today_2Params.topMargin=scaledHeight(11);

		FrameLayout.LayoutParams img_today_3Params=(FrameLayout.LayoutParams) findViewById(R.id.img_today_3).getLayoutParams();
		img_today_3Params.width=scaledWidth(57);
		img_today_3Params.height=scaledWidth(57);
		img_today_3Params.topMargin=scaledHeight(11);

		FrameLayout.LayoutParams img_today_4Params=(FrameLayout.LayoutParams) findViewById(R.id.img_today_4).getLayoutParams();
		img_today_4Params.width=scaledWidth(57);
		img_today_4Params.height=scaledWidth(57);
		img_today_4Params.topMargin=scaledHeight(11);

		FrameLayout.LayoutParams img_today_5Params=(FrameLayout.LayoutParams) findViewById(R.id.img_today_5).getLayoutParams();
		img_today_5Params.width=scaledWidth(57);
		img_today_5Params.height=scaledWidth(57);
		img_today_5Params.topMargin=scaledHeight(11);

		FrameLayout.LayoutParams img_today_6Params=(FrameLayout.LayoutParams) findViewById(R.id.img_today_6).getLayoutParams();
		img_today_6Params.width=scaledWidth(57);
		img_today_6Params.height=scaledWidth(57);
		img_today_6Params.topMargin=scaledHeight(11);

		FrameLayout.LayoutParams img_today_7Params=(FrameLayout.LayoutParams) findViewById(R.id.img_today_7).getLayoutParams();
		img_today_7Params.width=scaledWidth(57);
		img_today_7Params.height=scaledWidth(57);
		img_today_7Params.topMargin=scaledHeight(11);



		FrameLayout.LayoutParams DataParams2=(FrameLayout.LayoutParams) findViewById(R.id.Lin_You_Win).getLayoutParams();
		DataParams2.topMargin=scaledHeight(100);

		FrameLayout.LayoutParams Btn_CollectParams=(FrameLayout.LayoutParams) findViewById(R.id.Btn_Collect).getLayoutParams();
		Btn_CollectParams.height=scaledHeight(70);
		Btn_CollectParams.width=scaledWidth(250);
		Btn_CollectParams.bottomMargin=scaledHeight(20);

		FrameLayout.LayoutParams Frame_main_bgParams=(FrameLayout.LayoutParams) findViewById(R.id.Frame_main_bg).getLayoutParams();
		// The background fills the screen in raw pixels. The height comes from the instance field
		// and the width from the static screenWidth.
		Frame_main_bgParams.height=config.screenHeight;
		Frame_main_bgParams.width=NumberFormatter.screenWidth;


		// Slots 2, 3, 4, 6 and 7 get a 40-unit left gap; slots 1 and 5 keep whatever margin the
		// layout sets.
		LinearLayout.LayoutParams Lin_Bound_2Params=(LinearLayout.LayoutParams) findViewById(R.id.Lin_Bound_2).getLayoutParams();
		Lin_Bound_2Params.leftMargin=scaledWidth(40);

		LinearLayout.LayoutParams Lin_Bound_3Params=(LinearLayout.LayoutParams) findViewById(R.id.Lin_Bound_3).getLayoutParams();
		Lin_Bound_3Params.leftMargin=scaledWidth(40);

		LinearLayout.LayoutParams Lin_Bound_4Params=(LinearLayout.LayoutParams) findViewById(R.id.Lin_Bound_4).getLayoutParams();
		Lin_Bound_4Params.leftMargin=scaledWidth(40);

		LinearLayout.LayoutParams Lin_Bound_6Params=(LinearLayout.LayoutParams) findViewById(R.id.Lin_Bound_6).getLayoutParams();
		Lin_Bound_6Params.leftMargin=scaledWidth(40);

		LinearLayout.LayoutParams Lin_Bound_7Params=(LinearLayout.LayoutParams) findViewById(R.id.Lin_Bound_7).getLayoutParams();
		Lin_Bound_7Params.leftMargin=scaledWidth(40);

		LinearLayout.LayoutParams lnMaincenter2Params=(LinearLayout.LayoutParams) findViewById(R.id.lnMaincenter2).getLayoutParams();
		lnMaincenter2Params.topMargin=scaledHeight(40);

		FrameLayout.LayoutParams txt_Day_1Params=(FrameLayout.LayoutParams) findViewById(R.id.txt_Day_1).getLayoutParams();
		txt_Day_1Params.leftMargin=scaledWidth(0);

		LinearLayout.LayoutParams BonusParams=(LinearLayout.LayoutParams) findViewById(R.id.txt_Tittle_Bonus).getLayoutParams();
		BonusParams.width=ViewGroup.LayoutParams.WRAP_CONTENT;
		BonusParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;

	}

	/**
	 * Removes the backgrounds that refreshDays and the layout set, so the views stop holding those
	 * drawables. It also stops today's chip animation and cancels the timer. It requires bindViews
	 * to have run, because otherwise the arrays hold nulls.
	 */
	private void releaseResources() {
		for (int i = 0; i < 7; i++) {
			chipsImages[i].setBackgroundResource(0);
			todayImages[i].setBackgroundResource(0);
			boundImages[i].setBackgroundResource(0);
			chipsTexts[i].setBackgroundResource(0);
		}
		collectButton.setBackgroundResource(0);
		if (chipsImages[currentDay].getAnimation() != null) {
			chipsImages[currentDay].clearAnimation();
		}
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Multiplying before dividing keeps precision in integer arithmetic. On a 1080-pixel-tall
	 * screen, 1080 × 100 / 720 = 150, whereas dividing first would give 100 / 720 = 0.
	 */
	private int scaledHeight(int height) {
		return config.screenHeight * height / 720;
	}

	/**
	 * Same scaling against the 1280 design width. For example, the title size of 50 becomes 1920 ×
	 * 50 / 1280 = 75 pixels on a 1920-pixel-wide screen.
	 */
	private int scaledWidth(int width) {
		return NumberFormatter.screenWidth * width / 1280;
	}

	/**
	 * Labels today's amount on the win text and the collect button, then marks the slots from 0
	 * through claimedDays.
	 */
	private void refreshDays() {
		wonChipsText.setText(" " + chipAmounts[currentDay]);
		String collectText = "Collect " + chipAmounts[currentDay] + " Chips";
		collectButton.setText(collectText);
		// currentDay equals claimedDays after onCreate, so only the last pass is "Today" and the
		// earlier passes are "Collected". Slots after today keep their layout text.
		for (int i = 0; i <= claimedDays; i++) {
			if (i == currentDay) {
				dayTexts[i].setText("Today");
				// Day index 6 wraps "Tomorrow" to slot 0. Slot 0 was already set to "Collected" on
				// the first pass, so this overwrites it. With claimedDays 6, slots 0 to 5 read
				// "Collected" and are dimmed, slot 6 reads "Today", and slot 0 is then relabeled
				// "Tomorrow" while staying dimmed.
				if (i == 6) {
					dayTexts[0].setVisibility(View.VISIBLE);
					dayTexts[0].setText("Tomorrow");
				} else {
					dayTexts[i + 1].setVisibility(View.VISIBLE);
					dayTexts[i + 1].setText("Tomorrow");
				}
				// Today's chip starts its looping animation here; showCoinEffect clears it when
				// the player collects.
				chipsImages[i].startAnimation(chipAnimation);
				congratsTexts[i].setVisibility(View.VISIBLE);

				if (i == 0) {
					boundImages[i].setBackgroundResource(R.drawable.dailyreward);
				} else if (i == 6) {
					boundImages[i].setBackgroundResource(R.drawable.dailyreward);
				} else {
					boundImages[i].setBackgroundResource(R.drawable.dailyreward);
				}

				chipsTexts[i].setBackgroundResource(R.drawable.dailyreward);
			} else {
				dayTexts[i].setText("Collected");

				if (i == 0) {
					boundImages[i].setBackgroundResource(R.drawable.dailyreward);
				} else {
					boundImages[i].setBackgroundResource(R.drawable.dailyreward);
				}
				// Past days are dimmed to 60% opacity and given the selected chip background.
				boundLayouts[i].setAlpha(0.6f);
				chipsTexts[i].setBackgroundResource(R.drawable.d_bkgchips_select);
			}
		}
	}
}
