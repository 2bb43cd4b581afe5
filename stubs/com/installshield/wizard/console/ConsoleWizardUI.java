/*
 * Host side of the installer framework stand-in: the console user interface (-console). Each panel
 * is shown through its console implementation (panel class name + "ConsoleImpl", looked for up the
 * superclasses); then the user picks Next, Back, Cancel or Redisplay from standard input. An empty
 * answer takes the default (Next). When the input ends, Next is taken, and a panel that refuses
 * Next at the end of the input cancels the wizard.
 */
package com.installshield.wizard.console;

import java.util.HashMap;
import java.util.Map;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.ProgressRendererImpl;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardUI;

public class ConsoleWizardUI implements WizardUI {

    private Wizard wizard;
    private TTYDisplay tty;
    private final Map impls = new HashMap();

    public void startUI(Wizard w) {
        wizard = w;
        tty = new TTYDisplay();
        String title = w.getServices().resolveString(w.getTitle());
        if (title != null && title.length() > 0) {
            tty.printPage(title);
        }
    }

    public void stopUI() {
    }

    public int showPanel(WizardPanel panel, WizardBeanEvent event, boolean backAllowed) {
        ConsoleWizardPanelImpl impl = (ConsoleWizardPanelImpl) impls.get(panel);
        if (impl == null) {
            impl = createImpl(panel);
            impl.setPanel(panel, wizard);
            impls.put(panel, impl);
        }
        panel.setImpl(impl);
        int options = panel.getNavigationOptions();
        boolean next = (options & WizardPanel.NEXT_DISABLED) == 0;
        boolean back = backAllowed && (options & WizardPanel.BACK_DISABLED) == 0;
        boolean cancel = (options & WizardPanel.CANCEL_DISABLED) == 0;
        boolean refused = false;
        boolean entered = false;
        while (!wizard.isExiting()) {
            tty.println("-------------------------------------------------------------------------------");
            impl.consoleInteraction(tty);
            if (!entered) {
                panel.entered(event);
                entered = true;
            }
            if (wizard.isExiting()) {
                break;
            }
            StringBuffer prompt = new StringBuffer();
            if (next) {
                prompt.append("Press 1 for Next, ");
            }
            if (back) {
                prompt.append("2 for Previous, ");
            }
            if (cancel) {
                prompt.append("3 to Cancel, ");
            }
            prompt.append("or 5 to Redisplay [").append(next ? "1" : "5").append("] ");
            String answer = tty.prompt(prompt.toString());
            if (answer == null) {
                if (refused || !next) {
                    wizard.exit(1);
                    break;
                }
                answer = "1";
            }
            answer = answer.trim();
            if (answer.length() == 0) {
                answer = next ? "1" : "5";
            }
            if (answer.equals("1") && next) {
                if (panel.queryExit(event)) {
                    panel.exited(event);
                    return NEXT;
                }
                refused = true;
            } else if (answer.equals("2") && back) {
                return BACK;
            } else if (answer.equals("3") && cancel) {
                exit(1);
            }
        }
        return EXIT;
    }

    private ConsoleWizardPanelImpl createImpl(WizardPanel panel) {
        for (Class c = panel.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return (ConsoleWizardPanelImpl) Class.forName(c.getName() + "ConsoleImpl").newInstance();
            } catch (ClassNotFoundException e) {
                continue;
            } catch (Exception e) {
                throw new IllegalStateException("Cannot create the ConsoleImpl of " + c.getName() + ": " + e);
            }
        }
        return new DefaultConsoleWizardPanelImpl();
    }

    /** Cancel: ends the wizard with the exit code once the user confirms. */
    public void exit(int exitCode) {
        String answer = tty.prompt("Are you sure you want to cancel? (y/n) [n] ");
        if (answer == null || answer.trim().toLowerCase().startsWith("y")) {
            wizard.exit(exitCode);
        }
    }

    public void runAsynchronousAction(final AsynchronousWizardAction action, final WizardBeanEvent event) {
        ProgressRenderer renderer = action.getProgressRenderer() != null ? action.getProgressRenderer() : new ProgressRenderer();
        if (renderer.getRunnableWizardBean() == null) {
            renderer.setRunnableWizardBean(action);
        }
        ProgressRendererImpl impl;
        try {
            Class c = renderer.getProgressRendererImpl("console");
            impl = c == null ? null : (ProgressRendererImpl) c.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create the progress renderer of " + action.getBeanId() + ": " + e);
        }
        if (impl != null) {
            impl.setProgressRenderer(renderer, wizard);
            impl.initialize();
        }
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
            if (impl != null) {
                impl.updateProgress(action.getState());
            }
            try {
                worker.join(200);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        if (impl != null) {
            impl.updateProgress(action.getState());
        }
    }

    public void setBusy(String message) {
        if (message != null && message.length() > 0) {
            tty.println(message);
        }
    }

    public void displayUserMessage(String title, String message, int type) {
        tty.printPage((title == null || title.length() == 0 ? "" : title + ": ") + message);
    }

    public Object getUserInput(String title, String question, Object[] options, Object defaultOption) {
        tty.println(question);
        int defaultIndex = 0;
        for (int i = 0; i < options.length; i++) {
            tty.println("  " + (i + 1) + ". " + options[i]);
            if (options[i].equals(defaultOption)) {
                defaultIndex = i;
            }
        }
        while (true) {
            String answer = tty.prompt("Choose one [" + (defaultIndex + 1) + "] ");
            if (answer == null || answer.trim().length() == 0) {
                return options[defaultIndex];
            }
            try {
                int chosen = Integer.parseInt(answer.trim()) - 1;
                if (chosen >= 0 && chosen < options.length) {
                    return options[chosen];
                }
            } catch (NumberFormatException e) {
                // ask again
            }
        }
    }

    public void wakeUp() {
    }
}
