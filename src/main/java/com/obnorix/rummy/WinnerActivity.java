/*
 * Builds the end-of-round table from the JSON array in the JsonKeys.DATA extra: a header row
 * first, then one row per player. It also shows the hukum card from the "hukumcard" extra. The
 * close button and back both go through close. close sends message 60 to PlayingActivity's
 * gameHandler and finishes with a slide-out. It does this at most once, because finish makes
 * isFinishing true for any later call.
 */
package com.obnorix.rummy;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import helper.JsonKeys;

import utils.NumberFormatter;

/**
 * The round's result: every player's name, points and chips won or lost, the winner marked, and
 * the hukum card. Closing it tells the game (60), which deals again or returns to the lobby.
 */
public class WinnerActivity extends Activity {
    private final NumberFormatter numberFormatter = NumberFormatter.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.winner);
        PlayingActivity.place(findViewById(R.id.winner_title), 340, 30, 600, 60);
        LinearLayout rows = (LinearLayout) PlayingActivity.place(findViewById(R.id.winner_rows), 90, 120, 900, 420);
        PlayingActivity.place(findViewById(R.id.winner_hukum), 1070, 200, 90, 126);
        PlayingActivity.place(findViewById(R.id.winner_hukum_caption), 1040, 330, 150, 34);
        View close = PlayingActivity.place(findViewById(R.id.winner_close), 1190, 10, 70, 70);
        // The header uses the same four column widths as the player rows, with an empty mark and
        // no highlight, so the columns line up.
        addRow(rows, "Player", "Points", "Chips", "", false);
        try {
            JSONArray players = new JSONArray(getIntent().getStringExtra(JsonKeys.DATA));
            for (int i = 0; i < players.length(); i++) {
                JSONObject player = players.getJSONObject(i);
                long amount = player.getLong(JsonKeys.AMOUNT);
                boolean winner = player.getBoolean(JsonKeys.WINNER);
                // Only a positive amount gets a plus sign, and zero or a loss is shown as
                // formatAmount gives it. For example, 240 becomes "+" followed by
                // formatAmount(240).
                addRow(rows, player.getString(JsonKeys.NAME), String.valueOf(player.getInt(JsonKeys.POINTS)),
                        (amount > 0 ? "+" : "") + numberFormatter.formatAmount(amount), winner ? "WINNER" : "", winner);
            }
        } catch (JSONException e) {
            // A malformed array or entry stops the loop at that point. Rows added before it stay,
            // and the rest of the screen is still set up.
            e.printStackTrace();
        }
        PlayingActivity.styleTexts((ViewGroup) findViewById(R.id.winner_root));
        PlayingActivity.showCard((TextView) findViewById(R.id.winner_hukum), Card.fromCode(getIntent().getStringExtra("hukumcard")));
        ((TextView) findViewById(R.id.winner_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, NumberFormatter.scaleWidth(44));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playClick();
                close();
            }
        });
    }

    private void addRow(LinearLayout rows, String name, String points, String chips, String mark, boolean winner) {
        LinearLayout row = new LinearLayout(this);
        if (winner) {
            // A translucent amber: in this ARGB value the top byte 0x66, which is 102 of 255, is
            // the alpha.
            row.setBackgroundColor(0x66FFC107);
        }
        // The design widths for the name, points, chips and mark columns add up to 900, the same
        // figure passed to place for winner_rows.
        int[] widths = {360, 160, 220, 160};
        String[] texts = {name, points, chips, mark};
        for (int i = 0; i < texts.length; i++) {
            TextView text = new TextView(this);
            text.setText(texts[i]);
            text.setTextColor(0xFFFFFFFF);
            // The name column is aligned left and the other three are centred, all centred
            // vertically.
            text.setGravity(Gravity.CENTER_VERTICAL | (i == 0 ? Gravity.LEFT : Gravity.CENTER_HORIZONTAL));
            text.setPadding(NumberFormatter.scaleWidth(20), 0, 0, 0);
            row.addView(text, new LinearLayout.LayoutParams(NumberFormatter.scaleWidth(widths[i]), numberFormatter.scaleHeight(80)));
        }
        rows.addView(row);
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        // Stops a second close, from a double tap or back after the button, from sending 60 twice.
        if (isFinishing()) {
            return;
        }
        // With no handler the message is skipped, but the screen still closes.
        if (PlayingActivity.gameHandler != null) {
            PlayingActivity.gameHandler.sendEmptyMessage(60);
        }
        finish();
        overridePendingTransition(R.anim.none, R.anim.close_from_right);
    }
}
