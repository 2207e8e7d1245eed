/*
 * Lists the game tables from the bundled tutorial.json asset in a grid, lets the player choose
 * two, three or four players, and starts PlayingActivity for a tapped table. onCreate caches the
 * screen size and typeface from the shared NumberFormatter and reads the isFromPointSelection
 * flag, which hides the player row, takes the count from the intent and limits the list to tables
 * whose boot amount the chip balance covers. It then loads the tables and styles and sizes the
 * views. Each tap is debounced and checked against the chip balance. It then either opens the
 * buy-chips dialog or writes the static bet, the table index and the table's point value for the
 * current player count before launching the game.
 */
package com.obnorix.rummy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapters.TableGridAdapter;
import helper.Logger;
import model.TableInfo;
import utils.PreferenceManager;

public class TablesActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    ImageView closeButton;
    GridView tableGrid;
    /**
     * Tables currently shown; rebuilt by loadTables and indexed by grid position in onItemClick,
     * so list order and grid order must match.
     */
    ArrayList<TableInfo> tables = new ArrayList();
    /**
     * Built in createHandler; it handles what 1005 by reloading the tables and what 70 by parsing
     * a JSON payload.
     */
    Handler messageHandler;
    /**
     * Copied from the shared formatter in onCreate before any scaling; until then both are 0 and
     * every scale method returns 0.
     */
    int screenHeight;
    int screenWidth;
    RadioButton twoPlayerRadio;
    RadioButton threePlayerRadio;
    RadioButton fourPlayerRadio;
    Typeface typeface;
    private Dialog pendingDialog;
    TextView fourText;
    TextView playerText;
    TableGridAdapter tableAdapter;
    private Dialog chipsDialog;
    private TextView titleText;
    TextView twoText;
    TextView threeText;
    utils.NumberFormatter formatter = utils.NumberFormatter.getInstance();
    /**
     * Set from the isFromPointSelection extra; it makes loadTables keep only affordable tables and
     * hides the player row.
     */
    private boolean fromPointSelection = false;
    Random random;
    RadioGroup playerGroup;
    /**
     * Players for the game: 2 by default, then set by the radio group or, from point selection, by
     * the players extra.
     */
    private int playerCount = 2;
    /**
     * elapsedRealtime of the last accepted table tap, used for the one-second debounce in
     * onItemClick.
     */
    private long lastClickTime = 0;

    /**
     * Replaces any earlier dialog with a fresh one. The argument becomes the message, while the
     * heading is always Buy chips. The dialog is not cancelable, so the back key does not close
     * it; it closes through its buttons or in onDestroy.
     */
    private void showBuyChipsDialog(String title) {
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
        FrameLayout bkLayout = (FrameLayout) chipsDialog.findViewById(R.id.chip_dialog_bk);
        LinearLayout dialogLayout = (LinearLayout) chipsDialog.findViewById(R.id.chip_dialog_lin);
        TextView dialogTitle = (TextView) chipsDialog.findViewById(R.id.chip_dilog_title);
        ImageView lineImage = (ImageView) chipsDialog.findViewById(R.id.chip_dialog_line);
        ImageView closeImage = (ImageView) chipsDialog.findViewById(R.id.chip_dialog_close);
        TextView messageText = (TextView) chipsDialog.findViewById(R.id.chip_dialog_message);
        TextView buyButton = (TextView) chipsDialog.findViewById(R.id.chip_dialog_buybtn);
        TextView freeButton = (TextView) chipsDialog.findViewById(R.id.chip_dialog_freebtn);
        dialogTitle.setText("Buy chips");
        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
        dialogTitle.setTypeface(formatter.typeface);
        // Concatenating with an empty string shows a null argument as the text null.
        messageText.setText("" + title);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(30));
        messageText.setTypeface(formatter.typeface);
        buyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
        freeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
        buyButton.setTypeface(formatter.typeface);
        freeButton.setTypeface(formatter.typeface);
        // Sizes follow a 1280-wide design with a 2:1 box: a 1920-pixel screen gives 1920*800/1280
        // = 1200 by 600.
        int bkWidth = (utils.NumberFormatter.screenWidth * 800) / 1280;
        int bkHeight = (bkWidth * 400) / 800;
        bkLayout.setLayoutParams(new FrameLayout.LayoutParams(bkWidth, bkHeight, Gravity.CENTER));
        FrameLayout.LayoutParams dialogParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        // Vertical sizes scale from screen height, and integer division truncates: a 1080-high
        // screen gives a 27-pixel top margin and a 7-pixel line (7.5 cut down).
        dialogParams.topMargin = (formatter.screenHeight * 10) / 400;
        dialogLayout.setLayoutParams(dialogParams);
        int lineHeight = (formatter.screenHeight * 5) / 720;
        lineImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, lineHeight));
        // On a 1920-wide screen: a 120-pixel square close image, 270 by 120 buttons, and a
        // 45-pixel gap before the free button.
        int closeSize = (utils.NumberFormatter.screenWidth * 80) / 1280;
        closeImage.setLayoutParams(new FrameLayout.LayoutParams(closeSize, closeSize, Gravity.TOP | Gravity.RIGHT));
        int buttonWidth = (utils.NumberFormatter.screenWidth * 180) / 1280;
        int buttonHeight = (buttonWidth * 80) / 180;
        buyButton.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, buttonHeight));
        LinearLayout.LayoutParams freeParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        freeParams.leftMargin = (utils.NumberFormatter.screenWidth * 30) / 1280;
        freeButton.setLayoutParams(freeParams);
        // Opens the store over this screen with isFromHTML false, slides it in from the right, and
        // closes the dialog; this activity stays open.
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playClick();
                Intent intent = new Intent(TablesActivity.this, StoreActivity.class);
                intent.putExtra("isFromHTML", false);
                TablesActivity.this.startActivity(intent);
                TablesActivity.this.overridePendingTransition(R.anim.open_from_right, 0);
                if (chipsDialog.isShowing()) {
                    chipsDialog.dismiss();
                }
            }
        });
        // Sends message 37 to the dashboard's static handler only if that handler exists, then
        // closes the dialog and finishes this screen.
        freeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DashboardActivity.uiHandler != null) {
                    Message msg = new Message();
                    msg.what = 37;
                    DashboardActivity.uiHandler.sendMessage(msg);
                }
                SoundManager.playClick();
                if (chipsDialog.isShowing()) {
                    chipsDialog.dismiss();
                }
                finish();
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playClick();
                if (chipsDialog.isShowing()) {
                    chipsDialog.dismiss();
                }
            }
        });
        // Skips the show once the activity is finishing, so no dialog window is opened for a
        // screen that is going away.
        if (!isFinishing()) {
            chipsDialog.show();
        }
    }

    /**
     * The casts assume parents: the grid, Lin_Check and the title in a LinearLayout,
     * Lin_Table_Main in a RelativeLayout, and the close button in a FrameLayout; any other parent
     * throws ClassCastException. Must run after setupPlayerSelection, which assigns the radio
     * buttons used below.
     */
    private void applyLayoutSizes() {
        LinearLayout.LayoutParams gridParams = (LinearLayout.LayoutParams) findViewById(R.id.Grid_Table_List).getLayoutParams();
        gridParams.topMargin = scaleHeight(20);
        ((LinearLayout.LayoutParams) findViewById(R.id.Lin_Check).getLayoutParams()).topMargin = scaleHeight(34);
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) findViewById(R.id.txt_Table_Title).getLayoutParams();
        titleParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        titleParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        titleParams.gravity = Gravity.TOP;
        RelativeLayout.LayoutParams mainParams = (RelativeLayout.LayoutParams) findViewById(R.id.Lin_Table_Main).getLayoutParams();
        mainParams.topMargin = scaleHeightWith(90, screenHeight);
        // Each radio is a square 40 design units wide, 60 pixels on a 1920-wide screen, with
        // 15-unit gaps before the second and third.
        int radioSize = scaleWidthWith(40, screenWidth);
        LinearLayout.LayoutParams twoRadioParams = new LinearLayout.LayoutParams(radioSize, radioSize);
        twoRadioParams.rightMargin = scaleWidthWith(5, screenWidth);
        twoPlayerRadio.setLayoutParams(twoRadioParams);
        LinearLayout.LayoutParams threeRadioParams = new LinearLayout.LayoutParams(radioSize, radioSize);
        threeRadioParams.rightMargin = scaleWidthWith(5, screenWidth);
        threeRadioParams.leftMargin = scaleWidthWith(15, screenWidth);
        threePlayerRadio.setLayoutParams(threeRadioParams);
        LinearLayout.LayoutParams fourRadioParams = new LinearLayout.LayoutParams(radioSize, radioSize);
        fourRadioParams.rightMargin = scaleWidthWith(5, screenWidth);
        fourRadioParams.leftMargin = scaleWidthWith(15, screenWidth);
        fourPlayerRadio.setLayoutParams(fourRadioParams);
        FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) findViewById(R.id.Img_Table_Close).getLayoutParams();
        closeParams.width = scaleWidth(84);
        // Keeps the close image near 84:78 by deriving the height from the scaled width, e.g. 126
        // by 117 on a 1920-wide screen.
        closeParams.height = (scaleWidth(84) * 78) / 84;
        closeParams.topMargin = scaleHeight(10);
        closeParams.rightMargin = scaleWidth(20);
        ((TextView) findViewById(R.id.txt_Table_Title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthWith(50, screenWidth));
    }

    /**
     * Finds the player-count views, styles them, and maps the checked radio to playerCount. When
     * the row is hidden for point selection, nothing here checks a radio, so the count from the
     * intent stands.
     */
    private void setupPlayerSelection() {
        twoText = (TextView) findViewById(R.id.txt_R_two);
        threeText = (TextView) findViewById(R.id.txt_R_three);
        fourText = (TextView) findViewById(R.id.txt_R_four);
        playerText = (TextView) findViewById(R.id.txt_Player);
        playerGroup = (RadioGroup) findViewById(R.id.Radio_Group_play);
        titleText = (TextView) findViewById(R.id.txt_Table_Title);
        titleText.setTypeface(typeface);
        twoPlayerRadio = (RadioButton) findViewById(R.id.Radio_btn_two);
        threePlayerRadio = (RadioButton) findViewById(R.id.Radio_btn_three);
        fourPlayerRadio = (RadioButton) findViewById(R.id.Radio_btn_four);
        playerText.setTypeface(formatter.typeface);
        twoText.setTypeface(formatter.typeface);
        threeText.setTypeface(formatter.typeface);
        fourText.setTypeface(formatter.typeface);
        playerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthWith(35, screenWidth));
        twoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthWith(35, screenWidth));
        threeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthWith(35, screenWidth));
        fourText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidthWith(35, screenWidth));
        playerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id matching none of the three radios leaves playerCount as it was.
                if (checkedId == twoPlayerRadio.getId()) {
                    playerCount = 2;
                } else if (checkedId == threePlayerRadio.getId()) {
                    playerCount = 3;
                } else if (checkedId == fourPlayerRadio.getId()) {
                    playerCount = 4;
                }
            }
        });
    }

    /**
     * Scales a 720-high design value to the cached screen height; 20 at 1080 gives 30.
     */
    private int scaleHeight(int value) {
        return (screenHeight * value) / 720;
    }

    /**
     * Maps grid positions 0 to 11 to fixed chip steps; position 3 gives 250, and any other
     * position, including negatives, gives 0.
     */
    private int chipsForIndex(int position) {
        if (position == 0) {
            return 10;
        }
        if (position == 1) {
            return 50;
        }
        if (position == 2) {
            return 100;
        }
        if (position == 3) {
            return 250;
        }
        if (position == 4) {
            return 500;
        }
        if (position == 5) {
            return 1000;
        }
        if (position == 6) {
            return 2500;
        }
        if (position == 7) {
            return 5000;
        }
        if (position == 8) {
            return 7500;
        }
        if (position == 9) {
            return 10000;
        }
        if (position == 10) {
            return 12500;
        }
        return position == 11 ? 15000 : 0;
    }

    /**
     * Scales a 1280-wide design value to the cached screen width; 20 at 1920 gives 30.
     */
    private int scaleWidth(int value) {
        return (screenWidth * value) / 1280;
    }

    private void createHandler() {
        // The Handler binds to the looper of the thread running onCreate, so callbacks run on the
        // UI thread.
        messageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                int what = msg.what;
                // Every branch returns false, so the Handler's own handleMessage still runs after
                // this callback.
                if (what == 1005) {
                    try {
                        loadTables();
                        return false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                } else if (what != 70) {
                    return false;
                } else {
                    try {
                        // Reads the message field and discards it; only a JSON parse or lookup
                        // failure is caught here.
                        new JSONObject(msg.obj.toString()).getString("message");
                        return false;
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                        return false;
                    }
                }
            }
        });
    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8. On
     * IOException it returns null, which makes the JSONObject constructor in loadTables throw;
     * that catch leaves the list empty.
     */
    private String readTableJson() {
        try {
            InputStream is = getAssets().open("tutorial.json");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    protected void loadTables() {
        // A fresh list on each call. On a parse failure or an empty data array no new adapter is
        // set, and the grid keeps whatever it had.
        tables = new ArrayList();
        try {
            JSONArray tableArray = new JSONObject(readTableJson()).getJSONArray("data");
            Logger.log("<<<<< Loadt table list:" + tableArray);
            if (tableArray.length() > 0) {
                for (int i = 0; i < tableArray.length(); i++) {
                    TableInfo table = new TableInfo(tableArray.getJSONObject(i));
                    // Bet amounts come from formatter.betAmounts by JSON index, so the array needs
                    // one entry per table. A shorter array throws, and the catch drops the
                    // remaining tables with no adapter set.
                    table.setBetAmount(formatter.betAmounts[i]);
                    // Coming from point selection, only tables the player can afford are listed
                    if (fromPointSelection) {
                        // With 300 chips, for example, a table whose boot amount is 500 is left
                        // out.
                        if (table.getBootAmount() <= PreferenceManager.getChips()) {
                            tables.add(table);
                        }
                    } else {
                        tables.add(table);
                    }
                }
                tableAdapter = new TableGridAdapter(this, R.layout.table_grid, tables);
                tableGrid.setAdapter(tableAdapter);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the close button is registered with this listener.
        if (view == closeButton) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tables);
        random = new Random();
        // Cached first, because scaleHeight and scaleWidth below read these fields.
        screenHeight = formatter.screenHeight;
        screenWidth = utils.NumberFormatter.screenWidth;
        typeface = formatter.typeface;
        createHandler();
        tableGrid = (GridView) findViewById(R.id.Grid_Table_List);
        tableGrid.setOnItemClickListener(TablesActivity.this);
        tableGrid.setVerticalSpacing(scaleHeight(20));
        tableGrid.setHorizontalSpacing(scaleWidth(20));
        closeButton = (ImageView) findViewById(R.id.Img_Table_Close);
        closeButton.setOnClickListener(TablesActivity.this);
        // Read before loadTables, which filters by this flag.
        fromPointSelection = getIntent().getBooleanExtra("isFromPointSelection", false);
        if (fromPointSelection) {
            // The caller supplies the player count, so the radio row is hidden. getExtras() is
            // non-null because the flag extra read true. A missing players value gives 0, which
            // matches no branch in onItemClick.
            findViewById(R.id.Lin_Check).setVisibility(View.GONE);
            playerCount = getIntent().getExtras().getInt("players");
        }
        loadTables();
        setupPlayerSelection();
        applyLayoutSizes();
    }

    /**
     * Cancels any open dialog so its window does not outlive the activity; each cancel has its own
     * try, so a failure in the first still lets the second run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (pendingDialog != null && pendingDialog.isShowing()) {
                pendingDialog.cancel();
                pendingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (chipsDialog != null && chipsDialog.isShowing()) {
                chipsDialog.cancel();
                chipsDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long index) {
        // Ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        SoundManager.playClick();
        // First gate: a balance of 200 or less, or one below the table's minimum, opens the
        // buy-chips dialog.
        if (PreferenceManager.getChips() <= 200 || PreferenceManager.getChips() < tables.get(position).getMinChips()) {
            showBuyChipsDialog("You don't have enough chips to play on this table");
            return;
        }
        // bet gets the chip step for this position and tableIndex the position itself.
        utils.NumberFormatter.bet = chipsForIndex(position);
        utils.NumberFormatter.tableIndex = position;
        // Second gate: the balance must reach 140 times the bet, so position 3 (bet 250) needs
        // 35000 chips. bet and tableIndex are already set when this check fails.
        if (PreferenceManager.getChips() < utils.NumberFormatter.bet * 140) {
            showBuyChipsDialog("You don't have enough chips to play on this table");
            return;
        }
        // Stores the table's point value under the preference for the selected count.
        if (playerCount == 2) {
            PreferenceManager.setTwoPlayerPoint(tables.get(position).getPointValue());
        } else if (playerCount == 3) {
            PreferenceManager.setThreePlayerPoint(tables.get(position).getPointValue());
        } else if (playerCount == 4) {
            PreferenceManager.setFourPlayerPoint(tables.get(position).getPointValue());
        }
        Intent intent = new Intent(getApplicationContext(), PlayingActivity.class);
        intent.putExtra("player", playerCount);
        // Finishes after starting the game, so going back from it does not return to this list.
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Points the shared formatter's context and activity at this screen on every resume,
        // before super.onResume.
        formatter.context = this;
        formatter.activity = this;
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Same formula as scaleHeight with an explicit screen size; 90 at 1080 gives 135.
     */
    public int scaleHeightWith(int original, int screen) {
        return (screen * original) / 720;
    }

    /**
     * Same formula as scaleWidth with an explicit screen size; 40 at 1920 gives 60.
     */
    public int scaleWidthWith(int original, int screen) {
        return (screen * original) / 1280;
    }
}
