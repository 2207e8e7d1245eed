/*
 * Runs the sign-in, ad and billing paths of the lobby and store under Robolectric without a real
 * network or store account. Network state is switched by writing mobile-network info into the
 * shadow ConnectivityManager, and an owned purchase is planted through BillingHelper's static test
 * list before launch and cleared afterwards. Each test starts from the lobby, idles the main
 * looper 2 s so posted work and the tap guard pass, then reads dialog titles by view id.
 */
package com.obnorix.rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import billing.BillingHelper;
import utils.PreferenceManager;

/**
 * The screens that reach outside services (sign-in, ads, billing) run with the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class OutsideServicesTest {

    /**
     * 2 s covers the lobby's one-second tap guard with room to spare for posted work.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Only the mobile network is connected by default; wifi is not. */
    private static void setOnline(Context context, boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // DetailedState has constants named CONNECTED and DISCONNECTED as well, so valueOf on the
        // State's name gives the matching detailed state.
        NetworkInfo.State state = online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        // Only the mobile slot is rewritten; that is the network connected by default.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_MOBILE, 0, true, state));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void lobbyStartsWithoutAdsOrPurchasesAndSignInNeedsTheNetwork() {
        DashboardActivity lobby = SplashActivityTest.launch();
        idle();
        // No interstitial ad is loaded and the ad flag is off, since no remove-ads purchase exists
        // in this test.
        assertNull(DashboardActivity.interstitialAd);
        assertFalse(PreferenceManager.isAdEnabled());
        // The lobby opens the sign-in prompt by itself on start.
        Dialog signIn = ShadowDialog.getLatestDialog();
        assertEquals("Google Play Game Sign-In", text(signIn, R.id.tvTitle));

        setOnline(lobby, false);
        // Offline, the sign-in button opens a No Internet dialog on top and leaves the prompt
        // open.
        signIn.findViewById(R.id.button2).performClick();
        assertEquals("No Internet", text(ShadowDialog.getLatestDialog(), R.id.tvTitle));
        assertTrue(signIn.isShowing());

        setOnline(lobby, true);
        // Online, the same button signs in; after the idle the prompt is gone and the flag is
        // stored.
        signIn.findViewById(R.id.button2).performClick();
        idle();
        assertFalse(signIn.isShowing());
        assertTrue(PreferenceManager.isPlayGamesSignedIn());
    }

    @Test
    public void anOwnedRemoveAdsPackTurnsTheAdFlagOn() {
        // Registered before launch so the startup purchase check finds it.
        BillingHelper.addTestPurchase("indianrummyremoveads");
        try {
            SplashActivityTest.launch();
            idle();
            assertTrue(PreferenceManager.isAdEnabled());
        } finally {
            // The purchase list is static, so it is cleared even when an assertion fails, or the
            // owned pack would leak into later tests.
            BillingHelper.clearTestPurchases();
        }
    }

    @Test
    public void storeBuyButtonEndsInThePurchaseFailedAlert() {
        DashboardActivity lobby = SplashActivityTest.launch();
        idle();
        // Tapping the chip count opens the store screen.
        lobby.findViewById(R.id.txt_user_chips).performClick();
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class,
                shadowOf(lobby).getNextStartedActivity()).setup().get();

        // The first pack's buy attempt ends in the Purchase Failed alert, with its message read
        // from the string resource.
        store.findViewById(R.id.Frame_Coine_1).performClick();
        idle();

        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Purchase Failed", text(alert, R.id.tvTitle));
        assertEquals(store.getString(R.string.There_is_some_problem_purchasing_this_pack), text(alert, R.id.txt_D_Message));
    }
}
