/*
 * Robolectric checks that four adapters or views put their data on screen: drawer rows, flyer grid
 * cells with per-row progress bars, seller rows with icons, and the cities spinner.
 */
package com.norletor.catalogs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.*;

import com.nostra13.universalimageloader.core.*;
import com.norletor.catalogs.adapters.*;
import com.norletor.catalogs.cusviews.Seller_view;
import com.norletor.catalogs.structure.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    Context c = RuntimeEnvironment.getApplication();

    /** Texts of these views, space-joined. */
    private static String texts(View row, int... ids) {
        String s = "";
        // A leading space per id and a final trim give "Home Start" for two texts; an empty text
        // in the middle would leave a double space.
        for (int id : ids) s += " " + ((TextView) row.findViewById(id)).getText();
        return s.trim();
    }

    @Test
    public void rowsRenderTextsAndImages() {
        NavItem item = new NavItem();
        item.mTitle = "Home";
        item.mSubtitle = "Start";
        item.mIcon = R.drawable.who;
        item.fontColor = 0xFF123456;
        View row = new DrawerListAdapter(c, new ArrayList<>(List.of(item))).getView(0, null, null);
        assertEquals("Home Start", texts(row, R.id.title, R.id.subTitle));
        assertEquals(0xFF123456, ((TextView) row.findViewById(R.id.title)).getCurrentTextColor());
        assertEquals(R.drawable.who, shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());

        var images = CatalogTest.images();
        var flyers = new CountryFlyersAdapter(c, new DisplayImageOptions.Builder().build(), new Flyer[]{CatalogTest.flyer(), CatalogTest.flyer()});
        // Row 1 is built first so the check below shows that completing row 0's image hides only
        // row 0's progress bar.
        View other = flyers.getView(1, null, null);
        row = flyers.getView(0, null, null);
        flyers.onLoadingComplete(null, row.findViewById(R.id.img_catThumb), null);
        assertEquals(View.GONE, row.findViewById(R.id.progressBar_cat_grid).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.progressBar_cat_grid).getVisibility());
        assertEquals("Weekly Deals", texts(row, R.id.txt_category));
        // A prefix match, since the loader's key for a view continues past the URI after an
        // underscore; flyer 11's first thumbnail is thumbs/11/1.jpg.
        assertTrue(images.getLoadingUriForView((ImageView) row.findViewById(R.id.img_catThumb))
                .startsWith(CatalogTest.URL + "thumbs/11/1.jpg_"));

        var s = new Seller();
        s.name = "Ana";
        s.mobile = "551";
        s.whats = "552";
        row = new Seller_view(c, s);
        assertEquals("Ana 551 552", texts(row, R.id.txt_seller_name, R.id.txt_seller_mob, R.id.txt_seller_whats));
        // Pairs of view id then expected background drawable, walked two at a time by the loop
        // below.
        int[] icons = {R.id.img_seller_who, R.drawable.who, R.id.img_seller_mob, R.drawable.phone, R.id.img_seller_whats, R.drawable.whatsapp};
        for (int i = 0; i < 6; i += 2) assertEquals(icons[i + 1], shadowOf(row.findViewById(icons[i]).getBackground()).getCreatedFromResId());

        Country[] cs = {new Country("22", "Brazil", "br"), new Country("5", "Egypt", "eg")};
        // Position 1 must show the second country's name.
        assertEquals("Egypt", texts(new CitiesSpinnerAdapter(c, cs).getView(1, null, null), R.id.txt_city_spinner));
    }
}
