/*
 * Compresses an image's palette indices into GIF LZW image data. encodeImage writes the minimum
 * code size byte, resets the pixel cursor and calls encodeCodes, which reads pixels, looks up
 * prefix-plus-pixel strings in an open-addressed hash and emits codes through outputCode.
 * outputCode packs codes of growing width into a bit buffer, and addPixelByte and flushPacket
 * split the bytes into sub-blocks with a length prefix.
 */
package app.encoder;

import java.io.IOException;
import java.io.OutputStream;

/**
 * LZW encoder for GIF.
 */
class LzwEncoder {




	private final int width;                          // image dimensions
	private final int height;
	private final byte[] pixels;                      // image color indices
	int initCodeSize;                     // initial code bit size
	private final int colorDepth;                     // color indices size (bits)
	int maxBits = 12;                     // maximum code bit size
	int maxTableSize = 1 << maxBits;      // 4096
	/**
	 * Probe table size. hashTable holds each entry's combined key fcode and codeTable the code
	 * given to it at the same slot; empty slots hold -1.
	 */
	int hashSize = 5003;
	int hashTable[] = new int[hashSize];
	int codeTable[] = new int[hashSize];
	int freeCode = 0;                     // first unused code value
	boolean clearFlag = false;            // clear code table next packet?

	int codeSize;                         // current code bit size

	int bitBuffer = 0;                       // bit packing buffer
	int bitCount = 0;                   	 // length of packing buffer

	int maxCode;             // max code values
	int[] bitMasks = {0x0000, 0x0001, 0x0003, 0x0007, 0x000F,    // mask per bit size
			0x001F, 0x003F, 0x007F, 0x00FF, 0x01FF,
			0x03FF, 0x07FF, 0x0FFF, 0x1FFF, 0x3FFF,
			0x7FFF, 0xFFFF};
	byte packetBuf[] = new byte[256];             // max of 256 bytes per packet
	int packetSize;												// bytes in current packet
	private int remaining;                              // remaining pixels to process
	private int pixelIndex = 0;                               // current pixel index being processed

	LzwEncoder(int width, int height, byte[] pixels, int colorDepth) {
		this.width = width;
		this.height = height;
		this.pixels = pixels;
		// Two bits is the smallest initial code size GIF allows.
		this.colorDepth = Math.max(2, colorDepth);
	}


	// reads next pixel value -1: no more pixels
	private int readPixel() {
		if (remaining == 0)
			return -1;
		--remaining;
		byte pix = pixels[pixelIndex++];
		return pix & 0xff;
	}

	// returns maximum xxx-bit code
	final int maxCode(int nBits) {
		return (1 << nBits) - 1;
	}

	// adds byte to current pixel data packet
	void addPixelByte(byte c, OutputStream os) throws IOException {
		packetBuf[packetSize++] = c;
		// Flushes at 254 bytes, within the 255 that a one-byte block length can state.
		if (packetSize >= 254)
			flushPacket(os);
	}

	// called with table is full
	void emitClear(OutputStream os) throws IOException {
		clearHashTable(hashSize);
		// Restarts codes right after the clear and end codes. clearFlag makes outputCode drop the
		// width back to the initial size once the clear code is written.
		freeCode = clearCode + 2;
		clearFlag = true;

		outputCode(clearCode, os);
	}

	// clear hash table
	void clearHashTable(int hsize) {
		for (int i = 0; i < hsize; ++i)
			hashTable[i] = -1;
	}

	// main loop for compressing generating codes
	void encodeCodes(int iInitBits, OutputStream os) throws IOException {
		// set up the globals: iInitBits starting number of bits per code
		initCodeSize = iInitBits;
		clearFlag = false;
		codeSize = initCodeSize;
		maxCode = maxCode(initCodeSize);

		// With colorDepth 8 the initial size is 9 bits, giving clearCode 256, endCode 257 and
		// first free code 258.
		clearCode = 1 << (initCodeSize - 1);
		endCode = clearCode + 1;
		freeCode = clearCode + 2;

		packetSize = 0;      // clear packet

		int ent = readPixel();

		int hshift = 0;
		// For 5003 the loop doubles four times (to 80048) before passing 65536, giving hshift 4. A
		// pixel below 256 and a code below 4096 then hash to at most 4095, which is inside the
		// table.
		for (int fcode = hashSize; fcode < 65536; fcode *= 2)
			++hshift;
		hshift = 8 - hshift;    // set hash code range
		int hsize = hashSize;   // set hash size prior to loop
		clearHashTable(hsize);  // clear hash table

		outputCode(clearCode, os);

		outputLoop:
		for (int c = readPixel(); c != -1; c = readPixel()) {
			// Packs pixel and prefix into one distinct int, since prefix codes stay below
			// 1<<maxBits.
			int fcode = (c << maxBits) + ent;
			int i = (c << hshift) ^ ent;    // xor hashing

			if (hashTable[i] == fcode) {
				ent = codeTable[i];
				continue;
			}
			else if (hashTable[i] >= 0) {     // non-empty slot
				// On a collision, probing steps backward by hsize - i, wrapping around, until it
				// finds the key or an empty slot.
				int disp = hsize - i;   // secondary hash
				if (i == 0)
					disp = 1;
				do {
					if ((i -= disp) < 0)
						i += hsize;

					if (hashTable[i] == fcode) {
						ent = codeTable[i];
						continue outputLoop;
					}
				} while (hashTable[i] >= 0);
			}
			// When no entry exists, it emits the prefix, restarts from this pixel and stores the
			// new string in the empty slot i; once 4096 codes are used it clears everything
			// instead.
			outputCode(ent, os);
			ent = c;
			if (freeCode < maxTableSize) {
				codeTable[i] = freeCode++;
				hashTable[i] = fcode;
			}
			else
				emitClear(os);
		}

		// Put out the final code.
		outputCode(ent, os);
		outputCode(endCode, os);
	}

	void encodeImage(OutputStream os) throws IOException {
		os.write(colorDepth);                         // write "initial code size" byte
		remaining = width * height;                     // reset navigation variables
		pixelIndex = 0;
		encodeCodes(colorDepth + 1, os);         // compress and write the pixel data
		os.write(0);                                  // write block terminator
	}

	// flush packet to the output stream
	void flushPacket(OutputStream os) throws IOException {
		if (packetSize > 0) {
			os.write(packetSize);
			os.write(packetBuf, 0, packetSize);
			packetSize = 0;
		}
	}

	// table clear for block compress
	int clearCode;
	int endCode;

	// output the given code
	void outputCode(int code, OutputStream os) throws IOException {

		// Drops stale bits above bitCount before the new code is ORed in above the pending bits.
		bitBuffer &= bitMasks[bitCount];

		if (bitCount > 0)
			bitBuffer |= (code << bitCount);
		else
			bitBuffer = code;

		bitCount += codeSize;

		while (bitCount >= 8) {
			addPixelByte((byte) (bitBuffer & 0xff), os);
			bitBuffer >>= 8;
			bitCount -= 8;
		}

		// If the next entry is going to be too big for the code size,
		// then increase it, if possible.
		if (freeCode > maxCode || clearFlag) {
			if (clearFlag) {
				maxCode = maxCode(codeSize = initCodeSize);
				clearFlag = false;
			}
			else {
				++codeSize;
				if (codeSize == maxBits)
					maxCode = maxTableSize;
				else
					maxCode = maxCode(codeSize);
			}
		}

		if (code == endCode) {
			// The end code forces out the last partial byte, then flushes the open sub-block.
			while (bitCount > 0) {
				addPixelByte((byte) (bitBuffer & 0xff), os);
				bitBuffer >>= 8;
				bitCount -= 8;
			}
			flushPacket(os);
		}
	}

}
