/*
 * Builds a customized Swing view of a wizard user-input panel and keeps the wizard's navigation in
 * step with the user's choices. Its settings come from getSTP, which casts getPanel() to
 * UserInputPanelBellano. On entering the panel, the simple list (field type 9) is sized and
 * enabled. If the finish option is set, Next is disabled and the cancel control is switched, which
 * also makes this object the frame's window listener. Item events copy checkbox and radio states
 * back into their fields. Action events from check-list boxes enable Next only while the first
 * scrollable check list (type 8) has a selected choice.
 */
package com.bellano.ishield;

import com.bellano.swing.JMultiLineLabel;
import com.bellano.swing.JMultiLineRadioButton;
import com.bellano.util.BrowserLauncher;
import com.installshield.util.MnemonicString;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.swing.SwingWizardUI;
import com.installshield.wizardx.panels.UserInputField;
import com.installshield.wizardx.panels.UserInputFieldChoice;
import com.installshield.wizardx.panels.UserInputPanelSwingImpl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class UserInputPanelBellanoSwingImpl
  extends UserInputPanelSwingImpl
  implements WindowListener, HyperlinkListener
{
  
  // scrollable border related modification start
  public void initialize(WizardBeanEvent bean) {
    super.initialize(bean);
    // When a border is wanted, the superclass scroll pane is left as is. Otherwise only the first
    // JScrollPane among the content pane's direct children gets an empty border, and the loop
    // stops there.
    if (getSTP().getShowBorder()) return;
    Component[] comp = this.getContentPane().getComponents();
    for (int i=0; i<comp.length; i++) {
      if (comp[i] instanceof javax.swing.JScrollPane) {
        JScrollPane scrollPane = (JScrollPane)comp[i];
        scrollPane.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        return;
      }
    }
  }
  // scrollable border related modification end
  
  public void entering(WizardBeanEvent event) {
	super.entering(event);
	// getSimpleList returns null when no field has type 9, so row count and enabled state are
	// applied only when such a list exists. validate and repaint make the new row count take
	// effect in the layout.
	JList list = getSimpleList();
    if (list != null) {                
      list.setVisibleRowCount(getSTP().getVisibleRowCount());
      list.setEnabled(getSTP().getEnableList());
      validate();
      repaint();
    }
    
    if (getSTP().getFinishButton())
    {
      // Next is disabled first. setFinishButtonEnabled(true) then switches the cancel type and
      // also installs this object as the frame's window listener.
      setNextButtonEnabled(false);
      setFinishButtonEnabled(true);
      return;
    }
  }

  
  /**
   * exiting and exited have empty bodies and do not call super, so the superclass code for leaving
   * the panel does not run.
   */
  public void exiting(WizardBeanEvent event){ }
  public void exited(WizardBeanEvent event){ }
  
  private void setNextButtonEnabled(boolean set) {
    if (getPanel().getWizard().getUI() instanceof SwingWizardUI) {
      SwingWizardUI wizUI = (SwingWizardUI) getPanel().getWizard().getUI();
      // The navigation controller may return no Next component, and the method then does nothing.
      // The button is changed and repainted only when its state differs from the requested one.
      if (wizUI.getNavigationController().next()==null) return;
      Component nextButton = wizUI.getNavigationController().next();
      if (nextButton.isEnabled() != set) {
        nextButton.setEnabled(set);
        nextButton.repaint();
      }
    }
  }
  
  // cancel type 2 shows the finish button, 1 the cancel button
  private void setFinishButtonEnabled(boolean set) {
    if (getPanel().getWizard().getUI() instanceof SwingWizardUI) {
      SwingWizardUI wizUI = (SwingWizardUI) getPanel().getWizard().getUI();
      // set true maps to cancel type 2 and false to type 1. The type is written only when it
      // differs from the current one.
      if (wizUI.getNavigationController().getCancelType()!=(set ? 2 : 1))
      {
        wizUI.getNavigationController().setCancelType(set ? 2 : 1);
      }
    }
    // This runs even when the UI is not a SwingWizardUI, in which case setWindowListener does
    // nothing. Passing !set means: with finish shown this panel handles window events; with cancel
    // shown the wizard UI's own listener is put back.
    setWindowListener(!set);
  }
  
  private void setWindowListener(boolean original) {
    if (getPanel().getWizard().getUI() instanceof SwingWizardUI) {
      SwingWizardUI wizUI = (SwingWizardUI) getPanel().getWizard().getUI();
      Frame f = wizUI.getFrame();
      if (f!=null)
      {
        // wizUI is removed first, so repeated calls with true leave a single registration of it.
        // With original false, this panel's windowClosing takes over from it.
        f.removeWindowListener(wizUI);
        f.addWindowListener(original ? wizUI : this);
      }
    }
  }

  protected JComponent createLabel(UserInputField field)
  {
    // Only the field named "labelForImage" tries an image label. Every other field goes to the
    // plain label code below.
    if (field.getName().equals("labelForImage"))
    {
      String imageInLabel = getSTP().getImageInLabel();
      // 47 is the '/' character, so only the file name is kept: "images/a.gif" becomes "a.gif".
      // With no slash, lastIndexOf gives -1 and the whole string is kept.
      int pos = imageInLabel.lastIndexOf((byte)47);
      imageInLabel = imageInLabel.substring(pos+1);
      URL u;
      try
      {
        // An IOException leaves u null, and the field then gets a text label like other fields.
        u = getSTP().getResource(imageInLabel);
      } catch (IOException ex)
      {
        u = null;
      }
      if (u != null) {
        Image image = Toolkit.getDefaultToolkit().createImage(u);
        JLabel label = new JLabel(resolveString(field.getValue()), new ImageIcon(image), SwingConstants.LEFT);
        if (getSTP().getImageInLabelBoldFont())
        {
          Font f = label.getFont();
          // The font is rebuilt with the same name and size but the bold style alone, which
          // replaces any italic.
          Font f2 = new Font(f.getName(),Font.BOLD,f.getSize());
          label.setFont(f2);
        }
        // Only this image branch maps the label to its field. The text labels below are returned
        // without that mapping.
        setComponentPerField(label, field);
        setFieldPerComponent(field, label);        
        return label;
      } 
      else
      {
        if (getSTP().getHtmlLabels()) {
          // The resolved value is rendered as HTML, and link clicks are reported to
          // hyperlinkUpdate.
          SwingTextBellano text = new SwingTextBellano(resolveString(field.getValue()), SwingTextBellano.HTML, false);
          System.out.println ("new style with swingtext");
          text.addHyperlinkListener(this);
          return text;
        }
        else {
          JMultiLineLabel result = new JMultiLineLabel(resolveString(field.getValue()));
          result.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
          System.out.println("bbb");
          return result;
        }
      }
    }
    // and for other components (labels) that are simple labels and not putting images
    if (getSTP().getHtmlLabels()) 
    {
      SwingTextBellano text = new SwingTextBellano(resolveString(field.getValue()), SwingTextBellano.HTML, false);
      System.out.println ("new style with swingtext");
      text.addHyperlinkListener(this);
      return text;
    }
    else {
      JMultiLineLabel result = new JMultiLineLabel(resolveString(field.getValue()));
      result.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
      System.out.println("bbb");
      return result;
    }
  }


  protected JComponent createScrollableCheckList(UserInputField field)
  {
    JScrollPane scrollpane = new JScrollPane();
    // A preferred width of 0 leaves the width to the layout and fixes the height at 200 pixels.
    // Each scroll-arrow step moves 20 pixels.
    scrollpane.setPreferredSize(new Dimension(0, 200));
    scrollpane.getVerticalScrollBar().setUnitIncrement(20);
    scrollpane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    
    JPanel jpanel = new JPanel();
    jpanel.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
    scrollpane.add(jpanel);
    // setViewportView is what places jpanel inside the viewport as the scrolled view.
    scrollpane.setViewportView(jpanel);
    jpanel.setLayout(new BorderLayout());
    // The check list gets the wrapper panel's background, so its checkboxes blend with it.
    JComponent jcomponent = createCheckList(field, jpanel.getBackground());
    jpanel.add(jcomponent, "Center");
    jcomponent.setBackground(jpanel.getBackground());

    // The field is mapped to the inner check-list panel, not to the scroll pane. itemStateChanged
    // finds the field through a checkbox's parent, which is that panel.
    setFieldPerComponent(field, jcomponent);
    setComponentPerField(jcomponent, field);

    return scrollpane;
  }
  
    
    
    /**
     * Checkboxes are added in choice order, so a child's index in the panel equals its choice
     * index, and itemStateChanged relies on this. Each box sends action events to actionPerformed
     * (the Next check) and item events to itemStateChanged.
     */
    private JComponent createCheckList(UserInputField field, Color background)
    {
      JPanel jpanel = new JPanel(new ColumnLayout(getListItemSpacing()));
      UserInputFieldChoice[] choices = field.getChoices();
      for (int i = 0; i < choices.length; i++)
      {
        // The visible text comes from MnemonicString.toString. The mnemonic character, when one is
        // specified, is set on the box separately.
        MnemonicString mnemonicstring = new MnemonicString(resolveString(choices[i].getDisplayName()));
        JCheckBox jcheckbox = new JCheckBox(mnemonicstring.toString());
        jcheckbox.addActionListener(this);
        jpanel.add(jcheckbox, ColumnConstraints.createLeftAlign());

        if (mnemonicstring.isMnemonicSpecified())
          jcheckbox.setMnemonic(mnemonicstring.getMnemonicChar());
        jcheckbox.setSelected(field.isChoiceSelected(i));
        jcheckbox.addItemListener(this);
        jcheckbox.addFocusListener(this);
        if (background != null)
          jcheckbox.setBackground(background);

        // The accessible name is the caption, ". ", and the choice name, e.g. caption "Parts" and
        // choice "Docs" give "Parts. Docs".
        jcheckbox.getAccessibleContext().setAccessibleName(new StringBuffer().append(field.getCaption()).append(". ").append(resolveString(choices[i].getDisplayName())).toString());
      }

      setFieldPerComponent(field, jpanel);
      setComponentPerField(jpanel, field);

      return jpanel;
    }

  
  protected JComponent createRadioList(UserInputField field)
  {
    JPanel jpanel = new JPanel(new ColumnLayout(getListItemSpacing()));
    UserInputFieldChoice[] choices = field.getChoices();
    ButtonGroup buttongroup = new ButtonGroup();
    for (int i = 0; i < choices.length; i++)
    {
      MnemonicString mnemonicstring = new MnemonicString(resolveString(choices[i].getDisplayName()));
      // Each choice is wrapped in a JMultiLineRadioButton. Its inner radio button is what joins
      // the ButtonGroup, so at most one choice is selected.
      JMultiLineRadioButton jradiobutton = new JMultiLineRadioButton(mnemonicstring.toString());
      jpanel.add(jradiobutton, ColumnConstraints.createHorizontalFill());
      buttongroup.add(jradiobutton.getRadioButton());

      if (mnemonicstring.isMnemonicSpecified())
        jradiobutton.getRadioButton().setMnemonic(mnemonicstring.getMnemonicChar());
      jradiobutton.getRadioButton().setSelected(field.isChoiceSelected(i));
      jradiobutton.getRadioButton().addItemListener(this);

      // The accessible parent is the list panel rather than the wrapper that actually holds the
      // button.
      jradiobutton.getRadioButton().getAccessibleContext().setAccessibleParent(jpanel);

      jradiobutton.getRadioButton().getAccessibleContext().setAccessibleName(new StringBuffer().append(field.getCaption()).append(". ").append(jradiobutton.getRadioButton().getAccessibleContext().getAccessibleName()).toString());
    }

    setFieldPerComponent(field, jpanel);
    setComponentPerField(jpanel, field);

    return jpanel;
  }
  
  
  public void itemStateChanged(ItemEvent event)
  {
    // For a combo box, choice i is set selected only when i equals the selected index. Indexes
    // beyond the item count or the choice count are skipped.
    if ((event.getSource() instanceof JComboBox))
    {
      JComboBox jcombobox = (JComboBox)event.getSource();
      UserInputField userinputfield = getFieldForComponent(jcombobox);

      if (userinputfield != null)
      {
        UserInputFieldChoice[] choices = userinputfield.getChoices();
        for (int i = 0; i < jcombobox.getItemCount(); i++)
        {
          if (i < choices.length)
            userinputfield.setChoiceSelected(i, jcombobox.getSelectedIndex() == i);
        }
      }
    }
    else if ((event.getSource() instanceof JComponent))
    {
      // A checkbox's parent is the list panel. A radio button's parent is its
      // JMultiLineRadioButton wrapper, so one more step up reaches the list panel that the field
      // is mapped to.
      Container container = ((JComponent)event.getSource()).getParent();

      if ((container instanceof JMultiLineRadioButton))
        container = container.getParent();

      UserInputField userinputfield = getFieldForComponent((JComponent)container);

      if (userinputfield != null)
      {
        UserInputFieldChoice[] choices = userinputfield.getChoices();
        // Each child's position j is taken as its choice index, and children at or beyond
        // choices.length are ignored. Radio lists hold wrappers, so they match the third branch.
        for (int j = 0; j < container.getComponentCount(); j++)
        {
          if (((container.getComponent(j) instanceof JCheckBox)) && (j < choices.length))
            userinputfield.setChoiceSelected(j, ((JCheckBox)container.getComponent(j)).isSelected());
          else if (((container.getComponent(j) instanceof JRadioButton)) && (j < choices.length))
            userinputfield.setChoiceSelected(j, ((JRadioButton)container.getComponent(j)).isSelected());
          else if (((container.getComponent(j) instanceof JMultiLineRadioButton)) && (j < choices.length))
            userinputfield.setChoiceSelected(j, ((JMultiLineRadioButton)container.getComponent(j)).getRadioButton().isSelected());
        }

      }

    }

  }
  
  
  
  // field type 9 is the simple list
  private UserInputField getSimpleListField() {
    // Returns the first field of type 9, or null if there is none.
    int fieldNum = getSTP().getFields().length;
    UserInputField[] items = getSTP().getFields();
    for (int i = 0; i < fieldNum; i++) {
      if (items[i].getType() == 9)
        return items[i];
    }
    return null;
  }

  private JList getSimpleList() {
    UserInputField field = getSimpleListField();
    // The cast assumes the component mapped to a type-9 field is a JList.
    if (field != null) return (JList) getComponentForField(field);
       return null;
  }
  
  // field type 8 is the scrollable check list
  private UserInputField getScrollableCheckListField() {
    // Only the first type-8 field is returned, so with several scrollable check lists only the
    // first one governs Next.
    int fieldNum = getSTP().getFields().length;
    UserInputField[] items = getSTP().getFields();
    for (int i = 0; i < fieldNum; i++) {
      if (items[i].getType() == 8)
        return items[i];
    }
    return null;
  }
    
  
  private UserInputPanelBellano getSTP() {
    return (UserInputPanelBellano) getPanel();
  }
  
  public void hyperlinkUpdate(HyperlinkEvent e) {
    System.out.println("hyp event");
    // Only a click (ACTIVATED) opens the browser. Entered and exited events are only logged.
    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      System.out.println("hyp event activated");
      if (e.getURL() !=null) {        
        System.out.println (e.getURL().toString());
        BrowserLauncher.openURL(e.getURL().toString(), getPanel().getServices());
      }
      else {
        System.out.println("null url");
      }      
    }
  }
  
  // this method reacts while scrollable check lists are changed
  // the nextbutton is activated when at least one of the checkboxes is selected
  // we use this only for scrollable check lists
  public void actionPerformed(ActionEvent e) {
    // The selections are read from the field, which itemStateChanged updates from the checkboxes.
    // Example: selections false, true, false give disable false, so Next is enabled; all false
    // disables it. With no type-8 field, Next is left alone.
    UserInputField userInputField = getScrollableCheckListField();
    if (userInputField==null) return;
    boolean disable = true;
    UserInputFieldChoice[] choices = userInputField.getChoices();
    for (int i=0; i< choices.length; i++) {
      if (userInputField.isChoiceSelected(i)) {
        disable = false;
        break;
      }
    }
    setNextButtonEnabled(!disable);
    }

  public void build(WizardBuilderSupport support) {
    super.build(support);
    
    support.putRequiredService("win32RegistryService");
    
    // BrowserLauncher is added to the build so it is there at runtime.
    try {
      // A failure to add the class is only logged, and the build goes on.
      support.putClass(com.bellano.util.BrowserLauncher.class.getName());
    } catch (IOException ioex) {
      support.logEvent(this, "err", ioex);
    }
    }

  public void windowClosing(WindowEvent e) {
    // The wizard exits with code 0 when the window is closed while this panel is the frame's
    // listener.
    getPanel().getWizard().exit(0);
  }
  
  public void componentHidden(ComponentEvent e) {
    // Hiding the panel restores the wizard UI as the frame's listener, and showing it installs
    // this panel again, whatever the finish setting.
    setWindowListener(true);
  }
  public void componentMoved(ComponentEvent e) { }
  public void componentResized(ComponentEvent e) { }
  public void componentShown(ComponentEvent e) {
    setWindowListener(false);
  }
  public void windowActivated(WindowEvent e) { }
  public void windowClosed(WindowEvent e) { }
  public void windowDeactivated(WindowEvent e) { }
  public void windowDeiconified(WindowEvent e) { }
  public void windowIconified(WindowEvent e) { }
  public void windowOpened(WindowEvent e) { }
    
    
}
