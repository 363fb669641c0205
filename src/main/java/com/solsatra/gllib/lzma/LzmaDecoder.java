/*
 * Decompresses an in-memory LZMA stream with an adaptive binary range decoder. decompress reads
 * the whole input, derives the bit counts from the properties byte and the output size from the
 * header, sizes the probability table and hands the buffer to decodeData. decodeData runs the main
 * loop and draws every bit through decodeBit, which updates the static range, code, input position
 * and probability table. The tree, length, literal and direct-bit helpers all build on decodeBit.
 * Because this state is static, only one decompression may run at a time.
 */
package com.solsatra.gllib.lzma;

import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.config2.GameSettings;

import java.io.InputStream;

public class LzmaDecoder {
    /**
     * State shared by all helpers during one call; decompress drops inBuffer and probabilities
     * afterwards so they can be reclaimed.
     */
    private static byte[] inBuffer = null;
    private static int inSize = 0;
    private static long range = 0;
    private static long code = 0;
    private static int inPos = 0;
    private static short[] probabilities = null;

    public static byte[] decompress(InputStream in, int size) {
        byte res[] = null;
        // Returns null without reading the stream unless GameSettings.enableWidescreen is set.
        if (GameSettings.enableWidescreen) {
            // The one slot past size is set to 0xFF by initRangeDecoder.
            byte compressed[] = new byte[size + 1];
            GLLib.readFully(in, compressed, 0, size);
            int outSize = 0;
            // Builds a little-endian 32-bit output size from bytes 5 to 8; bytes 9 to 12 are not
            // read.
            for (int i = 0; i < 4; i++) {
                outSize += (compressed[i + 5] & 255) << (i << 3);
            }
            // properties byte: (pb * 5 + lp) * 9 + lc
            int props = compressed[0] & 255;
            // Example: props 93 gives pb 2, lp 0 and lc 3, and numProbs = (768 << 3) + 1846 =
            // 7990; the shift applies to lc + lp, because addition binds tighter.
            int pb = props / 45;
            int rem = props % 45;
            int lp = rem / 9;
            int lc = rem % 9;
            int numProbs = (768 << lc + lp) + 1846;
            probabilities = new short[numProbs];
            res = decodeData(numProbs * 2, lc, lp, pb, compressed, outSize);
            probabilities = null;
            inBuffer = null;
            GLLib.collectGarbage();
        }
        return res;
    }

    private static byte[] decodeData(int probsSize, int lc, int lp, int pb, byte[] src, int outSize) {
        byte[] result = new byte[outSize];
        int numProbs = (768 << lc + lp) + 1846;

        short[] probsArray = probabilities;

        int rep0 = 1;
        int rep1 = 1;
        int rep2 = 1;
        int rep3 = 1;
        int outPos = 0;
        int pbMask = (1 << pb) - 1;
        int lpMask = (1 << lp) - 1;

        if (probsSize < numProbs << 1) {
            result = null;
        } else {
            // Every probability starts at 1024, half of decodeBit's 2048 scale, so each bit starts
            // equally likely.
            for (int i = 0; i < numProbs; i++)
                probsArray[i] = 1024;

            initRangeDecoder(src, src.length);

            int state = 0;
            int prevByte = 0;
            int afterMatch = 0;

            // Each pass emits a literal, a one-byte repeat or a match; posState, the low pb bits
            // of the output position, selects per-position probabilities.
            while (outPos < outSize) {
                int posState = outPos & pbMask;
                int nextPos;
                int distance;

                if (decodeBit((state << 4) + 0 + posState) != 0) {
                    int len;
                    // A 1 repeats a stored distance; a 0 leads to a newly coded distance in the
                    // else branch.
                    if (decodeBit(state + 192) == 1) {
                        if (decodeBit(state + 204) == 0) {
                            // A 0 here copies one byte from distance rep0 and skips both the
                            // length decode and the distance rotation at the loop end.
                            if (decodeBit((state << 4) + 240 + posState) == 0) {
                                // short rep: a single byte at distance rep0
                                state = state < 7 ? 9 : 11;
                                prevByte = result[outPos - rep0] & 255;
                                result[outPos] = (byte) prevByte;
                                outPos++;
                                afterMatch = 1;
                                continue;
                            }
                        } else {
                            // The chosen distance moves to rep0 and those ahead of it shift back,
                            // e.g. picking rep2 turns (a, b, c, d) into (c, a, b, d).
                            int rep;
                            if (decodeBit(state + 216) == 0)
                                rep = rep1;
                            else {
                                if (decodeBit(state + 228) == 0)
                                    rep = rep2;
                                else {
                                    rep = rep3;
                                    rep3 = rep2;
                                }

                                rep2 = rep1;
                            }

                            rep1 = rep0;
                            rep0 = rep;
                        }

                        len = decodeLength(1332, posState);
                        state = state < 7 ? 8 : 11;
                        // This shift and the rotation at the loop end cancel, so a repeat keeps
                        // rep0 to rep3 in the order just chosen.
                        distance = rep0;
                        rep0 = rep1;
                        rep1 = rep2;
                        rep2 = rep3;
                    } else {
                        state = state < 7 ? 7 : 10;
                        len = decodeLength(818, posState);
                        // The slot comes from one of four 6-bit trees picked by the decoded
                        // length, capped at 3.
                        distance = decodeBitTree(((len < 4 ? len : 3) << 6) + 432, 6);

                        if (distance >= 4) {
                            // Slots 4 and up expand to a base plus extra bits, e.g. slot 9 gives 3
                            // extra bits and base 3 << 3 = 24, read by a reverse tree because 9 <
                            // 14; from slot 14 on, all but the low 4 extra bits are direct bits.
                            int numDirectBits = (distance >> 1) - 1;
                            int base = (distance & 1 | 2) << numDirectBits;

                            if (distance < 14) {
                                distance = decodeReverseBitTree(base + 688 - distance - 1, numDirectBits) + base;
                            } else {
                                distance = (decodeDirectBits(numDirectBits - 4) << 4) + base
                                        + decodeReverseBitTree(802, 4);
                            }
                        }
                        // Distances are kept one higher than decoded, so the copy can read
                        // result[outPos - distance] directly.
                        distance++;
                    }

                    len += 2;

                    // copy the match byte by byte
                    while (true) {
                        prevByte = result[outPos - distance] & 255;
                        nextPos = outPos + 1;
                        result[outPos] = (byte) prevByte;
                        if (--len <= 0 || nextPos >= outSize)
                            break;
                        outPos = nextPos;
                    }
                    afterMatch = 1;
                } else {
                    // The block depends on the top lc bits of the previous byte and the low lp
                    // bits of the position, e.g. lc 3, lp 0 and previous byte 224 give (224 >> 5)
                    // * 768 + 1846 = 7222.
                    int literalBase = (((prevByte & 255) >> 8 - lc) + ((outPos & lpMask) << lc)) * 768 + 1846;
                    state = state < 4 ? 0 : state < 10 ? state - 3 : state - 6;

                    // The first literal after a match or one-byte repeat is decoded against the
                    // byte at distance rep0.
                    if (afterMatch != 0) {
                        prevByte = decodeMatchedLiteral(literalBase, result[outPos - rep0]) & 255;
                        afterMatch = 0;
                    } else {
                        prevByte = decodeLiteral(literalBase) & 255;
                    }

                    nextPos = outPos + 1;
                    result[outPos] = (byte) prevByte;
                    // The rotation at the loop end undoes this one, so a literal leaves the four
                    // distances unchanged.
                    int swap = rep2;
                    rep2 = rep3;
                    distance = rep0;
                    rep0 = rep1;
                    rep1 = swap;
                }

                outPos = nextPos;
                // After a new-distance match this puts the distance in front, turning (a, b, c, d)
                // into (distance, a, b, c).
                int temp = rep1;
                rep1 = rep0;
                rep0 = distance;
                rep3 = rep2;
                rep2 = temp;
            }
        }
        return result;
    }

    /**
     * Reads sz bits, most significant first, and drops the leading 1, e.g. bits 1, 0, 1 with sz 3
     * walk 1, 3, 6, 13 and return 5.
     */
    private static int decodeBitTree(int input, int sz) {
        int numModel = 1;
        for (int i = sz; i > 0; i--) {
            numModel = decodeBit(input + numModel) + (numModel << 1);
        }

        return numModel - (1 << sz);
    }

    /**
     * The second argument is the caller's posState. Returns 0 to 7 from a per-position 3-bit tree,
     * 8 to 15 from a second per-position tree, or 16 to 271 from a shared 8-bit tree.
     */
    private static int decodeLength(int input, int sz) {
        int result;
        if (decodeBit(input) == 0) {
            result = input + 2;
            result = decodeBitTree(sz * 8 + result, 3);
        } else {
            if (decodeBit(input + 1) == 0) {
                input += 130;
                input = decodeBitTree(sz * 8 + input, 3) + 8;
            } else {
                input += 258;
                input = decodeBitTree(input, 8) + 16;
            }
            result = input;
        }

        return result;
    }

    /**
     * The first bit decoded becomes the least significant, e.g. bits 1, 0 give 1.
     */
    private static int decodeReverseBitTree(int input, int sz) {
        int numModel = 1;
        int result = 0;

        for (int i = 0; i < sz; i++) {
            int bit = decodeBit(input + numModel);
            numModel = (numModel << 1) + bit;
            result = result | (bit << i);
        }

        return result;
    }

    /**
     * Reading starts at offset 13, after the header; five bytes fill code, and range starts at its
     * 32-bit maximum.
     */
    private static void initRangeDecoder(byte[] buffer, int length) {
        inBuffer = buffer;
        inSize = length;
        inPos = 13;
        code = 0;
        range = 4294967295L;
        inBuffer[inSize - 1] = (byte) -1;

        for (int i = 0; i < 5; i++) {
            code = (code << 8) | inBuffer[inPos++] & 255;
        }
    }

    /**
     * Splits range by the chance of a 0 out of 2048: a 0 keeps the lower part and moves the
     * probability a 32nd of the way toward 2048, a 1 takes the upper part and lowers it by a 32nd.
     * E.g. range 0xFFFFFFFF with probability 1024 splits at 2097151 * 1024 = 2147482624, and a 0
     * lifts the probability to 1056. Below 2^24 one input byte is shifted in.
     */
    private static int decodeBit(int input) {
        int bVal;
        long iVal = (range >> 11) * probabilities[input];
        if (code < iVal) {
            range = iVal;
            probabilities[input] += (2048 - probabilities[input]) >> 5;
            if (range < 16777216L) {
                code = code << 8 | inBuffer[inPos++] & 255;
                range = range << 8;
            }

            bVal = 0;
        } else {
            range = range - iVal;
            code = code - iVal;
            probabilities[input] -= (probabilities[input]) >> 5;
            if (range < 16777216L) {
                code = code << 8 | inBuffer[inPos++] & 255;
                range = range << 8;
            }

            bVal = 1;
        }

        return bVal;
    }

    /**
     * The leading 1 ends at bit 8, so the result is 256 to 511 and callers mask it with 255.
     */
    private static int decodeLiteral(int base) {
        int symbol = 1;

        do {
            int shifted = symbol << 1;
            symbol = decodeBit(symbol + base);

            symbol |= shifted;
        }
        while (symbol < 256);

        return symbol;
    }

    /**
     * Reads count bits of even odds by halving range, with no table update; local copies of range
     * and code are stored back at the end.
     */
    private static int decodeDirectBits(int count) {
        long range = LzmaDecoder.range;
        long code = LzmaDecoder.code;

        int result = 0;

        for (int i = 0; i < count; i++) {
            long halfRange;
            range = range >> 1;
            halfRange = range;
            result = result << 1;

            if (code >= range) {
                code -= range;
                result |= 1;
            }

            if (halfRange < 16777216L) {
                range = halfRange << 8;
                code = (code << 8) | (inBuffer[inPos++] & 255);
            }
        }

        LzmaDecoder.range = range;
        LzmaDecoder.code = code;
        return result;
    }

    /**
     * While decoded bits agree with matchByte, each bit uses a block chosen by the matching bit of
     * matchByte; after the first mismatch the rest use the plain literal block.
     */
    private static int decodeMatchedLiteral(int input, byte matchByte) {
        int symbol = 1;

        do {
            int matchBit = (matchByte >> 7) & 1;
            // The compound shift narrows back to a byte, putting the next bit of matchByte in bit
            // 7.
            matchByte <<= 1;
            int bit = decodeBit(((matchBit + 1) << 8) + input + symbol);
            symbol = (symbol << 1) | bit;

            if (matchBit != bit) {
                // mismatch: decode the rest as a plain literal
                while (symbol < 256) {
                    symbol = decodeBit(symbol + input) | (symbol << 1);
                }

                return symbol;
            }
        } while (symbol < 256);

        return symbol;
    }
}
