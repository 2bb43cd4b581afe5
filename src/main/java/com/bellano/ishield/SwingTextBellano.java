/*
 * Swing panel that shows text in one of three ways. HTML goes in a read-only JEditorPane. Plain
 * text with a border goes in a read-only, word-wrapped JTextArea. Plain text without a border goes
 * in a JFlowLabel. The inner component is built in addNotify, dropped in removeNotify, rebuilt by
 * reset, and always given the stored text through setTextImpl. Colours and font come from this
 * panel or the nearest ancestor that has one, and Tab or Shift+Tab inside the text moves focus
 * instead of being typed.
 */
package com.bellano.ishield;

import com.installshield.util.MD5;
import com.installshield.wizard.swing.JFlowLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.FocusManager;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public class SwingTextBellano extends JPanel implements KeyListener
{
    /**
     * HTML and PLAIN_TEXT are the only content types verifyContentType accepts.
     */
    public static final int HTML = 1;
    public static final int PLAIN_TEXT = 2;
    private String text;
    private boolean showBorder;
    private int contentType;
    private JComponent ui;
    private JEditorPane editorPane;
    /**
     * Only one listener is stored. It is attached only when createUI builds an HTML pane, and a
     * later add replaces an earlier one that has not yet been attached.
     */
    private HyperlinkListener hyperlinkListener = null;

    public SwingTextBellano()
    {
        this("", PLAIN_TEXT, false);
    }

    public SwingTextBellano(String s)
    {
        this(s, PLAIN_TEXT, false);
    }

    /**
     * An invalid content type throws IllegalArgumentException before any field is set. The inner
     * component is not created here but in addNotify.
     */
    public SwingTextBellano(String s, int i, boolean flag)
    {
        text = s;
        verifyContentType(i);
        contentType = i;
        showBorder = flag;
        setLayout(new BorderLayout());
        ui = null;
    }

    public void addNotify()
    {
        super.addNotify();
        // Builds the inner component once the panel is attached, when the parent chain is
        // available for inheriting colours and font.
        add(ui = createUI(), "Center");
        setTextImpl(text);
    }

    /**
     * Only stores the listener; it takes effect the next time createUI builds an HTML pane, not on
     * an already built one.
     */
    public void addHyperlinkListener( HyperlinkListener listener )
    {
    	hyperlinkListener = listener;
    }

    /**
     * Acts directly on the editor pane, so an HTML pane must already have been built.
     */
    public void removeHyperlinkListener( HyperlinkListener listener )
    {
    	editorPane.removeHyperlinkListener( listener );
    }

    public HyperlinkListener[] getHyperLinkListeners()
    {
    	return editorPane.getHyperlinkListeners();
    }

    private JComponent createUI()
    {
        if(contentType == HTML)
        {
            JEditorPane jeditorpane = new JEditorPane() {
                // Returning true lets the read-only pane still receive keyboard focus.
                public boolean isFocusTraversable()
                {
                    return true;
                }
            };
            // Kept in a field for getEditorPane and the listener methods; it is not cleared when a
            // later rebuild uses plain text.
            this.editorPane = jeditorpane;

            if( hyperlinkListener != null )
            	editorPane.addHyperlinkListener( hyperlinkListener );

            JScrollPane jscrollpane = new JScrollPane(jeditorpane);
            jeditorpane.setEditable(false);
            jeditorpane.addKeyListener(this);
            jeditorpane.setContentType("text/html");
            jeditorpane.setBackground(findBackground());
            jeditorpane.setForeground(findForeground());
            StyleSheet stylesheet = ((HTMLEditorKit)jeditorpane.getEditorKit()).getStyleSheet();
            Font font = findFont();
            // The body rules copy the inherited font, e.g. a 12 point Dialog font gives "body
            // {font-size: 12pt; }" and "body {font-family: Dialog; }". findFont must therefore
            // return a font here.
            stylesheet.addRule((new StringBuffer()).append("body {font-size: ").append(font.getSize()).append("pt; }").toString());
            stylesheet.addRule((new StringBuffer()).append("body {font-family: ").append(font.getFamily()).append("; }").toString());
            // A plain font gets normal style; a bold italic font gets both the italic and the bold
            // rule.
            if(font.isPlain())
                stylesheet.addRule("body {font-style: normal; }");
            else
            {
                if(font.isItalic())
                    stylesheet.addRule("body {font-style: italic; }");
                if(font.isBold())
                    stylesheet.addRule("body {font-weight: bold; }");
            }
            if(!showBorder)
                jscrollpane.setBorder(BorderFactory.createEmptyBorder());
            else
                jscrollpane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
            return jscrollpane;
        }
        if(showBorder)
        {
            JTextArea jtextarea = new JTextArea();
            JScrollPane jscrollpane1 = new JScrollPane(jtextarea);
            // Scrolling moves 20 pixels per unit step in both directions.
            jscrollpane1.getHorizontalScrollBar().setUnitIncrement(20);
            jscrollpane1.getVerticalScrollBar().setUnitIncrement(20);
            jscrollpane1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
            jtextarea.setEditable(false);
            jtextarea.addKeyListener(this);
            jtextarea.setLineWrap(true);
            jtextarea.setFont(findFont());
            jtextarea.setWrapStyleWord(true);
            jtextarea.setForeground(findForeground());
            jtextarea.setBackground(findBackground());
            // Adds 2 pixels of padding above and below the text and 3 pixels on the left and
            // right, inside the scroll pane's etched border.
            jtextarea.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
            return jscrollpane1;
        } else
        {
            return new JFlowLabel();
        }
    }

    private Color findBackground()
    {
        Color color = getBackground();
        Container container = getParent();
        // Walks up the parents while no colour is found; the first non-null colour wins, and white
        // is the fallback.
        for(; color == null && container != null; color = container.getBackground(), container = container.getParent()) { }
        if(color != null)
            return color;
        else
            return Color.white;
    }

    private Font findFont()
    {
        Font font = getFont();
        Container container = getParent();
        // Unlike the colour lookups there is no fallback, so this returns null when neither the
        // panel nor any ancestor has a font.
        for(; font == null && container != null; font = container.getFont(), container = container.getParent()) { }
        return font;
    }

    private Color findForeground()
    {
        Color color = getForeground();
        Container container = getParent();
        for(; color == null && container != null; color = container.getForeground(), container = container.getParent()) { }
        if(color != null)
            return color;
        else
            return Color.black;
    }

    /**
     * Builds a CSS colour from the red, green and blue bytes: "#" plus two hex digits per channel,
     * so black (0, 0, 0) gives "#000000".
     */
    private String formatColor(Color color)
    {
        return (new StringBuffer()).append("#").append(MD5.toHex(new byte[] {
            (byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue()
        })).toString();
    }

    public int getContentType()
    {
        return contentType;
    }

    public boolean getShowBorder()
    {
        return showBorder;
    }

    public String getText()
    {
        return text;
    }

    public void keyPressed(KeyEvent keyevent)
    {
    }

    public void keyReleased(KeyEvent keyevent)
    {
    }

    /**
     * Tab moves focus to the next component and Shift+Tab to the previous one, so keyboard users
     * can leave the read-only text.
     */
    public void keyTyped(KeyEvent keyevent)
    {
        if(keyevent.getKeyChar() == '\t')
        {
            if((keyevent.getModifiers() & InputEvent.SHIFT_MASK) != 0)
                FocusManager.getCurrentManager().focusPreviousComponent(keyevent.getComponent());
            else
                FocusManager.getCurrentManager().focusNextComponent(keyevent.getComponent());
        }
    }

    /**
     * Drops the inner component; the next addNotify rebuilds it with the current settings and
     * text.
     */
    public void removeNotify()
    {
        super.removeNotify();
        if(ui != null)
        {
            remove(ui);
            ui = null;
        }
    }

    private void reset()
    {
        // Rebuilds only when already displayed; otherwise addNotify applies the new settings
        // later. The rebuilt UI is given the stored text again here.
        if(ui != null)
        {
            remove(ui);
            add(ui = createUI(), "Center");
            setTextImpl(text);
            validate();
            repaint();
        }
    }

    /**
     * Validation runs before assignment, so an invalid type leaves the current type and UI
     * unchanged.
     */
    public void setContentType(int i)
    {
        verifyContentType(i);
        contentType = i;
        reset();
    }

    public void setShowBorder(boolean flag)
    {
        showBorder = flag;
        reset();
    }

    /**
     * The text is stored so it survives rebuilds. Before addNotify there is no inner component, so
     * only the stored value changes.
     */
    public void setText(String s)
    {
        text = s;
        setTextImpl(s);
    }

    /**
     * HTML text is wrapped with the foreground colour, e.g. "Done" in black becomes "<html><body
     * text=\"#000000\">Done</body></html>". Plain text in a JTextArea puts its caret at min(1,
     * length), so empty text uses 0. Both copy this panel's accessible name to the inner
     * component. For a JFlowLabel, only the text is set.
     */
    private void setTextImpl(String s)
    {
        if(ui instanceof JScrollPane)
        {
            Component component = ((JScrollPane)ui).getViewport().getView();
            if(component instanceof JEditorPane)
            {
                JEditorPane jeditorpane = (JEditorPane)component;
                StringBuffer stringbuffer = new StringBuffer();
                stringbuffer.append("<html><body text=\"");
                stringbuffer.append(formatColor(findForeground()));
                stringbuffer.append("\">");
                stringbuffer.append(s);
                stringbuffer.append("</body></html>");
                jeditorpane.setText(stringbuffer.toString());
                // Putting the caret near the start keeps the view at the top of the document after
                // each update.
                jeditorpane.setCaretPosition(1);
                jeditorpane.getAccessibleContext().setAccessibleName(getAccessibleContext().getAccessibleName());
            } else
            if(component instanceof JTextArea)
            {
                ((JTextArea)component).setText(s);
                ((JTextArea)component).setCaretPosition(Math.min(1, ((JTextArea)component).getDocument().getLength()));
                ((JTextArea)component).getAccessibleContext().setAccessibleName(getAccessibleContext().getAccessibleName());
            }
        } else
        if(ui instanceof JFlowLabel)
            ((JFlowLabel)ui).setText(s);
    }

    private void verifyContentType(int i)
    {
        if(i != HTML && i != PLAIN_TEXT)
            throw new IllegalArgumentException((new StringBuffer()).append("illegal content type: ").append(i).toString());
        else
            return;
    }

    /**
     * Returns null until an HTML pane has been built.
     */
    public JEditorPane getEditorPane()
    {
    	return editorPane;
    }
}
