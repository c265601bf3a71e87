/*
 * Hands each pushed ConnectionHandler to its own thread in first-in order, holding extra ones in
 * queue until didComplete frees a slot. push and didComplete share the instance lock, and
 * startNext runs only inside them.
 */
package com.norletor.catalogs.processing;

import java.util.ArrayList;

/**
 * Queues ConnectionHandler requests and runs at most MAX_CONNECTIONS of them at once, each on a
 * new thread.
 */
public class ConnectionManager {
    public static final int MAX_CONNECTIONS = 5;
    private static ConnectionManager instance;
    private final ArrayList<ConnectionHandler> active = new ArrayList<ConnectionHandler>();
    private final ArrayList<ConnectionHandler> queue = new ArrayList<ConnectionHandler>();

    public static synchronized ConnectionManager getInstance() {
        if (instance == null)
            instance = new ConnectionManager();
        return instance;
    }

    public synchronized void push(ConnectionHandler handler) {
        queue.add(handler);
        startNext();
    }

    public synchronized void didComplete(ConnectionHandler handler) {
        active.remove(handler);
        startNext();
    }

    private void startNext() {
        // With seven pushes and no completions, five threads start and two wait; a handler that
        // never reports didComplete keeps its slot for good.
        while (!queue.isEmpty() && active.size() < MAX_CONNECTIONS) {
            ConnectionHandler next = queue.remove(0);
            active.add(next);
            new Thread(next).start();
        }
    }
}
