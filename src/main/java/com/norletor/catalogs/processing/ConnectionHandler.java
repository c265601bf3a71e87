/*
 * Runs one HTTP request on the thread that executes it and reports back through a Handler: a GET
 * or a form-encoded POST whose text body is returned as one String, or a download decoded into a
 * Bitmap. get, post or bitmap record the method, URL and optional query builder, then push the
 * instance to ConnectionManager. run sends DID_START, then either DID_SUCCEED carrying the String
 * or Bitmap, or DID_ERROR carrying the exception. It then calls ConnectionManager.didComplete and
 * ends the thread's Looper.
 */
package com.norletor.catalogs.processing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectionHandler implements Runnable {
    public static final String ANY = "Any";
    /**
     * Values for Message.what, which ResponseHandler switches on.
     */
    public static final int DID_START = 0;
    public static final int DID_ERROR = 1;
    public static final int DID_SUCCEED = 2;
    /**
     * The text methods must stay below BITMAP, because run uses method < BITMAP to decide who
     * sends the text result.
     */
    private static final int GET = 0, POST = 1, BITMAP = 4;
    /**
     * If run is called before create, new URL("") throws MalformedURLException and the failure is
     * reported as DID_ERROR.
     */
    private String urlStr = "";
    /**
     * Defaults to 0, which is GET.
     */
    private int method;
    /**
     * Used only by POST, where its encoded query becomes the request body.
     */
    private Uri.Builder builder;
    private Handler handler;
    /**
     * Response lines are appended here across the read loop; nothing in this class clears it.
     */
    private String output = "", data;

    public ConnectionHandler(Handler handler) {
        this.handler = handler;
    }

    public void run() {
        // Gives the running thread a Looper for the quit-and-loop steps at the end; Looper.prepare
        // throws if the thread already has one.
        Looper.prepare();
        handler.sendMessage(Message.obtain(handler, DID_START));
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            switch (method) {
                case GET:
                    // Ten-second read and 15-second connect timeouts apply to GET and POST only;
                    // BITMAP sets none.
                    conn.setReadTimeout(10000);
                    conn.setConnectTimeout(15000);
                    // getInputStream opens the connection implicitly. Lines are joined without
                    // separators, so a body "a\nb" becomes "ab".
                    BufferedReader reader = new BufferedReader( new InputStreamReader(conn.getInputStream()));
                    String tmp = reader.readLine();
                    while (tmp!= null){
                        output += tmp;
                        tmp = reader.readLine();
                    }
                    break;
                case POST:
                    conn.setReadTimeout(10000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    // A null builder throws NullPointerException here, which the catch reports as
                    // DID_ERROR.
                    String query = builder.build().getEncodedQuery();
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    // The body is written and the stream closed before the response is read.
                    writer.write(query);
                    writer.flush();
                    writer.close();
                    os.close();
                    // getOutputStream has already opened the connection, so this connect call is
                    // ignored.
                    conn.connect();
                    BufferedReader r = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String t = r.readLine();
                    while (t!= null){
                        output += t;
                        t = r.readLine();
                    }
                    break;
                case BITMAP:
                    conn.setDoInput(true);
                    conn.connect();
                    // decodeStream returns null for data it cannot decode, so DID_SUCCEED may
                    // carry a null Bitmap.
                    Bitmap bmp = BitmapFactory.decodeStream(conn.getInputStream());
                    Message m = Message.obtain(handler, DID_SUCCEED, bmp);
                    handler.sendMessage(m);
                    break;
            }
            // Text responses (GET/POST) are delivered here; bitmaps were sent above
            if(method < BITMAP) {
                // A method value that matches no case, such as 2, still passes this test and sends
                // the empty output.
                Message m = Message.obtain(handler, DID_SUCCEED, output);
                handler.sendMessage(m);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any Exception in the request, such as a bad URL, an I/O failure or a null builder,
            // is passed as msg.obj; ResponseHandler casts it back to Exception.
            handler.sendMessage(Message.obtain(handler, DID_ERROR, e));
        }
        // Reached after success or after any caught Exception.
        ConnectionManager.getInstance().didComplete(this);
        // Quit first, so loop only drains what is queued and the thread ends.
        Looper.myLooper().quitSafely();
        Looper.loop();
    }

    public void get(String url) {
        create(GET, url, null);
    }

    public void post(String url, Uri.Builder b) {
        create(POST, url, b);
    }

    public void bitmap(String url) {
        create(BITMAP, url, null);
    }

    /**
     * The fields are set before push, so this instance carries its request when it is run; calling
     * create again on the same instance overwrites them.
     */
    public void create(int method, String url, Uri.Builder b) {
        this.method = method;
        this.urlStr = url;
        this.builder = b;
        ConnectionManager.getInstance().push(this);
    }

    public void destroy() {
    }

    public void start() {
    }
}
