/*
 * A non-modal dialog, owned by the given frame, that names how many sources are being searched and
 * shows a 0–100 bar. As a PropertyChangeListener it copies the new value of each "progress" event
 * into the bar and ignores every other property.
 */
package gui;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Window showing the progress of an extraction.
 */
public class CustomProgressBar extends JDialog implements PropertyChangeListener {

    private final JProgressBar progressBar;

    public CustomProgressBar(JFrame owner, int numOfSources) {
        // The false flag makes the dialog modeless, so showing it neither blocks the caller nor
        // locks the owner window.
        super(owner, "Extracting", false);

        JPanel pnlTotal = new JPanel(new BorderLayout());
        pnlTotal.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(pnlTotal);

        {
            JLabel lblInfo = new JLabel("searching " + numOfSources + " sources");
            pnlTotal.add(lblInfo, BorderLayout.PAGE_START);
        }

        {
            // The extractor's progress values are percentages.
            progressBar = new JProgressBar(0, 100);
            progressBar.setStringPainted(true);
            pnlTotal.add(progressBar, BorderLayout.CENTER);
        }

        // Packing first gives the dialog its final size, so that centering over the owner uses the
        // real dimensions.
        this.pack();
        this.setLocationRelativeTo(owner);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The worker also reports its state changes here.
        if ("progress".equals(evt.getPropertyName())) {
            // The cast expects an Integer, which is what a SwingWorker's "progress" property
            // carries; the bar's model clamps any value outside 0–100.
            progressBar.setValue((Integer) evt.getNewValue());
        }
    }

}
