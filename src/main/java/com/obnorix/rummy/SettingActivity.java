/*
 * Shows a settings screen with sound, vibrate and notification check boxes plus a feedback link.
 * onCreate inflates the layout and then runs its helpers in a fixed order: bind views, size them
 * from design units, set fonts and load the stored toggle states, refresh the labels, attach
 * listeners, and enter immersive mode. Because the boxes are filled before any listener is
 * attached, loading them triggers no listener, though the first refreshToggles still writes the
 * sound box back through setMuted. Each toggle listener plays a click before calling
 * refreshToggles; the notification and vibrate listeners also persist their value first.
 */
package com.obnorix.rummy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import helper.Logger;
import utils.PreferenceManager;

public class SettingActivity extends Activity implements View.OnClickListener {
    /**
     * Hides the status and navigation bars and lays content out as if they were absent; with the
     * sticky flag, bars swiped into view hide again on their own. Applied in enableImmersiveMode
     * and again by its visibility listener.
     */
    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    private ImageView closeButton;
    private TextView feedbackText;
    private ImageView feedbackImage;
    private ImageView backgroundImage;
    private ImageView feedbackMainImage;
    private ImageView notificationImage;
    private CheckBox soundCheck;
    private TextView soundText;
    private CheckBox notificationCheck;
    private TextView notificationText;
    private CheckBox vibrateCheck;
    private TextView vibrateText;
    private ImageView vibrateBgImage;
    private ImageView soundBgImage;
    private TextView titleText;
    /**
     * Shared NumberFormatter instance; this screen takes its typeface, its scaleHeight and its
     * versionName for the feedback subject.
     */
    utils.NumberFormatter settings = utils.NumberFormatter.getInstance();
    /**
     * Press animation for the feedback views, loaded in onCreate before setupListeners, so onClick
     * never sees it null.
     */
    Animation buttonAnim;

    /**
     * Looks up each view field by id; it must run right after setContentView and before sizeViews,
     * applyTextStyles, refreshToggles and setupListeners, which dereference these fields and would
     * throw NullPointerException on a missing id.
     */
    private void bindViews() {
        titleText = (TextView) findViewById(R.id.txt_Setting_Title);
        closeButton = (ImageView) findViewById(R.id.Img_Setting_Close);
        backgroundImage = (ImageView) findViewById(R.id.Img_Setting_Bg);
        soundBgImage = (ImageView) findViewById(R.id.Img_SBg);
        soundCheck = (CheckBox) findViewById(R.id.Check_Sound);
        soundText = (TextView) findViewById(R.id.txt_Sound);
        vibrateBgImage = (ImageView) findViewById(R.id.Img_Vibrate_BG);
        vibrateCheck = (CheckBox) findViewById(R.id.Check_Vibrate);
        vibrateText = (TextView) findViewById(R.id.stext2);
        notificationImage = (ImageView) findViewById(R.id.Img_Notification);
        notificationCheck = (CheckBox) findViewById(R.id.Check_Notification);
        notificationText = (TextView) findViewById(R.id.txt_Notificattion);
        feedbackImage = (ImageView) findViewById(R.id.Img_FeedBack);
        feedbackMainImage = (ImageView) findViewById(R.id.Img_FeedBack_main);
        feedbackText = (TextView) findViewById(R.id.txt_FeedBack);
    }

    private void enableImmersiveMode() {
        // Sets the immersive flags once; the listener below puts them all back.
        getWindow().getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
        // Held final so the anonymous listener can capture it and reset the same view.
        final View decorView = getWindow().getDecorView();
        // Re-apply the full-screen flags whenever the system bars come back
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Only a cleared full-screen flag triggers the reset, so other visibility changes
                // are left alone.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(IMMERSIVE_FLAGS);
                }
            }
        });
    }

    /**
     * Sets the shared typeface and pixel text sizes on the title and labels, then loads the three
     * stored states into the check boxes. It runs before setupListeners, so these setChecked calls
     * fire no listener and play no click.
     */
    private void applyTextStyles() {
        // Repeats the lookup from bindViews; the same id gives the same view, so the field is
        // unchanged.
        titleText = (TextView) findViewById(R.id.txt_Setting_Title);
        titleText.setTypeface(settings.typeface);
        // In pixels, so scaleWidth already gives the final on-screen size.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, utils.NumberFormatter.scaleWidth(45));
        feedbackText.setTypeface(settings.typeface);
        feedbackText.setTextSize(TypedValue.COMPLEX_UNIT_PX, utils.NumberFormatter.scaleWidth(28));
        soundText.setTypeface(settings.typeface);
        soundText.setTextSize(TypedValue.COMPLEX_UNIT_PX, utils.NumberFormatter.scaleWidth(30));
        vibrateText.setTypeface(settings.typeface);
        vibrateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, utils.NumberFormatter.scaleWidth(30));
        notificationText.setTypeface(settings.typeface);
        notificationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, utils.NumberFormatter.scaleWidth(30));
        // The sound box is filled from isMuted. refreshToggles treats a checked box as sound on
        // and stores it back with setMuted, so the box and the stored flag stay equal.
        soundCheck.setChecked(PreferenceManager.isMuted());
        notificationCheck.setChecked(PreferenceManager.isNotificationEnabled());
        Logger.log("VIBRATE : DASHBOARD " + PreferenceManager.isVibrateEnabled());
        vibrateCheck.setChecked(PreferenceManager.isVibrateEnabled());
    }

    /**
     * Each check box handler plays a click and then calls refreshToggles, so the labels follow the
     * box state after every change. The feedback text and image share this activity's onClick,
     * while the close button has its own handler.
     */
    private void setupListeners() {
        soundCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sound has no direct setter here; refreshToggles writes SoundManager.soundEnabled
                // and the mute preference from the box.
                SoundManager.playClick();
                refreshToggles();
            }
        });
        notificationCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SoundManager.playClick();
                // Persisted before refreshToggles, which only updates the label for this box.
                PreferenceManager.setNotificationEnabled(isChecked);
                refreshToggles();
            }
        });
        vibrateCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SoundManager.playClick();
                Logger.log("VIBRATE : Listener : DASHBOARD " + isChecked);
                PreferenceManager.setVibrateEnabled(isChecked);
                refreshToggles();
            }
        });
        feedbackText.setOnClickListener(this);
        feedbackMainImage.setOnClickListener(this);
        // overridePendingTransition must follow finish directly to replace the default exit
        // animation; it uses the none and close_from_right animations.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playClick();
                finish();
                overridePendingTransition(R.anim.none, R.anim.close_from_right);
            }
        });
    }

    /**
     * Sizes are design units scaled to the screen: widths through the static scaleWidth, heights
     * through the formatter's scaleHeight. Each view must sit in a ConstraintLayout, or the cast
     * throws ClassCastException.
     */
    private void sizeViews() {
        // The title fills the parent's width and takes its text's height.
        ConstraintLayout.LayoutParams txtTitleParams = (ConstraintLayout.LayoutParams) findViewById(R.id.txt_Setting_Title).getLayoutParams();
        txtTitleParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        txtTitleParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        ConstraintLayout.LayoutParams closeParams = (ConstraintLayout.LayoutParams) closeButton.getLayoutParams();
        closeParams.width = utils.NumberFormatter.scaleWidth(80);
        closeParams.height = this.settings.scaleHeight(80);
        ConstraintLayout.LayoutParams bgParams = (ConstraintLayout.LayoutParams) backgroundImage.getLayoutParams();
        // Only the background's height is scaled; its width follows its image content.
        bgParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        bgParams.height = this.settings.scaleHeight(650);
        ConstraintLayout.LayoutParams soundCheckParams = (ConstraintLayout.LayoutParams) soundCheck.getLayoutParams();
        soundCheckParams.width = utils.NumberFormatter.scaleWidth(82);
        soundCheckParams.height = this.settings.scaleHeight(81);
        ConstraintLayout.LayoutParams soundBgParams = (ConstraintLayout.LayoutParams) soundBgImage.getLayoutParams();
        soundBgParams.width = utils.NumberFormatter.scaleWidth(400);
        soundBgParams.height = this.settings.scaleHeight(220);
        ConstraintLayout.LayoutParams vibrateBgParams = (ConstraintLayout.LayoutParams) vibrateBgImage.getLayoutParams();
        vibrateBgParams.width = utils.NumberFormatter.scaleWidth(400);
        vibrateBgParams.height = this.settings.scaleHeight(220);
        // Of the four 400 by 220 panels, only the vibrate and feedback ones get a 40-unit left
        // margin.
        vibrateBgParams.leftMargin = utils.NumberFormatter.scaleWidth(40);
        ConstraintLayout.LayoutParams notifImgParams = (ConstraintLayout.LayoutParams) notificationImage.getLayoutParams();
        notifImgParams.width = utils.NumberFormatter.scaleWidth(400);
        notifImgParams.height = this.settings.scaleHeight(220);
        ConstraintLayout.LayoutParams feedbackImgParams = (ConstraintLayout.LayoutParams) feedbackImage.getLayoutParams();
        feedbackImgParams.width = utils.NumberFormatter.scaleWidth(400);
        feedbackImgParams.height = this.settings.scaleHeight(220);
        feedbackImgParams.leftMargin = utils.NumberFormatter.scaleWidth(40);
        ConstraintLayout.LayoutParams vibrateCheckParams = (ConstraintLayout.LayoutParams) vibrateCheck.getLayoutParams();
        vibrateCheckParams.width = utils.NumberFormatter.scaleWidth(82);
        vibrateCheckParams.height = this.settings.scaleHeight(81);
        ConstraintLayout.LayoutParams notifCheckParams = (ConstraintLayout.LayoutParams) notificationCheck.getLayoutParams();
        notifCheckParams.width = utils.NumberFormatter.scaleWidth(82);
        notifCheckParams.height = this.settings.scaleHeight(81);
        ConstraintLayout.LayoutParams feedbackMainParams = (ConstraintLayout.LayoutParams) feedbackMainImage.getLayoutParams();
        feedbackMainParams.width = utils.NumberFormatter.scaleWidth(82);
        feedbackMainParams.height = this.settings.scaleHeight(81);
    }

    /**
     * Rewrites the three labels from the current box states. Only sound is applied here: its box
     * sets SoundManager.soundEnabled and is saved through setMuted on every call, including the
     * first one in onCreate. Vibrate and notification are saved by their own listeners.
     */
    private void refreshToggles() {
        if (soundCheck.isChecked()) {
            soundText.setText("SOUND ON");
            SoundManager.soundEnabled = true;
        } else {
            soundText.setText("SOUND OFF");
            SoundManager.soundEnabled = false;
        }
        PreferenceManager.setMuted(soundCheck.isChecked());

        if (vibrateCheck.isChecked()) {
            vibrateText.setText("VIBRATE ON");
        } else {
            vibrateText.setText("VIBRATE OFF");
        }

        if (notificationCheck.isChecked()) {
            notificationText.setText("NOTIFICATION ON");
        } else {
            notificationText.setText("NOTIFICATION OFF");
        }
    }

    /**
     * Registered only on feedbackText and feedbackMainImage; any other view falls through and does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == feedbackText || v == feedbackMainImage) {
            v.startAnimation(buttonAnim);
            SoundManager.playClick();
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // Fills the recipient list with one address as a String array, the form EXTRA_EMAIL
            // takes.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Indian Rummy Offline Feedback(Android)(" + settings.versionName + ")");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            // The message/rfc822 type limits the chooser to email apps. The body is empty and the
            // subject carries settings.versionName.
            emailIntent.setType("message/rfc822");
            // The chooser lets the user pick among the apps that accept the intent instead of
            // going straight to a default one.
            startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before bindViews; without an inflated layout every findViewById returns null.
        setContentView(R.layout.setting);
        buttonAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonpressed);
        bindViews();
        sizeViews();
        applyTextStyles();
        // Runs after applyTextStyles so the labels, SoundManager.soundEnabled and the mute
        // preference all match the loaded boxes before any user change.
        refreshToggles();
        setupListeners();
        enableImmersiveMode();
    }

    /**
     * Only calls super; full-screen state is kept by the listener set in enableImmersiveMode, not
     * by focus changes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
