/*
 * Runs a background thread that keeps receiving datagrams from a given socket and passes each
 * non-empty packet's bytes and sender address to a SocketListener. The same listener is told about
 * receive errors. start() sets a one-second receive timeout, so the loop wakes up regularly to
 * check the volatile canceled flag. stop() sets that flag and joins the thread. The loop also ends
 * when an IOException occurs while the socket is closed.
 */
package com.ez.ssdp.impl;

import com.ez.log4j.InsaneLevel;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.log4j.Logger;

public class DatagramSocketMonitor {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Ltd.\n" +
                    "5737-B16\n" + "© Copyright Northwind Ltd. 2003, 2016.\n" +
                    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
                    "restricted by GSA ADP Schedule Contract with Northwind Ltd.\n\n";

    private Logger logger = Logger.getLogger(getClass());

    private int bufferSize;

    private DatagramSocket socket;

    private SocketListener listener;

    private Thread thread = new Thread() {
        @Override
        public void run() {
            loop();
        }
    };

    /**
     * Volatile because stop() writes it on the caller's thread while loop() reads it on the
     * monitor thread.
     */
    private volatile boolean canceled;

    /**
     * Only validates and stores its arguments; nothing is received until start() is called.
     */
    public DatagramSocketMonitor(DatagramSocket socket, int bufferSize, SocketListener l) {
        if (socket == null) {
            throw new IllegalArgumentException("s");
        }
        if (bufferSize <= 0) {
            throw new IllegalArgumentException("bufferSize");
        }
        if (l == null) {
            throw new IllegalArgumentException("l");
        }
        this.bufferSize = bufferSize;

        this.socket = socket;
        this.listener = l;
    }


    public void start() {
        thread = new Thread("SocketMonitor") {
            @Override
            public void run() {
                loop();
            }
        };

        try {
            // Without this timeout, receive() could block forever on a quiet socket, and stop()
            // would hang in join().
            socket.setSoTimeout(1000);
        } catch (SocketException e1) {
            throw new RuntimeException(e1);
        }

        thread.start();
    }


    public void stop() {
        if (thread != null) {
            // stop() waits for the loop to exit, then clears the thread and flag so start() can be
            // called again.
            canceled = true;
            try {
                thread.join();
                thread = null;
                canceled = false;
            } catch (InterruptedException e) {
                // If the wait is interrupted, the interrupt status is restored and both thread and
                // canceled keep their current values.
                Thread.currentThread().interrupt();
            }
        }
    }

    private void loop() {
        for (;;) {

            if (canceled) {
                logger.debug("Canceled.");
                return;
            }

            // Each pass allocates a fresh buffer, so the array handed to the listener is never
            // overwritten by a later receive.
            byte[] buffer = new byte[bufferSize];
            DatagramPacket p = new DatagramPacket(buffer, bufferSize);

            boolean hasData = false;
            try {
                if (logger.isEnabledFor(InsaneLevel.INSANE)) logger.log(InsaneLevel.INSANE, "Enter receive.");
                try {
                    // Waits up to the one-second timeout; on a timeout, hasData stays false and
                    // the loop only rechecks canceled.
                    socket.receive(p);
                    hasData = true;

                } catch (SocketTimeoutException e) {
                }
                if (logger.isEnabledFor(InsaneLevel.INSANE)) logger.log(InsaneLevel.INSANE, "Exit receive.");

            } catch (IOException ex) {
                logger.trace("Exit receive with error.");

                try {
                    // Listener exceptions are caught and logged so a failing listener never ends
                    // the loop; after an IOException the loop keeps receiving unless the socket is
                    // closed.
                    listener.onException(ex);
                } catch (Exception e1) {
                    logger.error("Can't call listener.", e1);
                }
                if (socket.isClosed()) {
                    break;
                }
            }

            // Checked again after receive, so a packet that arrives after stop() has been
            // requested is dropped rather than delivered.
            if (canceled) {
                break;
            }

            if (hasData) {
                // Zero-length datagrams are skipped.
                if (p.getLength() > 0) {
                    logger.trace("Data read.");
                    try {
                        // The offset is always 0 and the count is the received length, capped by
                        // bufferSize: with bufferSize 1024, a 1500-byte datagram is delivered as
                        // 1024 bytes.
                        listener.onDataRead(buffer, 0, p.getLength(), p.getSocketAddress());

                    } catch (Exception ex) {
                        logger.error("Can't call listener.", ex);
                    }
                }
            }
        }
        // Reached both after a cancel and after an error on a closed socket.
        logger.debug("Canceled.");
    }

}
