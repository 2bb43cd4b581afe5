/*
 * Shows the product's features as a checkbox tree on a Swing wizard panel, with a disk-space
 * summary below and a description of the selected feature at the side. The class is its own
 * TreeModel over the ProductTree from FeaturePanelBellano, wrapping each bean in a
 * ProductBeanNode, and its own renderer, drawing each row as a checkbox and label. Mouse and
 * space-key input flip a bean's active state through FeaturePanelBellano, then refresh every node,
 * the space labels and the description. initialize must run before entering, because it creates
 * the tree, labels and button references that entering and the handlers use. actionPerformed saves
 * expansion and selection when back or next is pressed, and the next entering can restore them.
 */
package com.bellano.ishield;

import com.installshield.product.Product;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.OperationRejectedException;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.swing.SwingWizardUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import javax.accessibility.AccessibleContext;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * One object serves as the tree's model, its cell renderer, and its listener for mouse, key,
 * selection and button events, so the shared fields below link all of these roles.
 */
public class FeaturePanelBellanoSwingImpl
extends GSDefaultSwingWizardPanelImpl
implements TreeModel,
           TreeCellRenderer,
           MouseListener,
           KeyListener,
           TreeSelectionListener,
           ActionListener
{
  /**
   * Wraps a ProductBean as a tree node. equals and hashCode go only by bean id, so the fresh
   * wrappers made on every getRoot or getChild call still match TreePaths that JTree stored
   * earlier for expansion and selection.
   */
  private class ProductBeanNode
  {
    private ProductBean bean;
    private String rootDisplayName;
    private boolean root;

    public boolean equals(Object obj)
    {
      return ((obj instanceof ProductBeanNode) && (((ProductBeanNode)obj).bean.getBeanId().equals(bean.getBeanId())));
    }

    public int hashCode()
    {
      return bean.getBeanId().hashCode();
    }

    /**
     * The root shows only its resolved display name; other nodes get the caption with required and
     * installed suffixes, which the renderer uses for both the label and the accessible name.
     */
    public String toString()
    {
      if (root)
        return rootDisplayName;

      return getNodeCaption(
        resolveString(bean.getDisplayName()),
        getFP().isBeanRequired(bean.getBeanId()),
        getFP().isBeanInstalled(bean.getBeanId()));
    }

    /**
     * Rejects a null bean at once, so equals, hashCode and the renderer never meet a node without
     * a bean.
     */
    private ProductBeanNode(ProductBean nodeBean)
    {
      super();

      if (nodeBean == null)
        throw new NullPointerException();
      bean = nodeBean;
      rootDisplayName = null;
      root = false;
    }

    /**
     * Resolves the root name once, here; the root flag makes the renderer and input handlers skip
     * the node unless isRootSelectable is true.
     */
    private ProductBeanNode(ProductBean nodeBean, String nodeRootDisplayName)
    {
      super();

      if (nodeBean == null)
        throw new NullPointerException();
      bean = nodeBean;
      rootDisplayName = resolveString(nodeRootDisplayName);
      root = true;
    }
  }

  /**
   * One rendered tree row, built anew by the renderer for each paint. When a checkbox exists, the
   * panel reports the checkbox's accessible context, so assistive tools see its checked state.
   */
  private static class AccessibleCheckBoxPanel extends JPanel
  {
    final private FeaturePanelBellanoSwingImpl outer;

    JCheckBox checkBox;
    JLabel label;

    public AccessibleContext getAccessibleContext()
    {
      if (checkBox != null)
      {
        return checkBox.getAccessibleContext();
      }
      else
      {
        return super.getAccessibleContext();
      }
    }

    public AccessibleCheckBoxPanel(FeaturePanelBellanoSwingImpl nOuter,
      ProductBeanNode node, String s,
      boolean active, boolean selected)
    {
      super(new GridBagLayout());
      outer = nOuter;

      setOpaque(false);
      getAccessibleContext().setAccessibleName(s);

      // The root gets no checkbox unless isRootSelectable allows it, so by default its row is only
      // a label.
      if (!node.root || nOuter.isRootSelectable())
      {
        checkBox = new JCheckBox();
        add(checkBox, nOuter.constrain(0));

        checkBox.setOpaque(false);
        checkBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 6));
        // Here "active" means the bean is required, and a required bean is always shown checked.
        // The box is enabled only when the bean is neither required nor installed, which matches
        // the check in toggleBeanActiveState.
        checkBox.setSelected(active ||
          nOuter.getFP().isBeanActive(node.bean.getBeanId()));
        checkBox.setEnabled(
          (!active) && (!nOuter.getFP().isBeanInstalled(node.bean.getBeanId())));
        // mousePressed measures the checkbox area from this last-built box, which works because
        // every row builds its box the same way.
        nOuter.lastCheckBox = checkBox;

        checkBox.getAccessibleContext().setAccessibleName(s);
      }

      label = new JLabel(s.toString());
      add(label, nOuter.constrain(1));

      label.setIcon(null);
      label.setEnabled(!active);

      // The panel replaces the default renderer, so a selected row is painted by hand in the look
      // and feel's tree selection colours. Any colour missing from the defaults leaves the label's
      // own, and opacity lets the background show.
      if (selected)
      {
        Color color =
          (Color)UIManager.getDefaults().get("Tree.selectionBackground");
        if (color != null)
          label.setBackground(color);

        color =
          (Color)UIManager.getDefaults().get("Tree.selectionForeground");
        if (color != null)
          label.setForeground(color);

        label.setOpaque(true);
      }
    }
  }

  /**
   * Created in initialize and null until then.
   */
  private JTree tree = null;
  /**
   * Starts as a tree around an empty Product, so model calls made before entering still find a
   * root.
   */
  private ProductTree productTree = createEmptyTree();
  /**
   * JTree registers here through addTreeModelListener; both fire methods loop over this list.
   */
  private Vector treeListeners = new Vector();
  private JCheckBox lastCheckBox = null;
  /**
   * Set by mousePressed when the press lands on a row's checkbox, and read and cleared by
   * mouseReleased.
   */
  private boolean clickStart = false;

  /**
   * Filled lazily by build, so later builds reuse the loaded classes.
   */
  static Class productBeanNodeClass;
  static Class accessibleCheckBoxPanelClass;

  /**
   * Depth counter shared by the recursive expand calls.
   */
  private int expandedLevel = 0;

  /**
   * True once back or next has been pressed on this panel; entering then restores the saved state
   * instead of applying the initial expand level.
   */
  private boolean wasExit = false;
  private JPanel spacePane = null;
  private JPanel spaceBorder1 = null;
  private JPanel spaceBorder2 = null;
  private JLabel requiredSpaceText = null;
  private JLabel requiredSpace = null;
  private JLabel availableSpaceText = null;
  private JLabel availableSpace = null;
  private JScrollPane descriptionPane = null;
  private JTextArea descriptionText = null;
  private JPanel headerPane;
  /**
   * Snapshot taken in actionPerformed: the expanded paths under row 0, possibly null when nothing
   * is expanded.
   */
  private Enumeration expandedNodesEnum;
  private TreePath selectionPath = null;
  private JButton backButton;
  private JButton nextButton;

  static Class panelImplClass;

  public void addTreeModelListener(TreeModelListener listener)
  {
    treeListeners.addElement(listener);
  }

  /**
   * Passes the names of the base panel class and both nested classes to support.putClass.
   * Exceptions are logged as "err" and do not stop the build.
   */
  public void build(WizardBuilderSupport support)
  {
    super.build(support);
    try
    {
      support.putClass(
        ((panelImplClass != null) ? panelImplClass :
          (panelImplClass =
            loadClass("com.bellano.ishield.GSDefaultSwingWizardPanelImpl")))
              .getName());
      support.putClass(
        ((productBeanNodeClass != null) ? productBeanNodeClass :
          (productBeanNodeClass =
          loadClassChecked("com.bellano.ishield.FeaturePanelBellanoSwingImpl$ProductBeanNode")))
            .getName());
      support.putClass(
        ((accessibleCheckBoxPanelClass != null) ? accessibleCheckBoxPanelClass :
          (accessibleCheckBoxPanelClass = loadClassChecked(
            "com.bellano.ishield.FeaturePanelBellanoSwingImpl$AccessibleCheckBoxPanel")))
          .getName());
    }
    catch (Exception e)
    {
      support.logEvent(this, "err", e);
    }
  }

  /**
   * Turns ClassNotFoundException into NoClassDefFoundError. That is an Error, so the catch of
   * Exception in build does not intercept it.
   */
  static Class loadClassChecked(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Places a component in the given grid column of a single row: column 0 for the checkbox, column
   * 1 for the label.
   */
  private GridBagConstraints constrain(int col)
  {
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = col;
    return c;
  }

  /**
   * An OperationRejectedException becomes an unchecked Error, so the field initializer and
   * entering need no checked-exception handling.
   */
  private ProductTree createEmptyTree()
  {
    try
    {
      return new ProductTree(new Product());
    }
    catch (OperationRejectedException e)
    {
      throw new Error();
    }
  }

  /**
   * Runs each time the panel is shown and needs initialize to have run first. It logs only when
   * the wizard tree holds a bean with id "gslogall".
   */
  public void entering(WizardBeanEvent event)
  {
    GSLogAll logger = null;
    WizardBean logBean = getPanel().getWizardTree().findWizardBean("gslogall");
    if (logBean != null)
      logger = (GSLogAll)logBean;

    if (logger != null)
      logger.log("FeaturePanelBellanoSwingImpl entering (id:" +
        getPanel().getBeanId() + ")");

    refreshSpace();

    // If the service fails, the panel falls back to an empty tree, so the model still has a root.
    try
    {
      productTree = getFP().getProductTree();
    }
    catch (ServiceException e)
    {
      logEvent(this, "err", e);
      productTree = createEmptyTree();
    }

    // A structure-changed event at the root makes JTree drop its cached nodes and query the model
    // again against the new productTree.
    fireTreeStructureChanged(this, new Object[]{getRoot()}, new int[0],
      new Object[0]);
    // On restore, a null snapshot collapses the root row. A saved selection is reselected, and row
    // 0 is selected otherwise.
    if (wasExit && getFP().getRememberExpandLevel())
    {
      if (expandedNodesEnum != null)
      {
        while (expandedNodesEnum.hasMoreElements())
        {
          TreePath path = (TreePath)expandedNodesEnum.nextElement();
          tree.expandPath(path);
        }
      }
      else
      {
        tree.collapseRow(0);
      }
      if (selectionPath != null)
        tree.setSelectionPath(selectionPath);
      else
        tree.setSelectionRow(0);
    }
    else
    {
      expand(productTree.getRoot());
      tree.setSelectionRow(0);
    }
    // Listeners are added on each entry and removed in actionPerformed, so they are never
    // registered twice and only the current visit reacts to the buttons.
    backButton.addActionListener(this);
    nextButton.addActionListener(this);
  }

  /**
   * Expands the path to the given bean and, recursively, its children
   * down to the initial expand level.
   */
  private void expand(ProductBean bean)
  {
    // An initial level of zero or less collapses the root row and expands nothing.
    if (getFP().getInitialExpandLevel() <= 0)
    {
      tree.collapseRow(0);
      return;
    }

    // Walks getParent up to the root, then pops, so the path runs root first as TreePath needs.
    // For bean C under B under root R, the pushes are C, B, R and the pops are R, B, C. The root
    // wrapper built here lacks the root flag but equals JTree's root node by id.
    Stack pathStack = new Stack();
    ProductBean currentBean = bean;
    while (currentBean != null)
    {
      pathStack.push(currentBean);
      currentBean = productTree.getParent(currentBean);
    }

    Object pathElements[] = new Object[pathStack.size()];
    for (int i = 0; i < pathElements.length; ++i)
    {
      pathElements[i] = new ProductBeanNode((ProductBean)pathStack.pop());
    }
    tree.expandPath(new TreePath(pathElements));

    // With level 1, the root is expanded, the counter reaches 1 ≥ 1, drops back to 0, and
    // recursion stops. With level 2, the root reaches 1 < 2, so each child is expanded, reaches 2
    // and returns, and the counter is reset to 0 after the loop.
    ++expandedLevel;

    if (expandedLevel >= getFP().getInitialExpandLevel())
    {
      --expandedLevel;
      return;
    }

    for (int i = 0; i < productTree.getChildCount(bean); ++i)
    {
        expand(productTree.getChild(bean, i));
    }
    expandedLevel = 0;
  }

  /**
   * Sends one shared event to each registered listener in list order; the empty index and child
   * arrays make the event refer to the node at the path itself.
   */
  private void fireTreeNodesChanged(Object source, Object[] path,
    int[] childIndices, Object[] children)
  {
    TreeModelEvent event =
      new TreeModelEvent(source, path, childIndices, children);
    for (int i = 0; i < treeListeners.size(); i++)
    {
      TreeModelListener listener =
        (TreeModelListener)treeListeners.elementAt(i);
      listener.treeNodesChanged(event);
    }
  }

  private void fireTreeStructureChanged(Object source, Object[] path,
    int[] childIndices, Object[] children)
  {
    TreeModelEvent event =
      new TreeModelEvent(source, path, childIndices, children);
    for (int i = 0; i < treeListeners.size(); i++)
    {
      TreeModelListener listener =
        (TreeModelListener)treeListeners.elementAt(i);
      listener.treeStructureChanged(event);
    }
  }

  /**
   * Indexes the filtered visible children, so indices agree with getChildCount and isLeaf. A new
   * wrapper is made each call, relying on id equality.
   */
  public Object getChild(Object parent, int index)
  {
    return new ProductBeanNode(
      (ProductBean)getVisibleChildren(((ProductBeanNode)parent).bean)[index]);
  }

  public int getChildCount(Object parent)
  {
    return getVisibleChildren(((ProductBeanNode)parent).bean).length;
  }

  private FeaturePanelBellano getFP()
  {
    return (FeaturePanelBellano)getPanel();
  }

  public int getIndexOfChild(Object parent, Object child)
  {
    return productTree.getChildIndex(((ProductBeanNode)child).bean);
  }

  /**
   * Appends a space and the localized required label, then a space and the localized installed
   * label, so both can appear, required first. Subclasses may override the format.
   */
  protected String getNodeCaption(String name, boolean required, boolean installed)
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append(name);
    if (required && true)
    {
      buffer.append(" ");
      buffer.append(LocalizedStringResolver.resolve(
        "com.installshield.product.i18n.ProductResources",
        "FeaturePanel.requiredLabel"));
    }
    if (installed && true)
    {
      buffer.append(" ");
      buffer.append(LocalizedStringResolver.resolve(
        "com.installshield.product.i18n.ProductResources",
        "FeaturePanel.installedLabel"));
    }

    return buffer.toString();
  }

  public Object getRoot()
  {
    return new ProductBeanNode(productTree.getRoot(), getFP().getRootDisplayName());
  }

  /**
   * The focus flag is ignored, so no focus outline is drawn. Each call returns a new row panel and
   * also updates lastCheckBox.
   */
  public Component getTreeCellRendererComponent(JTree tree, Object value,
    boolean selected, boolean expanded, boolean leaf, int row,
    boolean hasFocus)
  {
    hasFocus = false;
    ProductBeanNode node = (ProductBeanNode)value;
    boolean active = getFP().isBeanRequired(node.bean.getBeanId());

    return new AccessibleCheckBoxPanel(this,
      node, value.toString(), active, selected);
  }

  /**
   * Keeps, in their original order, visible ProductFeature children and visible nested Products
   * other than the tree's root; all other bean types are dropped. No children gives an empty
   * array.
   */
  private Object[] getVisibleChildren(ProductBean parent)
  {
    Vector vector = new Vector();
    for (int i = 0; i < productTree.getChildCount(parent); i++)
    {
      ProductBean childBean = productTree.getChild(parent, i);
      if ((childBean instanceof ProductFeature) &&
        getFP().isBeanVisible(childBean.getBeanId()) ||
        (childBean instanceof Product) && (childBean != productTree.getRoot()) &&
        getFP().isBeanVisible(childBean.getBeanId()))
      {
        vector.addElement(childBean);
      }
    }
    Object[] result = new Object[vector.size()];
    vector.copyInto(result);
    return result;
  }

  /**
   * Builds the UI once and assumes the wizard runs a SwingWizardUI, since the cast fails
   * otherwise. Entering and actionPerformed use the captured back and next buttons.
   */
  public void initialize(WizardBeanEvent event)
  {
    super.initialize(event);
    WizardUI wizardUi = getWizard().getUI();
    SwingWizardUI swingUi = (SwingWizardUI)wizardUi;

    //Get back and next button references
    backButton = (JButton)swingUi.getNavigationController().back();
    nextButton = (JButton)swingUi.getNavigationController().next();

    //Scroll Pane
    JScrollPane scroll = new JScrollPane(tree = new JTree(this));
    scroll.setBackground(new JPanel().getBackground());
    scroll.setBorder(BorderFactory.createCompoundBorder(
      BorderFactory.createEmptyBorder(0, 0, 0, 6),
      BorderFactory.createEtchedBorder(EtchedBorder.LOWERED)));
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(scroll, BorderLayout.CENTER);

    //Tree
    tree.setShowsRootHandles(true);
    tree.setEditable(false);
    tree.setCellRenderer(this);

    tree.addMouseListener(this);
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.addKeyListener(this);
    tree.setBackground(Color.white);
    // Row height equals a plain checkbox's preferred height, so each rendered checkbox fits its
    // row.
    tree.setRowHeight(new JCheckBox().getPreferredSize().height);
    tree.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    tree.getAccessibleContext().setAccessibleName(resolveString(getFP().getDescription()));
    tree.addTreeSelectionListener(this);

    // The south area holds two full-width rows, which refreshSpace fills with the required and
    // available space.
    getContentPane().add(spacePane = new JPanel(), BorderLayout.SOUTH);
    spacePane.setLayout(new ColumnLayout());
    spacePane.setBorder(BorderFactory.createCompoundBorder(
      BorderFactory.createEmptyBorder(6, 0, 0, 0),
      BorderFactory.createCompoundBorder(
        BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
        BorderFactory.createEmptyBorder(2, 4, 2, 30))));
    spacePane.add(spaceBorder1 = new JPanel(), ColumnConstraints.createHorizontalFill());
    spaceBorder1.setLayout(new BorderLayout());
    spacePane.add(spaceBorder2 = new JPanel(), ColumnConstraints.createHorizontalFill());
    spaceBorder2.setLayout(new BorderLayout());

    // The four space labels start empty; refreshSpace sets their text and places them in the rows.
    requiredSpaceText = new JLabel();
    requiredSpace = new JLabel();
    availableSpaceText = new JLabel();
    availableSpace = new JLabel();

    //Text scroll pane
    getContentPane().add(descriptionPane = new JScrollPane(), BorderLayout.EAST);
    descriptionPane.setViewportView(descriptionText = new JTextArea());
    descriptionPane.setBackground(new JPanel().getBackground());
    descriptionPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    descriptionPane.setViewportBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
    descriptionPane.setHorizontalScrollBarPolicy(
      JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    descriptionPane.getVerticalScrollBar().setUnitIncrement(20);

    descriptionText.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    descriptionText.setBounds(descriptionPane.getViewportBorderBounds());
    descriptionText.setEditable(false);
    descriptionText.setLineWrap(true);
    descriptionText.setWrapStyleWord(true);
    descriptionText.setColumns(15);
    descriptionText.setBackground(new JPanel().getBackground());
  }

  /**
   * A bean whose children are all hidden counts as a leaf and shows no expand handle.
   */
  public boolean isLeaf(Object node)
  {
    return getVisibleChildren(((ProductBeanNode)node).bean).length == 0;
  }

  /**
   * Subclasses that return true get a checkbox on the root, and clicks or space on the root then
   * toggle it.
   */
  protected boolean isRootSelectable()
  {
    return false;
  }

  /**
   * Only the space bar acts. It toggles the selected bean unless that bean is a non-selectable
   * root, and it always consumes the key and refreshes the space labels.
   */
  public void keyPressed(KeyEvent event)
  {
    if (event.getKeyChar() != ' ')
    {
      return;
    }

    TreePath path = tree.getSelectionPath();
    if (path != null)
    {
      ProductBeanNode node = (ProductBeanNode)path.getLastPathComponent();
      if (!node.root || isRootSelectable())
      {
        toggleBeanActiveState(((ProductBeanNode)path.getLastPathComponent()).bean);
      }
    }

    event.consume();
    refreshSpace();
  }

  public void keyReleased(KeyEvent event)
  {}

  public void keyTyped(KeyEvent event)
  {}

  public void mouseClicked(MouseEvent event)
  {
  }

  public void mouseEntered(MouseEvent event)
  {
  }

  public void mouseExited(MouseEvent event)
  {
  }

  /**
   * Works out the checkbox rectangle in row coordinates from lastCheckBox, centred vertically. For
   * a row 20 high, a box 16 high and a top inset of 2, the top is 2 + (20−16)/2 = 4. A press
   * outside any row or on a non-selectable root clears clickStart.
   */
  public void mousePressed(MouseEvent event)
  {
    TreePath path = tree.getPathForLocation(event.getX(), event.getY());
    if ((path == null) ||
      (((ProductBeanNode)path.getLastPathComponent()).root && !isRootSelectable()))
    {
      clickStart = false;
      return;
    }
    Rectangle pathBounds = tree.getPathBounds(path);
    Insets insets = lastCheckBox.getInsets();
    Dimension prefSize = lastCheckBox.getPreferredSize();
    Rectangle cbBounds = new Rectangle(
      insets.left,
      insets.top + (pathBounds.height - prefSize.height) / 2,
      prefSize.width - insets.left - insets.right,
      prefSize.height - insets.top - insets.bottom);
    clickStart = cbBounds.contains(
      event.getX() - pathBounds.x,
      event.getY() - pathBounds.y);
  }

  /**
   * Toggles only when the press began on a checkbox and the release falls inside the bounds of the
   * currently selected row, using the selection path rather than the row under the pointer.
   */
  public void mouseReleased(MouseEvent event)
  {
    if (clickStart)
    {
      TreePath path = tree.getSelectionPath();
      if (path != null)
      {
        Rectangle pathBounds = tree.getPathBounds(path);
        if (pathBounds.contains(event.getX(), event.getY()))
        {
          ProductBean bean =
            ((ProductBeanNode)path.getLastPathComponent()).bean;
          toggleBeanActiveState(bean);
          refreshSpace();
        }
      }
    }
    clickStart = false;
  }

  /**
   * The description follows the lead selection; a cleared selection shows empty text.
   */
  public void valueChanged(TreeSelectionEvent event)
  {
    TreePath path = event.getNewLeadSelectionPath();
    if (path != null)
    {
      ProductBean bean = ((ProductBeanNode)path.getLastPathComponent()).bean;
      refreshDescription(bean);
    }
    else refreshDescription(null);
  }

  /**
   * Fires a change event for this node, then recurses through every visible child, collapsed ones
   * included, so one call covers the whole subtree.
   */
  private void refreshNodes(TreePath path)
  {
    fireTreeNodesChanged(this, path.getPath(), new int[0], new Object[0]);
    int childCount = getChildCount(path.getLastPathComponent());
    for (int i = 0; i < childCount; i++)
    {
      Object[] pathElements = path.getPath();
      Object[] newPathElements = new Object[pathElements.length + 1];
      System.arraycopy(pathElements, 0, newPathElements, 0, pathElements.length);
      newPathElements[newPathElements.length - 1] = getChild(
        path.getLastPathComponent(), i);

      refreshNodes(new TreePath(newPathElements));
    }
  }

  public void removeTreeModelListener(TreeModelListener listener)
  {
    treeListeners.removeElement(listener);
  }

  protected String resolveString(String s)
  {
    return super.resolveString(s);
  }

  /**
   * Acts only on beans that are neither required nor installed, which is the same rule that
   * enables the checkbox. After the flip, the whole tree is refreshed from the root. Removing and
   * re-setting the selection fires valueChanged twice, first with null and then with the path,
   * which rebuilds the description.
   */
  private void toggleBeanActiveState(ProductBean bean)
  {
    if (!getFP().isBeanRequired(bean.getBeanId()) &&
      !getFP().isBeanInstalled(bean.getBeanId()))
      {
        getFP().setBeanActive(bean.getBeanId(),
          !getFP().isBeanActive(bean.getBeanId()));
        refreshNodes(new TreePath(new Object[]{getRoot()}));

        TreePath selPath = tree.getSelectionPath();
        tree.removeSelectionPath(selPath);
        tree.setSelectionPath(selPath);
      }
  }

  /**
   * A nonzero value is divided by 1048576 for unit 1, or by 1073741824 otherwise, and rounded to
   * one decimal. For example, 1600000 with unit 1 gives 1.5258…, times 10 is 15.258, rounded to
   * 15, divided by 10 is "1.5 MB". A zero value skips the conversion and shows "0.0 MB" or "0.0
   * GB".
   */
  private void refreshSpace()
  {
    double requiredTxt = getFP().getRequiredSpace();
    String requiredText;
    String required;
    if (requiredTxt != 0)
    {
      // unit 1 is megabytes, anything else gigabytes
      if (getFP().getSpaceMeasurementUnit() == 1)
        requiredTxt = requiredTxt / 1048576;
      else
        requiredTxt = requiredTxt / 1073741824;

      // Rounds to one decimal place: scale by 10, round to a long, then divide by 10.
      requiredTxt = requiredTxt * 10;
      long lreq = Math.round(requiredTxt);
      requiredTxt = lreq;
      requiredTxt = requiredTxt / 10;

    }
    requiredText = resolveString(getFP().getRequiredSpaceText());
    if (getFP().getSpaceMeasurementUnit() == 1)
      required = requiredTxt + " MB";
    else
      required = requiredTxt + " GB";

    requiredSpace.setText(required);
    requiredSpace.setDisplayedMnemonic(0);
    requiredSpace.setLabelFor(null);
    requiredSpace.setHorizontalAlignment(SwingConstants.RIGHT);
    requiredSpaceText.setText(requiredText);
    requiredSpaceText.setDisplayedMnemonic(0);
    requiredSpaceText.setLabelFor(null);
    requiredSpaceText.setHorizontalAlignment(SwingConstants.LEFT);

    // The available space goes through the same conversion and one-decimal rounding as the
    // required space.
    double availableTxt = getFP().getAvailableSpace();
    String availableText;
    String available;
    if (availableTxt != 0)
    {

      if (getFP().getSpaceMeasurementUnit() == 1)
        availableTxt = availableTxt / 1048576;
      else
        availableTxt = availableTxt / 1073741824;

      availableTxt = availableTxt * 10;
      long lavail = Math.round(availableTxt);
      availableTxt = lavail;
      availableTxt = availableTxt / 10;

    }
    availableText = resolveString(getFP().getAvailableSpaceText());
    if (getFP().getSpaceMeasurementUnit() == 1)
      available = availableTxt + " MB";
    else
      available = availableTxt + " GB";

    availableSpace.setText(available);
    availableSpace.setDisplayedMnemonic(0);
    availableSpace.setLabelFor(null);
    availableSpace.setHorizontalAlignment(SwingConstants.RIGHT);
    availableSpaceText.setText(availableText);
    availableSpaceText.setDisplayedMnemonic(0);
    availableSpaceText.setLabelFor(null);
    availableSpaceText.setHorizontalAlignment(SwingConstants.LEFT);

    // Container.add first removes a component from its current parent, so calling this on every
    // refresh keeps a single copy of each label in its row.
    spaceBorder1.add(requiredSpaceText, BorderLayout.CENTER);
    spaceBorder1.add(requiredSpace, BorderLayout.EAST);
    spaceBorder2.add(availableSpaceText, BorderLayout.CENTER);
    spaceBorder2.add(availableSpace, BorderLayout.EAST);

    requiredSpaceText.validate();
    requiredSpaceText.repaint();
    requiredSpace.validate();
    requiredSpace.repaint();
    availableSpaceText.validate();
    availableSpaceText.repaint();
    availableSpace.validate();
    availableSpace.repaint();
  }

  /**
   * Each call installs a new header panel with the resolved caption. The text comes from a
   * ProductFeature or Product description, and null or any other bean type gives empty text.
   */
  private void refreshDescription(ProductBean bean)
  {
    descriptionPane.setColumnHeaderView(
      headerPane = new JPanel());
    headerPane.setLayout(new ColumnLayout());
    JLabel headerText = new JLabel();

    headerPane.removeAll();
    headerPane.setBackground(new JPanel().getBackground());

    String headerS;
    headerS = resolveString(getFP().getDescriptionCaption());
    headerText.setText(headerS);
    headerText.setDisplayedMnemonic(0);
    headerText.setLabelFor(null);
    headerText.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
    headerPane.add(headerText, ColumnConstraints.createHorizontalFill());

    headerText.validate();
    headerText.repaint();

    String s = "";
    if (bean == null)
    {
      s = "";
    }
    else if (bean instanceof ProductFeature)
    {
      s = resolveString(((ProductFeature)bean).getDescription());
    }
    else if (bean instanceof Product)
    {
      s = resolveString(((Product)bean).getDescription());
    }
    descriptionText.setText(s);
    descriptionText.repaint();
  }

  /**
   * Fires when back or next is pressed. It saves the expanded descendants of row 0 and the current
   * selection before the wizard leaves, marks the exit for entering, and detaches itself until the
   * next entering adds it again.
   */
  public void actionPerformed(ActionEvent event)
  {
    expandedNodesEnum =
      tree.getExpandedDescendants(tree.getPathForRow(0));
    selectionPath = tree.getSelectionPath();
    wasExit = true;
    backButton.removeActionListener(this);
    nextButton.removeActionListener(this);
  }

  /**
   * No action is needed because the tree is not editable.
   */
  public void valueForPathChanged(TreePath path, Object newValue)
  {}

  /**
   * Works the same as loadClassChecked; build uses it for the base panel class.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
