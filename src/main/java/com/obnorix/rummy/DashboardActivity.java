/*
 * Runs the game's lobby. It shows the player's name, picture and chip balance, offers the 2, 3 and
 * 4 player tables, and routes taps to the tables, store, settings, profile, help and share
 * screens. onCreate wires the parts in a set order: ads, the image loader and billing; then
 * bindViews, applyLayoutSizes and setClickListeners; then the shared uiHandler and the Play Games
 * client; and last the daily bonus and reminder checks. onResume refreshes the profile and shows
 * the last game's result or a no-chips dialog when the NumberFormatter singleton flags them. State
 * crosses screens through that singleton, the static fields here and PreferenceManager.
 */
package com.obnorix.rummy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import helper.ChipManager;
import helper.CrashHandler;
import helper.JsonKeys;
import helper.LoadingDialog;
import helper.Logger;
import helper.ReminderReceiver;

import billing.BillingHelper;
import billing.BillingInventory;
import billing.BillingResult;

import model.TableInfo;

import utils.NumberFormatter;
import utils.OnClearFromRecentService;
import utils.PreferenceManager;

/**
 * Serves as the click listener for every view registered in bindViews and setClickListeners, and
 * as the connection and failure callbacks of the Play Games client built in onCreate.
 */
public class DashboardActivity extends Activity implements OnClickListener,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Holds the last interstitial loaded by loadInterstitialAd. It is null until a load succeeds,
	 * and null again after a failed load, a dismissal or a failure to show.
	 */
	public static InterstitialAd interstitialAd;
	/**
	 * Created in initHandler during onCreate. showLoading, showLoadingWithTimeout, showDailyBonus
	 * and updateProfileViews post to it, so initHandler must have run before any of them. Being
	 * static, it is replaced each time a new instance of this screen is created.
	 */
	public static Handler uiHandler;
	/**
	 * Rebuilt in every onCreate. buildPlayerJson returns an empty string while it is null, and
	 * loadLeaderboard fills it on a background thread.
	 */
	public static ChipManager leaderboardStore;
	/**
	 * Set by updateProfileViews to the picked picture when it can be decoded, and otherwise to the
	 * bundled default image.
	 */
	static Bitmap profileBitmap;
	/**
	 * Built in onCreate. The connection callbacks, onActivityResult and onStart all read it, and
	 * the static syncSavedGames checks it for null first.
	 */
	private static GoogleApiClient playClient;

	/**
	 * Labels of share targets. shareApp keeps only apps whose visible label equals one of these,
	 * ignoring case, so any other installed app never appears in the share list.
	 */
	public static final String[] shareAppNames = {
		"Messaging", "Gmail", "WhatsApp", "Hangouts", "Messenger", "Snapchat",
		"Instagram", "hike messenger", "Facebook"
	};

	/**
	 * Replaced with a fresh map at each buildPlayerJson call, then filled from the store entry
	 * keyed by the player's email.
	 */
	static HashMap<String, String> profileData = new HashMap<String, String>();

	/**
	 * Request code passed to startResolutionForResult in onConnectionFailed. onActivityResult uses
	 * it to pick out the sign-in result and clear resolutionInProgress.
	 */
	private static int signInRequestCode = 6005;
	/**
	 * Request code that onActivityResult checks together with result code 10001 before
	 * disconnecting playClient.
	 */
	private static int playRequestCode = 6018;

	/**
	 * Labels under the three table buttons. updateProfileViews writes each player count's saved
	 * point value into them.
	 */
	private TextView twoPlayerChipsText, threePlayerChipsText, fourPlayerChipsText;
	TranslateAnimation floatAnimation;
	private CheckBox autoRenewCheckBox;
	int screenWidth, screenHeight;
	private Dialog progressDialog;
	private Dialog signInDialog;
	Typeface typeface;
	Animation scaleBounceAnimation, buttonPressAnimation;

	IInAppBillingService billingService;
	BillingHelper billingHelper;
	ServiceConnection billingConnection;

	Animation scaleBounceInfiniteAnimation;
	FrameLayout day2PlayFrame;
	LinearLayout day4PlayLayout, day5PlayLayout;

	ImageView twoBkImage3, threeBkImage2, fourPlayTextImage;
	ImageView twoImage2, threeBkImage1, fourBkImage1, playTableImage;

	DisplayImageOptions imageOptions;

	Dialog tableDialog;
	ImageView settingsButton;
	Dialog exitDialog;
	CircleImageView profileImage;
	TextView userNameText;
	AlarmManager alarmManager;
	TextView userChipsText;
	Dialog chipsDialog;
	TextView inviteText;
	Dialog warningDialog;
	TextView versionText;
	Dialog resultDialog;
	FrameLayout removeAdFrame;
	private PowerManager.WakeLock wakeLock;
	FrameLayout ratingFrame;
	private boolean signInPending;
	ImageView removeImage;
	private LoadingDialog loadingIndicator;
	ImageView shareImage;
	ImageView rateImage;
	LinearLayout profileContainer;
	private FrameLayout twoPlayerFrame, threePlayerFrame, fourPlayerFrame;
	String selectedShareAppName;
	FrameLayout mainLayout;
	Animation scaleAnimation;

	/**
	 * Set to 2, 3 or 4 by the direct table image taps just before startTableIfAllowed runs; it
	 * starts at 2.
	 */
	int playerCount = 2;
	/**
	 * Shared singleton that carries screen sizes, the typeface, the bet table and cross-screen
	 * flags such as showResult, lowBalance and chipsBeforeGame. onCreate fetches it again when
	 * there is no saved state.
	 */
	NumberFormatter numberFormatter = NumberFormatter.getInstance();
	boolean firstLaunch = true;

	/**
	 * Product IDs checked in queryInventoryListener, where owning any one of them sets the ad
	 * flag. initServiceConnection copies them in lower case into its own list.
	 */
	String productSkus[] = new String[]{
		"indianrummypack4", "indianrummypack3", "indianrummyremoveads"
	};

	int pendingCount = 0;
	String appVersion = "";

	/**
	 * Rows compared with today's date in isNewDay. Each row must hold numeric strings under _date,
	 * _month, _year and _day.
	 */
	ArrayList<HashMap<String, String>> leaderboardRows = new ArrayList<HashMap<String, String>>();

	String lastMessage = "";
	/**
	 * Chip count that showDailyBonus passes to the bonus screen. It is read when the delayed
	 * launch runs, not when the launch is scheduled.
	 */
	int pendingChips = 0;

	/**
	 * Receives the inventory queried after billing setup. A null result counts as success here.
	 * Any exception from the loop, including one from a null inventory, is caught and logged.
	 */
	BillingHelper.QueryInventoryFinishedListener queryInventoryListener = new BillingHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(BillingResult result, BillingInventory inventory) {
			if (result != null && result.isFailure()) {
				return;
			}
			try {
				for (String productSku : productSkus) {
					// The first owned product sets the flag and ends the scan. When no product is
					// owned, the loop only logs and the flag stays as it was.
					if (inventory.hasPurchase(productSku)) {
						PreferenceManager.setAdEnabled(true);
						return;
					}
					Logger.debug(">>>>>>> before Purchase not done .");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	Dialog infoDialog = null;
	Dialog rewardDialog = null;
	Dialog noticeDialog = null;
	Dialog helpDialog = null;

	/**
	 * Set true by onBackPressed and back to false by the exit dialog's No button. Yes finishes the
	 * screen without clearing it.
	 */
	boolean exitRequested = false;
	/**
	 * Step counter for startButtonBlinkAnimation, going from 0 up to 4. Nothing resets it, so the
	 * full shake sequence runs only once per instance.
	 */
	int animStep = 0;
	/**
	 * Set when the loading indicator appears and on the first retry in onConnectionFailed. Cleared
	 * when the signInRequestCode result arrives. While it is set, onConnectionFailed returns before
	 * retrying.
	 */
	private boolean resolutionInProgress = false;
	/**
	 * Cleared on the first SendIntentException retry in onConnectionFailed, so the extra connect
	 * it guards is tried once per instance.
	 */
	private boolean firstConnectAttempt = true;
	/**
	 * Ten animation images, all hidden in bindViews.
	 */
	private ImageView[] animImages = new ImageView[10];
	/**
	 * Time of the last accepted tap, in elapsedRealtime milliseconds. onClick ignores taps within
	 * 1000 ms of it, and onResume resets it, so a tap in the first second after resuming is
	 * dropped.
	 */
	private long lastClickTime = 0L;

	/**
	 * Shows the wait indicator, which showLoading reveals 100 ms later, and hides it 5000 ms after
	 * this call regardless of what else happened. An indicator shown by another showLoading call
	 * inside that window is hidden by this same timer.
	 */
	private void showLoadingWithTimeout() {
		showLoading("Please Wait...");
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (loadingIndicator != null) {
					loadingIndicator.hide();
				}
			}
		}, 5000);
	}

	/**
	 * Serializes the player's name and chips from preferences, plus the played, won and big-won
	 * counts from the store entry keyed by email. It returns an empty string while
	 * leaderboardStore is null or when a put throws JSONException.
	 */
	public static String buildPlayerJson() {
		JSONObject jsonObject = new JSONObject();
		profileData = new HashMap<String, String>();
		String dataString = "";
		if (leaderboardStore != null) {
			profileData = leaderboardStore.getEntry(PreferenceManager.getEmail());
			try {
				jsonObject.put(JsonKeys.NAME, PreferenceManager.getPlayerName());
				jsonObject.put(JsonKeys.CHIPS, PreferenceManager.getChips());
				// A count missing from the entry comes back null. put with a null value leaves
				// that key out of the JSON rather than failing.
				jsonObject.put(JsonKeys.PLAYED, profileData.get(JsonKeys.PLAYED));
				jsonObject.put(JsonKeys.WON, profileData.get(JsonKeys.WON));
				jsonObject.put(JsonKeys.BIG_WON, profileData.get(JsonKeys.BIG_WON));
				dataString = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return dataString;
	}

	// Scales a vertical size designed for a 720 px reference height.
	private int scaleHeight(int val) {
		// For example, with screenHeight holding 1080, scaleHeight(20) = 1080 * 20 / 720 = 30.
		// Multiplying before dividing keeps the integer result from collapsing to 0 for small
		// inputs.
		return screenHeight * val / 720;
	}

	// Scales a horizontal size designed for a 1280 px reference width.
	private int scaleWidth(int val) {
		// For example, with screenWidth holding 1920, scaleWidth(36) = 1920 * 36 / 1280 = 54.
		return screenWidth * val / 1280;
	}

	/**
	 * Reuses the signInDialog field that showRewardDialog also uses, so opening either one first
	 * closes whichever of the two is showing.
	 */
	private void showSignInDialog() {
		if (signInDialog != null) {
			if (signInDialog.isShowing()) {
				signInDialog.dismiss();
			}
			signInDialog = null;
		}
		signInDialog = new Dialog(this, R.style.Theme_Transparent);
		signInDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		signInDialog.setContentView(R.layout.alert);

		TextView titleTextView = (TextView) signInDialog.findViewById(R.id.tvTitle);
		// On a 1920 by 1080 screen the padding comes to 30 px on every side: scaleWidth(20) = 30
		// and scaleHeight(20) = 30.
		titleTextView.setPadding(scaleWidth(20), scaleHeight(20), scaleWidth(20), scaleHeight(20));
		// Text sizes are raw pixels taken from the scaling helpers rather than sp.
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
		titleTextView.setTypeface(typeface);
		titleTextView.setText("Google Play Game Sign-In");

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) signInDialog.findViewById(R.id.line)
				.getLayoutParams();
		params.height = scaleHeight(4);
		// The divider is scaleHeight(4) tall and scaleWidth(600) wide, which is 6 by 900 px on
		// 1920 by 1080.
		params.width = scaleWidth(600);

		TextView messageTextView = (TextView) signInDialog.findViewById(R.id.tvMessage);
		messageTextView.setTypeface(typeface);
		messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));

		Button cancelButton = (Button) signInDialog.findViewById(R.id.button1);
		cancelButton.setTypeface(typeface);
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
		cancelButton.setText("Cancel");
		cancelButton.setBackgroundResource(R.drawable.dialog_btn);

		Button signInButton = (Button) signInDialog.findViewById(R.id.button2);
		signInButton.setTypeface(typeface);
		signInButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
		signInButton.setPadding(scaleWidth(15), 0, 0, 0);
		signInButton.setText("Sign In");
		signInButton.setBackgroundResource(R.drawable.green_button);

		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) signInDialog.findViewById(R.id.button1)
				.getLayoutParams();
		// Both buttons get the same size: at 1920 by 1080 the height is 1080 * 51 / 720 = 76 px
		// and the width is 225 px.
		params2.height = scaleHeight(51);
		params2.width = scaleWidth(150);

		LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) signInDialog.findViewById(R.id.button2)
				.getLayoutParams();
		params3.height = scaleHeight(51);
		params3.width = scaleWidth(150);

		((LinearLayout.LayoutParams) signInDialog.findViewById(R.id.tvMessage).getLayoutParams()).topMargin = scaleHeight(30);
		((LinearLayout.LayoutParams) signInDialog.findViewById(R.id.llButtons).getLayoutParams()).topMargin = scaleHeight(30);

		messageTextView.setText("Sign in using your Google Play account to\nsafeguard your progress and play with multiple devices.\n\nDo it later from settings.");

		signInButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundManager.play();
				// When offline nothing is saved. The dialog stays open and a No Internet alert is
				// shown on top of it.
				if (PreferenceManager.isNetworkConnected()) {
					signInDialog.dismiss();
					// The flag is saved before connecting, so a later onCreate connects
					// automatically when online with sync off, even if this connect fails.
					PreferenceManager.setPlayGamesSignedIn(true);
					// The connect runs inside a try, so an exception from it or from the checkbox
					// update is logged and does not break the tap.
					if (!playClient.isConnected()) {
						try {
							playClient.connect();
							autoRenewCheckBox.setChecked(true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					showAlert("No Internet", "Please check internet connectivity.");
				}
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				signInDialog.dismiss();
				SoundManager.play();
				// Cancel sends the player to the help screen and clears both the signed-in and
				// sync flags. With sync off, later starts neither show this dialog nor run the
				// leaderboard task.
				openHowToPlay();
				try {
					PreferenceManager.setPlayGamesSignedIn(false);
					PreferenceManager.setSyncEnabled(Boolean.FALSE);
					autoRenewCheckBox.setChecked(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// A finishing activity can no longer host a new window, so the dialog is shown only while
		// the screen is alive. The same guard ends each dialog builder here.
		if (!isFinishing()) {
			signInDialog.show();
		}
	}

	private void initHandler() {
		// Returning false hands each message on to the Handler's own handleMessage, which does
		// nothing for a plain Handler.
		uiHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what != 37) {
					if (msg.what == 8888) {
						// The count is increased only while it is zero or more, so a negative
						// stored value stays as it is.
						if (PreferenceManager.getEventCount() >= 0) {
							PreferenceManager.setEventCount(PreferenceManager.getEventCount() + 1);
						}
					} else if (msg.what == 36) {
						try {
							// A null obj makes toString throw. The catch then keeps the previous
							// lastMessage.
							lastMessage = msg.obj.toString();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				// Daily bonus reward notification
				if (msg.what == 7777) {
					Logger.debug("Rewarded Chips = " + msg.obj.toString());
					// addChips is false, so Ok on this reward dialog only closes it; no chips are
					// added here.
					showRewardDialog(false, msg.obj.toString() + " Chips Added", "Reward");
					// Cancels the alarm registered under request code 0 through cancelDailyAlarm.
					cancelDailyAlarm();
				}
				return false;
			}
		});
	}

	/**
	 * Builds the billing helper from the public key string resource and starts setup. On success
	 * the inventory query runs asynchronously and its result reaches queryInventoryListener.
	 */
	private void initBilling() {
		Logger.info(">>>>> ...........initInApp ");

		String base64EncodedPublicKey = getResources().getString(R.string.inapp_key);
		billingHelper = new BillingHelper(this, base64EncodedPublicKey);
		billingHelper.enableDebugLogging(true);

		Logger.info(">>>>>>> Starting setup.");

		billingHelper.startSetup(new BillingHelper.SetupFinishedListener() {
			@Override
			public void onSetupFinished(BillingResult result) {
				// A failed setup returns without querying, leaving the stored ad flag unchanged.
				if (!result.isSuccess()) {
					return;
				}
				try {
					// Exceptions thrown while starting the query are swallowed without logging.
					billingHelper.queryInventoryAsync(queryInventoryListener);
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Runs on the LeaderboardTask background thread. Each object in the bundled leader.json has
	 * its short keys mapped to the column names held by NumberFormatter and is added to the store.
	 * Then the player's own row is added with 10000 chips and zero counts.
	 */
	private void loadLeaderboard() {
		try {
			JSONArray jsonArray = new JSONArray(readAssetFile("leader.json"));
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				// A missing key makes getString throw JSONException. The outer catch then ends the
				// whole load, so later rows and the player's own row are skipped.
				hashMap.put(numberFormatter.idColumn, jsonArray.getJSONObject(i).getString("_id"));
				hashMap.put(numberFormatter.nameColumn, jsonArray.getJSONObject(i).getString("un"));
				hashMap.put(numberFormatter.imageColumn, jsonArray.getJSONObject(i).getString("pp"));
				hashMap.put(numberFormatter.chipsColumn, jsonArray.getJSONObject(i).getString("chip"));
				hashMap.put(numberFormatter.playedColumn, jsonArray.getJSONObject(i).getString("HP"));
				hashMap.put(numberFormatter.winColumn, jsonArray.getJSONObject(i).getString("HW"));
				hashMap.put(numberFormatter.bigWonColumn, jsonArray.getJSONObject(i).getString("BHW"));
				leaderboardStore.addEntry(hashMap);
			}

			HashMap<String, String> mapEntry = new HashMap<String, String>();
			String imagePath = String.valueOf(PreferenceManager.getProfilePic());
			mapEntry.put(numberFormatter.idColumn, PreferenceManager.getEmail());
			mapEntry.put(numberFormatter.nameColumn, PreferenceManager.getPlayerName());
			mapEntry.put(numberFormatter.imageColumn, imagePath);
			mapEntry.put(numberFormatter.chipsColumn, "10000");
			mapEntry.put(numberFormatter.playedColumn, "0");
			mapEntry.put(numberFormatter.winColumn, "0");
			mapEntry.put(numberFormatter.bigWonColumn, "0");
			// Added once, so that a later start keeps the games played since.
			if (leaderboardStore.getEntry(PreferenceManager.getEmail()).isEmpty()) {
				leaderboardStore.addEntry(mapEntry);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads a whole asset into a string with one read into a buffer sized by available(), decoded
	 * as UTF-8. On IOException it returns null, which makes the JSON parsing in both callers throw
	 * inside their own try blocks.
	 */
	private String readAssetFile(String inFile) {
		try {
			InputStream stream = getAssets().open(inFile);
			byte[] buffer = new byte[stream.available()];
			stream.read(buffer);
			stream.close();
			return new String(buffer, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Uses the chipsalert layout and is not cancelable, so only its three buttons close it. It
	 * shares chipsDialog with showBuyChipsDialog, so only one of the two can be open. For example,
	 * with screenWidth 1920 the panel is 1200 x 600, the close icon 120 x 120 and each button
	 * 270 x 120.
	 */
	@SuppressLint("SetTextI18n")
	private void showNoChipsDialog(String message) {
		if (chipsDialog != null) {
			if (chipsDialog.isShowing()) {
				chipsDialog.dismiss();
			}
			chipsDialog = null;
		}
		chipsDialog = new Dialog(this, R.style.Theme_Transparent);
		chipsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		chipsDialog.setContentView(R.layout.chipsalert);
		chipsDialog.setCancelable(false);

		FrameLayout mainLayout = (FrameLayout) chipsDialog.findViewById(R.id.chip_dialog_bk);
		LinearLayout innerLayout = (LinearLayout) chipsDialog.findViewById(R.id.chip_dialog_lin);
		TextView titleTextView = (TextView) chipsDialog.findViewById(R.id.chip_dilog_title);
		ImageView line1 = (ImageView) chipsDialog.findViewById(R.id.chip_dialog_line);
		ImageView closeButton = (ImageView) chipsDialog.findViewById(R.id.chip_dialog_close);
		TextView messageTextView = (TextView) chipsDialog.findViewById(R.id.chip_dialog_message);
		TextView buyButton = (TextView) chipsDialog.findViewById(R.id.chip_dialog_buybtn);
		TextView cancelButton = (TextView) chipsDialog.findViewById(R.id.chip_dialog_freebtn);

		titleTextView.setText("Out of Chips");
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
		titleTextView.setTypeface(numberFormatter.typeface);

		messageTextView.setText("" + message);
		messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(30));
		messageTextView.setTypeface(numberFormatter.typeface);

		buyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));

		buyButton.setTypeface(numberFormatter.typeface);
		cancelButton.setTypeface(numberFormatter.typeface);

		int width = NumberFormatter.screenWidth * 800 / 1280;
		int height = width * 400 / 800;
		mainLayout.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));

		FrameLayout.LayoutParams lnParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
		// The inner column's top margin is screenHeight * 10 / 400, which is 27 px on a 1080 px
		// tall screen.
		lnParams.topMargin = numberFormatter.screenHeight * 10 / 400;
		innerLayout.setLayoutParams(lnParams);

		// The divider is screenHeight * 5 / 720 tall, which is 7 px at 1080.
		int lineHeight = numberFormatter.screenHeight * 5 / 720;
		line1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, lineHeight));

		int closeSize = NumberFormatter.screenWidth * 80 / 1280;
		closeButton.setLayoutParams(new FrameLayout.LayoutParams(closeSize, closeSize, Gravity.RIGHT | Gravity.TOP));

		int buttonWidth = NumberFormatter.screenWidth * 180 / 1280;
		int buttonHeight = buttonWidth * 80 / 180;
		buyButton.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, buttonHeight));

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		// The second button sits screenWidth * 30 / 1280 to the right of the first, which is 45 px
		// at 1920 wide.
		params2.leftMargin = NumberFormatter.screenWidth * 30 / 1280;
		cancelButton.setLayoutParams(params2);

		buyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundManager.play();
				Intent intent = new Intent(DashboardActivity.this, StoreActivity.class);
				// isFromHTML is false on every route from this screen to the store.
				intent.putExtra("isFromHTML", false);
				startActivity(intent);
				overridePendingTransition(R.anim.open_from_right, 0);
				// The dialog is dismissed after the store is started. The isShowing check covers a
				// dialog that has already closed.
				if (chipsDialog.isShowing()) {
					chipsDialog.dismiss();
				}
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundManager.play();
				if (chipsDialog.isShowing()) {
					chipsDialog.dismiss();
				}
			}
		});

		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundManager.play();
				if (chipsDialog.isShowing()) {
					chipsDialog.dismiss();
				}
			}
		});

		if (!isFinishing()) {
			chipsDialog.show();
		}
	}

	/**
	 * Refreshes the profile picture, chip balance, short name and table point labels from
	 * PreferenceManager. onResume calls it inside a try, so a failure here does not stop the rest
	 * of the resume.
	 */
	@SuppressLint("SetTextI18n")
	private void updateProfileViews() {
		Drawable drawable;
		// The picture path is used only when it is non-empty and decodes to a drawable. Otherwise
		// the bundled image is used.
		if (PreferenceManager.getPickPath().length() > 0
				&& (drawable = Drawable.createFromPath(PreferenceManager.getPickPath())) != null) {
			profileBitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			profileBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.me);
		}

		if (PreferenceManager.getPickPath().length() > 0 && Drawable.createFromPath(PreferenceManager.getPickPath()) != null) {
			try {
				// The file is decoded again and scaled to 256 by 256 without filtering. If
				// decoding returns null, the scaling throws, the catch logs it, and the image view
				// keeps what it showed before.
				Bitmap myBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(PreferenceManager.getPickPath()), 256, 256,
						false);
				profileImage.setImageBitmap(myBitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			profileImage.setImageResource(R.drawable.me);
		}

		// Also copies the balance into the singleton's chips field.
		numberFormatter.chips = PreferenceManager.getChips();
		// Balances above 100000 use the short form from abbreviate and lower ones the grouped
		// numberFormat; for example 150000 goes through abbreviate and 99999 through numberFormat.
		// A balance of 0 or less shows only spaces.
		if (PreferenceManager.getChips() > 100000) {
			userChipsText.setText(" " + (PreferenceManager.getChips() > 0 ? numberFormatter.abbreviate(PreferenceManager.getChips()) : " ") + " ");
		} else {
			userChipsText.setText(" " + (PreferenceManager.getChips() > 0 ? numberFormatter.numberFormat.format(PreferenceManager.getChips()) : "") + " ");
		}

		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 100);

		// Applies the same shortening as onResume, so "Red Fox" shows as "Red F.".
		userNameText.setText(abbreviateName(PreferenceManager.getPlayerName()));

		// Each label is the saved point value for that player count, formatted by formatAmount and
		// followed by " * pt".
		twoPlayerChipsText.setText(numberFormatter.formatAmount(PreferenceManager.getTwoPlayerPoint()) + " * pt");
		threePlayerChipsText.setText(numberFormatter.formatAmount(PreferenceManager.getThreePlayerPoint()) + " * pt");
		fourPlayerChipsText.setText(numberFormatter.formatAmount(PreferenceManager.getFourPlayerPoint()) + " * pt");
	}

	/**
	 * Returns early when offline, or when playClient exists and is not connected. A null
	 * playClient passes this check.
	 */
	public static void syncSavedGames() {
		Logger.debug("<<<< savedGamesUpdate 11");
		if (!PreferenceManager.isNetworkConnected()) {
			Logger.debug("<<<< savedGamesUpdate 22");
			return;
		}
		if (playClient != null && !playClient.isConnected()) {
			Logger.debug("<<<< savedGamesUpdate 33");
			return;
		}

		// An empty string here means leaderboardStore was null or the JSON could not be built.
		String dataString = buildPlayerJson();
		Logger.debug("<<<< savedGamesUpdate 44:" + dataString);
		if (!dataString.equals("")) {
			buildPlayerJson().getBytes();
		}
	}

	/**
	 * Sets a daily repeating wake-up alarm at 13:00 local time that is delivered to
	 * ReminderReceiver. Request code 13 keeps this PendingIntent apart from the night one, which
	 * uses 21 with an equal intent. Only the hour and minute are set, so the current seconds and
	 * milliseconds remain. If 13:00 has already passed today, the first alarm fires at once, as
	 * AlarmManager does for past trigger times.
	 */
	private void scheduleAfternoonReminder() {
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, 13);
		calendar.set(Calendar.MINUTE, 0);
		Intent intent = new Intent(this, ReminderReceiver.class);
		PendingIntent broadcast = PendingIntent.getBroadcast(this, 13, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// FLAG_NO_CREATE returns a match only when such a PendingIntent already exists. Any alarm
		// set with it is cancelled before the new one is registered.
		if (PendingIntent.getBroadcast(this, 13, intent, PendingIntent.FLAG_NO_CREATE) != null) {
			alarmManager.cancel(broadcast);
		}
		PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 13, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
	}

	/**
	 * Runs only while notifications are enabled. It resets the notice count to 0 and registers
	 * both daily reminders. onCreate calls it at most once per calendar day.
	 */
	private void scheduleDailyReminders() {
		if (PreferenceManager.isNotificationEnabled()) {
			PreferenceManager.setNoticeCount(0);
			scheduleAfternoonReminder();
			scheduleNightReminder();
		}
	}

	/**
	 * Must run after bindViews, which sets the size fields used here. For example, with
	 * screenWidth 1920 the play buttons are 405 wide.
	 */
	private void applyLayoutSizes() {
		int playButtonWidth = scaleWidth(270);

		((LinearLayout.LayoutParams) twoPlayerFrame.getLayoutParams()).width = playButtonWidth;
		((LinearLayout.LayoutParams) threePlayerFrame.getLayoutParams()).width = playButtonWidth;
		((LinearLayout.LayoutParams) fourPlayerFrame.getLayoutParams()).width = playButtonWidth;

		// The three player icons are squares of scaleWidth(77) with a left margin of 10/77 of that
		// size. At 1920 wide that is 115 px with a 14 px margin.
		int height = scaleWidth(77);

		LinearLayout.LayoutParams params8 = (LinearLayout.LayoutParams) findViewById(R.id.Img_Controller_2)
				.getLayoutParams();
		params8.height = height;
		params8.width = height;
		int controllerMargin = height * 10 / 77;
		params8.leftMargin = controllerMargin;

		LinearLayout.LayoutParams params35 = (LinearLayout.LayoutParams) findViewById(R.id.Img_controller_3)
				.getLayoutParams();
		params35.height = height;
		params35.width = height;
		params35.leftMargin = controllerMargin;

		LinearLayout.LayoutParams params9 = (LinearLayout.LayoutParams) findViewById(R.id.Img_Entry_4Players)
				.getLayoutParams();
		params9.height = height;
		params9.width = height;
		params9.leftMargin = controllerMargin;

		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) findViewById(R.id.Rel_Top_Bar)
				.getLayoutParams();
		params2.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		params2.width = RelativeLayout.LayoutParams.WRAP_CONTENT;

		// The profile container is scaleWidth(324) wide, which is 486 px at 1920, with a 30 px
		// left margin and a bottom margin of scaleHeight(20).
		FrameLayout.LayoutParams params9999 = (FrameLayout.LayoutParams) findViewById(R.id.Lin_Profile_Container)
				.getLayoutParams();
		params9999.width = scaleWidth(324);
		params9999.height = FrameLayout.LayoutParams.WRAP_CONTENT;
		params9999.leftMargin = scaleWidth(20);
		params9999.gravity = Gravity.BOTTOM;
		params9999.bottomMargin = scaleHeight(20);

		// The profile picture's side is scaleWidth(130), which is 195 px at 1920. Its bottom
		// margin also scales by width.
		int profPicSize = scaleWidth(130);

		FrameLayout.LayoutParams params22 = (FrameLayout.LayoutParams) findViewById(R.id.Circle_Profile_image)
				.getLayoutParams();
		params22.width = profPicSize;
		params22.height = profPicSize;
		params22.leftMargin = scaleWidth(5);
		params22.bottomMargin = scaleWidth(10);

		((LinearLayout.LayoutParams) findViewById(R.id.Lin_User_Info).getLayoutParams()).topMargin = scaleHeight(6);

		LinearLayout.LayoutParams params24 = (LinearLayout.LayoutParams) findViewById(R.id.txt_user_name)
				.getLayoutParams();
		params24.width = scaleWidth(140);
		params24.height = scaleWidth(60);
		params24.topMargin = scaleWidth(70);
		params24.leftMargin = scaleWidth(10);
		params24.gravity = Gravity.CENTER;

		RelativeLayout.LayoutParams params21 = (RelativeLayout.LayoutParams) findViewById(R.id.txt_user_chips)
				.getLayoutParams();
		params21.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		params21.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		params21.leftMargin = scaleWidth(350);

		LinearLayout.LayoutParams params29 = (LinearLayout.LayoutParams) findViewById(R.id.Img_Invite)
				.getLayoutParams();
		// The invite and settings icons are fixed at 106 px on every screen; only their right
		// margins scale.
		params29.width = 106;
		params29.height = 106;
		params29.rightMargin = scaleWidth(7);

		LinearLayout.LayoutParams params30 = (LinearLayout.LayoutParams) findViewById(R.id.Img_Setting)
				.getLayoutParams();
		params30.width = 106;
		params30.height = 106;
		params30.rightMargin = scaleWidth(7);

		((RelativeLayout.LayoutParams) findViewById(R.id.Rel_Notification_Bar).getLayoutParams()).topMargin = scaleWidth(10);

		// Table images keep a 304 by 311 aspect. At 1920 wide the width is 375 and the height is
		// 375 * 311 / 304 = 383 after integer division.
		int playImageWidth = scaleWidth(250);
		int playImageHeight = scaleWidth(250) * 311 / 304;

		FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) findViewById(R.id.Img_two_2)
				.getLayoutParams();
		params3.width = playImageWidth;
		params3.height = playImageHeight;

		FrameLayout.LayoutParams params6 = (FrameLayout.LayoutParams) findViewById(R.id.Img_two_bk_2)
				.getLayoutParams();
		params6.width = playImageWidth;
		params6.height = playImageHeight;

		FrameLayout.LayoutParams params5 = (FrameLayout.LayoutParams) findViewById(R.id.Img_two_bk_3)
				.getLayoutParams();
		params5.width = playImageWidth;
		params5.height = playImageHeight;

		((LinearLayout.LayoutParams) findViewById(R.id.Frame_day_3_play).getLayoutParams()).leftMargin = scaleWidth(20);

		FrameLayout.LayoutParams params060 = (FrameLayout.LayoutParams) findViewById(R.id.Img_three_bk_1)
				.getLayoutParams();
		params060.width = playImageWidth;
		params060.height = playImageHeight;

		FrameLayout.LayoutParams params65 = (FrameLayout.LayoutParams) findViewById(R.id.Img_three_bk_2)
				.getLayoutParams();
		params65.width = playImageWidth;
		params65.height = playImageHeight;

		((LinearLayout.LayoutParams) findViewById(R.id.Frame_day_4_play).getLayoutParams()).leftMargin = scaleWidth(20);

		FrameLayout.LayoutParams params61 = (FrameLayout.LayoutParams) findViewById(R.id.Img_four_bk_1)
				.getLayoutParams();
		params61.width = playImageWidth;
		params61.height = playImageHeight;

		FrameLayout.LayoutParams image7 = (FrameLayout.LayoutParams) findViewById(R.id.Img_four_bk_2)
				.getLayoutParams();
		image7.width = playImageWidth;
		image7.height = playImageHeight;

		FrameLayout.LayoutParams image11 = (FrameLayout.LayoutParams) findViewById(R.id.Img_play_four_text)
				.getLayoutParams();
		image11.width = playImageWidth;
		image11.height = playImageHeight;

		LinearLayout.LayoutParams params08 = (LinearLayout.LayoutParams) findViewById(R.id.Frame_day_5_play)
				.getLayoutParams();
		params08.leftMargin = scaleWidth(20);

		FrameLayout.LayoutParams image12 = (FrameLayout.LayoutParams) findViewById(R.id.Img_Play_table)
				.getLayoutParams();
		image12.width = playImageWidth;
		image12.height = playImageHeight;

		// This frame's left margin was set above. Its size follows a 114 by 127 aspect, which
		// gives 171 by 190 at 1920 wide.
		params08.width = scaleWidth(114);
		params08.height = params08.width * 127 / 114;
		params08.rightMargin = scaleWidth(10);
		params08.bottomMargin = scaleHeight(2);

		((FrameLayout.LayoutParams) findViewById(R.id.Lin_Bottem_bar).getLayoutParams()).gravity = Gravity.BOTTOM;

		LinearLayout.LayoutParams params31 = (LinearLayout.LayoutParams) findViewById(R.id.Frame_Remove_ad)
				.getLayoutParams();
		params31.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		params31.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		params31.rightMargin = scaleWidth(60);
		params31.topMargin = scaleHeight(10);

		// The remove-ads and rating icons are squares sized from the width, 165 px at 1920; the
		// share icon is 159 px.
		int removeHeight = scaleWidth(110);

		FrameLayout.LayoutParams params41 = (FrameLayout.LayoutParams) findViewById(R.id.Img_Remove)
				.getLayoutParams();
		params41.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		params41.width = removeHeight;
		params41.height = removeHeight;

		int shareHeight = scaleWidth(106);

		LinearLayout.LayoutParams params31001 = (LinearLayout.LayoutParams) findViewById(R.id.Img_Share)
				.getLayoutParams();
		params31001.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		params31001.bottomMargin = scaleHeight(2);
		params31001.width = shareHeight;
		params31001.height = shareHeight;

		RelativeLayout.LayoutParams params310 = (RelativeLayout.LayoutParams) findViewById(R.id.Frame_Rating)
				.getLayoutParams();
		params310.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		params310.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		params310.leftMargin = scaleWidth(60);
		params310.topMargin = scaleHeight(10);

		int ratingHeight = scaleWidth(110);

		FrameLayout.LayoutParams params310233 = (FrameLayout.LayoutParams) findViewById(R.id.Img_Rate)
				.getLayoutParams();
		params310233.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		params310233.width = ratingHeight;
		params310233.height = ratingHeight;
	}

	/**
	 * Works like scheduleAfternoonReminder but at 21:00 with request code 21, so both alarms stay
	 * registered side by side.
	 */
	private void scheduleNightReminder() {
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, 21);
		calendar.set(Calendar.MINUTE, 0);
		Intent intent = new Intent(this, ReminderReceiver.class);
		PendingIntent broadcast = PendingIntent.getBroadcast(this, 21, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (PendingIntent.getBroadcast(this, 21, intent, PendingIntent.FLAG_NO_CREATE) != null) {
			alarmManager.cancel(broadcast);
		}
		PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 21, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
	}

	/**
	 * Collects the installed handlers for plain-text ACTION_SEND, keeps those whose label is in
	 * shareAppNames and lists them in a dialog. The chosen app's package is set on the intent, and
	 * the intent is started with request code 5, whose result reaches onActivityResult. When no
	 * label matches, the dialog opens with an empty list.
	 */
	private void shareApp() {
		final Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT,
				"Join me on World's First Classic card game https://play.google.com/store/apps/details?id=com.obnorix.rummy");
		List<ResolveInfo> activityList = getPackageManager().queryIntentActivities(shareIntent, 0);
		List<ResolveInfo> activityListfilter = new ArrayList<ResolveInfo>();
		for (ResolveInfo app : activityList) {
			String appName = app.loadLabel(getPackageManager()).toString();
			for (String item : shareAppNames) {
				// The break stops at the first matching name, so each app is added at most once.
				if (item.equalsIgnoreCase(appName)) {
					activityListfilter.add(app);
					break;
				}
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Share Via...");

		final ShareAdapter adapter = new ShareAdapter(this, R.layout.share, activityListfilter.toArray());
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				ResolveInfo resolveInfo = (ResolveInfo) adapter.getItem(item);
				// Records the chosen app's label before launching it.
				selectedShareAppName = resolveInfo.activityInfo.loadLabel(getPackageManager()).toString();
				shareIntent.setPackage(resolveInfo.activityInfo.packageName);
				startActivityForResult(shareIntent, 5);
			}
		});
		builder.create().show();
	}

	/**
	 * Non-cancelable confirmation opened by onBackPressed. Yes closes this screen; No clears
	 * exitRequested and keeps the screen.
	 */
	private void showExitDialog() {
		if (exitDialog != null) {
			if (exitDialog.isShowing()) {
				exitDialog.dismiss();
			}
			exitDialog = null;
		}
		exitDialog = new Dialog(this, R.style.Theme_Transparent);
		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exitDialog.setContentView(R.layout.alert);
		exitDialog.setCancelable(false);

		TextView titleTextView = (TextView) exitDialog.findViewById(R.id.tvTitle);
		titleTextView.setPadding(scaleWidth(20), scaleHeight(20), scaleWidth(20), scaleHeight(20));
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
		titleTextView.setTypeface(typeface);
		titleTextView.setText("Exit Game");

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) exitDialog.findViewById(R.id.line)
				.getLayoutParams();
		params.height = scaleHeight(4);
		params.width = scaleWidth(600);

		TextView messageTextView = (TextView) exitDialog.findViewById(R.id.tvMessage);
		messageTextView.setTypeface(typeface);
		messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));

		Button yesButton = (Button) exitDialog.findViewById(R.id.button1);
		yesButton.setTypeface(typeface);
		yesButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
		yesButton.setText("Yes");

		Button noButton = (Button) exitDialog.findViewById(R.id.button2);
		noButton.setTypeface(typeface);
		noButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
		noButton.setText("No");

		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) exitDialog.findViewById(R.id.button1)
				.getLayoutParams();
		// The Yes and No buttons are scaleHeight(60) by scaleWidth(120), which is 90 by 180 px on
		// 1920 by 1080.
		params2.height = scaleHeight(60);
		params2.width = scaleWidth(120);

		((LinearLayout.LayoutParams) exitDialog.findViewById(R.id.tvMessage).getLayoutParams()).topMargin = scaleHeight(30);
		((LinearLayout.LayoutParams) exitDialog.findViewById(R.id.llButtons).getLayoutParams()).topMargin = scaleHeight(30);

		LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) exitDialog.findViewById(R.id.button2)
				.getLayoutParams();
		params5.height = scaleHeight(60);
		params5.width = scaleWidth(120);

		messageTextView.setText("Are you sure, want to quit game?");

		yesButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundManager.play();
				exitDialog.dismiss();
				// finish here is the only exit route, because onBackPressed never calls the
				// default handler.
				DashboardActivity.this.finish();
			}
		});

		noButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitRequested = false;
				SoundManager.play();
				exitDialog.dismiss();
			}
		});

		if (!isFinishing()) {
			exitDialog.show();
		}
	}

	/**
	 * Generic two-button alert that startTableIfAllowed opens when the balance falls short. It
	 * reuses chipsDialog, so it closes an open out-of-chips dialog first. Buy opens the store and
	 * then dismisses.
	 */
	@SuppressLint("SetTextI18n")
	private void showBuyChipsDialog(String message) {
		if (chipsDialog != null) {
			if (chipsDialog.isShowing()) {
				chipsDialog.dismiss();
			}
			chipsDialog = null;
		}
		chipsDialog = new Dialog(this, R.style.Theme_Transparent);
		chipsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		chipsDialog.setContentView(R.layout.alert);
		chipsDialog.setCancelable(false);

		TextView titleTextView = (TextView) chipsDialog.findViewById(R.id.tvTitle);
		titleTextView.setPadding(scaleWidth(20), scaleHeight(20), scaleWidth(20), scaleHeight(20));
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
		titleTextView.setTypeface(typeface);
		titleTextView.setText("Buy Chips");

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) chipsDialog.findViewById(R.id.line)
				.getLayoutParams();
		params.height = scaleHeight(4);
		params.width = scaleWidth(600);

		ImageView closeButton = new ImageView(getApplicationContext());
		closeButton.setBackgroundResource(R.drawable.closebtn);

		TextView messageTextView = (TextView) chipsDialog.findViewById(R.id.tvMessage);
		messageTextView.setTypeface(typeface);
		messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));

		Button button1 = (Button) chipsDialog.findViewById(R.id.button1);
		button1.setTypeface(typeface);
		button1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(20));
		button1.setText("Buy Chips");

		Button button2 = (Button) chipsDialog.findViewById(R.id.button2);
		button2.setTypeface(typeface);
		button2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(20));
		button2.setText("Cancel");

		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) chipsDialog.findViewById(R.id.button1)
				.getLayoutParams();
		params2.height = scaleHeight(60);
		params2.width = scaleWidth(120);

		((LinearLayout.LayoutParams) chipsDialog.findViewById(R.id.tvMessage).getLayoutParams()).topMargin = scaleHeight(30);
		((LinearLayout.LayoutParams) chipsDialog.findViewById(R.id.llButtons).getLayoutParams()).topMargin = scaleHeight(30);

		LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) chipsDialog.findViewById(R.id.button2)
				.getLayoutParams();
		params5.height = scaleHeight(60);
		params5.width = scaleWidth(120);

		messageTextView.setText(message);

		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundManager.play();
				Intent intent = new Intent(DashboardActivity.this, StoreActivity.class);
				intent.putExtra("isFromHTML", false);
				startActivity(intent);
				overridePendingTransition(R.anim.open_from_right, 0);
				chipsDialog.dismiss();
			}
		});

		button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundManager.play();
				chipsDialog.dismiss();
			}
		});

		if (!isFinishing()) {
			chipsDialog.show();
		}
	}

	/**
	 * One-button alert kept in a local variable, so several can be open at once and onDestroy does
	 * not cancel them. The second button is set to GONE, which removes its space from the row.
	 */
	private void showAlert(String title, String message) {
		final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alert);

		TextView titleTextView = (TextView) dialog.findViewById(R.id.tvTitle);
		titleTextView.setPadding(scaleWidth(20), scaleHeight(20), scaleWidth(20), scaleHeight(20));
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
		titleTextView.setTypeface(typeface);
		titleTextView.setText(title);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dialog.findViewById(R.id.line)
				.getLayoutParams();
		params.height = scaleHeight(4);
		params.width = scaleWidth(600);

		TextView messageTextView = (TextView) dialog.findViewById(R.id.tvMessage);
		messageTextView.setTypeface(typeface);
		messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));

		Button button1 = (Button) dialog.findViewById(R.id.button1);
		button1.setTypeface(typeface);
		button1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
		button1.setText("Ok");

		Button button2 = (Button) dialog.findViewById(R.id.button2);
		button2.setVisibility(View.GONE);

		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) dialog.findViewById(R.id.button1)
				.getLayoutParams();
		params2.height = scaleHeight(60);
		params2.width = scaleWidth(120);

		((LinearLayout.LayoutParams) dialog.findViewById(R.id.tvMessage).getLayoutParams()).topMargin = scaleHeight(30);
		((LinearLayout.LayoutParams) dialog.findViewById(R.id.llButtons).getLayoutParams()).topMargin = scaleHeight(30);

		messageTextView.setText(message);

		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		if (!isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Creates the LoadingDialog on first use and reuses it afterwards. It hides any current
	 * indicator at once, then shows the new message 100 ms later on uiHandler.
	 * resolutionInProgress is set only at that moment, when the indicator appears. Exceptions here
	 * are logged and ignored.
	 */
	private void showLoading(final String message) {
		try {
			if (loadingIndicator == null) {
				loadingIndicator = new LoadingDialog(DashboardActivity.this, DashboardActivity.this);
			}

			if (loadingIndicator != null) {
				loadingIndicator.hide();
			}

			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					resolutionInProgress = true;
					loadingIndicator.show(message);
				}
			}, 100);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the bonus screen 500 ms later with the pending chips as an extra. Type 0 sends 0, type
	 * 1 sends the stored pending chips, and any other type sends whatever pendingChips already
	 * held.
	 */
	private void showDailyBonus(int type) {
		if (type == 0) {
			pendingChips = 0;
		} else if (type == 1) {
			pendingChips = PreferenceManager.getPendingChips();
		}

		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(DashboardActivity.this, DailybonusActivity.class);
				intent.putExtra("PendingChips", pendingChips);
				startActivity(intent);
				overridePendingTransition(R.anim.open_from_right, 0);
			}
		}, 500);
	}

	/**
	 * Opens the help screen with open set to false; the invite tap opens the same screen with
	 * true.
	 */
	private void openHowToPlay() {
		Intent in = new Intent(getApplicationContext(), HowToPlayActivity.class);
		in.putExtra("open", false);
		startActivity(in);
		overridePendingTransition(R.anim.open_from_right, 0);
	}

	/**
	 * Full-screen, non-cancelable result dialog opened by onResume. Ok and X only close it; Buy
	 * closes it and opens the store.
	 */
	private void showResultDialog(String message, long difference, String type) {
		if (resultDialog != null) {
			if (resultDialog.isShowing()) {
				resultDialog.dismiss();
			}
			resultDialog = null;
		}
		resultDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		resultDialog.setContentView(R.layout.result);
		resultDialog.setCancelable(false);

		final TextView viewTitle = (TextView) resultDialog.findViewById(R.id.tvTitle);
		Button viewXButton = (Button) resultDialog.findViewById(R.id.button2);
		Button viewOkButton = (Button) resultDialog.findViewById(R.id.button1);
		Button viewBuyButton = (Button) resultDialog.findViewById(R.id.button3);

		// Credit chips left over from the last game
		PreferenceManager.setChips(PreferenceManager.getChips() + PlayingActivity.pendingChips);
		// Zeroing right after crediting keeps a second call from adding the same chips again. The
		// win or loss figure was computed in onResume before this credit, so it does not include
		// these chips.
		PlayingActivity.pendingChips = 0;

		viewTitle.setText("" + message);

		viewOkButton.setTypeface(numberFormatter.typeface, Typeface.BOLD);
		viewOkButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));

		viewXButton.setTypeface(numberFormatter.typeface, Typeface.BOLD);
		viewXButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));

		viewBuyButton.setTypeface(numberFormatter.typeface, Typeface.BOLD);
		viewBuyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));

		viewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
		viewTitle.setTypeface(numberFormatter.typeface);

		FrameLayout.LayoutParams lnParams = (FrameLayout.LayoutParams) resultDialog.findViewById(R.id.tvTitle)
				.getLayoutParams();
		lnParams.width = scaleWidth(921);
		// The title keeps a 921 by 78 aspect. At 1920 wide it is 1381 px wide and 1381 * 78 / 921
		// = 116 px tall.
		lnParams.height = scaleWidth(921) * 78 / 921;
		lnParams.topMargin = scaleHeight(10);

		((LinearLayout.LayoutParams) resultDialog.findViewById(R.id.llButtons).getLayoutParams()).topMargin = scaleHeight(40);

		int width = scaleWidth(180);
		// All three buttons are 180 by 80 in reference units, which is 270 by 120 px at 1920 wide.
		int height = width * 80 / 180;

		LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) resultDialog.findViewById(R.id.button2)
				.getLayoutParams();
		params3.height = height;
		params3.width = width;

		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) resultDialog.findViewById(R.id.button1)
				.getLayoutParams();
		params2.height = height;
		params2.width = width;
		params2.topMargin = scaleHeight(45);

		width = scaleWidth(180);
		height = width * 80 / 180;

		LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) resultDialog.findViewById(R.id.button3)
				.getLayoutParams();
		params4.height = height;
		params4.width = width;

		viewOkButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundManager.play();
				resultDialog.dismiss();
			}
		});

		viewXButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundManager.play();
				resultDialog.dismiss();
			}
		});

		viewBuyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundManager.play();
				resultDialog.dismiss();
				Intent intent = new Intent(getApplication(), StoreActivity.class);
				intent.putExtra("isFromHTML", false);
				startActivity(intent);
				overridePendingTransition(R.anim.open_from_right, 0);
			}
		});

		if (!isFinishing()) {
			resultDialog.show();
		}
	}

	/**
	 * Returns true when today falls before the stored install day, as after the clock is set back,
	 * or when any row of leaderboardRows names today's day, month, year and day of year. For
	 * example, an install day of 100 with today being day 50 of the same year gives true.
	 * Integer.valueOf on a missing or non-numeric field throws, and nothing here catches it.
	 */
	private boolean isNewDay() {
		if (numberFormatter.year < PreferenceManager.getInstallYear()) {
			return true;
		}

		if (numberFormatter.year == PreferenceManager.getInstallYear()
				&& numberFormatter.dayOfYear < PreferenceManager.getInstallDay()) {
			return true;
		}

		if (leaderboardRows.size() > 0) {
			for (int j = 0; j < leaderboardRows.size(); j++) {
				int dayOfMonth = Integer.valueOf(leaderboardRows.get(j).get("_date"));
				int month = Integer.valueOf(leaderboardRows.get(j).get("_month"));
				int year = Integer.valueOf(leaderboardRows.get(j).get("_year"));
				int dayOfYear = Integer.valueOf(leaderboardRows.get(j).get("_day"));
				if (numberFormatter.dayOfMonth == dayOfMonth && numberFormatter.month == month
						&& numberFormatter.year == year && numberFormatter.dayOfYear == dayOfYear) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Uses the signInDialog field, so it closes an open sign-in dialog. Ok dismisses it. When
	 * addChips is true, Ok also adds 250 chips and rewrites the balance in the same short or
	 * grouped form as updateProfileViews.
	 */
	@SuppressLint("SetTextI18n")
	private void showRewardDialog(final boolean addChips, String message, String title) {
		if (signInDialog != null) {
			if (signInDialog.isShowing()) {
				signInDialog.dismiss();
			}
			signInDialog = null;
		}
		signInDialog = new Dialog(this, R.style.Theme_Transparent);
		signInDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		signInDialog.setContentView(R.layout.alert);

		TextView titleTextView = (TextView) signInDialog.findViewById(R.id.tvTitle);
		titleTextView.setPadding(scaleWidth(20), scaleHeight(20), scaleWidth(20), scaleHeight(20));
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
		titleTextView.setTypeface(typeface);
		titleTextView.setText("" + title);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) signInDialog.findViewById(R.id.line)
				.getLayoutParams();
		params.height = scaleHeight(4);
		params.width = scaleWidth(600);

		TextView messageTextView = (TextView) signInDialog.findViewById(R.id.tvMessage);
		messageTextView.setTypeface(typeface);
		messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));

		Button button1 = (Button) signInDialog.findViewById(R.id.button1);
		button1.setTypeface(typeface);
		button1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
		button1.setText("Ok");

		Button button2 = (Button) signInDialog.findViewById(R.id.button2);
		button2.setVisibility(View.GONE);

		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) signInDialog.findViewById(R.id.button1)
				.getLayoutParams();
		params2.height = scaleHeight(60);
		params2.width = scaleWidth(120);

		((LinearLayout.LayoutParams) signInDialog.findViewById(R.id.tvMessage).getLayoutParams()).topMargin = scaleHeight(30);
		((LinearLayout.LayoutParams) signInDialog.findViewById(R.id.llButtons).getLayoutParams()).topMargin = scaleHeight(30);

		messageTextView.setText("" + message);

		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				signInDialog.dismiss();
				SoundManager.play();

				if (addChips) {
					// For example, 99900 plus 250 gives 100150, which crosses the 100000 line and
					// switches the display to abbreviate.
					PreferenceManager.setChips(PreferenceManager.getChips() + 250);

					if (PreferenceManager.getChips() > 100000) {
						userChipsText.setText(" " + (PreferenceManager.getChips() > 0 ? numberFormatter.abbreviate(PreferenceManager.getChips()) : " ") + " ");
					} else {
						userChipsText.setText(" " + (PreferenceManager.getChips() > 0 ? numberFormatter.numberFormat.format(PreferenceManager.getChips()) : "") + " ");
					}
				}
			}
		});

		if (!isFinishing()) {
			signInDialog.show();
		}
	}

	/**
	 * Looks up the lobby views, sets their text sizes and fonts, and registers this activity as
	 * listener on the table frames, table images, rate, share and remove-ad views. The screen size
	 * is copied first because every scaleWidth and scaleHeight call below reads those fields.
	 */
	private void bindViews() {
		screenHeight = numberFormatter.screenHeight;
		screenWidth = NumberFormatter.screenWidth;

		twoPlayerFrame = (FrameLayout) findViewById(R.id.FramePlay_Entry_Point_2players);
		twoPlayerFrame.setOnClickListener(this);

		threePlayerFrame = (FrameLayout) findViewById(R.id.Frame_Play_Point_3Players);
		threePlayerFrame.setOnClickListener(this);

		fourPlayerFrame = (FrameLayout) findViewById(R.id.Frame_PlayPoint_4Players);
		fourPlayerFrame.setOnClickListener(this);

		twoPlayerChipsText = (TextView) findViewById(R.id.txt_Entry_Chip_2Players);
		twoPlayerChipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
		twoPlayerChipsText.setTypeface(numberFormatter.typeface);

		threePlayerChipsText = (TextView) findViewById(R.id.txt_Entry_Chip_3Players);
		threePlayerChipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
		threePlayerChipsText.setTypeface(numberFormatter.typeface);

		fourPlayerChipsText = (TextView) findViewById(R.id.txt_Entry_Chip_4Players);
		fourPlayerChipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
		fourPlayerChipsText.setTypeface(numberFormatter.typeface);

		day2PlayFrame = (FrameLayout) findViewById(R.id.Frame_day_2_play);
		day4PlayLayout = (LinearLayout) findViewById(R.id.Frame_day_4_play);
		day5PlayLayout = (LinearLayout) findViewById(R.id.Frame_day_5_play);

		day2PlayFrame.setOnClickListener(this);
		day4PlayLayout.setOnClickListener(this);
		day5PlayLayout.setOnClickListener(this);

		fourBkImage1 = (ImageView) findViewById(R.id.Img_four_bk_1);
		playTableImage = (ImageView) findViewById(R.id.Img_Play_table);
		threeBkImage1 = (ImageView) findViewById(R.id.Img_three_bk_1);

		fourBkImage1.setOnClickListener(this);
		threeBkImage1.setOnClickListener(this);
		playTableImage.setOnClickListener(this);

		twoBkImage3 = (ImageView) findViewById(R.id.Img_two_bk_3);
		threeBkImage2 = (ImageView) findViewById(R.id.Img_three_bk_2);
		fourPlayTextImage = (ImageView) findViewById(R.id.Img_play_four_text);

		ratingFrame = (FrameLayout) findViewById(R.id.Frame_Rating);
		ratingFrame.setOnClickListener(this);

		rateImage = (ImageView) findViewById(R.id.Img_Rate);
		rateImage.setOnClickListener(this);

		shareImage = (ImageView) findViewById(R.id.Img_Share);
		shareImage.setOnClickListener(this);

		removeAdFrame = (FrameLayout) findViewById(R.id.Frame_Remove_ad);
		removeAdFrame.setOnClickListener(this);

		removeImage = (ImageView) findViewById(R.id.Img_Remove);

		// The press and scale animations are loaded once and reused on each tap.
		buttonPressAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonpressed);
		scaleAnimation = AnimationUtils.loadAnimation(DashboardActivity.this, R.anim.scale);

		twoImage2 = (ImageView) findViewById(R.id.Img_two_2);

		mainLayout = (FrameLayout) findViewById(R.id.Frame_main_layout);

		versionText = (TextView) findViewById(R.id.txt_Version_Name);
		versionText.setTypeface(typeface);

		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// The version name is also stored in the singleton. If the lookup fails, the version
			// label stays empty.
			numberFormatter.versionName = packageInfo.versionName;
			versionText.setText("" + numberFormatter.versionName);
			versionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(18));
		} catch (Exception e) {
			e.printStackTrace();
		}

		profileImage = (CircleImageView) findViewById(R.id.Circle_Profile_image);

		userNameText = (TextView) findViewById(R.id.txt_user_name);
		userNameText.setTypeface(typeface);
		userNameText.setText("Level: ");
		userNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
		userNameText.setPadding(0, 0, 0, scaleHeight(8));

		userChipsText = (TextView) findViewById(R.id.txt_user_chips);
		userChipsText.setTypeface(typeface);
		userChipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(34));
		// The top padding of 55 is in raw pixels and is not scaled.
		userChipsText.setPadding(0, 55, 0, scaleHeight(8));

		settingsButton = (ImageView) findViewById(R.id.Img_Setting);
		inviteText = (TextView) findViewById(R.id.Img_Invite);
		inviteText.setTypeface(typeface);
		profileContainer = (LinearLayout) findViewById(R.id.Lin_Profile_Container);

		((FrameLayout) findViewById(R.id.Frame_Animation_layout)).setVisibility(View.VISIBLE);

		// The animation container was just made visible, but each of its ten images is hidden
		// right after.
		animImages[0] = (ImageView) findViewById(R.id.image_Anim_1);
		animImages[1] = (ImageView) findViewById(R.id.image_Anim_2);
		animImages[2] = (ImageView) findViewById(R.id.image_Anim_3);
		animImages[3] = (ImageView) findViewById(R.id.image_Anim_4);
		animImages[4] = (ImageView) findViewById(R.id.image_Anim_5);
		animImages[5] = (ImageView) findViewById(R.id.image_Anim_6);
		animImages[6] = (ImageView) findViewById(R.id.image_Anim_7);
		animImages[7] = (ImageView) findViewById(R.id.image_Anim_8);
		animImages[8] = (ImageView) findViewById(R.id.image_Anim_9);
		animImages[9] = (ImageView) findViewById(R.id.image_Anim_10);

		for (ImageView imageView : animImages) {
			imageView.setVisibility(View.GONE);
		}

		getResources().getDrawable(R.drawable.small_chips).setBounds(0, 0, scaleWidth(31), scaleWidth(31));
	}

	/**
	 * Returns true when the top activity of the first task that ActivityManager reports belongs to
	 * this package. onStart wraps the call in a try, so an exception from here is only logged.
	 */
	private boolean isAppForeground() {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(Integer.MAX_VALUE);

		if (task.get(0).topActivity.getPackageName().equalsIgnoreCase(getPackageName())) {
			return true;
		}

		return false;
	}

	/**
	 * Prepares the connection object for the billing service. It stores the binder as
	 * billingService on connect and clears it on disconnect.
	 */
	private void initServiceConnection() {
		billingConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				billingService = IInAppBillingService.Stub.asInterface(service);

				ArrayList<String> skuList = new ArrayList<String>();
				for (String productSku : productSkus) {
					skuList.add(productSku.toLowerCase());
				}

				Bundle querySkus = new Bundle();
				querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				billingService = null;
			}
		};
	}

	// Plays the shake animation on the 2, 3 and 4 player tables one after another
	public void startButtonBlinkAnimation() {
		// One AnimationSet instance is reused for every image and runs once each time. The
		// listener is attached to its second child animation.
		final AnimationSet shakeAnimation = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.midle_shake);
		shakeAnimation.setRepeatCount(0);

		twoBkImage3.startAnimation(shakeAnimation);

		// Each end advances animStep: at 0 the shake replays on the two-player image, at 1 it
		// moves to the three-player image, at 2 to the four-player text, and at 3 it is cleared
		// and the step becomes 4. So the two-player image shakes twice and the others once.
		// Because animStep is not reset, a later call plays only one shake on the two-player
		// image.
		shakeAnimation.getAnimations().get(1).setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				if (animStep == 0) {
					twoBkImage3.startAnimation(shakeAnimation);
					animStep = 1;
				} else if (animStep == 1) {
					if (twoBkImage3.getAnimation() != null) {
						twoBkImage3.getAnimation().cancel();
						twoBkImage3.getAnimation().reset();
						twoBkImage3.clearAnimation();
					}
					threeBkImage2.startAnimation(shakeAnimation);
					animStep = 2;
				} else if (animStep == 2) {
					if (threeBkImage2.getAnimation() != null) {
						threeBkImage2.getAnimation().cancel();
						threeBkImage2.getAnimation().reset();
						threeBkImage2.clearAnimation();
					}
					fourPlayTextImage.startAnimation(shakeAnimation);
					animStep = 3;
				} else if (animStep == 3) {
					if (fourPlayTextImage.getAnimation() != null) {
						fourPlayTextImage.getAnimation().cancel();
						fourPlayTextImage.getAnimation().reset();
						fourPlayTextImage.clearAnimation();
					}
					animStep = 4;
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}

	// Shortens "First Last" to "First L."
	public String abbreviateName(String name) {
		try {
			// Splits on single spaces. "Red" is returned unchanged, "Red Fox Den" gives "Red F.",
			// and "Red  Fox" with two spaces gives "Red " because the second part is empty. A null
			// name throws inside the try, and null is returned.
			String[] strArr = name.split(" ");
			if (strArr.length <= 1) {
				return name;
			}
			return strArr[0] + " " + (strArr[1].length() > 0 ? strArr[1].substring(0, 1) + "." : "");
		} catch (Exception e) {
			e.printStackTrace();
			return name;
		}
	}

	/**
	 * When connectionResult.hasResolution() is true, startResolutionForResult is called with
	 * signInRequestCode and the method returns. onActivityResult then handles that code. Only a
	 * SendIntentException reaches the retry steps below.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Logger.debug("<<<< onConnectionFailed 11 " + connectionResult.toString());

		try {
			if (connectionResult.hasResolution()) {
				connectionResult.startResolutionForResult(this, signInRequestCode);
			}
			return;
		} catch (IntentSender.SendIntentException e) {
			// Tries connect again when the client exists and is not connected.
			if (playClient != null && !playClient.isConnected()) {
				playClient.connect();
			}
			e.printStackTrace();

			// If the client is connected at this point and sign-in is still pending, the sign-in
			// state is handled as onConnected would handle it.
			if (playClient.isConnected()) {
				Logger.debug("<<<< onConnectionFailed 22");
				if (signInPending) {
					Logger.debug("<<<< onConnectionFailed 33");
					handleSignInState(false);
				}
			}
			if (resolutionInProgress) {
				Logger.debug("<<<< onConnectionFailed 44");
				return;
			}
			// The first time through, firstConnectAttempt is cleared, resolutionInProgress is set
			// and connect is tried when online. Execution continues below, so on that pass connect
			// can run up to three times.
			if (firstConnectAttempt) {
				Logger.debug("<<<< onConnectionFailed 55");
				firstConnectAttempt = false;
				resolutionInProgress = true;
				if (PreferenceManager.isNetworkConnected()) {
					playClient.connect();
				}
			}
			// Whenever the device is online, this connects again and shows the wait indicator for
			// up to 5 seconds. The indicator sets resolutionInProgress when it appears, so a
			// further failure soon after returns early.
			if (PreferenceManager.isNetworkConnected()) {
				Logger.debug("<<<< onConnectionFailed 66");
				playClient.connect();
				showLoadingWithTimeout();
			}
		}
	}

	/**
	 * Saves the signed-in flag, so later onCreate calls connect automatically when online with
	 * sync off. It then hands any pending sign-in to handleSignInState.
	 */
	@Override
	public void onConnected(Bundle bundle) {
		PreferenceManager.setPlayGamesSignedIn(true);

		Logger.debug("<<<<< on connect data:");

		if (signInPending) {
			handleSignInState(false);
		}
	}

	/**
	 * After an ad loads, its callbacks are attached. Dismissal clears the ad and loads a new
	 * one. A failure to show clears it without reloading.
	 */
	public void loadInterstitialAd() {
		// The load is asynchronous, so interstitialAd keeps its current value until one of the
		// callbacks runs.
		InterstitialAd.load(DashboardActivity.this, "YOUR_AD_UNIT_ID",
				new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						Log.i("MyActivity", loadAdError.getMessage());
						interstitialAd = null;
					}

					@Override
					public void onAdLoaded(InterstitialAd ad) {
						interstitialAd = ad;
						Log.i("MyActivity", "AdmobAds onAdLoaded");

						// The callbacks go on the loaded ad itself, so they run only for an ad
						// that loaded successfully.
						ad.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdClicked() {
								Log.d("MyActivity", "AdmobAds was clicked.");
							}

							@Override
							public void onAdDismissedFullScreenContent() {
								interstitialAd = null;
								Log.d("AdmobAds", "The ad was dismissed.");
								// Loading again after dismissal keeps one ad waiting for the next
								// show.
								loadInterstitialAd();
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								interstitialAd = null;
								Log.d("AdmobAds", "The ad failed to show.");
							}

							@Override
							public void onAdImpression() {
								Log.d("MyActivity", "AdmobAds recorded an impression.");
							}

							@Override
							public void onAdShowedFullScreenContent() {
								Log.d("AdmobAds", "The ad was shown.");
							}
						});
					}
				});
	}

	/**
	 * With sync enabled, it turns sync off, clears signInPending and shows the "Load User Data..."
	 * indicator. Otherwise it calls syncSavedGames and leaves signInPending set, so onStart keeps
	 * skipping its own connect and onConnected calls this again the next time.
	 */
	void handleSignInState(boolean isSuccess) {
		if (PreferenceManager.getSyncEnabled()) {
			PreferenceManager.setSyncEnabled(false);
			signInPending = false;
			showLoading("Load User Data...");
		} else {
			syncSavedGames();
		}
	}

	/**
	 * Must run after bindViews, which assigns these five views; bindViews does not register these
	 * five itself.
	 */
	public void setClickListeners() {
		twoImage2.setOnClickListener(this);
		profileContainer.setOnClickListener(this);
		inviteText.setOnClickListener(this);
		settingsButton.setOnClickListener(this);
		userChipsText.setOnClickListener(this);
	}

	/**
	 * Cancels the alarm registered with ReminderReceiver under request code 0. PendingIntents
	 * match by request code as well as by intent, so the reminders under 13 and 21 are separate
	 * and are not matched here.
	 */
	public void cancelDailyAlarm() {
		PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, ReminderReceiver.class),
				PendingIntent.FLAG_CANCEL_CURRENT);
		((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(alarmIntent);
	}

	/**
	 * Returns early while billingHelper is null, so nothing below runs then. Results the billing
	 * helper recognises count as handled, and all others go to the default handler. Either way,
	 * the Play Games checks below still run.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.debug("<<<<< Dashboard reqcode :" + requestCode + ":result code :" + resultCode);

		if (billingHelper == null) {
			return;
		}

		if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d("_SUPERSONIC", "onActivityResult handled by IABUtil.");
		}

		// Result 10001 for the Play request disconnects the client. A SecurityException from
		// disconnect is logged.
		if (requestCode == playRequestCode && resultCode == 10001) {
			try {
				playClient.disconnect();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		if (requestCode == signInRequestCode) {
			// Clearing this lets onConnectionFailed try again after the next failure.
			resolutionInProgress = false;
			// After the flag is cleared, an OK result with a connected client saves the signed-in
			// flag. An OK result without a connection, or any other result while unconnected,
			// connects again when online. A non-OK result with the client connected changes
			// nothing.
			boolean signedIn = playClient.isConnected();
			if (resultCode == RESULT_OK) {
				if (signedIn) {
					PreferenceManager.setPlayGamesSignedIn(true);
				} else if (PreferenceManager.isNetworkConnected()) {
					playClient.connect();
				}
			} else if (!signedIn && PreferenceManager.isNetworkConnected()) {
				playClient.connect();
			}
		}
		if (requestCode == playRequestCode) {
			if (resultCode == 10001) {
				try {
					playClient.disconnect();
				} catch (SecurityException e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == 9009 && resultCode == RESULT_OK) {
			if (data != null) {
				data.getExtras();
			} else {
				syncSavedGames();
			}
		}
	}

	/**
	 * Never calls the default back handling, so back always opens the exit confirmation and only
	 * its Yes button finishes the screen.
	 */
	@Override
	public void onBackPressed() {
		exitRequested = true;
		showExitDialog();
	}

	/**
	 * Ignores any tap less than 1000 ms after the last accepted one; taps at 10.0 s and 10.6 s of
	 * elapsedRealtime keep only the first. elapsedRealtime is not changed by wall clock
	 * adjustments.
	 */
	@Override
	public void onClick(View v) {
		if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
			return;
		}
		lastClickTime = SystemClock.elapsedRealtime();
		SoundManager.play();

		Intent intent;
		// Cases that set intent break to the shared startActivity and slide transition below.
		// Rate, share, the direct table images and unlisted views return early instead.
		switch (v.getId()) {
			case R.id.FramePlay_Entry_Point_2players:
				intent = new Intent(this, TablesActivity.class);
				// The three table frames open the table list with the player count. The
				// Img_Play_table image opens the same list with no extras.
				intent.putExtra("isFromPointSelection", true);
				intent.putExtra("players", 2);
				break;
			case R.id.Frame_PlayPoint_4Players:
				intent = new Intent(this, TablesActivity.class);
				intent.putExtra("isFromPointSelection", true);
				intent.putExtra("players", 4);
				break;
			case R.id.Frame_Play_Point_3Players:
				intent = new Intent(this, TablesActivity.class);
				intent.putExtra("isFromPointSelection", true);
				intent.putExtra("players", 3);
				break;
			case R.id.Frame_Remove_ad:
				SoundManager.play();
				intent = new Intent(getApplication(), StoreActivity.class);
				intent.putExtra("isFromHTML", false);
				break;
			case R.id.Img_Invite:
				inviteText.startAnimation(buttonPressAnimation);
				intent = new Intent(this, HowToPlayActivity.class);
				intent.putExtra("open", true);
				break;
			case R.id.Img_Play_table:
				SoundManager.play();
				playTableImage.startAnimation(buttonPressAnimation);
				intent = new Intent(this, TablesActivity.class);
				break;
			case R.id.Img_Rate:
				SoundManager.play();
				Intent rateApp = new Intent(Intent.ACTION_VIEW);
				rateApp.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.obnorix.rummy"));
				startActivity(rateApp);
				return;
			case R.id.Img_Setting:
				settingsButton.startAnimation(buttonPressAnimation);
				intent = new Intent(getApplicationContext(), SettingActivity.class);
				intent.putExtra("openfrom", true);
				break;
			case R.id.Img_Share:
				// Share does nothing while offline.
				if (PreferenceManager.isNetworkConnected()) {
					shareApp();
				}
				return;
			case R.id.Img_four_bk_1:
				SoundManager.play();
				// The direct table images skip the table list and go through the chip checks in
				// startTableIfAllowed.
				playerCount = 4;
				startTableIfAllowed(4);
				return;
			case R.id.Img_three_bk_1:
				SoundManager.play();
				playerCount = 3;
				startTableIfAllowed(3);
				return;
			case R.id.Img_two_2:
				SoundManager.play();
				playerCount = 2;
				startTableIfAllowed(2);
				return;
			case R.id.Lin_Profile_Container:
				profileContainer.startAnimation(buttonPressAnimation);
				intent = new Intent(getApplicationContext(), ProfileActivity.class);
				intent.putExtra("openfrom", true);
				break;
			case R.id.txt_user_chips:
				userChipsText.startAnimation(buttonPressAnimation);
				intent = new Intent(this, StoreActivity.class);
				intent.putExtra("isFromHTML", false);
				break;
			// Registered views not listed above still play the tap sound but open nothing.
			default:
				return;
		}

		startActivity(intent);
		overridePendingTransition(R.anim.open_from_right, 0);
	}

	/**
	 * The order matters here. bindViews must come before applyLayoutSizes and setClickListeners,
	 * initHandler before the calls that post to uiHandler, and the Play Games client before
	 * showSignInDialog, whose button connects it.
	 */
	@SuppressLint("InvalidWakeLockTag")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dashboard);

		// Mobile Ads initialisation completes in the background with an empty listener. The
		// interstitial load below does not wait for it.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

		loadInterstitialAd();

		imageOptions = new DisplayImageOptions.Builder().build();
		// Sets up the global image loader with default display options and a weak-reference memory
		// cache.
		ImageLoaderConfiguration imageConfig = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.defaultDisplayImageOptions(imageOptions).memoryCache(new WeakMemoryCache()).build();
		ImageLoader.getInstance().init(imageConfig);

		// The crash handler is installed only when the singleton still reports both screen sizes
		// as 0.
		if (NumberFormatter.screenWidth == 0 && numberFormatter.screenHeight == 0) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		}

		// Set on every create. It keeps onStart from connecting until handleSignInState clears it
		// on the sync path.
		signInPending = true;

		leaderboardStore = new ChipManager(getApplicationContext());

		// The sizes and typeface are copied before any view work; bindViews copies the sizes
		// again.
		screenHeight = numberFormatter.screenHeight;
		screenWidth = NumberFormatter.screenWidth;
		typeface = numberFormatter.typeface;

		scaleBounceAnimation = AnimationUtils.loadAnimation(this, R.anim.scalebounce);
		scaleBounceInfiniteAnimation = AnimationUtils.loadAnimation(this, R.anim.scalebounce_infinite);

		if (savedInstanceState == null) {
			numberFormatter = NumberFormatter.getInstance();
		}

		try {
			// billingHelper is null on every new instance, so billing setup runs on each create.
			// Exceptions are logged, and billingHelper may then stay null, which makes
			// onActivityResult return early.
			if (billingHelper == null) {
				initServiceConnection();
				initBilling();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		bindViews();

		applyLayoutSizes();

		try {
			// Stores the singleton's database version when it differs from the saved one.
			if (numberFormatter.dbVersion != PreferenceManager.getDbVersion()) {
				PreferenceManager.setDbVersion(numberFormatter.dbVersion);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Created once here. Each onResume acquires it and onPause releases it.
		wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, "WAKELOCK");

		firstLaunch = true;
		setClickListeners();
		initHandler();

		// A vertical 40 px float that runs 500 ms each way, reverses forever and does not keep its
		// end position.
		floatAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 40.0f);
		floatAnimation.setDuration(500);
		floatAnimation.setRepeatCount(Animation.INFINITE);
		floatAnimation.setRepeatMode(Animation.REVERSE);
		floatAnimation.setFillAfter(false);

		if (PreferenceManager.getSyncEnabled()) {
			// The leaderboard load runs off the main thread, and only while sync is enabled.
			new LeaderboardTask().execute(new String[0]);
		}

		// The callbacks point to this activity, and popups appear at the top of the screen.
		playClient = new GoogleApiClient.Builder(DashboardActivity.this)
				.addConnectionCallbacks(DashboardActivity.this)
				.addOnConnectionFailedListener(DashboardActivity.this)
				.setGravityForPopups(Gravity.TOP)
				.addApi(Games.API)
				.addScope(Games.SCOPE_GAMES)
				.build();

		try {
			// playClient.connect() is tried automatically only when the signed-in flag is set, the
			// device is online and sync is off.
			if (PreferenceManager.isPlayGamesSignedIn() && PreferenceManager.isNetworkConnected() && !PreferenceManager.getSyncEnabled()) {
				playClient.connect();
			}
			Logger.debug("connecting 1st time to play service");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The sign-in dialog appears on each create while sync stays enabled. Cancel turns sync
		// off directly; Sign In leads through onConnected to handleSignInState, which turns it off
		// once connected.
		if (PreferenceManager.getSyncEnabled()) {
			showSignInDialog();
		}

		numberFormatter.bonusDay = PreferenceManager.getDbCount();

		Calendar cal = Calendar.getInstance();
		// Encodes the day as year * 1000 + day of year. Day of year never exceeds 366, so each
		// calendar day gives a distinct, increasing number; for example, day 45 adds 45 to year *
		// 1000.
		int date = cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR);

		// The month runs from 1 to 12; Calendar.MONTH counts from 0.
		numberFormatter.dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
		numberFormatter.month = cal.get(Calendar.MONTH) + 1;
		numberFormatter.year = cal.get(Calendar.YEAR);
		numberFormatter.dayOfYear = cal.get(Calendar.DAY_OF_YEAR);

		// The install day and year are written only while the stored install day is still 0.
		if (PreferenceManager.getInstallDay() == 0) {
			PreferenceManager.setInstallDay(numberFormatter.dayOfYear);
			PreferenceManager.setInstallYear(numberFormatter.year);
		}

		boolean newYear = isNewDay();

		// On the first run the bonus date becomes today and is marked collected, so neither branch
		// below opens the bonus that day.
		if (PreferenceManager.getDbDate() == 0) {
			PreferenceManager.setDbDate(date);
			PreferenceManager.setDbCollected(true);
		}

		// date is the year and the day of the year, so each calendar day differs. A new day with
		// isNewDay false opens the bonus with 0 pending chips; otherwise an uncollected bonus
		// opens with the stored pending chips.
		if (date != PreferenceManager.getDbDate() && !newYear) {
			showDailyBonus(0);
		} else if (!PreferenceManager.isDbCollected()) {
			showDailyBonus(1);
		}

		// Reminders are rescheduled only when the day differs from the last stored one.
		if (date != PreferenceManager.getDate()) {
			PreferenceManager.setDate(date);
			scheduleDailyReminders();
		}

		try {
			appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		startButtonBlinkAnimation();

		try {
			// Starts OnClearFromRecentService; a failure to start is logged.
			startService(new Intent(getBaseContext(), OnClearFromRecentService.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases the wake lock if held, cancels each dialog field that is showing, disposes billing
	 * and releases SoundManager. Every step has its own try, so one failure does not stop the
	 * rest. exitDialog is cancelled whenever it exists, showing or not.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}

		try {
			if (chipsDialog != null && chipsDialog.isShowing()) {
				chipsDialog.cancel();
				chipsDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (tableDialog != null && tableDialog.isShowing()) {
				tableDialog.cancel();
				tableDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (infoDialog != null && infoDialog.isShowing()) {
				infoDialog.cancel();
				infoDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (noticeDialog != null && noticeDialog.isShowing()) {
				noticeDialog.cancel();
				noticeDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (rewardDialog != null && rewardDialog.isShowing()) {
				rewardDialog.cancel();
				rewardDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (helpDialog != null && helpDialog.isShowing()) {
				helpDialog.cancel();
				helpDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (warningDialog != null && warningDialog.isShowing()) {
				warningDialog.cancel();
				warningDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (billingHelper != null) {
				billingHelper.dispose();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (exitDialog != null) {
				exitDialog.cancel();
				exitDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			SoundManager.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases the wake lock taken in onResume. wakeLock is created in onCreate, so it is always
	 * set by the time this runs.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
		super.onPointerCaptureChanged(hasCapture);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	/**
	 * Points the singleton's context and activity at this screen, so code that uses them reaches
	 * the visible instance.
	 */
	@SuppressLint("WakelockTimeout")
	@Override
	protected void onResume() {
		super.onResume();

		numberFormatter.context = this;
		numberFormatter.activity = this;

		// lowBalance shows the no-chips dialog once and is then cleared.
		if (numberFormatter.lowBalance) {
			numberFormatter.lowBalance = false;
			showNoChipsDialog(getResources().getString(R.string.You_dont_have_sufficient_chips_to_play_on_this_table));
		}

		// Resetting the click time blocks taps during the first second after returning.
		lastClickTime = SystemClock.elapsedRealtime();
		// Acquired without a timeout. onPause releases it, so it is held only while this screen is
		// in front.
		wakeLock.acquire();

		userNameText.setText(abbreviateName(PreferenceManager.getPlayerName()));

		firstLaunch = false;

		Logger.debug("PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP : " + numberFormatter.showResult + " " + numberFormatter.chipsBeforeGame + " " + PreferenceManager.getChips());

		// showResult is cleared before the dialog is built, so the result shows only once even if
		// building it fails.
		if (numberFormatter.showResult) {
			numberFormatter.showResult = false;

			try {
				// difference is the chip count saved before the game (chipsBeforeGame) minus the
				// current count. Zero or less reads as a win. For example, chipsBeforeGame 5000
				// and chips 5600 give -600, shown as "You Win 600 Chips". A difference of exactly
				// 0 shows "You Win 0 Chips".
				long difference = numberFormatter.chipsBeforeGame - PreferenceManager.getChips();
				String titleText;
				String type;

				if (difference <= 0) {
					titleText = "You Win " + Math.abs(difference) + " Chips";
					type = "win";
				} else {
					titleText = "You Lost " + Math.abs(difference) + " Chips";
					type = "lost";
				}

				showResultDialog(titleText, difference, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			// Runs after the result dialog has credited the pending chips, so the balance shown
			// includes them.
			updateProfileViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Connects only when this app is on top, sign-in is not pending, the client is not connected
	 * and the device is online. After a fresh create signInPending is still true, so the first
	 * onStart skips the connect.
	 */
	@Override
	public void onStart() {
		super.onStart();

		try {
			if (isAppForeground() && !signInPending && !playClient.isConnected() && PreferenceManager.isNetworkConnected()) {
				playClient.connect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Below 1400 chips, the generic not-enough message shows at once. Otherwise the table list is
	 * read from tutorial.json, table i gets the bet betAmounts[i], and the chosen table is the
	 * last one whose bet equals the saved point value for this player count, or table 0 if none
	 * matches.
	 */
	public void startTableIfAllowed(int players) {
		if (PreferenceManager.getChips() >= 1400) {
			ArrayList<TableInfo> tableList = new ArrayList<TableInfo>();
			int tableIndex = 0;

			try {
				String tContents = readAssetFile("tutorial.json");
				JSONArray tutorialArray = new JSONObject(tContents).getJSONArray("data");

				Logger.debug("<<<<< Loadt table list:" + tutorialArray);

				for (int i = 0; i < tutorialArray.length(); i++) {
					TableInfo table = new TableInfo(tutorialArray.getJSONObject(i));
					// betAmounts needs an entry for each table in the file. Otherwise the
					// exception ends the loop inside the catch, leaving a shorter list.
					table.setBetAmount(numberFormatter.betAmounts[i]);

					// Remember the table matching the saved point value for this player count
					if (players == 2 && numberFormatter.betAmounts[i] == PreferenceManager.getTwoPlayerPoint()
							|| players == 3 && numberFormatter.betAmounts[i] == PreferenceManager.getThreePlayerPoint()
							|| players == 4 && numberFormatter.betAmounts[i] == PreferenceManager.getFourPlayerPoint()) {
						// In the test above, && binds tighter than ||, so each player count is
						// compared only with its own saved point value.
						tableIndex = i;
					}

					tableList.add(table);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The game starts only when the balance is above 200, at least the table's minimum,
			// and at least 140 times the bet. Any failed check falls through to the buy-chips
			// dialog.
			if (PreferenceManager.getChips() > 200 && PreferenceManager.getChips() >= tableList.get(tableIndex).getMinChips()) {
				// The chosen bet and table index are handed over through the static
				// NumberFormatter.bet and tableIndex fields. The intent itself carries only
				// the player count.
				NumberFormatter.bet = numberFormatter.betAmounts[tableIndex];
				NumberFormatter.tableIndex = tableIndex;

				// For example, a bet of 10 needs 1400 chips and a bet of 50 needs 7000, so 5000
				// chips with a bet of 50 opens the buy-chips dialog.
				long newBet = NumberFormatter.bet * 140;
				Logger.debug("DSDSDSDSDS :: " + NumberFormatter.bet + " " + tableIndex + " " + numberFormatter.betAmounts[tableIndex] + " " + NumberFormatter.getLevelName(NumberFormatter.tableIndex));

				if (PreferenceManager.getChips() >= newBet) {
					Intent intent = new Intent(DashboardActivity.this, PlayingActivity.class);
					intent.putExtra("player", players);
					startActivity(intent);
					return;
				}
			}

			showBuyChipsDialog("You don't have enough chips to play on this table");
		} else {
			showBuyChipsDialog(getResources().getString(R.string.You_dont_have_sufficient_chips_to_play_on_this_table));
		}
	}

	/**
	 * Calls playClient.connect() again only when the device is online.
	 */
	@Override
	public void onConnectionSuspended(int i) {
		Logger.debug(" onConnectionSuspended called");

		if (PreferenceManager.isNetworkConnected()) {
			playClient.connect();
		}
	}

	/**
	 * Runs loadLeaderboard off the main thread and returns null. onCreate starts it only while
	 * sync is enabled, and the task defines no completion step.
	 */
	class LeaderboardTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				loadLeaderboard();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
