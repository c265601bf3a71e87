/*
 * Exercises ConnectionHandler directly. Each request posts a DID_START message and then either
 * DID_SUCCEED or DID_ERROR to a main-looper Handler. The run helper records each message's what
 * and obj, and the done helper waits for both messages and checks their order. Further checks
 * cover more requests than ConnectionManager.MAX_CONNECTIONS, bad URLs, a stopped backend, and
 * ResponseHandler's routing of replies by tag.
 */
package com.norletor.catalogs;

import static org.junit.Assert.*;
import static com.norletor.catalogs.processing.ConnectionHandler.*;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.*;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norletor.catalogs.processing.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.net.*;
import java.util.*;
import java.util.function.Consumer;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {
    static final String U = CatalogTest.URL;

    /** Makes the request; gives what, obj of each message it sends. */
    private static List<Object> run(Consumer<ConnectionHandler> request) {
        List<Object> got = new ArrayList<>();
        // The callback appends what and obj for every message, so a finished request leaves four
        // entries.
        request.accept(new ConnectionHandler(new Handler(Looper.getMainLooper(), m -> got.addAll(Arrays.asList(m.what, m.obj)))));
        return got;
    }

    /** Waits for DID_START, then what; returns its obj. */
    private static Object done(List<Object> got, int what) throws Exception {
        // Four entries mean two messages: DID_START at index 0 and the final what at index 2, with
        // its obj at index 3.
        TestBackend.waitFor(() -> got.size() == 4);
        assertEquals(List.of(DID_START, what), List.of(got.get(0), got.get(2)));
        return got.get(3);
    }

    @Before
    public void setUp() throws Exception {
        TestBackend.reset();
        TestBackend.up();
    }

    @Test
    public void getPostBitmapSucceedAndQueuedRequestsAllComplete() throws Exception {
        // Three requests plus MAX_CONNECTIONS more are started before any is awaited. That is more
        // than the limit, so some must queue and still complete.
        List<Object> get = run(h -> h.get(U + "andr/countries.php")), bmp = run(h -> h.bitmap(U + "offers/11/1.jpg")),
                post = run(h -> h.post(U + "andr/register.php", new Uri.Builder().appendQueryParameter("regId", "tok9")));
        List<List<Object>> more = new ArrayList<>();
        for (int i = 0; i < ConnectionManager.MAX_CONNECTIONS; i++) more.add(run(h -> h.get(U + "andr/countries.php")));
        // The countries reply is a leading field followed by id,name pairs. The register call
        // answers "1" and records the token.
        assertEquals("0,22,Brazil,5,Egypt,9,Mexico", done(get, DID_SUCCEED));
        assertEquals("1", done(post, DID_SUCCEED));
        assertTrue(BackendServer.tokens.contains("tok9"));
        assertTrue(done(bmp, DID_SUCCEED) instanceof Bitmap);
        for (List<Object> r : more) done(r, DID_SUCCEED);
        // Waits until no thread is still inside ConnectionHandler.run, showing that workers end
        // once the queue drains.
        TestBackend.waitFor(() -> Thread.getAllStackTraces().values().stream()
                .noneMatch(t -> Arrays.toString(t).contains("ConnectionHandler.run")));
    }

    @Test
    public void refusedOrBadUrlDeliversError() throws Exception {
        // A malformed URL is delivered as DID_ERROR carrying the exception, rather than thrown to
        // the caller.
        assertTrue(done(run(h -> h.get("not a url")), DID_ERROR) instanceof MalformedURLException);
        TestBackend.down();
        // The backend is restarted in finally so a failed assertion does not leave it down for
        // later tests.
        try {
            assertTrue(done(run(h -> h.bitmap(U + "offers/11/1.jpg")), DID_ERROR) instanceof ConnectException);
        } finally {
            TestBackend.up();
        }
    }

    @Test
    public void responseHandlerRoutesByTag() throws Exception {
        var s = Robolectric.buildActivity(SellersActivity.class).setup().get();
        TestBackend.waitFor(() -> s.findViewById(R.id.progress_sellers).getVisibility() == View.GONE);
        // The "sellers" tag routes the reply to the activity's seller list. Messages under an
        // unknown tag, success or error, change nothing, so the count settles at 1.
        new ResponseHandler(s, "sellers", Looper.getMainLooper()).obtainMessage(DID_SUCCEED, "0#Ana#1#2").sendToTarget();
        var unknown = new ResponseHandler(s, "nope", Looper.getMainLooper());
        unknown.obtainMessage(DID_SUCCEED, "x").sendToTarget();
        unknown.obtainMessage(DID_ERROR, new Exception()).sendToTarget();
        TestBackend.waitFor(() -> ((RecyclerView) s.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1);
    }
}
