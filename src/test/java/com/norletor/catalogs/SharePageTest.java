/*
 * Covers sharing a catalog page from CatalogActivity. The shared helper unwraps the chooser intent
 * and checks the action, MIME type, body text and whether an image stream is attached. Tests cover
 * flyer mode and main-offers mode, and the storage-permission branch taken when SDK_INT is 28.
 * They also cover the share button that targets one installed package, which shows a toast when
 * nothing matches.
 */
package com.norletor.catalogs;

import static org.junit.Assert.*;
import static android.content.Intent.*;
import static android.content.pm.PackageManager.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.*;
import android.os.Build;

import com.norletor.catalogs.processing.Settings;
import com.norletor.catalogs.structure.Offer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SharePageTest {
    /**
     * The permission requested before an image share on the older SDK.
     */
    static final String[] PERM = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        TestBackend.up();
    }

    /** Checks the chooser's ACTION_SEND and returns it. */
    private static Intent shared(CatalogActivity a, String type) throws Exception {
        var chooser = TestBackend.nextStarted(a);
        Intent send = chooser.getParcelableExtra(EXTRA_INTENT);
        assertEquals(ACTION_CHOOSER + ACTION_SEND + type, chooser.getAction() + send.getAction() + send.getType());
        String text = send.getStringExtra(EXTRA_TEXT);
        assertTrue(text.startsWith(a.getString(R.string.share_body)) && text.endsWith("details?id=com.norletor.catalogs"));
        assertEquals(type.equals("image/jpeg"), send.getParcelableExtra(EXTRA_STREAM) != null);
        return send;
    }

    @Test
    public void shareFetchesPageImageInFlyerAndMainOffersMode() throws Exception {
        var a = CatalogTest.open(1);
        a.findViewById(R.id.img_offshare_all).performClick();
        shared(a, "image/jpeg");
        Offer o = new Offer();
        o.thumb_name = "o501.jpg";
        Settings.main_offers.add(o);
        // Started with no extras and one main offer added, the catalog runs in main-offers mode
        // and shares through its menu item.
        a = Robolectric.buildActivity(CatalogActivity.class).setup().get();
        shadowOf(a).clickMenuItem(R.id.menu_share);
        shared(a, "image/jpeg");
    }

    @Test
    public void belowQWriteStorageRefusedSharesTextGrantedSharesImage() throws Exception {
        var a = CatalogTest.open(0);
        a.findViewById(R.id.img_offshare_gplus).performClick();
        // On the default SDK no permission is requested before sharing the image.
        assertNull(shadowOf(a).getLastRequestedPermission());
        shared(a, "image/jpeg");
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field, so it is set to 28 here and put back in finally. Otherwise
        // later tests would inherit the lowered value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            a.findViewById(R.id.img_offshare_all).performClick();
            var asked = shadowOf(a).getLastRequestedPermission();
            // The request uses code 1000 and asks only for write-storage.
            assertEquals(1000, asked.requestCode);
            assertArrayEquals(PERM, asked.requestedPermissions);
            // Drains any started intent so the following shared calls read only what the
            // permission results start.
            shadowOf(a).getNextStartedActivity();
            // A denied result falls back to a text-only share, while a granted result shares the
            // page image.
            a.onRequestPermissionsResult(1000, PERM, new int[]{PERMISSION_DENIED});
            shared(a, "text/plain");
            a.onRequestPermissionsResult(1000, PERM, new int[]{PERMISSION_GRANTED});
            shared(a, "image/jpeg");
            // Once the app holds the permission, another share button goes straight to an image
            // share without asking.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERM);
            a.findViewById(R.id.img_offshare_whats).performClick();
            shared(a, "image/jpeg");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void faceTargetsInstalledFaceAppOrToasts() throws Exception {
        var a = CatalogTest.open(0);
        // With no app registered for image sends from the expected package, the button only shows
        // the share_face_nf toast.
        a.findViewById(R.id.img_offshare_face).performClick();
        assertEquals(a.getString(R.string.share_face_nf), ShadowToast.getTextOfLatestToast());
        var ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.facebook.katana";
        ri.activityInfo.name = "Share";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(ACTION_SEND).setType("image/jpeg"), ri);
        a.findViewById(R.id.img_offshare_face).performClick();
        // After a matching app is registered, the share targets that package, but as a text/plain
        // send.
        assertEquals("com.facebook.katana", shared(a, "text/plain").getPackage());
    }
}
