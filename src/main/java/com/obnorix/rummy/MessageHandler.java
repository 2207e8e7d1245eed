/*
 * Turns game messages, keyed by m.what, into changes on PlayingActivity and its shared session.
 * Most payloads are JSON read from m.obj.toString(); they drive seat status labels, chip totals,
 * the local hand, the turn buttons and dialogs. Follow-up steps are deferred through runnables:
 * HideBannerRunnable after 5000 ms, ClearTableRunnable and the label hiders after 3000 ms,
 * DelayedTurnRunnable through the static gameHandler after 1200 ms, and a 5000 ms
 * WinnerCountdownTimer at round end. Every path ends by returning false.
 */
package com.obnorix.rummy;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import helper.JsonKeys;
import helper.Logger;

import utils.NumberFormatter;
import utils.PreferenceManager;

import viewcompat.AlphaCompat;

/**
 * Holds only the activity reference. All state it reads and writes lives on PlayingActivity or its
 * session, so the order in which messages arrive decides what the screen shows.
 */
class MessageHandler implements Handler.Callback {
    final PlayingActivity activity;

    MessageHandler(PlayingActivity activity) {
        this.activity = activity;
    }

    /**
     * Because every case returns false, and so does the fall-through for unknown codes, the
     * Handler's own handleMessage still runs after this callback. Case 502 casts m.obj to
     * JSONObject instead of parsing it, so that message must carry a JSONObject.
     */
    @Override
    public boolean handleMessage(Message m) {

        switch (m.what) {
            // Sets showResult on the shared session, then closes the activity.
            case 40:
                activity.session.showResult = true;
                activity.finish();
                return false;

            case 60:
                // The chips needed for another game are the bet times 130; for example, a bet
                // of 10 needs 1300.
                long chipsNeeded = NumberFormatter.bet * 130;
                // Any info dialog is dismissed and dropped first, so it does not outlive either
                // the restart or the finish.
                if (activity.infoDialog != null) {
                    if (activity.infoDialog.isShowing()) {
                        activity.infoDialog.dismiss();
                    }
                    activity.infoDialog = null;
                }

                // With enough chips the game restarts with startGame(0). Otherwise lowBalance and
                // showResult are flagged and the activity finishes. The back button is
                // re-enabled in both cases.
                if (PreferenceManager.getChips() >= chipsNeeded) {
                    activity.startGame(0);
                } else {
                    activity.session.lowBalance = true;
                    activity.session.showResult = true;
                    activity.finish();
                }
                activity.backButton.setClickable(true);
                AlphaCompat.setAlpha(activity.backButton, 1.0f);
                return false;

            // Only the local seat's total is applied through updateMyChips; totals for other seats
            // are parsed and then ignored. A malformed payload is logged and the case still
            // returns false.
            case 147877:
                try {
                    JSONObject turnCompleteObj = new JSONObject(m.obj.toString());
                    final long totalChips = turnCompleteObj.getJSONObject(JsonKeys.DATA).getLong(JsonKeys.TOTAL_CHIPS);
                    final int seat = turnCompleteObj.getJSONObject(JsonKeys.DATA).getInt(JsonKeys.SEAT);
                    if (seat == activity.mySeat) {
                        activity.updateMyChips(totalChips);
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
                return false;

            // m.obj is cast, not parsed, so the sender must put a JSONObject here.
            case 502:
                activity.handleStatus((JSONObject) m.obj);
                return false;

            // Totals above 100000 are shortened through abbreviate, while lower ones use
            // numberFormat; zero or a negative total shows blank. For example, 250000 goes through
            // abbreviate and 99999 through numberFormat. Both forms keep the padding spaces.
            case 1063:
                if (activity.session.chips > 100000)
                    activity.chipsText.setText(" " + (activity.session.chips > 0 ? activity.session.abbreviate(activity.session.chips) : " ") + " ");
                else
                    activity.chipsText.setText(" " + (activity.session.chips > 0 ? activity.session.numberFormat.format(activity.session.chips) : " ") + " ");
                return false;

            // A seat drop. The seat's status label gets the drop image, its chips are set through
            // updatePlayerChips with false, and for the local seat the hand is emptied. This case
            // catches any Exception, so a failure part-way through leaves the UI changes already
            // made in place.
            case 996:
                try {
                    JSONObject messageData = new JSONObject(m.obj.toString());
                    final int seat = messageData.getJSONObject(JsonKeys.DATA).getInt(JsonKeys.SEAT);
                    final long seatChips = messageData.getJSONObject(JsonKeys.DATA).getLong(JsonKeys.SEAT_CHIPS);

                    // The seat is matched against the four known seats. A seat matching none gets
                    // no label but is still passed to updatePlayerChips and marked in dropped
                    // below.
                    if (seat == activity.mySeat) {
                        activity.myStatusLabel.setVisibility(View.VISIBLE);
                        activity.myStatusLabel.setBackgroundResource(R.drawable.lbldrop);
                    } else if (seat == activity.firstOpponentSeat) {
                        activity.firstOpponentLabel.setVisibility(View.VISIBLE);
                        activity.firstOpponentLabel.setBackgroundResource(R.drawable.lbldrop);
                    } else if (seat == activity.secondOpponentSeat) {
                        activity.secondOpponentLabel.setVisibility(View.VISIBLE);
                        activity.secondOpponentLabel.setBackgroundResource(R.drawable.lbldrop);
                    } else if (seat == activity.thirdOpponentSeat) {
                        activity.thirdOpponentLabel.setVisibility(View.VISIBLE);
                        activity.thirdOpponentLabel.setBackgroundResource(R.drawable.lbldrop);
                    }

                    activity.updatePlayerChips(seat, seatChips, false);
                    activity.dropOverlay.setVisibility(View.VISIBLE);
                    // In robot games the activity is told which seat dropped, after the drop
                    // overlay is shown.
                    if (activity.isRobotGame())
                        activity.onPlayerDropped(seat);

                    // dropped is indexed directly by the seat number taken from the payload.
                    activity.dropped[seat] = true;
                    if (seat == activity.mySeat) {
                        // hasHand is cleared only when cards were held. clearHand runs after the
                        // card views are removed and before the list itself is emptied.
                        if (activity.handCards.size() > 0) {
                            activity.hasHand = false;
                        }
                        activity.groupPanel.setVisibility(View.GONE);
                        activity.handCardsLayout.removeAllViews();
                        activity.clearHand();
                        if (activity.handCards.size() > 0) {
                            activity.handCards.clear();
                        }
                    }
                    Logger.log("guest" + " Drop Cards.");
                    activity.dropMessageText.setVisibility(View.VISIBLE);
                    activity.dropMessageText.setText("guest" + " Drop Cards.");
                    // The waiting text is shown only while waitingForNewGame is set; this case
                    // never hides it.
                    if (activity.waitingForNewGame) {
                        activity.waitingText.setVisibility(View.VISIBLE);
                        activity.waitingText.setText("Waiting for new Game");

                    }
                    // new Handler() binds to the calling thread's Looper, so the banner is hidden
                    // 5000 ms later on the thread that handled this message.
                    new Handler().postDelayed(new HideBannerRunnable(this), 5000);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;

            // Marks the seat as declared with the declare image. After 3000 ms ClearTableRunnable
            // hides the message and, only for the local seat, clears the hand area.
            case 997:
                try {
                    final JSONObject messageData = new JSONObject(m.obj.toString());
                    final int seat = messageData.getJSONObject(JsonKeys.DATA).getInt(JsonKeys.SEAT);

                    if (seat == activity.mySeat) {
                        activity.myStatusLabel.setVisibility(View.VISIBLE);
                        activity.myStatusLabel.setBackgroundResource(R.drawable.lbldeclare);
                    } else if (seat == activity.firstOpponentSeat) {
                        activity.firstOpponentLabel.setVisibility(View.VISIBLE);
                        activity.firstOpponentLabel.setBackgroundResource(R.drawable.lbldeclare);
                    } else if (seat == activity.secondOpponentSeat) {
                        activity.secondOpponentLabel.setVisibility(View.VISIBLE);
                        activity.secondOpponentLabel.setBackgroundResource(R.drawable.lbldeclare);
                    } else if (seat == activity.thirdOpponentSeat) {
                        activity.thirdOpponentLabel.setVisibility(View.VISIBLE);
                        activity.thirdOpponentLabel.setBackgroundResource(R.drawable.lbldeclare);
                    }
                    // This case catches only JSONException, unlike 996 and 998, which catch any
                    // Exception.
                    activity.declared[seat] = true;
                    String n = "";
                    Logger.log(n + " Declared Invalid.");
                    activity.declareMessageText.setVisibility(View.VISIBLE);
                    activity.declareMessageText.setText(n + " Declared Invalid.");
                    new Handler().postDelayed(new ClearTableRunnable(this, seat), 3000);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;

            // A declaration carrying chips. Chips are set first through updatePlayerChips with
            // true, then the seat's label and display name are chosen. The local seat's name comes
            // from PreferenceManager, and each opponent's from their name view.
            case 20076:
                try {
                    final JSONObject messageData = new JSONObject(m.obj.toString());
                    final int seat = messageData.getJSONObject(JsonKeys.DATA).getInt(JsonKeys.SEAT);
                    final int seatChips = messageData.getJSONObject(JsonKeys.DATA).getInt(JsonKeys.SEAT_CHIPS);

                    activity.updatePlayerChips(seat, seatChips, true);
                    String n = "";
                    if (seat == activity.mySeat) {
                        n = PreferenceManager.getPlayerName();
                        activity.myStatusLabel.setVisibility(View.VISIBLE);
                        activity.myStatusLabel.setBackgroundResource(R.drawable.lbldeclare);
                    } else if (seat == activity.firstOpponentSeat) {
                        n = activity.firstOpponentName.getText().toString();
                        activity.firstOpponentLabel.setVisibility(View.VISIBLE);
                        activity.firstOpponentLabel.setBackgroundResource(R.drawable.lbldeclare);
                    } else if (seat == activity.secondOpponentSeat) {
                        n = activity.secondOpponentName.getText().toString();
                        activity.secondOpponentLabel.setVisibility(View.VISIBLE);
                        activity.secondOpponentLabel.setBackgroundResource(R.drawable.lbldeclare);
                    } else if (seat == activity.thirdOpponentSeat) {
                        n = activity.thirdOpponentName.getText().toString();
                        activity.thirdOpponentLabel.setVisibility(View.VISIBLE);
                        activity.thirdOpponentLabel.setBackgroundResource(R.drawable.lbldeclare);
                    }

                    activity.declareMessageText.setVisibility(View.VISIBLE);
                    activity.declareMessageText.setText(n + " Declared..");
                    // HideMessageLabelDelayed hides the message 3000 ms later. In robot games
                    // passTurn is then called at once with the declaring seat.
                    new Handler().postDelayed(new HideMessageLabelDelayed(this), 3000);
                    if (activity.isRobotGame())
                        activity.passTurn(seat);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;

            // The same chips update and declare label as case 20076, but with no message text and
            // no turn change.
            case 30108:
                try {
                    final JSONObject messageData = new JSONObject(m.obj.toString());
                    final int seat = messageData.getJSONObject(JsonKeys.DATA).getInt(JsonKeys.SEAT);
                    final int seatChips = messageData.getJSONObject(JsonKeys.DATA).getInt(JsonKeys.SEAT_CHIPS);

                    activity.updatePlayerChips(seat, seatChips, true);
                    if (seat == activity.mySeat) {
                        activity.myStatusLabel.setVisibility(View.VISIBLE);
                        activity.myStatusLabel.setBackgroundResource(R.drawable.lbldeclare);
                    } else if (seat == activity.firstOpponentSeat) {
                        activity.firstOpponentLabel.setVisibility(View.VISIBLE);
                        activity.firstOpponentLabel.setBackgroundResource(R.drawable.lbldeclare);
                    } else if (seat == activity.secondOpponentSeat) {
                        activity.secondOpponentLabel.setVisibility(View.VISIBLE);
                        activity.secondOpponentLabel.setBackgroundResource(R.drawable.lbldeclare);
                    } else if (seat == activity.thirdOpponentSeat) {
                        activity.thirdOpponentLabel.setVisibility(View.VISIBLE);
                        activity.thirdOpponentLabel.setBackgroundResource(R.drawable.lbldeclare);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;

            case 1013:
                // newRoundStarted is only ever set to true here, never reset.
                if (!activity.newRoundStarted) {
                    activity.newRoundStarted = true;

                }
                // Animations are cleared before the indicators are set to GONE, because a view
                // with a running animation can keep being drawn after it is hidden.
                if (activity.secondTurnIndicator.getAnimation() != null) {
                    activity.secondTurnIndicator.clearAnimation();
                }
                if (activity.firstTurnIndicator.getAnimation() != null) {
                    activity.firstTurnIndicator.clearAnimation();
                }
                activity.firstTurnIndicator.setVisibility(View.GONE);
                activity.secondTurnIndicator.setVisibility(View.GONE);

                // If clearing the cards or startGame throws, the error is logged and the waiting
                // text stays visible.
                try {
                    if (activity.handCards.size() > 0) {
                        activity.handCards.clear();
                    }
                    // startGame receives the session's turnTime, which case 20075 resets to 10.
                    activity.startGame(activity.session.turnTime);
                    activity.waitingText.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The new-round notice appears only in games that are not robot games.
                if (!activity.isRobotGame()) {
                    activity.showMessage("New round started..");
                }
                return false;

            // Codes 1084, 1085, 1086 and 1012 each pass the raw payload string straight to a
            // matching activity method, with no parsing here.
            case 1084:
                activity.handleStatusId(m.obj.toString());
                return false;

            case 3478:
                try {
                    new JSONObject(m.obj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;

            case 1085:
                activity.handleDeal(m.obj.toString());
                return false;

            case 1086:
                activity.handleRoundStart(m.obj.toString());
                return false;

            case 1012:
                activity.handleCardPicked(m.obj.toString());
                return false;

            case 998:
                try {
                    JSONObject messageData = new JSONObject(m.obj.toString());
                    // Robot declaration: the declare type goes to onRobotDeclared along with the
                    // seat.
                    final int declareType = messageData.getJSONObject(JsonKeys.DATA).getInt(JsonKeys.DECLARE_TYPE);
                    final int seat = messageData.getJSONObject(JsonKeys.DATA).getInt(JsonKeys.SEAT);

                    // The seat's label gets the declare image in the same way as in case 997, and
                    // a seat matching none is left without a label.
                    if (seat == activity.mySeat) {
                        activity.myStatusLabel.setVisibility(View.VISIBLE);
                        activity.myStatusLabel.setBackgroundResource(R.drawable.lbldeclare);
                    } else if (seat == activity.firstOpponentSeat) {
                        activity.firstOpponentLabel.setVisibility(View.VISIBLE);
                        activity.firstOpponentLabel.setBackgroundResource(R.drawable.lbldeclare);
                    } else if (seat == activity.secondOpponentSeat) {
                        activity.secondOpponentLabel.setVisibility(View.VISIBLE);
                        activity.secondOpponentLabel.setBackgroundResource(R.drawable.lbldeclare);
                    } else if (seat == activity.thirdOpponentSeat) {
                        activity.thirdOpponentLabel.setVisibility(View.VISIBLE);
                        activity.thirdOpponentLabel.setBackgroundResource(R.drawable.lbldeclare);
                    }

                    activity.declareMessageText.setVisibility(View.VISIBLE);
                    activity.declareMessageText.setText("ROBOT Declared..");
                    // HideMessageLabel clears the text after 3000 ms.
                    new Handler().postDelayed(new HideMessageLabel(this), 3000);

                    // In robot games the turn passes at once and onRobotDeclared receives the
                    // declare type. The delayed turn change below is scheduled in every game.
                    if (activity.isRobotGame()) {
                        activity.passTurn(seat);
                        activity.onRobotDeclared(declareType, seat);
                    }

                    // gameHandler is static on PlayingActivity. After 1200 ms, DelayedTurnRunnable
                    // posts PlayerTurnAction to the UI thread, which moves the turn on from this
                    // seat according to playerCount.
                    PlayingActivity.gameHandler.postDelayed(new DelayedTurnRunnable(this, seat), 1200);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;

            case 1011:
                // Ignored unless gameRunning is set, so none of the lock-down below happens
                // between games.
                if (!activity.gameRunning) {
                    return false;
                }
                if (activity.hukumBanner.getVisibility() == View.VISIBLE) {
                    activity.hukumBanner.setVisibility(View.GONE);
                }
                // Back and drop are made unclickable and drawn at half alpha, while sort stays
                // clickable.
                activity.backButton.setClickable(false);
                AlphaCompat.setAlpha(activity.backButton, 0.5F);
                activity.dropButton.setClickable(false);
                AlphaCompat.setAlpha(activity.dropButton, 0.5F);
                activity.sortButton.setClickable(true);
                activity.setTurnButtonsVisible(false);
                activity.statusText.setText("");
                activity.statusText.setVisibility(View.INVISIBLE);
                // The confirm dialog is dismissed only if it exists and is showing. Unlike
                // infoDialog, the reference is kept.
                if (activity.confirmDialog != null)
                    if (activity.confirmDialog.isShowing())
                        activity.confirmDialog.dismiss();

                activity.firstTurnIndicator.setVisibility(View.GONE);
                activity.secondTurnIndicator.setVisibility(View.GONE);
                return false;

            // Resets the turn. The picked and discarded flags are cleared, both decks are reset,
            // and the action buttons and deck are hidden.
            case 8584:
                activity.cardPicked = false;
                activity.cardDiscarded = false;
                activity.resetOpenDeck();
                activity.resetClosedDeck();
                activity.discardButton.setVisibility(View.GONE);
                activity.groupButton.setVisibility(View.GONE);
                activity.showButton.setVisibility(View.GONE);
                activity.deckView.setVisibility(View.INVISIBLE);
                activity.setTurnButtonsVisible(false);
                // Any queued 1086 message, which would call handleRoundStart, is removed so it
                // cannot run after this reset.
                activity.removePendingMessage(1086);

                if (activity.firstTurnIndicator.getAnimation() != null) {
                    activity.firstTurnIndicator.clearAnimation();
                }
                if (activity.secondTurnIndicator.getAnimation() != null) {
                    activity.secondTurnIndicator.clearAnimation();
                }
                // The indicators are set to INVISIBLE here, not GONE as in cases 1013 and 1011, so
                // they keep their layout space.
                activity.firstTurnIndicator.setVisibility(View.INVISIBLE);
                activity.secondTurnIndicator.setVisibility(View.INVISIBLE);


                // Sends gameHandler a 1098 message with arg1 set to 1, and skips it when the
                // static handler is null.
                if (PlayingActivity.gameHandler != null) {
                    Message redraw = new Message();
                    redraw.what = 1098;
                    redraw.arg1 = 1;
                    PlayingActivity.gameHandler.sendMessage(redraw);
                }
                // break reaches the same final return false as the other cases.
                break;

            // Round end. Dialogs and the hukum banner are cleared, back is locked and turnState
            // becomes 5000. Unless leavingGame is set, the hand is saved, the loss streak is
            // updated from the players array and a winner countdown starts.
            case 20075:
                if (activity.infoDialog != null) {
                    if (activity.infoDialog.isShowing()) {
                        activity.infoDialog.dismiss();
                    }
                    activity.infoDialog = null;
                }

                if (activity.hukumBanner.getAnimation() != null) {
                    activity.hukumBanner.clearAnimation();
                }

                activity.backButton.setClickable(false);
                AlphaCompat.setAlpha(activity.backButton, 0.5F);
                activity.hukumBanner.setVisibility(View.GONE);
                activity.turnState = 5000;

                // When leavingGame is set, the steps above still run, but nothing is saved and no
                // winner screen is scheduled.
                if (activity.leavingGame) {
                    return false;
                }

                activity.sortButton.setClickable(true);
                // turnTime goes back to 10; case 1013 later passes it to startGame.
                activity.session.turnTime = 10;

                // The hand is saved only if cards are held and the local seat has not dropped;
                // hasHand is cleared before saving.
                if (activity.handCards.size() > 0) {
                    if (!activity.dropped[activity.mySeat]) {
                        activity.hasHand = false;
                        activity.saveHand(activity.handCards, "", true);
                    }
                }

                JSONArray winnerArray;
                try {
                    winnerArray = new JSONObject(m.obj.toString()).getJSONObject(JsonKeys.DATA).getJSONArray(JsonKeys.PLAYERS);
                    // winnerSeat starts at thirdOpponentSeat, so if no entry has a true winner
                    // flag, that seat counts as the winner. If several flags are true, the last
                    // one wins: flags on seats 2 and then 0 give winnerSeat 0.
                    int winnerSeat = activity.thirdOpponentSeat;
                    for (int i = 0; i < winnerArray.length(); i++) {
                        if (winnerArray.getJSONObject(i).has(JsonKeys.WINNER)) {
                            if (winnerArray.getJSONObject(i).getBoolean(JsonKeys.WINNER)) {
                                winnerSeat = winnerArray.getJSONObject(i).getInt(JsonKeys.SEAT);
                            }
                        }
                    }

                    // lossCount resets to 0 on a local win and otherwise grows by one. For
                    // example, two losses and then a win give 1, 2, 0.
                    if (winnerSeat == activity.mySeat) {
                        activity.lossCount = 0;
                    } else {
                        activity.lossCount = activity.lossCount + 1;
                    }
                } catch (JSONException e) {
                    // A malformed payload clears the table and returns before any timer is
                    // created.
                    activity.clearTable();
                    e.printStackTrace();
                    return false;
                }


                try {
                    // The timer calls onFinish after 5000 ms, and its 1000 ms ticks do nothing.
                    // The reference is kept on the activity as winnerTimer.
                    activity.winnerTimer = new WinnerCountdownTimer(this, 5000, 1000, winnerArray);
                    activity.winnerTimer.start();

                } catch (Exception ex) {
                    // If creating or starting the timer throws, the table is cleared at once
                    // instead of after the countdown.
                    Logger.log("Exception called 1 => " + ex.getMessage());
                    activity.clearTable();
                    ex.printStackTrace();
                }
                return false;

        }
        return false;
    }

}
