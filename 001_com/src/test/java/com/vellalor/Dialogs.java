/*
 * Keeps code under test that shows message boxes from blocking a test. A daemon thread polls every
 * 100 ms. Each poll goes onto the AWT event thread, records the option-pane message of every
 * showing JDialog and disposes that dialog. Tests use it in try-with-resources, and close
 * interrupts the poller.
 */
package com.vellalor;

import java.awt.EventQueue;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Closes each dialog the program shows, as the cashier would, and keeps its message.
 */
class Dialogs implements AutoCloseable {
    /**
     * Copy-on-write because the poller adds while the test thread reads.
     */
    final List<String> messages = new CopyOnWriteArrayList<>();
    private final Thread closer = new Thread(this::run);

    Dialogs() {
        closer.setDaemon(true);
        closer.start();
    }

    private void run() {
        try {
            while (true) {
                Thread.sleep(100);
                // invokeAndWait runs the scan on the event thread, where Swing components may be
                // touched, and waits for it before sleeping again.
                EventQueue.invokeAndWait(() -> {
                    for (Window window : Window.getWindows()) {
                        if (window instanceof JDialog && window.isShowing()) {
                            // Expects the dialog's first content component to be a JOptionPane, as
                            // in the dialogs JOptionPane builds.
                            JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
                            messages.add(String.valueOf(pane.getMessage()));
                            window.dispose();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // interrupted by close()
        }
    }

    @Override
    public void close() {
        closer.interrupt();
    }
}
