/*
 * Robolectric tests for CompaniesActivity and FlyersActivity against the test backend: the
 * companies grid and its ad banner, switching country from the toolbar spinner, menu links with
 * and without a market app, the rating dialog shown on back, reply parsing, and a company's flyers
 * list. Screens are opened either with a live backend through open and flyers, which wait for the
 * reply to render, or through quiet, which sends no request.
 */
package com.norletor.catalogs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.norletor.catalogs.processing.Settings;
import com.norletor.catalogs.structure.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.*;

import backend.BackendServer;

/** Companies and a company's flyers. */
@RunWith(RobolectricTestRunner.class)
public class CompaniesTest {
    /**
     * Image URLs recorded for the current test; thumbnail checks search this list.
     */
    static List<String> urls;
    Context app = RuntimeEnvironment.getApplication();
    /**
     * firstQuery holds the query string of the request sent during create; store is the store page
     * path used to build share text and fallback links.
     */
    String firstQuery, store = "play.google.com/store/apps/details?id=com.norletor.catalogs";

    @Before
    public void setUp() {
        TestBackend.reset();
        urls = TestBackend.recordImages();
    }

    @After
    public void tearDown() {
        // The loader is static, so clearing it keeps one test's loader from reaching the next.
        SplashActivity.imageLoader = null;
    }

    /** The first reply is in before the spinner's first selection, which reloads. */
    private CompaniesActivity open(Intent i, int n) throws Exception {
        TestBackend.up();
        // Three countries as id, name, thumb triples: Brazil 22, Egypt 5, Mexico 9.
        Robolectric.buildActivity(SplashActivity.class).get().loadFinished_Countries("0,22,Brazil,br,5,Egypt,eg,9,Mexico,mx");
        ActivityController<CompaniesActivity> c = Robolectric.buildActivity(CompaniesActivity.class, i).create();
        TestBackend.waitFor(() -> Settings.companies.size() == n);
        // Taken before start and resume, whose spinner selection sends another request that would
        // replace lastQuery.
        firstQuery = BackendServer.lastQuery;
        CompaniesActivity a = c.start().postCreate(null).resume().visible().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView_comps);
        // Waiting on the child count as well means the rows are laid out before the test reads
        // them.
        TestBackend.waitFor(() -> Settings.companies.size() == n && rv.getChildCount() == n);
        return a;
    }

    /** A company already loaded and no countries: nothing is requested. */
    private CompaniesActivity quiet() {
        Settings.companies.add(new Company());
        CompaniesActivity a = Robolectric.buildActivity(CompaniesActivity.class).setup().get();
        // Clears anything started during setup, so menu() and the rating checks see only what the
        // test triggers.
        shadowOf(a).clearNextStartedActivities();
        return a;
    }

    private void is(Class<?> screen, Intent i) {
        assertEquals(screen.getName(), i.getComponent().getClassName());
    }

    private Intent menu(Activity a, int id) {
        shadowOf(a).clickMenuItem(id);
        return shadowOf(a).getNextStartedActivity();
    }

    private AlertDialog back(CompaniesActivity a) {
        a.getOnBackPressedDispatcher().onBackPressed();
        // Returns the newest dialog Robolectric has seen, which may belong to an earlier activity
        // in the same test.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void click(int button, int stars) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((RatingBar) shadowOf(d).getView()).setRating(stars);
        d.getButton(button).performClick();
        // Idling runs anything the click posted to the main thread before the assertions look.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the list's second row shows text. */
    private View row(Activity a, int list, String text) throws Exception {
        RecyclerView rv = a.findViewById(list);
        TestBackend.waitFor(() -> rv.getChildCount() > 1
                && text.equals(((TextView) rv.getChildAt(1).findViewById(R.id.txt_category)).getText().toString()));
        return rv.getChildAt(1);
    }

    @Test
    public void gridShowsCountryCompaniesAndTapOpensFlyers() throws Exception {
        Settings.enableAdMob_banner = true;
        CompaniesActivity a = open(new Intent().putExtra("notificationid", "7"), 3);
        // The create-time request carries country 22 and the notificationid extra 7.
        assertEquals("cid=22&notid=7", firstQuery);
        View cell = row(a, R.id.recyclerView_comps, "Casa Verde");
        assertTrue(urls.contains(a.getString(R.string.thumbs_url) + "companies/102.jpg"));
        // With enableAdMob_banner set, an AdView is expected as the first child of the banner
        // container.
        assertTrue(((ViewGroup) a.findViewById(R.id.FBADContainer3)).getChildAt(0) instanceof AdView);
        cell.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        is(FlyersActivity.class, next);
        assertEquals("102", next.getStringExtra("country_id"));
        assertEquals("Casa Verde", next.getStringExtra("country_name"));
    }

    @Test
    public void spinnerSwitchesCountryAndReloads() throws Exception {
        Settings.countryCode = "5";
        CompaniesActivity a = open(new Intent(), 2);
        assertEquals("cid=5&notid=", firstQuery);
        Spinner sp = (Spinner) ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.spinner).getActionView();
        // Three countries from open(), with Egypt at index 1 selected to match
        // Settings.countryCode 5.
        assertEquals(3, sp.getCount());
        assertEquals(1, sp.getSelectedItemPosition());
        // Selecting Mexico reloads the list and stores its id 9 in the Tupper_Offers preferences.
        sp.setSelection(2, false);
        RecyclerView rv = (RecyclerView) row(a, R.id.recyclerView_comps, "Tienda Luna").getParent();
        assertEquals(2, rv.getChildCount());
        assertEquals("9", app.getSharedPreferences("Tupper_Offers", 0).getString("country", ""));
    }

    @Test
    public void menuSharesAndOpensPages() {
        CompaniesActivity a = quiet();
        // The share item starts a chooser, and the plain-text send intent sits in its
        // EXTRA_INTENT.
        Intent send = menu(a, R.id.menu_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals(a.getString(R.string.share_body) + "   https://" + store, send.getStringExtra(Intent.EXTRA_TEXT));
        is(SettingsActivity.class, menu(a, R.id.menu_settings));
        assertEquals("market://search?q=pub:ExampleApps", menu(a, R.id.menu_apps).getDataString());
        assertEquals("market://details?id=com.norletor.catalogs", menu(a, R.id.menu_rate).getDataString());
        Intent privacy = menu(a, R.id.menu_privacy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://catalogs.example/privacy_en2.html", privacy.getDataString());
    }

    @Test
    public void withoutMarketStoreLinksFallBackToWeb() {
        CompaniesActivity a = quiet();
        // With activity checking on, an intent no handler resolves throws instead of being
        // recorded, so only the http links registered below can start.
        shadowOf(a.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + store));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        assertEquals("http://" + store, menu(a, R.id.menu_rate).getDataString());
        Uri apps = Uri.parse("http://play.google.com/store/search?q=pub:ExampleApps");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, apps), new ResolveInfo());
        assertEquals(apps, menu(a, R.id.menu_apps).getData());
        // The privacy link has no registered handler, so nothing is started and the screen does
        // not crash.
        assertNull(menu(a, R.id.menu_privacy));
    }

    @Test
    public void backFromFifthOpeningAsksRatingHighOpensStore() {
        // A stored count of 4 makes this opening the fifth, on which back shows the rating dialog
        // instead of finishing.
        app.getSharedPreferences("FiveStarsDialog", 0).edit().putInt("numOfAccess", 4).commit();
        CompaniesActivity a = quiet();
        assertTrue(back(a).isShowing());
        assertFalse(a.isFinishing());
        // Four stars on the positive button count as high and open the store page.
        click(DialogInterface.BUTTON_POSITIVE, 4);
        assertEquals("market://details?id=com.norletor.catalogs", shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void rateDialogCountsOpeningsAndMailsLowRatings() {
        // Starting from 3, the first screen gets no dialog, the second does, and its neutral
        // button lets the activity finish.
        app.getSharedPreferences("FiveStarsDialog", 0).edit().putInt("numOfAccess", 3).commit();
        CompaniesActivity a = quiet();
        assertNull(back(a));
        assertTrue(a.isFinishing());
        a = quiet();
        assertNotNull(back(a));
        click(DialogInterface.BUTTON_NEUTRAL, 5);
        assertTrue(a.isFinishing());
        a = quiet();
        assertNotNull(back(a));
        // Three stars count as low: the positive button opens a mail draft and the screen stays
        // open.
        click(DialogInterface.BUTTON_POSITIVE, 3);
        assertEquals("mailto:support@catalogs.example", shadowOf(a).getNextStartedActivity().getDataString());
        assertFalse(a.isFinishing());
        // Reset so the next back cannot return the dialog shown earlier; the fourth screen is then
        // expected to show none and finish.
        ShadowAlertDialog.reset();
        a = quiet();
        assertNull(back(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void loadFinishedReadsPairsAndHidesProgress() {
        CompaniesActivity a = quiet();
        Settings.companies.clear();
        a.loadFinished("0,7,Acme,8,Beta");
        // Two identical replies still give two companies, so loadFinished replaces the list rather
        // than appending.
        a.loadFinished("0,7,Acme,8,Beta");
        assertEquals(2, Settings.companies.size());
        assertEquals("Beta", Settings.companies.get(1).name);
        Settings.companies.clear();
        View progress = a.findViewById(R.id.progress_companies);
        progress.setVisibility(View.VISIBLE);
        // A dangling id after the last full pair is ignored, and the progress bar is hidden.
        a.loadFinished("0,7,Acme,8");
        assertEquals(1, Settings.companies.size());
        assertEquals(View.GONE, progress.getVisibility());
    }

    private FlyersActivity flyers(String company) throws Exception {
        TestBackend.up();
        Intent i = new Intent().putExtra("country_id", company).putExtra("country_name", "Shop " + company);
        FlyersActivity a = Robolectric.buildActivity(FlyersActivity.class, i).setup().get();
        // The progress bar goes away in loadFinished, so this waits for the reply to be parsed and
        // shown.
        TestBackend.waitFor(() -> a.findViewById(R.id.progress_flyers).getVisibility() == View.GONE);
        return a;
    }

    @Test
    public void flyersListsCompanyFlyersAndTapOpensCatalog() throws Exception {
        FlyersActivity a = flyers("101");
        assertEquals("Shop 101", ((TextView) a.findViewById(R.id.txt_flyers_title)).getText().toString());
        View row = row(a, R.id.recyclerView_flyers, "Fresh Week");
        assertEquals(2, ((RecyclerView) row.getParent()).getAdapter().getItemCount());
        // Flyer 12's first thumbnail, built from thumbs_url, the flyer id and picture 1.
        assertTrue(urls.contains(a.getString(R.string.thumbs_url) + "12/1.jpg"));
        row.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        is(CatalogActivity.class, next);
        Flyer f = (Flyer) next.getSerializableExtra("selected_flyer");
        assertEquals("12", f.id);
        assertEquals("3", f.pics_no);
        assertEquals(0, next.getIntExtra("page_index", -1));
        assertFalse(next.getBooleanExtra("flyer", true));
    }

    @Test
    public void companyWithoutFlyersShowsEmptyList() throws Exception {
        FlyersActivity a = flyers("103");
        // Company 103 has no flyers, so the reply yields an adapter with zero items.
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.recyclerView_flyers)).getAdapter().getItemCount());
    }
}
