/*
 * Stand-in for the installer framework's ExecWizardAction: runs a command line (resolved) and
 * waits for it.
 */
package com.installshield.wizardx.actions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

public class ExecWizardAction extends WizardAction {

    private String commandLine = "";

    public String getCommandLine() {
        return commandLine;
    }

    public void setCommandLine(String commandLine) {
        this.commandLine = commandLine;
    }

    public void execute(WizardBeanEvent event) {
        List command = split(resolveString(commandLine));
        if (command.isEmpty()) {
            return;
        }
        // the command writes to the installer's output; it gets no input (the console answers stay the installer's)
        ProcessBuilder pb = new ProcessBuilder(command).redirectOutput(ProcessBuilder.Redirect.INHERIT)
                .redirectError(ProcessBuilder.Redirect.INHERIT);
        try {
            Process p = pb.start();
            p.getOutputStream().close();
            p.waitFor();
        } catch (IOException e) {
            logEvent(this, "err", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Splits a command line at blanks outside double quotes. */
    private static List split(String line) {
        List parts = new ArrayList();
        StringBuffer part = new StringBuffer();
        boolean quoted = false;
        boolean any = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                quoted = !quoted;
                any = true;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (any) {
                    parts.add(part.toString());
                    part.setLength(0);
                    any = false;
                }
            } else {
                part.append(c);
                any = true;
            }
        }
        if (any) {
            parts.add(part.toString());
        }
        return parts;
    }
}
