/*
 * Shows a store screen of five purchase tiles and runs in-app purchases for them, where tiles 0 to
 * 3 carry chip amounts and tile 4 is the remove-ads product. onCreate binds the views, sizes them
 * from a 1280x720 design grid through scaleWidth and scaleHeight, and starts two billing channels:
 * a direct service binding whose connect callback loads store prices into the tile labels, and a
 * BillingHelper that checks owned items, launches purchases and consumes them. The arrays
 * productIds, prices, chipAmounts, buyTextIds, buyTexts and buyFrames share one index per tile. A
 * purchase starts from a tile click or from a 2008 message to the static messageHandler, and
 * failures reach the user through showAlert.
 */
package com.obnorix.rummy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONObject;

import helper.ChipManager;
import helper.Logger;

import billing.BillingHelper;
import billing.BillingInventory;
import billing.BillingPurchase;
import billing.BillingResult;

import utils.NumberFormatter;
import utils.PreferenceManager;

/**
 * Serves as the click listener for closeButton and for each buy frame; onClick tells them apart by
 * object reference.
 */
public class StoreActivity extends Activity implements View.OnClickListener {

    ImageView closeButton;

    ChipManager chipManager;
    /**
     * Shared NumberFormatter instance that supplies the number format, typeface and screen height
     * used throughout, and whose context and activity fields onResume points at this activity.
     */
    NumberFormatter settings = NumberFormatter.getInstance();

    /**
     * Static so code outside this activity can post buy requests; initMessageHandler reassigns it
     * on every onCreate, so it serves the most recently created store.
     */
    public static Handler messageHandler;

    FrameLayout frameBackground;
    TextView coinTitle;

    FrameLayout buyFrame1, buyFrame2, buyFrame3, buyFrame4, buyFrame5;

    /**
     * Copied from NumberFormatter in onCreate; every scale call multiplies by these, so while they
     * are still zero every scaled size comes out as 0.
     */
    int screenWidth, screenHeight;

    ImageView backImage1, backImage2, backImage3, backImage4, backImage5;
    TextView titleText1, titleText2, titleText3, titleText4, titleText5;
    ImageView chipsImage1, chipsImage2, chipsImage3, chipsImage4, chipsImage5;
    ImageView removeAdImage1, removeAdImage2, removeAdImage3;
    LinearLayout bottomLine;

    Animation buttonClickAnim, freeChipAnim;
    private Dialog alertDialog;

    /**
     * Placeholder labels shown until querySkuDetails overwrites the entry whose index matches the
     * returned productId.
     */
    String[] prices = {"$9.99", "$4.99", "$2.99", "$0.99", "$2.99"};
    /**
     * Index order matters: tile i buys productIds[i], and index 4 is never consumed and is refused
     * when PreferenceManager.isAdEnabled() is true.
     */
    String[] productIds = {"indianrummypack4", "indianrummypack3", "indianrummypack2", "indianrummypack1",
            "indianrummyremoveads"};

    /**
     * Tile titles show these amounts; the 0 at index 4 belongs to the tile whose title bindViews
     * hides.
     */
    int[] chipAmounts = {5000000, 1500000, 500000, 100000, 0};

    ServiceConnection serviceConnection;
    IInAppBillingService billingService;
    /**
     * Holds the last bundle returned by getSkuDetails; querySkuDetails replaces it on each call.
     */
    Bundle skuDetails = new Bundle();

    BillingHelper billingHelper;

    /**
     * Resolved into buyTexts by the loop in applyLayout, in the same index order.
     */
    int[] buyTextIds = {R.id.txt_btn_buy_1, R.id.txt_btn_buy_2, R.id.txt_btn_buy_3, R.id.txt_btn_buy_4,
            R.id.txt_btn_buy_5};

    /**
     * buyTexts is filled only in applyLayout and buyFrames only in bindViews; querySkuDetails and
     * onClick assume both are filled.
     */
    TextView[] buyTexts = new TextView[5];
    FrameLayout[] buyFrames= new FrameLayout[5];

    /**
     * Must run before setupBilling, because bindService there passes the serviceConnection field
     * created here.
     */
    private void createServiceConnection() {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // billingService is non-null only between connect and disconnect; querySkuDetails
                // calls it directly.
                billingService = IInAppBillingService.Stub.asInterface(service);
                ArrayList<String> skuList = new ArrayList<>();
                // Queries all five SKUs in lowercase; the reply is matched back with
                // equalsIgnoreCase, so the case change cannot break matching.
                for (int i = 0; i < productIds.length; i++) {
                    String productSKU = productIds[i].toLowerCase();
                    skuList.add(productSKU);
                }
                Bundle querySkus = new Bundle();
                querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
                querySkuDetails(querySkus);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                billingService = null;
            }
        };
    }

    /**
     * Looks up every tile view and formats the titles; it must run after screenWidth is set, since
     * titles are sized with scaleWidth, and before applyLayout, which reads each view found here.
     */
    @SuppressLint("SetTextI18n")
    private void bindViews() {
        bottomLine = (LinearLayout) findViewById(R.id.Lin_Store_Line_Botom);
        buyFrames[0] = (FrameLayout) findViewById(R.id.Frame_Coine_1);
        backImage1 = (ImageView) findViewById(R.id.Img_back_1);
        titleText1 = (TextView) findViewById(R.id.txt_Title_1);
        chipsImage1 = (ImageView) findViewById(R.id.Img_Chips_1);
        removeAdImage1 = (ImageView) findViewById(R.id.Img_Remove_ad_1);
        buyFrames[1] = (FrameLayout) findViewById(R.id.Frame_Coine_2);
        backImage2 = (ImageView) findViewById(R.id.Img_back_2);
        titleText2 = (TextView) findViewById(R.id.txt_Title_2);
        chipsImage2 = (ImageView) findViewById(R.id.Img_Chips_2);
        removeAdImage2 = (ImageView) findViewById(R.id.Img_Remove_ad_2);
        buyFrames[2] = (FrameLayout) findViewById(R.id.Frame_Coine_3);
        backImage3 = (ImageView) findViewById(R.id.Img_back_3);
        titleText3 = (TextView) findViewById(R.id.txt_Title_3);
        chipsImage3 = (ImageView) findViewById(R.id.Img_Chips_3);
        buyFrames[3] = (FrameLayout) findViewById(R.id.Frame_Coine_4);
        backImage4 = (ImageView) findViewById(R.id.Img_back_4);
        titleText4 = (TextView) findViewById(R.id.txt_Title_4);
        chipsImage4 = (ImageView) findViewById(R.id.Img_Chips_4);
        buyFrames[4] = (FrameLayout) findViewById(R.id.Frame_Coine_5);
        backImage5 = (ImageView) findViewById(R.id.Img_back_5);
        titleText5 = (TextView) findViewById(R.id.txt_Title_5);
        chipsImage5 = (ImageView) findViewById(R.id.Img_Chips_5);
        removeAdImage3 = (ImageView) findViewById(R.id.Img_Remove_ad_3);
        // The empty-string concatenation turns the formatted amount into a CharSequence for
        // setText.
        titleText1.setText("" + settings.numberFormat.format(chipAmounts[0]));
        titleText2.setText("" + settings.numberFormat.format(chipAmounts[1]));
        titleText3.setText("" + settings.numberFormat.format(chipAmounts[2]));
        titleText4.setText("" + settings.numberFormat.format(chipAmounts[3]));
        titleText5.setText("" + settings.numberFormat.format(chipAmounts[4]));
        // Tile 5 shows no chip count because its amount is 0.
        titleText5.setVisibility(View.GONE);
        titleText1.setTypeface(settings.typeface);
        titleText2.setTypeface(settings.typeface);
        titleText3.setTypeface(settings.typeface);
        titleText4.setTypeface(settings.typeface);
        titleText5.setTypeface(settings.typeface);
        // Example: with screenWidth 1920, scaleWidth(25) is 1920*25/1280 = 37 px, since integer
        // division drops the .5.
        titleText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(25));
        titleText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(25));
        titleText3.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(25));
        titleText4.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(25));
        titleText5.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(25));
    }

    /**
     * Runs the lookup through runOnUiThread because the results are written straight into
     * TextViews; any failure, such as a missing JSON field or a null billingService, is caught and
     * printed, and the placeholder prices stay.
     */
    private void querySkuDetails(final Bundle querySkus) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A blocking call to the bound service with item type inapp; details are read
                    // only when RESPONSE_CODE is 0.
                    skuDetails = billingService.getSkuDetails(4, getPackageName(), "inapp", querySkus);
                    if (skuDetails.getInt("RESPONSE_CODE") == 0) {
                        ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                        for (int i = 0; i < responseList.size(); ++i) {
                            // Each DETAILS_LIST entry is a JSON string from which only price and
                            // productId are read.
                            JSONObject thisResponse = new JSONObject(responseList.get(i));
                            String price = thisResponse.getString("price");
                            String sku = thisResponse.getString("productId");
                            // Returned SKUs that match no productIds entry are ignored, and break
                            // stops at the first match.
                            for (int j = 0; j < productIds.length; j++) {
                                if (sku.equalsIgnoreCase(productIds[j])) {
                                    prices[j] = price;
                                    if (j < buyTexts.length) {
                                        buyTexts[j].setText("" + prices[j]);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Maps a height from the 720-px design grid to the screen by multiplying before dividing to
     * keep precision; with screenHeight 1080, scaleHeight(75) is 81000/720 = 112.
     */
    private int scaleHeight(int height) {
        return screenHeight * height / 720;
    }

    /**
     * Maps a width from the 1280-px design grid; with screenWidth 1920, scaleWidth(50) is 75.
     */
    private int scaleWidth(int width) {
        return screenWidth * width / 1280;
    }

    /**
     * Called from onCreate, so the Handler binds to the main looper and buy requests run on the UI
     * thread. Returning false lets Handler.handleMessage also see the message.
     */
    private void initMessageHandler() {
        messageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    // buy request, arg1 is the product index
                    case 2008:
                        // arg1 is used directly as an array index; a value outside 0..4 throws,
                        // and the catch below only prints it.
                        int index = message.arg1;
                        try {
                            // Same guard as in onClick: once isAdEnabled() is true, tile 4 shows
                            // an alert instead of starting a purchase.
                            if (PreferenceManager.isAdEnabled() && index == 4) {
                                showAlert("You have Already purchase this package\nPlease restore game", true);
                            } else {
                                if (billingHelper != null && purchaseListener != null) {
                                    // An empty SKU starts no purchase flow; 10001 is the request
                                    // code that returns through onActivityResult.
                                    if (productIds[index].length() > 0)
                                        billingHelper.launchPurchaseFlow(StoreActivity.this, productIds[index],
                                                10001, purchaseListener);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Starts both billing channels: the raw binding is used only for the price lookup, and
     * BillingHelper for setup, the inventory check, purchases and consumption.
     */
    private void setupBilling() {
        Intent bindServiceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Pinning the package makes the intent explicit, which bindService requires for service
        // intents on newer Android versions.
        bindServiceIntent.setPackage("com.android.vending");
        bindService(bindServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        billingHelper = new BillingHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        billingHelper.enableDebugLogging(true);
        billingHelper.startSetup(new BillingHelper.SetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                // A failed setup shows an alert but still goes on to the inventory query; if that
                // throws, a second alert is shown.
                if (!result.isSuccess()) {
                    showAlert(getResources().getString(R.string.Problem_setting_up_inapp_billing) + ": " + result, false);
                }
                try {
                    billingHelper.queryInventoryAsync(inventoryListener);
                } catch (Exception e) {
                    showAlert(getResources().getString(R.string.Problem_setting_up_inapp_billing), false);
                }
            }
        });
    }

    /**
     * Sizes each widget from design-grid numbers, deriving heights from the scaled width so aspect
     * ratios hold, and resolves buyTexts and the buy-frame click listeners; it needs bindViews to
     * have run first.
     */
    @SuppressLint({"RtlHardcoded", "SetTextI18n"})
    private void applyLayout() {
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) findViewById
                (R.id.Frame_Coine_bk).getLayoutParams();
        // scaleHeight(720) and scaleWidth(1280) give back the full screen height and width, so the
        // background fills the screen.
        frameParams.height = scaleHeight(720);
        frameParams.width = scaleWidth(1280);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.txt_Coin_Title).getLayoutParams();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)
                findViewById(R.id.Img_Close_Coin).getLayoutParams();
        flp.topMargin = scaleHeight(10);
        flp.rightMargin = scaleWidth(20);
        // Close icon is 84x78 on the grid; at width 1920 it becomes 126 px wide and 126*78/84 =
        // 117 px high.
        int imgWidth = scaleWidth(84);
        int imgHeight = (imgWidth * 78) / 84;
        flp.width = imgWidth;
        flp.height = imgHeight;
        flp = (FrameLayout.LayoutParams)
                findViewById(R.id.Lin_main).getLayoutParams();
        flp.topMargin = scaleHeight(75);
        // Tiles are 285x300 on the grid; at width 1920 that is 427 x 427*300/285 = 449 px.
        imgWidth = scaleWidth(285);
        imgHeight = (imgWidth * 300) / 285;
        lp = (LinearLayout.LayoutParams) buyFrames[0].getLayoutParams();

        lp.width = imgWidth;
        lp.height = imgHeight;

        lp = (LinearLayout.LayoutParams) buyFrames[1].getLayoutParams();
        // Only the second frame gets side margins, 50 grid px each, which spaces it from its
        // neighbours.
        lp.leftMargin = scaleWidth(50);
        lp.rightMargin = scaleWidth(50);
        lp.width = imgWidth;
        lp.height = imgHeight;

        lp = (LinearLayout.LayoutParams) buyFrames[2].getLayoutParams();
        lp.width = imgWidth;
        lp.height = imgHeight;

        lp = (LinearLayout.LayoutParams) buyFrames[3].getLayoutParams();
        lp.width = imgWidth;
        lp.height = imgHeight;

        lp = (LinearLayout.LayoutParams) buyFrames[4].getLayoutParams();
        lp.width = imgWidth;
        lp.height = imgHeight;

        int imgEaseWidth = scaleWidth(171);
        int imgEaseHeight = (imgEaseWidth * 129) / 171;

        // Tile backgrounds are 231x240 on the grid and centred inside their frames.
        imgWidth = scaleWidth(231);
        imgHeight = (imgWidth * 240) / 231;
        flp = (FrameLayout.LayoutParams) backImage1.getLayoutParams();
        flp.width = imgWidth;
        flp.height = imgHeight;
        flp.gravity = Gravity.CENTER;

        flp = (FrameLayout.LayoutParams) backImage2.getLayoutParams();
        flp.width = imgWidth;
        flp.height = imgHeight;
        flp.gravity = Gravity.CENTER;

        flp = (FrameLayout.LayoutParams) backImage3.getLayoutParams();
        flp.width = imgWidth;
        flp.height = imgHeight;
        flp.gravity = Gravity.CENTER;

        flp = (FrameLayout.LayoutParams) backImage4.getLayoutParams();
        flp.width = imgWidth;
        flp.height = imgHeight;
        flp.gravity = Gravity.CENTER;

        flp = (FrameLayout.LayoutParams) backImage5.getLayoutParams();
        flp.width = imgWidth;
        flp.height = imgHeight;
        flp.gravity = Gravity.CENTER;

        // Chip images 1 to 4 are 190x160 and pushed 65 grid px down; chipsImage5 is sized
        // separately at the end.
        imgWidth = scaleWidth(190);
        imgHeight = (imgWidth * 160) / 190;
        lp = (LinearLayout.LayoutParams) chipsImage1.getLayoutParams();
        lp.width = imgWidth;
        lp.height = imgHeight;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = scaleHeight(65);

        lp = (LinearLayout.LayoutParams) chipsImage2.getLayoutParams();
        lp.width = imgWidth;
        lp.height = imgHeight;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = scaleHeight(65);

        lp = (LinearLayout.LayoutParams) chipsImage3.getLayoutParams();
        lp.width = imgWidth;
        lp.height = imgHeight;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = scaleHeight(65);

        lp = (LinearLayout.LayoutParams) chipsImage4.getLayoutParams();
        lp.width = imgWidth;
        lp.height = imgHeight;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = scaleHeight(65);
        // The first title keeps its layout margin; the other four are pulled upward below.
        lp = (LinearLayout.LayoutParams) titleText1.getLayoutParams();
        lp.gravity = Gravity.CENTER_HORIZONTAL;

        lp = (LinearLayout.LayoutParams) titleText2.getLayoutParams();
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        // Negative margin of 30 grid px, computed from settings.screenHeight, which onCreate
        // copies into screenHeight; at height 1080 it is -45 px.
        lp.topMargin = settings.screenHeight * -30 / 720;

        lp = (LinearLayout.LayoutParams) titleText3.getLayoutParams();
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = settings.screenHeight * -30 / 720;

        lp = (LinearLayout.LayoutParams) titleText4.getLayoutParams();
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = settings.screenHeight * -30 / 720;

        lp = (LinearLayout.LayoutParams) titleText5.getLayoutParams();
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = settings.screenHeight * -30 / 720;

        lp = (LinearLayout.LayoutParams) bottomLine.getLayoutParams();
        // 20 grid px above the bottom line; at height 1080 that is 30 px.
        lp.topMargin = settings.screenHeight * 20 / 720;

        // Price labels are 165x60 on the grid and sit bottom-centre in each frame.
        imgWidth = scaleWidth(165);
        imgHeight = (imgWidth * 60) / 165;

        // Buy labels and frame click listeners exist only after this loop, so the placeholder
        // prices show until the price lookup returns.
        for (int i = 0; i < buyTexts.length; i++) {
            buyTexts[i] = (TextView) findViewById
                    (buyTextIds[i]);
            flp = (FrameLayout.LayoutParams) buyTexts[i].getLayoutParams();
            flp.width = imgWidth;
            flp.height = imgHeight;
            flp.topMargin = scaleHeight(5);
            flp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            buyTexts[i].setText("" + prices[i]);
            buyFrames[i].setOnClickListener(this);
            buyTexts[i].setTypeface(settings.typeface, Typeface.BOLD);
            buyTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(25));
        }

        // Left inset of 6 grid px shared by the three remove-ad badges.
        int margins = 6;

        // Badges are 198x62 on the grid and placed top-left, 40 grid px down.
        imgWidth = scaleWidth(198);
        imgHeight = (imgWidth * 62) / 198;
        flp = (FrameLayout.LayoutParams) removeAdImage1.getLayoutParams();
        flp.width = imgWidth;
        flp.height = imgHeight;
        flp.gravity = Gravity.TOP | Gravity.LEFT;
        flp.topMargin = scaleHeight(40);
        flp.leftMargin = scaleWidth(margins);

        flp = (FrameLayout.LayoutParams) removeAdImage2.getLayoutParams();
        flp.width = imgWidth;
        flp.height = imgHeight;
        flp.gravity = Gravity.TOP | Gravity.LEFT;
        flp.topMargin = scaleHeight(40);
        flp.leftMargin = scaleWidth(margins);

        flp = (FrameLayout.LayoutParams) removeAdImage3.getLayoutParams();
        flp.width = imgWidth;
        flp.height = imgHeight;
        flp.gravity = Gravity.TOP | Gravity.LEFT;
        flp.topMargin = scaleHeight(40);
        flp.leftMargin = scaleWidth(margins);

        flp = (FrameLayout.LayoutParams) removeAdImage3.getLayoutParams();
        flp.width = imgWidth;
        flp.height = imgHeight;
        flp.gravity = Gravity.TOP | Gravity.LEFT;
        flp.topMargin = scaleHeight(40);
        flp.leftMargin = scaleWidth(margins);

        // chipsImage5 is a square of 100 grid px.
        int sz = scaleWidth(100);

        // chipsImage5 uses FrameLayout params while chip images 1 to 4 use LinearLayout params, so
        // its parent must be a FrameLayout.
        flp = (FrameLayout.LayoutParams) chipsImage5.getLayoutParams();
        flp.width = sz;
        flp.height = sz;
        flp.gravity = Gravity.CENTER_HORIZONTAL;
        flp.topMargin = scaleHeight(100);

    }

    /**
     * Keeps at most one dialog: any showing one is cancelled before the new one is built. isAlert
     * picks the title, ALERT when true and Purchase Failed when false.
     */
    @SuppressLint("SetTextI18n")
    void showAlert(String msg, boolean isAlert) {
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.cancel();
                alertDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        alertDialog = new Dialog(this, R.style.Theme_Transparent);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.alert_play_signin);

        // Padding and text size use the same design grid as the store screen.
        TextView msgTitle = (TextView) alertDialog.findViewById(R.id.tvTitle);
        msgTitle.setPadding
                (scaleWidth(20), scaleHeight(20), scaleWidth(20), scaleHeight(20));
        msgTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
        msgTitle.setTypeface(settings.typeface);
        msgTitle.setText(!isAlert ? "Purchase Failed" : "ALERT");
        LinearLayout.LayoutParams llImg = (LinearLayout.LayoutParams) alertDialog.findViewById(R.id.Img_D_Line).getLayoutParams();
        llImg.height = scaleHeight(4);
        llImg.width = scaleWidth(600);
        TextView alertMsg = (TextView) alertDialog.findViewById(R.id.txt_D_Message);
        alertMsg.setTypeface(settings.typeface);
        alertMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
        Button btndialog = (Button) alertDialog.findViewById(R.id.Btn_OK);
        btndialog.setTypeface(settings.typeface);
        btndialog.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
        btndialog.setText("Ok");
        // The OK button is hidden, so in practice the cancel button is the one that closes the
        // dialog.
        btndialog.setVisibility(View.GONE);
        btndialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.cancel();
                    alertDialog = null;
                }
            }
        });

        btndialog = (Button) alertDialog.findViewById(R.id.Btn_cancel);
        btndialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.cancel();
                    alertDialog = null;
                }
            }
        });

        LinearLayout.LayoutParams params1 =
                (LinearLayout.LayoutParams) alertDialog.findViewById(R.id.Btn_cancel).getLayoutParams();
        params1.height = scaleHeight(60);
        params1.width = scaleWidth(150);
        params1.leftMargin = scaleWidth(20);

        LinearLayout.LayoutParams paramsText =
                (LinearLayout.LayoutParams) alertDialog.findViewById(R.id.txt_D_Message).getLayoutParams();
        paramsText.topMargin = scaleHeight(30);
        paramsText = (LinearLayout.LayoutParams) alertDialog.findViewById(R.id.Lin_Buttons).getLayoutParams();
        paramsText.topMargin = scaleHeight(30);
        alertMsg.setText("" + msg);
        // Skips showing while the activity is finishing, so no dialog is attached to a window that
        // is going away.
        if (!isFinishing())
            alertDialog.show();
    }

    /**
     * After setup, reports a failed query; otherwise it scans productIds in order and stops at the
     * first owned SKU, consuming it unless it is the remove-ads one. Example: owning pack2 and the
     * remove-ads item consumes only pack2, since index 2 comes first.
     */
    BillingHelper.QueryInventoryFinishedListener inventoryListener =
            new BillingHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(BillingResult result,
                                                     BillingInventory inventory) {
                    try {
                        if (result.isFailure()) {
                            showAlert(getResources().getString(R.string.Failed_to_query_inventory) + ": " + result, false);
                            return;
                        }
                        // consume the first owned product, except the remove-ads one
                        for (String sku : productIds) {
                            Logger.log(">>>>>>  sku = " + sku);
                            if (inventory.hasPurchase(sku)) {
                                Log.d("TAG", ">>>>>>>>>>>>     We have gas. Consuming it.");
                                Logger.log(">>>>>>  sku in if condition = " + sku);
                                if (!sku.equals(productIds[4]))
                                    billingHelper.consumeAsync(inventory.getPurchase(sku), consumeListener);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

    // Callback for when a purchase is finished
    BillingHelper.PurchaseFinishedListener purchaseListener =
            new BillingHelper.PurchaseFinishedListener() {
                @Override
                public void onPurchaseFinished(BillingResult result, BillingPurchase purchase) {
                    if (result.isFailure()) {
                        showAlert(getResources().getString(R.string.There_is_some_problem_purchasing_this_pack), false);
                        return;
                    }
                    for (int i = 0; i < productIds.length; i++) {
                        if (purchase.getSku().equalsIgnoreCase(productIds[i])) {
                            try {
                                if (i != 4)
                                    billingHelper.consumeAsync(purchase, consumeListener);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };


    /**
     * Only reports a failed consumption; a successful one does nothing further here.
     */
    BillingHelper.ConsumeFinishedListener consumeListener = new BillingHelper.ConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(BillingPurchase purchase, BillingResult result) {
            if (!result.isSuccess()) {
                showAlert(getResources().getString(R.string.ErrorConsuming) + ": " + result, false);
            }
        }
    };

    /**
     * With no helper the result is not forwarded at all, not even to super. Otherwise the helper
     * decides whether the result is its own, such as one from request code 10001.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (billingHelper == null) return;

        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the helper
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d("SERVICES", "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * overridePendingTransition must come right after finish to replace the closing animation.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.none, R.anim.close_from_right);
    }

    /**
     * The close button is checked first and returns, so the frame loop runs only for tile clicks;
     * a tile click follows the same rules as message 2008 in initMessageHandler.
     */
    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            SoundManager.playClick();
            // The click animation starts just before finish, so it is visible only while the
            // closing transition plays.
            closeButton.startAnimation(buttonClickAnim);
            finish();
            overridePendingTransition(R.anim.none, R.anim.close_from_right);
            return;
        }
        for (int i = 0; i < buyFrames.length; i++) {
            if (view == buyFrames[i]) {
                SoundManager.playClick();
                try {
                    if (PreferenceManager.isAdEnabled() && i == 4) {
                        showAlert("You have Already purchase this package\nPlease restore game", true);
                    } else {
                        if (billingHelper != null && purchaseListener != null) {
                            if (productIds[i].length() > 0)
                                billingHelper.launchPurchaseFlow(this, productIds[i],
                                        10001, purchaseListener);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Order matters: screen sizes before any scale call, the handler and bindViews before billing,
     * and applyLayout last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store);
        freeChipAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.freechipanim);
        chipManager = new ChipManager(getApplicationContext());
        // Both dimensions come from NumberFormatter; the coinTitle size below already depends on
        // them.
        screenHeight = settings.screenHeight;
        screenWidth = NumberFormatter.screenWidth;
        buttonClickAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_click);
        frameBackground = (FrameLayout) findViewById(R.id.Frame_Coine_bk);
        coinTitle = (TextView) findViewById(R.id.txt_Coin_Title);
        coinTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(40));
        coinTitle.setTypeface(settings.typeface);
        closeButton = (ImageView) findViewById(R.id.Img_Close_Coin);
        closeButton.setOnClickListener(this);
        initMessageHandler();
        bindViews();

        try {
            // The service connection is created here, so setupBilling can bind with it.
            if (billingHelper == null) {
                createServiceConnection();
                setupBilling();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The service connect callback is delivered later on the main thread, so buyTexts are
        // already filled when querySkuDetails writes to them.
        applyLayout();
    }

    /**
     * Each cleanup step has its own try block, so a failure in one does not skip the rest.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (billingHelper != null)
                billingHelper.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.cancel();
                alertDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Resource id 0 removes the background drawables from both views.
            frameBackground.setBackgroundResource(0);
            closeButton.setBackgroundResource(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Points the shared NumberFormatter back at this activity each time it returns to the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        settings.context = this;
        settings.activity = this;
    }

}
