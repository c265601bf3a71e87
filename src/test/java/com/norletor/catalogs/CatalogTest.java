/*
 * Drives CatalogActivity and SelectedFlyerActivity with a four-page flyer: arrows, page indicator,
 * page image URLs, menu and order navigation, back, and the thumbnail grid that counts a view on
 * the test backend and reopens the catalog at a tapped page. flyer(), open() and images() are
 * shared with the other test classes.
 */
package com.norletor.catalogs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.nostra13.universalimageloader.core.*;
import com.norletor.catalogs.structure.Flyer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboMenuItem;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest {
    /**
     * Base address of the test backend; page and thumbnail URLs are checked as this plus a
     * relative path.
     */
    static final String URL = "http://127.0.0.1:8089/";

    @Before
    public void setUp() {
        TestBackend.reset();
    }

    static Flyer flyer() {
        Flyer f = new Flyer();
        f.id = "11";
        f.title = "Weekly Deals";
        f.pics_no = "4";
        return f;
    }

    static CatalogActivity open(int page) {
        // page_index picks the starting page; the grid test expects the same flyer false extra
        // when the catalog is reopened.
        var i = new Intent().putExtra("selected_flyer", flyer()).putExtra("page_index", page).putExtra("flyer", false);
        return Robolectric.buildActivity(CatalogActivity.class, i).setup().get();
    }

    /** Sets up the app's image loader as SplashActivity does. */
    static ImageLoader images() {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        return SplashActivity.imageLoader = ImageLoader.getInstance();
    }

    private static String pages(CatalogActivity a) {
        String s = "";
        // Only pages the pager has already created are included, so a later page's URL shows up
        // only after paging toward it.
        for (int i = 0; i < a.myPager.getChildCount(); i++) s += shadowOf((WebView) a.myPager.getChildAt(i)).getLastLoadData().data;
        return s;
    }

    @Test
    public void pagerArrowsIndicatorPageUrlsMenuOrderAndBack() {
        var a = open(0);
        View left = a.findViewById(R.id.img_cat_left), right = a.findViewById(R.id.img_cat_right);
        // pics_no 4 gives four pages, and page index 0 shows as 1.
        assertEquals("1 of 4", ((TextView) a.findViewById(R.id.txt_indicator)).getText().toString());
        assertFalse(left.isShown());
        assertTrue(right.isShown());
        assertTrue(pages(a).contains("src=\"" + URL + "offers/11/1.jpg"));
        // Three clicks from page 0 reach index 3, the last page, where the right arrow hides.
        for (int i = 0; i < 3; i++) right.performClick();
        assertEquals(3, a.myPager.getCurrentItem());
        assertTrue(left.isShown() && !right.isShown());
        assertTrue(pages(a).contains("/offers/11/4.jpg"));
        left.performClick();
        assertEquals(2, a.myPager.getCurrentItem());
        assertTrue(right.isShown());
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_thumbs));
        var next = shadowOf(a).getNextStartedActivity();
        assertEquals(".SelectedFlyerActivity", next.getComponent().getShortClassName());
        assertEquals("11", ((Flyer) next.getSerializableExtra("selected_flyer")).id);
        a.findViewById(R.id.layout_cat_order).performClick();
        assertEquals(".BuyActivity", shadowOf(a).getNextStartedActivity().getComponent().getShortClassName());
        a.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void pageGridCountsViewAndReopensCatalogAtPage() throws Exception {
        TestBackend.up();
        var images = images();
        var catalog = open(0);
        // Read before the grid opens, so the wait below proves that opening it counted exactly one
        // more view.
        int views = BackendServer.flyerViews.getOrDefault("11", 0);
        var g = Robolectric.buildActivity(SelectedFlyerActivity.class,
                new Intent().putExtra("selected_flyer", flyer())).setup().get();
        GridView grid = g.findViewById(R.id.gridView_catalog);
        assertEquals(4, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(1, null, grid);
        // Cell 1 loads picture 2, since the file names are one-based.
        assertTrue(images.getLoadingUriForView((ImageView) cell.findViewById(R.id.grid_item_image)).startsWith(URL + "thumbs/11/2.jpg_"));
        TestBackend.waitFor(() -> BackendServer.flyerViews.getOrDefault("11", 0) == views + 1);
        grid.performItemClick(cell, 2, 0);
        // Tapping cell 2 finishes both the grid and the catalog opened earlier, and starts a new
        // catalog at page 2.
        assertTrue(g.isFinishing() && catalog.isFinishing());
        var next = shadowOf(g).getNextStartedActivity();
        assertEquals(".CatalogActivity 2 false 11", next.getComponent().getShortClassName() + " " + next.getIntExtra("page_index", 0)
                + " " + next.getBooleanExtra("flyer", true) + " " + ((Flyer) next.getSerializableExtra("selected_flyer")).id);
    }
}
