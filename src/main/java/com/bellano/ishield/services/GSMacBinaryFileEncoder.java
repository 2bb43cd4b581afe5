package com.bellano.ishield.services;

import glguerin.io.FileForker;
import glguerin.io.FileHelper;
import glguerin.io.NamingStrategy;
import glguerin.macbinary.MacBinaryEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Not thread safe, since the helper, encoder and buffer are shared by each call.
 */
public class GSMacBinaryFileEncoder {
    //
    // OVERVIEW: Simplify basic encoding of two file forks into MacBinary format.
    //
    //  NOTE: This class is not thread safe.
    //
    // To implement this, we use several specialized classes:
    // - MacBinaryEncoder: Produces an InputStream with the encoded forks.
    // - NamingStrategy: Used to decide what to call output files, in unique ways.
    // - FileHelper: Resolves aliases and copies the encoded stream to the output file.
    //
    
    private boolean isResolving; // Should this do alias resolution when going from input to output?
    private FileHelper myHelper; // Resolves paths and supplies the forker of the input file.
    private MacBinaryEncoder myEncoder; // Encodes the forks of the input file.
    private byte[] myBuf; // Buffer used to copy from the encoded stream to outFile.


    public GSMacBinaryFileEncoder (boolean resolveAliases, MacBinaryEncoder encoder,
                    NamingStrategy strategy, int bufSize) {
        //
        // CONSTRUCTOR - obtains encoder; will use resolver for inFile, strategy output.
        // ASSUME: encoder, strategy are not null.
        // ASSUME: bufSize is positive.
        //
        isResolving= resolveAliases;
        myEncoder = encoder;
        myBuf= new byte[bufSize];

        myHelper= new FileHelper (FileForker.MakeOne( ));
        myHelper.useStrategy (strategy);
    }

    public void setFormat (int format) {
        // Sets the MacBinary format used for encoding.
        myEncoder.setFormat (format);
    }
    
    public long encodeFile (File inFile, File outFile, boolean resolveDirAliases)
                throws IOException {
        // ASSUME: inFile and outFile do not reference same file path or file.
        // ASSUME: path to directory of outFile leaf exists, if encode is to work.
        // ARG: resolveDirAliases= true= resolve aliases in the directory path of inFile.
        // RETURN: number of bytes written to outFile when composing the MacBinary.
        // THROW/ any IOException that occurred during file or stream read/write ops.
        // EFFECTS: writes MacBinary result to outFile.
        //
        InputStream in; // Use this to read from myEncoder's stream.
        OutputStream out; // Use this to write the encoded stream to outFile.
        String leaf; // Leaf name of inFile.
       
        in= null; out= null;

        try {
            myHelper.setPath (inFile);
            myHelper.resolveAliases (isResolving);
            myEncoder.setForkerPieces (myHelper.getForker());
            
            in = myEncoder.getEncodedStream();

            // The path is reset and the leaf cut, so only directory aliases resolve, under the
            // resolveDirAliases setting.
            myHelper.setPath (inFile);
            leaf= myHelper.getPathname().cut();
            myHelper.resolveAliases (resolveDirAliases);
            // The composed unique ".bin" name is not what is written; the bytes go to outFile.
            myHelper.compose (false, leaf, ".bin", 0); // leaf, ".bin" ext, Unique

        } catch (IOException why) {
            // The forker pieces are released so a failed call leaves the encoder usable.
            myEncoder.clearPieces(); // release the forker pieces
            throw why;
            
        }

        try {
            out = new FileOutputStream (outFile);
        } catch (IOException why) {
            // The encoded stream is closed when outFile cannot be opened, so the input is not left
            // open.
            in.close(); throw why; }

        try {
            return myHelper.writeAllThenClose (in, out, myBuf);
            
        } catch (IOException why) {
            // A partly written file is removed so no broken MacBinary is left behind.
            outFile.delete(); // remove the partial output
            throw why;
        }
    }
}
