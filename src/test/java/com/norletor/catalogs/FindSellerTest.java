/*
 * Drives the seller lookup with Robolectric against TestBackend. BuyActivity loads countries and
 * then the areas of the chosen country. Its sellers button starts SellersActivity with the chosen
 * area's city_id, and the resulting list is checked row by row. A second test feeds raw replies
 * straight to buildSellersLayouts to pin down how a reply is split into fields.
 */
package com.norletor.catalogs;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norletor.catalogs.adapters.SellersListAdapter;
import com.norletor.catalogs.processing.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindSellerTest {
    @Before
    public void setUp() throws Exception {
        // Reset first, then start the backend, so each activity below can fetch its data from a
        // fresh server.
        TestBackend.reset();
        TestBackend.up();
    }

    /**
     * Builds SellersActivity from the given intent and blocks until its progress bar is GONE.
     * Callers then read the list without any further waiting.
     */
    private SellersActivity sellers(Intent i) throws Exception {
        SellersActivity s = Robolectric.buildActivity(SellersActivity.class, i).setup().get();
        TestBackend.waitFor(() -> s.findViewById(R.id.progress_sellers).getVisibility() == View.GONE);
        return s;
    }

    @Test
    public void buyListsAreasThenSellersOfChosenArea() throws Exception {
        // With country code 5 stored, the countries spinner preselects the entry with id 5, which
        // is checked as Egypt below.
        Settings.countryCode = "5";
        BuyActivity buy = Robolectric.buildActivity(BuyActivity.class).setup().get();
        Spinner countries = buy.findViewById(R.id.spinner_buy_countries), areas = buy.findViewById(R.id.spinner_buy_areas);
        TestBackend.waitFor(() -> countries.getCount() == 3);
        assertEquals("Egypt", countries.getSelectedItem().toString());
        // The first country's areas must arrive before switching, or the wait on the next line
        // could match a list that is still loading.
        TestBackend.waitFor(() -> areas.getCount() > 0);
        countries.setSelection(0);
        // Checking the first area's name, not just the count, shows that the areas of the newly
        // chosen country replaced the old list.
        TestBackend.waitFor(() -> areas.getCount() > 0 && areas.getItemAtPosition(0).toString().equals("Sao Paulo"));
        // Area position 1 of that country carries city id 392, as the extra checked below shows.
        areas.setSelection(1);
        buy.findViewById(R.id.btn_buy_sellers).performClick();
        Intent next = TestBackend.nextStarted(buy);
        assertEquals("392", next.getStringExtra("city_id"));
        RecyclerView list = sellers(next).findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // Child 1 is the second seller. Its mobile and whats fields hold the same number in the
        // backend data.
        View row = list.getChildAt(1);
        assertEquals("Diego Alves", ((TextView) row.findViewById(R.id.txt_seller_name)).getText().toString());
        assertEquals("5521900000004", ((TextView) row.findViewById(R.id.txt_seller_mob)).getText().toString());
        assertEquals("5521900000004", ((TextView) row.findViewById(R.id.txt_seller_whats)).getText().toString());
    }

    @Test
    public void areaWithoutSellersIsEmptyAndRepliesSplitOnHash() throws Exception {
        // Area 399 has no sellers, so the adapter is built but empty.
        SellersActivity s = sellers(new Intent().putExtra("city_id", "399"));
        RecyclerView list = s.findViewById(R.id.recyclerView);
        assertEquals(0, list.getAdapter().getItemCount());
        // A reply is a leading field followed by name, mobile and whats, split on '#' only.
        // Commas, spaces and '+' stay inside a field. Each call installs a new adapter, which is
        // why the list's adapter is fetched again after it.
        s.buildSellersLayouts("0#Ana, Souza#+55 11#55,11");
        SellersListAdapter a = (SellersListAdapter) list.getAdapter();
        assertEquals(1, a.getItemCount());
        assertEquals("Ana, Souza", a.getItem(0).name);
        assertEquals("+55 11", a.getItem(0).mobile);
        assertEquals("55,11", a.getItem(0).whats);
        // An empty field after the last '#' gives an empty whats string rather than dropping the
        // field.
        s.buildSellersLayouts("0#Ana#551#");
        assertEquals("", ((SellersListAdapter) list.getAdapter()).getItem(0).whats);
    }
}
