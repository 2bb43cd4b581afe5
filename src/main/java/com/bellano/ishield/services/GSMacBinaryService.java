/*
 * Wraps MacBinary encoding and decoding for installer files on macOS. init sets the native forker
 * library path and factory, then builds one forker, one encoder and one decoder, both codecs using
 * format 3 and 32768-byte buffers. Every other method uses these fields, so init must run first or
 * they hit null. The queries inspect fork lengths or sniff headers, while encodeFile and
 * decodeFile hand off to the shared GSMacBinaryFileEncoder and GSMacBinaryFileDecoder, which keep
 * per-call state, so calls must not overlap.
 */
package com.bellano.ishield.services;

import com.bellano.ishield.GSService;

import glguerin.io.FileForker;
import glguerin.io.NamingStrategyUnique;
import glguerin.io.Pathname;
import glguerin.macbinary.MacBinaryEncoder;
import glguerin.macbinary.MacBinaryReceiver;

import java.io.File;
import java.io.IOException;

public class GSMacBinaryService extends GSService
{
    public static final String NAME = GSMacBinaryService.class.getName();

    //
    // GSService
    //

    public void init(File homeDirectory)
    {
        // Set before the factory is chosen and MakeOne runs, so the path is in place when the
        // first forker is made.
        System.setProperty("forker.imp.library.path", homeDirectory.getAbsolutePath());
        FileForker.SetFactory("glguerin.io.imp.mac.macosx.MacOSXForker");
        m_forker = FileForker.MakeOne();

        MacBinaryEncoder gsEncoder = new MacBinaryEncoder();
        MacBinaryReceiver gsReceiver = new MacBinaryReceiver();
        // Encoder and receiver are both set to format 3, matching what this service writes and
        // reads.
        gsEncoder.setFormat(3);
        gsReceiver.setAcceptance(false, 3);
        gsReceiver.setStrategy(new NamingStrategyUnique());
        gsReceiver.setBuffering(0);
     
        m_encoder = new GSMacBinaryFileEncoder(true, gsEncoder, new NamingStrategyUnique(), 32768);
        m_decoder = new GSMacBinaryFileDecoder(true, gsReceiver, 32768);
    }

    //
    // GSMacBinaryService
    //

    public boolean shouldDecodeFile(File f) throws IOException
    {
        if (null == f)
        {
            throw new IllegalArgumentException("Invalid file.");
        }

        // sniffFile reports read failures and too-short files as -10 instead of throwing, so those
        // give false; only a positive header format gives true.
        return m_decoder.sniffFile(f, false) > 0;
    }

    public boolean shouldEncodeFile(File f) throws IOException
    {
        if (null == f)
        {
            throw new IllegalArgumentException("Invalid file.");
        }
        
        Pathname pathname = new Pathname();
        pathname.setFilePath(f);
        // m_forker is shared, so each query points it at f again; the fork selected by true must
        // hold at least one byte, e.g. a length of 0 gives false.
        m_forker.setPathReplica(pathname);
        
        return m_forker.length(true) > 0;
    }

    public long getDecodedLength(File f) throws IOException
    {
        if (null == f)
        {
            throw new IllegalArgumentException("Invalid file.");
        }

        Pathname pathname = new Pathname();
        pathname.setFilePath(f);
        m_forker.setPathReplica(pathname);
        
        // Adds the lengths of the two forks selected by false and true, e.g. 1000 + 200 gives
        // 1200, the size of the split forks rather than of MacBinary data.
        return m_forker.length(false) + m_forker.length(true);
    }    

    public long getEncodedLength(File f) throws IOException
    {
        if (null == f)
        {
            throw new IllegalArgumentException("Invalid file.");
        }
        
        // The encoded length is not computed.
        return 0;
    }

    public void encodeFile(File inFile, File outFile) throws IOException
    {
        if (null == inFile)
        {
            throw new IllegalArgumentException("Invalid input file.");
        }

        if (null == outFile)
        {
            throw new IllegalArgumentException("Invalid output file.");
        }

        // The byte count returned by the encoder is dropped; alias resolution is on for both the
        // file and its directory path.
        m_encoder.encodeFile(inFile, outFile, true);
    }

    public void decodeFile(File inFile, File outFile) throws IOException
    {
        if (null == inFile)
        {
            throw new IllegalArgumentException("Invalid input file.");
        }

        if (null == outFile)
        {
            throw new IllegalArgumentException("Invalid output file.");
        }

        // On a read failure the decoder kills the receiver before rethrowing, so partly decoded
        // output is dropped.
        m_decoder.decodeFile(inFile, outFile, true);
    }

    //
    // Data
    //

    private FileForker m_forker;
    private GSMacBinaryFileEncoder m_encoder;
    private GSMacBinaryFileDecoder m_decoder;
}
