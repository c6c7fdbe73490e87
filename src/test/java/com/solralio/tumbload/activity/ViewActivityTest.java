/*
 * Checks the picture viewer, which is started with the link list "piclist" and optional one-entry
 * "picwidth" and "pichight" lists. A ViewPager holds one page per link, and the arrows wrap round
 * the ends. Handing a result back finishes the screen with code 1007, carrying either the current
 * link under "Url" or the whole list under "Urlsall" with the static TomblrMain.downloadall set.
 * The ad is loaded unless REMOVE_ADS is owned, and when a size is given the pager height follows
 * the picture's ratio.
 */
package com.solralio.tumbload.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.caldanor.download.TestServer;
import com.caldanor.inapp.store.Store;
import com.caldanor.inapp.utils.Checkpro;
import com.google.android.gms.ads.AdView;
import com.solralio.tumbload.R;
import com.solralio.tumbload.fragments.TomblrMain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ViewActivityTest {
    /**
     * These links only set the page count; none of the tests that use them check their images.
     */
    private static final ArrayList<String> LINKS = new ArrayList<>(Arrays.asList("http://a/1.png", "http://a/2.png", "http://a/3.png"));

    /**
     * Store ownership and downloadall are static, so they are reset after each test; without this
     * a later test would inherit them.
     */
    @After
    public void reset() {
        Store.setOwned(Checkpro.REMOVE_ADS, false);
        TomblrMain.downloadall = false;
    }

    private static ViewActivity start(ArrayList<String> links, String width, String height) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewActivity.class);
        intent.putStringArrayListExtra("piclist", links);
        intent.putStringArrayListExtra("picwidth", width == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(width)));
        intent.putStringArrayListExtra("pichight", height == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(height)));
        return Robolectric.buildActivity(ViewActivity.class, intent).setup().get();
    }

    @Test
    public void showsEachLinkAndHandsTheCurrentOneBack() throws Exception {
        TestServer server = new TestServer();
        // The path holds a space, so this file is only found if the loader's request reaches the
        // server as a valid, decodable path.
        server.files.put("/pic one.png", Files.readAllBytes(Paths.get("src/main/res/drawable/download_default_icon.png")));
        ViewActivity activity = start(new ArrayList<>(Arrays.asList(server.url("/pic one.png"), server.url("/gone.png"))), null, null);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(activity.getString(R.string.downloadtitle), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());

        ImageView loaded = pager.getChildAt(0).findViewById(R.id.imageView);
        ImageView failed = pager.getChildAt(1).findViewById(R.id.imageView);
        // Both pages are laid out at once, so both loads finish: one with the real picture, the
        // other falling back to the default icon after its 404.
        TestServer.waitUntil(() -> loaded.getDrawable() != null && failed.getDrawable() != null);
        server.stop();
        assertNotEquals(R.drawable.download_default_icon, shadowOf(loaded.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.download_default_icon, shadowOf(failed.getDrawable()).getCreatedFromResId());

        // From page 0 the right arrow moves to the 404 page, and download hands back that page's
        // link.
        activity.findViewById(R.id.right_arrow).performClick();
        shadowOf(activity).clickMenuItem(R.id.download);
        assertEquals(1007, shadowOf(activity).getResultCode());
        assertEquals(server.url("/gone.png"), shadowOf(activity).getResultIntent().getStringExtra("Url"));
    }

    @Test
    public void arrowsWrapRoundAndShowOnlyWhereThereIsAPicture() {
        ViewActivity activity = start(LINKS, null, null);
        ViewPager pager = activity.findViewById(R.id.pager);
        View left = activity.findViewById(R.id.left_arrow);
        View right = activity.findViewById(R.id.right_arrow);
        // On the first of three pages the left arrow is invisible but still handles clicks, and
        // its click wraps round to the last page.
        assertEquals(View.INVISIBLE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());

        left.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.INVISIBLE, right.getVisibility());
        // From the last page, right wraps to 0 and then moves to 1, where both arrows show.
        right.performClick();
        assertEquals(0, pager.getCurrentItem());
        right.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());

        // With a single picture there is nowhere to move, so both arrows stay hidden.
        ViewActivity single = start(new ArrayList<>(LINKS.subList(0, 1)), null, null);
        assertEquals(View.INVISIBLE, single.findViewById(R.id.left_arrow).getVisibility());
        assertEquals(View.INVISIBLE, single.findViewById(R.id.right_arrow).getVisibility());
    }

    @Test
    public void repostDownloadAllAndHomeEndTheScreen() {
        ViewActivity activity = start(LINKS, null, null);
        // The repost button hands back the current link, as download does, and finishes the
        // screen.
        activity.findViewById(R.id.layout_repost_image).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(1007, shadow.getResultCode());
        assertEquals(LINKS.get(0), shadow.getResultIntent().getStringExtra("Url"));
        assertTrue(activity.isFinishing());

        activity = start(LINKS, null, null);
        shadowOf(activity).clickMenuItem(R.id.download_all);
        assertTrue(TomblrMain.downloadall);
        assertEquals(1007, shadowOf(activity).getResultCode());
        assertEquals(LINKS, shadowOf(activity).getResultIntent().getStringArrayListExtra("Urlsall"));

        activity = start(LINKS, null, null);
        // Home also ends the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adLoadsUnlessRemoveAdsIsOwned() {
        AdView ad = start(LINKS, null, null).findViewById(R.id.adView);
        // isLoading only reports that loadAd was called, so this shows the viewer asked for an ad.
        assertTrue(ad.isLoading());
        assertEquals(View.VISIBLE, ad.getVisibility());

        Store.setOwned(Checkpro.REMOVE_ADS, true);
        ad = start(LINKS, null, null).findViewById(R.id.adView);
        // When REMOVE_ADS is owned, loadAd is never called and the view is hidden.
        assertFalse(ad.isLoading());
        assertEquals(View.GONE, ad.getVisibility());
    }

    @Test
    public void pagerTakesThePicturesHeightToWidthRatio() throws Exception {
        // Width 400 and height 600 give a ratio of 1.5, so a pager 720 pixels wide should become
        // 1080 tall.
        ViewActivity activity = start(new ArrayList<>(LINKS.subList(0, 1)), "400", "600");
        ViewPager pager = activity.findViewById(R.id.pager);
        // Waits until the pager has been measured and given an explicit height, since both happen
        // after setup returns.
        TestServer.waitUntil(() -> pager.getWidth() > 0 && pager.getLayoutParams().height > 0);
        assertEquals(pager.getWidth() * 3 / 2, pager.getLayoutParams().height);
    }
}
