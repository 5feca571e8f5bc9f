/*
 * Modal dialog that collects website addresses, one per line, and passes them to the owning Gui.
 * The text area starts with sample entries, all selected, so typing replaces them. OK splits the
 * text on newlines, hands the array to owner.addSites and disposes the dialog. Abort disposes it
 * without passing anything.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class InputWebsitesDialog extends JDialog {

    /**
     * Holds this dialog so the anonymous listeners can dispose it, since inside a MouseAdapter
     * plain this is the adapter.
     */
    private final InputWebsitesDialog instance;
    private final JTextArea txtInput;
    private final Gui owner;

    public InputWebsitesDialog(Gui owner) {
        // The true flag makes the dialog modal, so the owner gets no input until it is disposed.
        super(owner, "Add Websites", true);
        setPreferredSize(new Dimension(800, 700));
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        instance = this;
        this.owner = owner;

        JPanel pnlTotal = new JPanel(new BorderLayout());
        pnlTotal.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(pnlTotal);

        {
            JLabel lblInfo = new JLabel("enter all websites that you want to search (each website on a new line)\n");
            pnlTotal.add(lblInfo, BorderLayout.PAGE_START);
        }

        {
            txtInput = new JTextArea();
            txtInput.setText("www.site1.com\nhttp://site2.be");

            JScrollPane scroller = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                    JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            scroller.setViewportView(txtInput);
            pnlTotal.add(scroller, BorderLayout.CENTER);
        }

        // Buttons
        JPanel pnlBtns = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlTotal.add(pnlBtns, BorderLayout.PAGE_END);

        {
            // OK button
            JButton btnOk = new JButton("OK");
            btnOk.setPreferredSize(new Dimension(150, 30));
            // Reacts through a MouseListener, so only pointer clicks run this handler, not
            // ActionEvents.
            btnOk.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    String sites = txtInput.getText();
                    // String.split keeps blank lines in the middle as empty strings but drops
                    // trailing ones, so "a\n\nb\n" becomes ["a", "", "b"].
                    owner.addSites(sites.split("\n"));
                    instance.dispose();
                }

            });

            pnlBtns.add(btnOk);

            // Abort button
            JButton btnAbort = new JButton("Abort");
            btnAbort.setPreferredSize(new Dimension(150, 30));
            btnAbort.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    instance.dispose();
                }

            });

            pnlBtns.add(btnAbort);
        }

        // Packing first fixes the size that setLocationRelativeTo needs to centre the dialog on
        // the owner.
        this.pack();

        // Centre dialog relative to owner
        this.setLocationRelativeTo(owner);
        txtInput.selectAll();
    }

}
