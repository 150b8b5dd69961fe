/*
 * Derives key bytes with PBKDF2 over a pluggable Mac, HMAC-SHA1 by default, through the
 * BouncyCastle PBEParametersGenerator API. The password, salt and iterationCount come from the
 * superclass init call, so init must run before any generateDerived method. Each generateDerived
 * method converts a bit size to bytes and calls generateBytes. generateBytes fills whole Mac-sized
 * blocks through computeBlock, and KeyParameter then cuts the result to the requested length.
 */
package com.milerel.kclientlibv36;

import org.bouncycastle.crypto.CipherParameters;

public class Pbkdf2Generator extends org.bouncycastle.crypto.PBEParametersGenerator {
  private org.bouncycastle.crypto.Mac digest = null;

  public Pbkdf2Generator() {
    this.digest = new org.bouncycastle.crypto.macs.HMac(new org.bouncycastle.crypto.digests.SHA1Digest());
  }

  public Pbkdf2Generator(org.bouncycastle.crypto.Mac digest) {
    this.digest = digest;
  }

  /**
   * Computes one PBKDF2 block. The first value U1 is the password-keyed Mac of salt followed by
   * the block counter, and each later round hashes the previous U and XORs it into the block. A
   * null salt is skipped. An iteration count of 0 throws only after the first U has been written,
   * and a negative count runs no extra rounds.
   */
  private void computeBlock(byte[] password, byte[] salt, int iterationCount,
      byte[] buffer, byte[] block, int offset) {
    byte[] T = new byte[digest.getMacSize()];

    org.bouncycastle.crypto.params.KeyParameter filteredKey = new org.bouncycastle.crypto.params.KeyParameter(password);

    digest.init(filteredKey);
    if (salt != null) {
      digest.update(salt, 0, salt.length);
    }
    digest.update(buffer, 0, buffer.length);
    digest.doFinal(T, 0);
    System.arraycopy(T, 0, block, offset, T.length);

    int iterationsRemaining = iterationCount;
    if (iterationsRemaining == 0)
      throw new IllegalArgumentException(
          "iteration count must be at least 1.");

    for (int iteration = 1; iteration < iterationsRemaining; iteration++) {
      digest.init(filteredKey);
      digest.update(T, 0, T.length);
      digest.doFinal(T, 0);
      for (int j = 0; j != T.length; j++)
        block[offset + j] ^= T[j];
    }
  }

  /**
   * Writes the block counter as four big-endian bytes; for example, 1 becomes 00 00 00 01.
   */
  private void writeInt(byte[] bytes, int value) {
    bytes[0] = (byte) (value >>> 24);
    bytes[1] = (byte) (value >>> 16);
    bytes[2] = (byte) (value >>> 8);
    bytes[3] = (byte) (value);
  }

  private byte[] generateBytes(int bytesNeeded) {
    int hLen = digest.getMacSize();
    // Rounds up to whole blocks. Example: 32 bytes with a 20-byte SHA-1 Mac gives l = 2 and 40
    // output bytes, of which the last 8 go unused.
    int l = (bytesNeeded + hLen - 1) / hLen;

    byte[] buffer = new byte[4];
    byte[] bytes = new byte[l * hLen];
    for (int i = 1; i <= l; i++) {
      writeInt(buffer, i);
      computeBlock(password, salt, iterationCount, buffer, bytes, (i - 1) * hLen);
    }
    return bytes;
  }

  public CipherParameters generateDerivedParameters(int keySize) {
    // Converts bits to bytes and drops any remainder bits, so 100 bits gives 12 bytes.
    int bytesNeeded = keySize / 8;
    byte[] bytes = generateBytes(bytesNeeded);
    return new org.bouncycastle.crypto.params.KeyParameter(bytes, 0, bytesNeeded);
  }

  public CipherParameters generateDerivedMacParameters(int keySize) {
    return (generateDerivedParameters(keySize));
  }

  /**
   * Key then IV from one output, both sizes in bits (the BouncyCastle superclass contract).
   */
  public CipherParameters generateDerivedParameters(int keySize, int ivSize) {
    // Takes the key and the IV from one output, key first. Example: 128 and 128 bits give 32
    // bytes, with the key in bytes 0–15 and the IV in bytes 16–31.
    byte[] bytes = generateBytes(keySize / 8 + ivSize / 8);
    return new org.bouncycastle.crypto.params.ParametersWithIV(
        new org.bouncycastle.crypto.params.KeyParameter(bytes, 0, keySize / 8), bytes, keySize / 8, ivSize / 8);
  }
}
