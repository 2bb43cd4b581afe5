package com.bellano.ishield.services;

import glguerin.io.FileForker;
import glguerin.io.FileHelper;
import glguerin.macbinary.MacBinaryHeader;
import glguerin.macbinary.MacBinaryReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Each call reuses the same helper, receiver and buffer, so calls must not overlap.
 */
public class GSMacBinaryFileDecoder {
    //
    // OVERVIEW: Simplify basic decoding of MacBinary files into two file forks.
    //
    //  NOTE: This class is not thread safe.
    //
    // To implement this, we use several specialized classes:
    // - MacBinaryHeader: Can peek at a MacBinary header without fully decoding.
    // - MacBinaryReceiver: A streaming class that can decode the header and forks.
    // - FileHelper: Resolves aliases on the input and output paths.
    //
    
    private boolean isResolving; // Should this do alias resolution when going from input to output?
    private FileHelper myHelper; // Used to resolve the file paths.
    private MacBinaryReceiver myReceiver; // Decodes the bytes read from the input file.
    private byte[] myBuf; // Buffer used to copy from input to Receiver.


    /**
     * The forker is attached only when the receiver has none, so a caller's own forker is kept.
     */
    public GSMacBinaryFileDecoder (boolean resolveAliases, MacBinaryReceiver receiver, int bufSize) {
        //
        // CONSTRUCTOR - obtains a receiver; will use resolver.
        // ASSUME: receiver is not null.
        // ASSUME: bufSize is positive.
        //
        isResolving= resolveAliases;
        myReceiver = receiver;
        myBuf= new byte[bufSize];

        myHelper = new FileHelper (FileForker.MakeOne( ));
        if (receiver.getForker() == null)
            // ASSUME: no one else references this forker, just receiver.
            receiver.useForker (FileForker.MakeOne( ));
    }

    /**
     * Reads only the header bytes and never touches myReceiver.
     */
    public int sniffFile (File inFile, boolean strictHeader) {
        // OVERVIEW: Determine if the contents of inFile are in MacBinary format.
        // ARG: inFile to check format on, strictHeader= true= check hdr checksum
        // RETURN: positive = the MacBinary format of the header,
        // RETURN: -10 = the header could not be read.
        // 
        int format; // MacBinaryHeader.checkFormat() result...
        MacBinaryHeader header; // Use this to read header and checkFormat().
        byte[] bytes; // Same content as header, but easier to use with Stream read.
        InputStream in= null; // To read inFile, thru auxiliary resolver.
        // NOTE: myReceiver will not be used by this peek-and-throw code.
        
        try {
            myHelper.setPath (inFile);
            myHelper.resolveAliases (isResolving);
            in= new FileInputStream (myHelper.getPath());

            header= new MacBinaryHeader();
            bytes= header.getByteArray();
            // A single read may return fewer bytes than are on disk, and a short read is treated
            // as too short.
            if (in.read(bytes) != bytes.length) {
                // File was too short, can't have had a valid header in it.
                throw new IOException ("Too short");
            }
            format= header.checkFormat (strictHeader);
            // The name and encoding are loaded only for a recognized format.
            if (format > 0) {
                header.loadNameAndEncoding();
            }
            
        } catch (IOException why) {
            // Any read failure returns -10, which callers must take as not MacBinary.
            format = -10;
            System.out.println ("MB: " + why);

        } finally {
            if (in != null) {
                try {
                    in.close(); in = null;
                } catch (IOException why) { } // NOP to ignore this fault.
            }
        }
        return format; // This is either the legal value, or the error code.
    }

    public void decodeFile (File inFile, File outFile, boolean resolveDirAliases)
                throws IOException {
        // ASSUME: inFile and outFile do not reference same file path or file.
        // ASSUME: path to directory of outFile exists, if decode is to work.
        // ARG: resolveDirAliases= true= resolve aliases in the directory path of inFile.
        // THROW/ any IOException during file or stream read/write operations.
        // EFFECTS: writes data and resource forks (which could be empty) to outFile.
        
        InputStream in; // Use this to read inFile, if reason to be open() at all.
        String inPath; // This is the resolved string for inFile location.

        // ASSUME: inFile is not same as outFile, so housekeeping before i/o.
        myReceiver.reset();

        myHelper.setPath (inFile);
        myHelper.resolveAliases (isResolving);
        inPath= myHelper.getPath();

        // The path is set again because the input was already resolved; cut drops the leaf so only
        // directory aliases are resolved.
        myHelper.setPath (inFile);
        myHelper.getPathname().cut();
        myHelper.resolveAliases (resolveDirAliases);
        myReceiver.setFile (outFile);
        /////

        in= null;
        try {
            in = new FileInputStream (inPath);
            int got;
            while (true) {
                got= in.read (myBuf);
                // A read of zero bytes loops again; only a negative count ends the copy.
                if (got < 0) break; // EOF was reached, real end of read().
                myReceiver.processBytes (myBuf, 0, got);
            }
        } catch (IOException why) {
            // On failure the partial output is killed before the error goes back to the caller.
            myReceiver.kill(); // Drop the partly decoded output.
            throw why; // Tell caller about his loss.
        } finally {
            if (in != null)
                in.close(); }
    }
}
