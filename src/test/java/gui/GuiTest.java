/*
 * JUnit tests that start the application through main and drive its real Swing windows. Every
 * component access runs on the Event Dispatch Thread through onEdt. Clicks are queued with
 * invokeLater, so a modal dialog they open does not block the test thread. showing and waitFor
 * poll every 50 ms until a window or value appears. The extraction test serves a page from a local
 * HttpServer and writes a temporary file, so both kinds of source are searched.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/** Drives the window that main builds. Extractor.lstValues is shared: each test has its own words. */
public class GuiTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Gui gui;

    @Before
    public void start() throws Exception {
        // main only queues the frame's creation, so showing waits until the frame is actually
        // displayed.
        Gui.main(new String[0]);
        gui = showing(Gui.class);
    }

    @After
    public void close() throws Exception {
        // A disposed window stops showing, so the next test's showing call finds only its own
        // frame.
        onEdt(() -> { gui.dispose(); return null; });
    }

    @Test
    public void addWebsitesSkipsBlankLinesAndAbortHandsNothingOver() throws Exception {
        // The empty middle line is expected to be dropped, leaving two sources. Abort is then
        // expected to add nothing, so the count stays at 2.
        enterWebsites("http://one.test\n\nhttp://two.test", "OK");
        assertEquals(Arrays.asList("http://one.test", "http://two.test"), sources());
        enterWebsites("http://three.test", "Abort");
        assertEquals(2, sources().size());
    }

    @Test
    public void addFilesAddsEveryChosenPath() throws Exception {
        File first = folder.newFile();
        File second = folder.newFile();
        addFiles(first, second);
        assertTrue(sources().containsAll(Arrays.asList(first.getPath(), second.getPath())));
    }

    @Test
    public void extractListsDistinctLowerCaseMatchesAndDrivesTheProgressBar() throws Exception {
        // Port 0 lets the system pick a free port, which the site URL reads back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // With the case-insensitive pattern, the page yields ZetaBeta, zetaalpha and ZETABETA,
            // and the file yields zetaGamma, ZetaAlpha and zetagamma. The assertion expects these
            // lowercased, deduplicated and sorted to zetaalpha, zetabeta, zetagamma.
            byte[] page = "<p>ZetaBeta and zetaalpha</p>\nZETABETA".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        File file = folder.newFile();
        Files.write(file.toPath(), "zetaGamma ZetaAlpha zetagamma".getBytes("UTF-8"));
        String site = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        onEdt(() -> {
            // With null text, find returns the first JTextField in the tree, which is the
            // regular-expression field.
            find(gui, JTextField.class, null).setText("(?i)zeta[a-z]+");
            gui.addSites(new String[] {site});
            return null;
        });
        addFiles(file);
        click(gui, "Extract");
        JTextArea results = find(gui, JTextArea.class, null);
        // zetagamma sorts last, so its presence signals that the results have been written.
        String text = waitFor(() -> results.getText().contains("zetagamma") ? results.getText() : null);
        server.stop(0);
        assertTrue(text, text.contains("zetaalpha\nzetabeta\nzetagamma"));
        assertFalse(text, text.contains("Zeta"));

        // The newest progress window is this extraction's.
        Window progress = null;
        for (Window window : Window.getWindows()) {
            progress = window instanceof CustomProgressBar ? window : progress;
        }
        // The progress dialog is expected to be hidden once extraction ends, with its bar left at
        // 100.
        assertFalse(progress.isVisible());
        assertEquals(100, find(progress, JProgressBar.class, null).getValue());
    }

    @Test
    public void malformedWebsiteIsNamedInAnErrorDialog() throws Exception {
        // This string has no scheme, and the test expects the error dialog to quote it.
        onEdt(() -> { gui.addSites(new String[] {"www.site1.com"}); return null; });
        click(gui, "Extract");
        JOptionPane pane = showing(JOptionPane.class);
        String message = onEdt(() -> String.valueOf(pane.getMessage()));
        // Disposing the option pane's window closes the dialog so later tests do not find it.
        onEdt(() -> { SwingUtilities.getWindowAncestor(pane).dispose(); return null; });
        assertTrue(message, message.contains("www.site1.com"));
    }

    private void enterWebsites(String lines, String button) throws Exception {
        click(gui, "Add websites");
        InputWebsitesDialog dialog = showing(InputWebsitesDialog.class);
        onEdt(() -> { find(dialog, JTextArea.class, null).setText(lines); return null; });
        click(dialog, button);
        // Waiting for the dialog to close ensures its button has been handled before the caller
        // checks sources.
        waitFor(() -> !dialog.isShowing());
    }

    private void addFiles(File... chosen) throws Exception {
        click(gui, "Add files");
        JFileChooser chooser = showing(JFileChooser.class);
        // Checks that Gui configured the chooser for multiple selection.
        assertTrue(chooser.isMultiSelectionEnabled());
        onEdt(() -> {
            chooser.setSelectedFiles(chosen);
            // approveSelection closes the chooser with APPROVE_OPTION, just as pressing Open
            // would.
            chooser.approveSelection();
            return null;
        });
        // The paths are added in order after the chooser returns, so seeing the last one means all
        // are in.
        waitFor(() -> sources().contains(chosen[chosen.length - 1].getPath()));
    }

    private List<Object> sources() {
        // toArray takes a snapshot, so later additions do not change the returned list.
        return Arrays.asList(((DefaultListModel<?>) find(gui, JList.class, null).getModel()).toArray());
    }

    /** Clicks later, as a click may open a modal dialog that the caller then handles. */
    private static void click(Container root, String button) {
        Component btn = find(root, AbstractButton.class, button);
        SwingUtilities.invokeLater(() -> btn.dispatchEvent(
                new MouseEvent(btn, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false)));
    }

    /**
     * Searches depth-first in pre-order and returns the first match, or null. Text is compared
     * only after the type check and through a cast to AbstractButton, so a non-null text requires
     * a button type.
     */
    private static <T extends Component> T find(Component root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((AbstractButton) root).getText()))) {
            return type.cast(root);
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                T found = find(child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends Component> T showing(Class<T> type) throws Exception {
        return waitFor(() -> {
            for (Window window : Window.getWindows()) {
                // Only showing windows are searched, which skips frames and dialogs already
                // disposed.
                T found = window.isShowing() ? find(window, type, null) : null;
                if (found != null) {
                    return found;
                }
            }
            return null;
        });
    }

    /** Polls on the Event Dispatch Thread until the probe gives neither null nor false. */
    private static <T> T waitFor(Callable<T> probe) throws Exception {
        // 200 tries at 50 ms each give roughly a 10-second limit.
        for (int i = 0; i < 200; i++) {
            T value = onEdt(probe);
            // A probe may return a value or Boolean.TRUE to stop; null or FALSE means keep
            // polling.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    private static <T> T onEdt(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<T>(task);
        SwingUtilities.invokeLater(future);
        // If the Event Dispatch Thread stays busy for 10 seconds, get throws a TimeoutException
        // instead of hanging the test.
        return future.get(10, TimeUnit.SECONDS);
    }

}
