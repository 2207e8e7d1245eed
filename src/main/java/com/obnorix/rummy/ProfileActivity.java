/*
 * Builds the profile screen once in onCreate. It sizes the close button and the picture from the
 * design scale, shows the picked picture or a default, and reads the player's stats entry from a
 * ChipManager that is opened and closed around one lookup. It fills each text view through setText
 * with the shared typeface and a scaled pixel size. Chips come from the saved preferences, while
 * games played, games won and the biggest win come from the entry. Tapping the close button plays
 * a click and finishes with a slide-out animation.
 */
package com.obnorix.rummy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import helper.ChipManager;
import utils.NumberFormatter;
import utils.PreferenceManager;

/**
 * The player's profile, opened from the lobby: picture, name, level, chips, and the games played,
 * won and biggest win from the player's ChipManager entry. Sizes scale from the 1280 x 720
 * design.
 */
public class ProfileActivity extends Activity implements View.OnClickListener {

    NumberFormatter numberFormatter = NumberFormatter.getInstance();
    ImageView closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);

        closeButton = (ImageView) findViewById(R.id.Img_Profile_Close);
        closeButton.setOnClickListener(this);
        FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
        // Widths scale from the design width and heights from the design height, so an 80 x 80
        // design button keeps its place on any screen.
        closeParams.width = NumberFormatter.scaleWidth(80);
        closeParams.height = numberFormatter.scaleHeight(80);
        closeParams.topMargin = numberFormatter.scaleHeight(10);
        closeParams.rightMargin = NumberFormatter.scaleWidth(20);

        ImageView picture = (ImageView) findViewById(R.id.img_Profile_Picture);
        LinearLayout.LayoutParams pictureParams = (LinearLayout.LayoutParams) picture.getLayoutParams();
        pictureParams.width = NumberFormatter.scaleWidth(180);
        // The height is scaled from the width as well, so the 180 design picture stays square
        // whatever the screen's aspect.
        pictureParams.height = NumberFormatter.scaleWidth(180);
        showPicture(picture);

        HashMap<String, String> entry;
        ChipManager chipManager = new ChipManager(getApplicationContext());
        // The finally closes the store even when getEntry throws, so the screen never leaves it
        // open.
        try {
            entry = chipManager.getEntry(PreferenceManager.getEmail());
        } finally {
            chipManager.close();
        }

        setText(R.id.txt_Profile_Title, "PROFILE", 45);
        setText(R.id.txt_Profile_Name, PreferenceManager.getPlayerName(), 36);
        setText(R.id.txt_Profile_Level, "Level: " + NumberFormatter.getLevelName(numberFormatter.level), 30);
        setText(R.id.txt_Profile_Chips, "Chips: " + numberFormatter.formatAmount(PreferenceManager.getChips()), 30);
        setText(R.id.txt_Profile_Played, "Games Played: " + stat(entry, numberFormatter.playedColumn), 30);
        setText(R.id.txt_Profile_Won, "Games Won: " + stat(entry, numberFormatter.winColumn), 30);
        setText(R.id.txt_Profile_Big_Win, "Biggest Win: " + stat(entry, numberFormatter.bigWonColumn), 30);
    }

    /**
     * The picked file when it decodes, otherwise the me drawable, as the lobby shows it.
     */
    private void showPicture(ImageView picture) {
        Bitmap picked = null;
        // Only a non-empty saved path is decoded. decodeFile returns null for a missing or
        // undecodable file, which falls through to the drawable.
        if (PreferenceManager.getPickPath().length() > 0) {
            picked = BitmapFactory.decodeFile(PreferenceManager.getPickPath());
        }
        if (picked != null) {
            // The picture is shown at 256 x 256 without filtering, whatever the size of the file.
            picture.setImageBitmap(Bitmap.createScaledBitmap(picked, 256, 256, false));
        } else {
            picture.setImageResource(R.drawable.me);
        }
    }

    /**
     * Text sizes are pixels scaled from the design width.
     */
    private void setText(int id, String text, int designSize) {
        TextView textView = (TextView) findViewById(id);
        textView.setTypeface(numberFormatter.typeface);
        // COMPLEX_UNIT_PX stops the view from applying density scaling a second time on top of
        // scaleWidth.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, NumberFormatter.scaleWidth(designSize));
        textView.setText(text);
    }

    /**
     * A stat the entry lacks, as before the store is filled, shows as 0.
     */
    private String stat(HashMap<String, String> entry, String column) {
        String value = entry.get(column);
        return value == null ? "0" : numberFormatter.formatAmount(Long.parseLong(value));
    }

    @Override
    public void onClick(View v) {
        // The close button is the only view registered with this listener.
        if (v == closeButton) {
            SoundManager.playClick();
            finish();
            // This call sets the exit animation of the finishing screen, so it comes after finish.
            overridePendingTransition(R.anim.none, R.anim.close_from_right);
        }
    }
}
