/*
 * Stand-in for the installer framework's AWTWizardUI: the wizard in a window, a panel at a time,
 * with Back, Next and Cancel below it. The Swing interface extends it and changes only the
 * components. Panels are shown through their implementation class (panel class name + "AWTImpl",
 * or "SwingImpl" for Swing, looked for up the panel's superclasses).
 */
package com.installshield.wizard.awt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.ProgressRendererImpl;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardPanelImpl;
import com.installshield.wizard.WizardUI;

public class AWTWizardUI implements WizardUI {

    /** The navigation bar: its buttons, and whether Cancel cancels (1) or finishes (2). */
    public interface NavigationController {

        Component back();

        Component next();

        Component cancel();

        int getCancelType();

        void setCancelType(int type);
    }

    /** Host: the hooks of a panel implementation of a windowed interface. */
    public interface PanelImpl extends WizardPanelImpl {

        void initialize(WizardBeanEvent event);

        void entering(WizardBeanEvent event);

        void entered(WizardBeanEvent event);

        boolean queryExit(WizardBeanEvent event);

        void exiting(WizardBeanEvent event);

        void exited(WizardBeanEvent event);
    }

    private Wizard wizard;
    private Frame frame;
    private NavigationController navigationController;
    private Container panelArea;
    private final LinkedBlockingQueue results = new LinkedBlockingQueue();
    private final Map impls = new HashMap();
    private WizardPanel shownPanel;
    private PanelImpl shownImpl;
    private WizardBeanEvent shownEvent;
    private volatile AsynchronousWizardAction runningAction;

    public AWTWizardUI() {
    }

    public Wizard getWizard() {
        return wizard;
    }

    public Frame getFrame() {
        return frame;
    }

    public NavigationController getNavigationController() {
        return navigationController;
    }

    /** The window; the Swing interface makes a JFrame. */
    protected Frame createFrame() {
        Frame f = new Frame();
        f.setLayout(new BorderLayout());
        return f;
    }

    /** The container panels are shown in, added to the frame's centre. */
    protected Container createPanelArea() {
        Panel p = new Panel(new BorderLayout());
        frame.add(p, BorderLayout.CENTER);
        return p;
    }

    /** Adds the navigation bar to the frame's south. */
    protected void addNavigationController(Frame f, NavigationController nc) {
        f.add((Component) nc, BorderLayout.SOUTH);
    }

    protected NavigationController createNavigationController() {
        return new AWTNavigationController();
    }

    protected String getImplSuffix() {
        return "AWTImpl";
    }

    protected PanelImpl createDefaultImpl() {
        return new DefaultAWTWizardPanelImpl();
    }

    protected String getProgressRendererType() {
        return "awt";
    }

    public void startUI(final Wizard w) {
        wizard = w;
        onEventThread(new Runnable() {
            public void run() {
                frame = createFrame();
                frame.setTitle(w.getServices().resolveString(w.getTitle()));
                navigationController = createNavigationController();
                panelArea = createPanelArea();
                addNavigationController(frame, navigationController);
                installWindowListener(frame);
                setWizardColors();
                frame.setSize(640, 480);
                frame.setLocationRelativeTo(null);
                frame.setVisible(true);
            }
        });
    }

    /** Closing the window is Cancel. */
    protected void installWindowListener(Frame f) {
        f.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                exit(1);
            }
        });
    }

    /** Applies the wizard's colours; nothing to apply here. */
    public void setWizardColors() {
    }

    public void stopUI() {
        onEventThread(new Runnable() {
            public void run() {
                if (frame != null) {
                    frame.dispose();
                }
            }
        });
    }

    public int showPanel(final WizardPanel panel, final WizardBeanEvent event, final boolean backAllowed) {
        results.clear();
        onEventThread(new Runnable() {
            public void run() {
                PanelImpl impl = (PanelImpl) impls.get(panel);
                if (impl == null) {
                    impl = createImpl(panel);
                    impls.put(panel, impl);
                    impl.setPanel(panel, wizard);
                    panel.setImpl(impl);
                    impl.initialize(event);
                }
                panel.setImpl(impl);
                shownPanel = panel;
                shownImpl = impl;
                shownEvent = event;
                // the buttons first: a panel may change them while it is entered
                int options = panel.getNavigationOptions();
                navigationController.back().setEnabled(backAllowed && (options & WizardPanel.BACK_DISABLED) == 0);
                navigationController.next().setEnabled((options & WizardPanel.NEXT_DISABLED) == 0);
                navigationController.cancel().setEnabled((options & WizardPanel.CANCEL_DISABLED) == 0);
                impl.entering(event);
                show((Component) impl);
                impl.entered(event);
                panel.entered(event);
            }
        });
        int result = waitForResult();
        onEventThread(new Runnable() {
            public void run() {
                shownPanel = null;
                shownImpl = null;
            }
        });
        return result;
    }

    private PanelImpl createImpl(WizardPanel panel) {
        for (Class c = panel.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return (PanelImpl) Class.forName(c.getName() + getImplSuffix()).newInstance();
            } catch (ClassNotFoundException e) {
                continue;
            } catch (Exception e) {
                throw new IllegalStateException("Cannot create the " + getImplSuffix() + " of " + c.getName() + ": " + e);
            }
        }
        return createDefaultImpl();
    }

    private void show(Component c) {
        panelArea.removeAll();
        panelArea.add(c, BorderLayout.CENTER);
        panelArea.validate();
        panelArea.repaint();
        frame.validate();
    }

    private int waitForResult() {
        while (true) {
            if (wizard.isExiting()) {
                return EXIT;
            }
            try {
                return ((Integer) results.take()).intValue();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return EXIT;
            }
        }
    }

    public void wakeUp() {
        results.add(new Integer(EXIT));
    }

    /** Host: the user pressed one of the navigation buttons (on the event thread). */
    protected void navigate(Object source) {
        if (source == navigationController.cancel()) {
            if (runningAction != null) {
                try {
                    runningAction.cancel();
                } catch (Exception e) {
                    Wizard.log(this, "wrn", e);
                }
            } else if (navigationController.getCancelType() == 2) {
                wizard.exit(0);
            } else {
                exit(1);
            }
        } else if (shownPanel == null) {
            return;
        } else if (source == navigationController.next()) {
            if (shownImpl.queryExit(shownEvent) && shownPanel.queryExit(shownEvent)) {
                shownImpl.exiting(shownEvent);
                shownPanel.exited(shownEvent);
                shownImpl.exited(shownEvent);
                shownPanel = null;
                results.add(new Integer(NEXT));
            }
        } else if (source == navigationController.back()) {
            shownPanel = null;
            results.add(new Integer(BACK));
        }
    }

    /** Cancel: ends the wizard with the exit code once the user confirms. */
    public void exit(int exitCode) {
        if (confirmExit()) {
            wizard.exit(exitCode);
        } else {
            setDefaultCursor();
        }
    }

    /** Asks whether to end the wizard. */
    public boolean confirmExit() {
        Object answer = getUserInput(wizard.getServices().resolveString(wizard.getTitle()),
                "Are you sure you want to cancel?", new Object[] { "Yes", "No" }, "No");
        return "Yes".equals(answer);
    }

    public void setWaitCursor() {
        if (frame != null) {
            frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

    public void setDefaultCursor() {
        if (frame != null) {
            frame.setCursor(Cursor.getDefaultCursor());
        }
    }

    public void setBusy(String message) {
        setWaitCursor();
    }

    public void runAsynchronousAction(final AsynchronousWizardAction action, final WizardBeanEvent event) {
        ProgressRenderer renderer = action.getProgressRenderer() != null ? action.getProgressRenderer() : new ProgressRenderer();
        if (renderer.getRunnableWizardBean() == null) {
            renderer.setRunnableWizardBean(action);
        }
        final ProgressRendererImpl[] impl = new ProgressRendererImpl[1];
        try {
            impl[0] = (ProgressRendererImpl) renderer.getProgressRendererImpl(getProgressRendererType()).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create the progress renderer of " + action.getBeanId() + ": " + e);
        }
        final ProgressRenderer r = renderer;
        onEventThread(new Runnable() {
            public void run() {
                impl[0].setProgressRenderer(r, wizard);
                impl[0].initialize();
                show((Component) impl[0]);
                navigationController.back().setEnabled(false);
                navigationController.next().setEnabled(false);
                navigationController.cancel().setEnabled(true);
                runningAction = action;
            }
        });
        Thread worker = new Thread("wizard action " + action.getBeanId()) {
            public void run() {
                try {
                    action.execute(event);
                } catch (RuntimeException e) {
                    Wizard.log(action, "err", e);
                }
            }
        };
        worker.start();
        while (worker.isAlive()) {
            onEventThread(new Runnable() {
                public void run() {
                    impl[0].updateProgress(action.getState());
                }
            });
            try {
                worker.join(200);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        onEventThread(new Runnable() {
            public void run() {
                impl[0].updateProgress(action.getState());
                runningAction = null;
            }
        });
    }

    public void displayUserMessage(String title, String message, int type) {
        getUserInput(title, message, new Object[] { "OK" }, "OK");
    }

    public Object getUserInput(final String title, final String question, final Object[] options, final Object defaultOption) {
        final Object[] answer = new Object[1];
        onEventThread(new Runnable() {
            public void run() {
                final Dialog dialog = new Dialog(frame, title, true);
                dialog.setLayout(new BorderLayout());
                dialog.add(new Label(question), BorderLayout.CENTER);
                Panel buttons = new Panel(new FlowLayout());
                for (int i = 0; i < options.length; i++) {
                    final Object option = options[i];
                    Button b = new Button(String.valueOf(option));
                    b.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            answer[0] = option;
                            dialog.dispose();
                        }
                    });
                    buttons.add(b);
                }
                dialog.add(buttons, BorderLayout.SOUTH);
                dialog.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        dialog.dispose();
                    }
                });
                dialog.pack();
                dialog.setLocationRelativeTo(frame);
                dialog.setVisible(true);
            }
        });
        return answer[0];
    }

    /** Runs the task on the event thread and waits for it. */
    protected static void onEventThread(Runnable task) {
        if (EventQueue.isDispatchThread()) {
            task.run();
            return;
        }
        try {
            EventQueue.invokeAndWait(task);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(String.valueOf(cause));
        }
    }

    /** The AWT navigation bar. */
    private class AWTNavigationController extends Panel implements NavigationController, ActionListener {

        private final Button back = new Button("< Back");
        private final Button next = new Button("Next >");
        private final Button cancel = new Button("Cancel");
        private int cancelType = 1;

        AWTNavigationController() {
            super(new FlowLayout(FlowLayout.RIGHT));
            add(back);
            add(next);
            add(cancel);
            back.addActionListener(this);
            next.addActionListener(this);
            cancel.addActionListener(this);
        }

        public Component back() {
            return back;
        }

        public Component next() {
            return next;
        }

        public Component cancel() {
            return cancel;
        }

        public int getCancelType() {
            return cancelType;
        }

        public void setCancelType(int type) {
            cancelType = type;
            cancel.setLabel(type == 2 ? "Finish" : "Cancel");
        }

        public void actionPerformed(ActionEvent e) {
            navigate(e.getSource());
        }
    }
}
