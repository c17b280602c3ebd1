/*
 * Checks MainActivity's tabs, its back-button handling and the banner container, each on an
 * activity built through Robolectric's full lifecycle.
 */
package com.belvonia.guriqbalsingh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MainActivityTest extends AppTestCase {

    private static TextView tabText(MainActivity activity, int position) {
        // Takes the tab strip, which is the first child of tabLayout, then the tab's view at
        // position, and returns that view's second child as the label.
        return (TextView) ((ViewGroup) ((ViewGroup) activity.tabLayout.getChildAt(0)).getChildAt(position)).getChildAt(1);
    }

    private static boolean bold(TextView text) {
        // A null typeface counts as not bold; otherwise the BOLD bit of the style decides.
        return text.getTypeface() != null && (text.getTypeface().getStyle() & Typeface.BOLD) != 0;
    }

    @Test
    public void threeTabsWithTheSelectedOneBold() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Home", tabText(activity, 0).getText().toString());
        assertEquals("Videos", tabText(activity, 1).getText().toString());
        assertEquals("Ads", tabText(activity, 2).getText().toString());
        assertTrue(bold(tabText(activity, 0)));
        assertFalse(bold(tabText(activity, 1)));

        activity.tabLayout.getTabAt(1).select();
        // Runs what selecting the tab left on the main looper before the pager and labels are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertTrue(bold(tabText(activity, 1)));
        assertFalse(bold(tabText(activity, 0)));
        // The page fragment behind the selected tab must be added and shown.
        assertTrue(activity.adapter.getItem(1).isVisible());
    }

    @Test
    public void backReturnsHomeThenExitsOnASecondPressWithinTwoSeconds() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.tabLayout.getTabAt(1).select();
        // On a tab other than Home, the first press only switches back to Home, with no toast.
        activity.onBackPressed();
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals(0, ShadowToast.shownToastCount());

        // On Home, one press shows the toast and a second press soon after finishes the activity;
        // only one toast is shown in all.
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void backPressesMoreThanTwoSecondsApartDoNotExit() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onBackPressed();
        // Moving the looper's clock 2100 ms puts the second press outside the two-second window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void bannerContainerShowsOnLoadAndHidesOnFailure() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View container = activity.findViewById(R.id.adContainer);
        // The ad listener is called directly, as the ad SDK would call it on loading or failing.
        activity.<com.google.android.gms.ads.AdView>findViewById(R.id.adView).getAdListener().onAdLoaded();
        assertEquals(View.VISIBLE, container.getVisibility());
        activity.<com.google.android.gms.ads.AdView>findViewById(R.id.adView).getAdListener().onAdFailedToLoad(3);
        assertEquals(View.GONE, container.getVisibility());
        assertFalse(activity.isFinishing());
    }
}
