/*
 * Covers the hot deals list, the offer details screen and the page grid of one offer. Each flow
 * runs through real activities, and the intent each one starts is checked before that intent
 * builds the next screen. Image URLs requested during a test are collected in urls through
 * TestBackend.recordImages. This shows which thumbnail a tile or page loads without decoding
 * images.
 */
package com.norletor.catalogs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.view.*;
import android.widget.*;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.norletor.catalogs.cusviews.main_offer_view;
import com.norletor.catalogs.processing.Settings;
import com.norletor.catalogs.structure.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

import backend.BackendServer;

/** Hot deals, offer details and the offer page grid. */
@RunWith(RobolectricTestRunner.class)
public class HotDealsTest {
    /**
     * Filled by TestBackend.recordImages with every image URL requested while a test runs. It is
     * replaced for each test.
     */
    static List<String> urls;

    @Before
    public void setUp() {
        TestBackend.reset();
        urls = TestBackend.recordImages();
    }

    @After
    public void tearDown() {
        // Clears the static image loader so a loader set during this test is not reused by later
        // ones.
        SplashActivity.imageLoader = null;
    }

    /**
     * Clicks the view and returns the intent it started, or null if it started none.
     */
    private Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Asserts that the intent targets the given activity class.
     */
    private void is(Class<?> screen, Intent i) {
        assertEquals(screen.getName(), i.getComponent().getClassName());
    }

    @Test
    public void hotDealTilesOpenCatalogOnMainOffers() throws Exception {
        TestBackend.up();
        // An empty company is added so Settings.companies is not empty when CompaniesActivity
        // starts.
        Settings.companies.add(new Company());
        CompaniesActivity c = Robolectric.buildActivity(CompaniesActivity.class).setup().get();
        shadowOf(c).clickMenuItem(R.id.menu_hot);
        HotDealsActivity h = Robolectric.buildActivity(HotDealsActivity.class, shadowOf(c).getNextStartedActivity()).setup().get();
        LinearLayout tiles = h.findViewById(R.id.layout_hot_deals);
        TestBackend.waitFor(() -> tiles.getChildCount() == 2);
        main_offer_view tile = (main_offer_view) tiles.getChildAt(1);
        // Clearing urls before drawing shows that drawing the tile alone requests exactly one
        // image, the thumbnail of offer 502.
        urls.clear();
        tile.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        assertEquals(Arrays.asList(h.getString(R.string.thumbs_url) + "o502.jpg"), urls);
        tile.performClick();
        Intent cat = shadowOf(h).getNextStartedActivity();
        // The tile's index among the hot deals, 1, becomes the catalog page, and flyer=true puts
        // the catalog in main-offers mode.
        assertEquals(1, cat.getIntExtra("page_index", -1));
        assertTrue(cat.getBooleanExtra("flyer", false));
        ViewPager pager = Robolectric.buildActivity(CatalogActivity.class, cat).setup().get().findViewById(R.id.myfivepanelpager);
        // The pager holds one page per main offer, two here, and opens on the page of the tapped
        // tile.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void offerDetailsCountViewAndLinkOn() throws Exception {
        TestBackend.up();
        Robolectric.buildActivity(HotDealsActivity.class).setup();
        TestBackend.waitFor(() -> Settings.main_offers.size() == 2);
        // The current count is taken first, so the wait below expects exactly one more view of
        // offer 502 whatever earlier requests recorded.
        int views = BackendServer.offerViews.getOrDefault("502", 0);
        OfferActivity a = Robolectric.buildActivity(OfferActivity.class, new Intent().putExtra("offer_index", 1)).setup().get();
        assertEquals("Casa Verde", ((TextView) a.findViewById(R.id.txt_comp_name)).getText().toString());
        assertTrue(urls.contains(a.getString(R.string.thumbs_url) + "o502.jpg"));
        TestBackend.waitFor(() -> BackendServer.offerViews.getOrDefault("502", 0) == views + 1);
        // Both the watch row and the thumbnail open the catalog at page 1, the offer's index.
        for (int id : new int[]{R.id.watch_layout, R.id.img_offerd_thumb}) {
            Intent cat = click(a, id);
            is(CatalogActivity.class, cat);
            assertEquals(1, cat.getIntExtra("page_index", -1));
        }
        Intent flyers = click(a, R.id.layout_offers);
        is(FlyersActivity.class, flyers);
        // Although the extras are named country_id and country_name, they carry the company's id
        // 102 and its name.
        assertEquals("102", flyers.getStringExtra("country_id"));
        assertEquals("Casa Verde", flyers.getStringExtra("country_name"));
        is(BuyActivity.class, click(a, R.id.layout_off_order));
        assertEquals(Intent.ACTION_CHOOSER, click(a, R.id.share_layout).getAction());
    }

    @Test
    public void offerPageGridOpensCatalogAtTappedPage() {
        Settings.enableBanners = true;
        // With noOfPics 4 the grid has four cells. Thumbnails are numbered from 1, so the last one
        // is 11/4.jpg.
        Intent i = new Intent().putExtra("offer_id", "11").putExtra("noOfPics", 4);
        CatalogGridActivity a = Robolectric.buildActivity(CatalogGridActivity.class, i).setup().get();
        GridView grid = a.findViewById(R.id.gridView1);
        assertEquals(4, grid.getAdapter().getCount());
        assertTrue(urls.contains(a.getString(R.string.allthumb_url) + "11/4.jpg"));
        ViewGroup banner = a.findViewById(R.id.layout_all_photos_grid);
        // With banners enabled, an AdView is added as the last child of the grid's layout.
        assertTrue(banner.getChildAt(banner.getChildCount() - 1) instanceof AdView);
        // Tapping position 2 opens the catalog at page 2, with flyer=false and a Flyer carrying
        // the offer id and the page count as strings.
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        is(CatalogActivity.class, next);
        Flyer f = (Flyer) next.getSerializableExtra("selected_flyer");
        assertEquals("11", f.id);
        assertEquals("4", f.pics_no);
        assertFalse(next.getBooleanExtra("flyer", true));
        assertEquals(2, next.getIntExtra("page_index", -1));
    }
}
