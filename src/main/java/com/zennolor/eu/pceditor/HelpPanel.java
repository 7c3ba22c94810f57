package com.zennolor.eu.pceditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Help viewer pane that handles events triggered by link clicking.
 */
public final class HelpPanel extends JPanel implements ComponentListener
{
    //
    // Private members.
    //

    /** Pane for the display and traversal of HTML pages. */
    private JEditorPane editorPane;

    //
    // Constructors.
    //

    /**
     * Default constructor.
     */
    public HelpPanel()
    {
        // The layout is passed to super because that call must come first; the scroll pane fills
        // the centre.
        super(new BorderLayout());

        // Variables.
        JScrollPane helpPane;

        // Set editor pane.
        editorPane = createEditorPane();

        // Create the editor pane and make it scrollable by inserting it in a
        // scroll pane.
        helpPane = new JScrollPane(editorPane);
        helpPane.setVerticalScrollBarPolicy( //
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        helpPane.setPreferredSize(new Dimension(600, 760));
        // The minimum size is half the preferred 600 by 760 in each direction.
        helpPane.setMinimumSize(new Dimension(300, 380));

        // Add help pane to this dialog.
        add(helpPane, BorderLayout.CENTER);
    }

    //
    // Private methods.
    //

    /**
     * Construct the editor pane that will generate hyperlink events on click.
     * 
     * @return the editor pane that will generate hyperlink events on click.
     */
    private JEditorPane createEditorPane()
    {
        final JEditorPane resultEditPane;

        // /Initialise the edit pane.
        resultEditPane = new JEditorPane();
        // A JEditorPane fires hyperlink events for clicked links only while it is not editable.
        resultEditPane.setEditable(false);

        // Add an event handler for the help viewer pane to allow for individual
        // section viewing.
        resultEditPane.addHyperlinkListener(new HyperlinkHandler(this));

        // Set initial page.
        final URL helpURL = getClass().getResource("help/Help.html");
        // The path has no leading slash, so it resolves inside this class's package. If it is
        // missing, the pane stays empty.
        if (helpURL != null)
        {
            try
            {
                // A failed load is logged, and the pane is returned blank rather than failing
                // construction.
                resultEditPane.setPage(helpURL);
            }
            catch (final Throwable ex)
            {
                System.err.println(new StringBuilder().append(//
                        "Attempted to read a bad URL: ").append(helpURL) //
                        .toString());
            }
        }
        else
        {
            System.err.println("Couldn't find file: ChannelEditHelp.html");
        }

        return resultEditPane;
    }

    //
    // ComponentListener Functions
    //

    @Override
    public final void componentResized(final ComponentEvent event)
    {
        // Do nothing.
    }

    @Override
    public final void componentMoved(final ComponentEvent event)
    {
        // Do nothing.
    }

    @Override
    public final void componentShown(final ComponentEvent event)
    {
        // Do nothing.
    }

    /**
     * Only hiding is handled: the pane returns to the home page, so the next showing starts there.
     * Any failure, including a missing resource, is logged.
     */
    @Override
    public final void componentHidden(final ComponentEvent event)
    {
        // Variables.
        final URL homeURL;

        // Initialise method variables.
        homeURL = getClass().getResource("help/Help.html");

        // Refresh the help page.
        try
        {
            editorPane.setPage(homeURL);
        }
        catch (final Throwable cannotResolve)
        {
            System.err.println("Couldn't resolve link: " + homeURL);
            cannotResolve.printStackTrace();
        }
    }
}
