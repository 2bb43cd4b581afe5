package com.bellano.archicad.studserialization;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class LicenseFileGenerator {
	private SerialNumber serialNumber;
	private String userName;
	private int langCode;
	private SerialAttributes attributes;

	/*
	 * Moduli for packing two bytes of an encoded string into one value.
	 */
	static private long[] pairPrimes = {5807, 2887};
	
	/*
	 * Moduli of the header record: flags, hardware address hash, edition, months until expiry.
	 */
	static private long[] headerPrimes = {2543, 9829, 137, 4721};
	/*
	 * Moduli of the footer record: hardware key, user name hash, serial residue, random value.
	 */
	static private long[] footerPrimes = {9000427, 4721, 2347, 24989};
	/*
	 * Moduli of the check record: two serial residues.
	 */
	static private long[] checkPrimes = {8960453, 541};
	/*
	 * Moduli of each machine identifier record: type, data hash, hardware key.
	 */
	static private long[] machinePrimes = {1163, 998147, 222149};

	static {
		// Make sure each set of moduli is relatively prime
		NumberTheory.crtCoefficients(pairPrimes);
		NumberTheory.crtCoefficients(headerPrimes);
		NumberTheory.crtCoefficients(footerPrimes);
		NumberTheory.crtCoefficients(checkPrimes);
		NumberTheory.crtCoefficients(machinePrimes);
	}

	private static long unsignedByte(byte b) {
		if (b==0) {
			return 257;
		} else {
			return ((long)b) & 255;
		}
	}
	
	private static Random r = new Random();
	private void writeEncoded(OutputStream os, String s) throws IOException {
		byte[] bdata = s.getBytes( "UTF-8" );
		byte[] bytes = new byte[bdata.length+1];
		for(int i=0; i<bdata.length; i++) bytes[i]=bdata[i];
		bytes[bdata.length]=0;
		
		// Fill up with a random char, so we encode 2 chars in one long
		if(bytes.length % 2 != 0) {
			byte[] newbytes = new byte[bytes.length+1];
			for(int i=0; i<bytes.length; i++) newbytes[i] = bytes[i];
			newbytes[bytes.length] = (byte) r.nextInt();
			bytes = newbytes;
		}
		for(int i=0; i<bytes.length/2; i++) {
			long val = NumberTheory.chineseRemainder(pairPrimes, new long[]{unsignedByte(bytes[i*2]), unsignedByte(bytes[i*2+1])});
			// Each pair is written as 3 little-endian bytes
			byte[] xbytes = new byte[3];
			xbytes[0] = (byte)(val % 256);
			xbytes[1] = (byte)(val / 256 % 256);
			xbytes[2] = (byte)(val / 65536 % 256);
			os.write(xbytes);
		}
	}
	
	public LicenseFileGenerator(SerialNumber serialNumber, String userName, int langCode){
		this.serialNumber = serialNumber;
		this.userName = userName;
		this.langCode = langCode;
	}
	
	private static void writeLong(long l, OutputStream os) throws IOException {
		for(int i=0; i<8; i++) {
			os.write((byte)(l>>(i<<3) & 255));
		}
	}
	
	
	
	public boolean verifyLangCode(){
	    if (attributes==null){
	      attributes = new SerialAttributes(serialNumber);
	    }
	    
	    if (attributes.getEdition()==0){
	      return true;
	    } else if (attributes.getEdition() == langCode){
	      return true;
	    } else {
	      return false;  
	    }
	   
	}
	
	public boolean verify() {
		if (attributes==null) {
			attributes = new SerialAttributes(serialNumber);
		}
		
		long[] residues = new long[9];
		for (int i=0; i<9; i++) {
			residues[i] = SerialChecks.weightedResidue(attributes.serial.values, i);
		}
		if (SerialChecks.weightedResidue(attributes.serial.values, 8) != SerialChecks.computeCheck(residues)) {
			return false;
		}
		
		if ((attributes.getFlags()&2)==0) {
			return true;
		}
		
		// If we use name as well, check name 
		long flags = SerialChecks.weightedResidue(attributes.serial.values, 5);
		if ((flags&2)==2) {
			return SerialChecks.weightedResidue(attributes.serial.values, 2) == NumberTheory.hashStringMod(userName, true, 3001) % 3001;
		}
		return true;
	}

	public boolean allowsSilentInstall() {
		if (attributes==null) {
			attributes = new SerialAttributes(serialNumber);
		}
		
		if ((attributes.getFlags()&4)!=0) return true;
		return false;
	}
	
	public boolean isEDU() {
		if (attributes==null) {
			attributes = new SerialAttributes(serialNumber);
		}

		if ((attributes.getFlags()&0x18)==0) {
			return true;
		}
		return false;
	}
	
	public boolean isTrial() {
	    if (attributes==null) {
	      attributes = new SerialAttributes(serialNumber);
	    }
	    
	    if ((attributes.getFlags()&8)!=0) {
	      return true;
	    }
	    return false;
	}
	
	public boolean isCAFE() {
		if (attributes==null) {
			attributes = new SerialAttributes(serialNumber);
		}

		if ((attributes.getFlags()&0x10)!=0) {
			return true;
		}
		return false;
	}
	
	public void write(String filename) throws IOException, NoSuchAlgorithmException {
		if (!verify()) throw new LicenseException("Verify not passed in write");
		OutputStream os = new FileOutputStream(filename, false);
		MessageDigest md = MessageDigest.getInstance("MD5");
		DigestOutputStream dos = new DigestOutputStream(os, md);
		// seed the digest with a magic byte
		md.update((byte)123);
		// Write the following:
		//    1. Version 2
		//    2. Name
		//    3. Header
		//    4. Machine identifiers, closed by a zero long
		//    5. Footer
		//    6. Random long
		//    7. Checks
		//    8. Days until expiry
		//    9. Serial
		//   10. 16 hardware address bytes XORed for obfuscation
		//   11. MD5 hash
		dos.write(2); // version 2
		writeEncoded(dos, userName);
		if (attributes==null) attributes = new SerialAttributes(serialNumber);
		long[] header = new long[4];
		header[0] = attributes.getFlags();
		GetEthernetCardAddress getEthernet = new GetEthernetCardAddress();
		byte[] firstAddress = getEthernet.getFirstAddress();
		if (firstAddress==null) {
			firstAddress = new byte[16];
			for(int i=0; i<16; i++) { firstAddress[i]=0; }
		}
		if (( attributes.getFlags()&1)!=0) {
			header[1] = NumberTheory.md5Mod(firstAddress, headerPrimes[1]);
		} else {
			header[1] = 123;
		}
		header[2] = attributes.getEdition();
		Calendar today = SerialAttributes.getReferenceDate();
		Calendar expireDate = attributes.getExpiryDate();
		header[3] = 12*(expireDate.get(Calendar.YEAR) - today.get(Calendar.YEAR)) + (expireDate.get(Calendar.MONTH) - today.get(Calendar.MONTH));
		writeLong(NumberTheory.chineseRemainder(headerPrimes, header), dos);
		//
		//  Machine specific values
		//
		long[] machineValues = new long[3];
		GetMachineIdentifiers identifiers = new GetMachineIdentifiers();
		while(identifiers.hasNext()) {
			MachineIdentifier machineIdentifier = (MachineIdentifier)identifiers.next();
			machineValues[1] = NumberTheory.md5Mod(machineIdentifier.data, machinePrimes[1]);
			machineValues[0] = machineIdentifier.type;
			machineValues[2] = attributes.getHardwareKey();
			writeLong(NumberTheory.chineseRemainder(machinePrimes, machineValues), dos);
		}
		// stop machine identifiers with 8 zero bytes
		writeLong(0, dos);
		
		long[] footerValues = new long[4];
		footerValues[0] = attributes.getHardwareKey();
		footerValues[1] = NumberTheory.hashStringMod(userName,false,footerPrimes[1]);
		footerValues[2] = SerialChecks.weightedResidue(attributes.serial.values, 4);
		footerValues[3] = Math.abs(r.nextLong());
		writeLong(NumberTheory.chineseRemainder(footerPrimes, footerValues), dos);
		writeLong(r.nextLong(), dos);
		long[] checkValues = new long[2];
		checkValues[0] = SerialChecks.weightedResidue(attributes.serial.values, 6);
		checkValues[1] = SerialChecks.weightedResidue(attributes.serial.values, 7);
		writeLong(NumberTheory.chineseRemainder(checkPrimes, checkValues), dos);
		Calendar today2 = SerialAttributes.getReferenceDate();
		Calendar validUntilDate = attributes.getExpiryDate();
		Date d1 = today2.getTime();
		Date d2 = validUntilDate.getTime();
		long diff = d2.getTime() - d1.getTime();
		long daydiff = diff/(24*60*60*1000); // #milliseconds / milliseconds per day
		long daydiffrnd = daydiff + ((diff>=0 && (diff % (24*60*60*1000))!=0)?1:0);
		writeLong(daydiffrnd, dos);
		writeEncoded(dos, serialNumber.toString());
		
		// Obfuscate the hardware address bytes
		for(int i=0; i<16;i++) firstAddress[i]^=0xffffffab;
		
		dos.write(firstAddress);
		dos.flush();
		os.write(md.digest());
		os.close();

	}

}
