/*
 * Builds the main window: a regular-expression field, a list of sources beside a read-only results
 * area, and three buttons. File paths and website strings go into two separate vectors for the
 * extractor. The one list model shows both kinds of source in the order they were added. Extract
 * passes the current pattern and both vectors to a new Extractor. addSites receives website lines,
 * and returnValues shows a sorted set one entry per line.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import logic.Extractor;

/**
 * Main window: a regular expression, the files and websites to search for it, and the distinct
 * matches that an extraction returns.
 */
public class Gui extends JFrame {

    private final Gui instance;
    private final JTextField txtRegexp;
    private final JTextArea txtResults;
    /**
     * Display only: it mirrors files and websites in order of addition, and the JList reads it
     * directly.
     */
    private final DefaultListModel<String> sources = new DefaultListModel<String>();
    /**
     * These vectors are handed by reference to every Extractor, and nothing here clears them. Each
     * extraction therefore searches everything added so far, including any entry added twice.
     */
    private final Vector<String> files = new Vector<String>();
    private final Vector<String> websites = new Vector<String>();

    public static void main(String[] args) {
        // Queued on the Event Dispatch Thread, so all components are created on the thread Swing
        // requires.
        SwingUtilities.invokeLater(() -> new Gui().setVisible(true));
    }

    public Gui() {
        super("Extractor");
        // pack() below sizes the frame from this preferred size.
        setPreferredSize(new Dimension(800, 700));
        this.setDefaultCloseOperation(EXIT_ON_CLOSE);
        // Kept so the anonymous listeners below can refer to the window.
        instance = this;

        JPanel pnlTotal = new JPanel(new BorderLayout(5, 5));
        pnlTotal.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(pnlTotal);

        {
            // Regular expression
            JPanel pnlRegexp = new JPanel(new BorderLayout(5, 5));
            pnlRegexp.add(new JLabel("regular expression:"), BorderLayout.LINE_START);
            txtRegexp = new JTextField();
            pnlRegexp.add(txtRegexp, BorderLayout.CENTER);
            pnlTotal.add(pnlRegexp, BorderLayout.PAGE_START);
        }

        {
            // Sources on the left, results on the right
            JPanel pnlCenter = new JPanel(new GridLayout(1, 2, 5, 5));
            pnlCenter.add(new JScrollPane(new JList<String>(sources)));
            txtResults = new JTextArea();
            txtResults.setEditable(false);
            pnlCenter.add(new JScrollPane(txtResults));
            pnlTotal.add(pnlCenter, BorderLayout.CENTER);
        }

        // Buttons
        JPanel pnlBtns = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlTotal.add(pnlBtns, BorderLayout.PAGE_END);

        {
            addButton(pnlBtns, "Add files", new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    JFileChooser chooser = new JFileChooser();
                    chooser.setMultiSelectionEnabled(true);
                    // A cancelled or closed chooser adds nothing.
                    if (chooser.showOpenDialog(instance) == JFileChooser.APPROVE_OPTION) {
                        for (File file : chooser.getSelectedFiles()) {
                            // Each path goes to both the extractor's vector and the visible model,
                            // and is not checked against earlier entries.
                            files.add(file.getPath());
                            sources.addElement(file.getPath());
                        }
                    }
                }

            });

            addButton(pnlBtns, "Add websites", new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    new InputWebsitesDialog(instance).setVisible(true);
                }

            });

            addButton(pnlBtns, "Extract", new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    // A SwingWorker runs only once, so every extraction gets a new one.
                    new Extractor(instance, txtRegexp.getText(), files, websites).execute();
                }

            });
        }

        this.pack();
        this.setLocationRelativeTo(null);
    }

    /**
     * Each button gets a fixed 150x30 size and reacts through a mouse listener, so only a
     * MOUSE_CLICKED event triggers it, which is also what the tests dispatch.
     */
    private void addButton(JPanel pnlBtns, String text, MouseAdapter listener) {
        JButton btn = new JButton(text);
        btn.setPreferredSize(new Dimension(150, 30));
        btn.addMouseListener(listener);
        pnlBtns.add(btn);
    }

    /**
     * Takes the lines entered in the websites dialog. It keeps non-empty strings in order and
     * drops only exactly empty ones, so a line of spaces is kept. For example, {"a", "", "b"} adds
     * a and then b.
     */
    public void addSites(String[] sites) {
        for (String site : sites) {
            // Blank lines of the dialog arrive as empty strings.
            if (!site.isEmpty()) {
                websites.add(site);
                sources.addElement(site);
            }
        }
    }

    /**
     * A TreeSet iterates in natural order, so {"b", "a"} becomes "a\nb", and an empty set clears
     * the area.
     */
    public void returnValues(TreeSet<String> values) {
        txtResults.setText(String.join("\n", values));
    }

}
