/*
 * Host side of the installer framework stand-in: the Windows service. It reads the version
 * resource (VS_FIXEDFILEINFO) of a Windows executable with plain Java; a file without one raises
 * ServiceException.
 */
package com.installshield.wizard.platform.win32;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.ServiceException;

public class Win32ServiceImpl implements Win32Service {

    /** The signature that starts VS_FIXEDFILEINFO. */
    private static final int SIGNATURE = 0xFEEF04BD;

    public Win32ServiceImpl(Wizard wizard) {
    }

    public FixedFileInfo getFixedFileInfo(String path) throws ServiceException {
        try {
            RandomAccessFile f = new RandomAccessFile(new File(path), "r");
            try {
                byte[] data = new byte[(int) Math.min(f.length(), 64L * 1024 * 1024)];
                f.readFully(data);
                for (int i = 0; i + 16 <= data.length; i += 4) {
                    if (readInt(data, i) == SIGNATURE) {
                        return new FixedFileInfo(readInt(data, i + 8), readInt(data, i + 12));
                    }
                }
            } finally {
                f.close();
            }
        } catch (IOException e) {
            throw new ServiceException(300, "Cannot read " + path + ": " + e);
        }
        throw new ServiceException(300, "No version information in " + path);
    }

    private static int readInt(byte[] b, int i) {
        return (b[i] & 255) | (b[i + 1] & 255) << 8 | (b[i + 2] & 255) << 16 | (b[i + 3] & 255) << 24;
    }
}
