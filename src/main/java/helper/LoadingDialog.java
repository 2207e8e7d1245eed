package helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import utils.NumberFormatter;

/**
 * A small modal "please wait" dialog over the activity: a spinner and a message. show replaces
 * the message; hide takes the dialog down. Sizes scale from the 1280-wide design.
 */
public class LoadingDialog {

    private final Activity activity;
    private final Dialog dialog;
    private final TextView messageText;

    public LoadingDialog(Activity activity, Context context) {
        this.activity = activity;
        int padding = NumberFormatter.scaleWidth(24);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(Color.parseColor("#202020"));

        content.addView(new ProgressBar(context));

        messageText = new TextView(context);
        messageText.setTextColor(Color.WHITE);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, NumberFormatter.scaleWidth(28));
        messageText.setTypeface(NumberFormatter.getInstance().typeface);
        messageText.setPadding(padding, 0, 0, 0);
        content.addView(messageText);

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(content);
    }

    /**
     * A finishing activity can no longer show a dialog, so nothing is shown then.
     */
    public void show(String message) {
        messageText.setText(message);
        if (!dialog.isShowing() && !activity.isFinishing()) {
            dialog.show();
        }
    }

    public void hide() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
