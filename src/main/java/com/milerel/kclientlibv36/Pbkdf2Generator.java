package com.milerel.kclientlibv36;

import org.a.b.c_2;

/**
 * Block-based key derivation over the injected digest. Output is built from whole digest-sized
 * blocks and then trimmed to the requested size.
 */
public class Pbkdf2Generator extends org.a.b.j {
  private org.a.b.i digest = null;

  /**
   * Default digest setup. Use the other constructor to supply a different digest.
   */
  public Pbkdf2Generator() {
    this.digest = new org.a.b.c.a_2(new org.a.b.a.b());
  }

  public Pbkdf2Generator(org.a.b.i digest) {
    this.digest = digest;
  }

  /**
   * Fills block[offset .. offset+hLen) with one output block. The first hash covers salt (if any)
   * then the 4-byte block index. Each later iteration hashes the previous result and XORs it into
   * the block.
   */
  private void computeBlock(byte[] password, byte[] salt, int iterationCount,
      byte[] buffer, byte[] block, int offset) {
    byte[] T = new byte[digest.a()];

    org.a.b.f.a_2 filteredKey = new org.a.b.f.a_2(password);

    digest.a(filteredKey);
    if (salt != null) {
      digest.a(salt, 0, salt.length);
    }
    digest.a(buffer, 0, buffer.length);
    digest.a(T, 0);
    System.arraycopy(T, 0, block, offset, T.length);

    // The count is checked only after the first hash is written. A count of 1 yields just that
    // first hash, since the loop starts at 1.
    int iterationsRemaining = iterationCount;
    if (iterationsRemaining == 0)
      throw new IllegalArgumentException(
          "iteration count must be at least 1.");

    for (int iteration = 1; iteration < iterationsRemaining; iteration++) {
      digest.a(filteredKey);
      digest.a(T, 0, T.length);
      digest.a(T, 0);
      for (int j = 0; j != T.length; j++)
        block[offset + j] ^= T[j];
    }
  }

  /**
   * Big-endian encoding of the block index. For example, 1 becomes 00 00 00 01.
   */
  private void writeInt(byte[] bytes, int value) {
    bytes[0] = (byte) (value >>> 24);
    bytes[1] = (byte) (value >>> 16);
    bytes[2] = (byte) (value >>> 8);
    bytes[3] = (byte) (value);
  }

  /**
   * Rounds up to whole blocks. With a 32-byte digest, 20 bytes needed gives l = 1 and 40 bytes
   * gives l = 2, i.e. 64 bytes, of which only the first 40 are used.
   */
  private byte[] generateBytes(int bytesNeeded) {
    int hLen = digest.a();
    int l = (bytesNeeded + hLen - 1) / hLen;

    byte[] buffer = new byte[4];
    byte[] bytes = new byte[l * hLen];
    for (int i = 1; i <= l; i++) {
      writeInt(buffer, i);
      computeBlock(this.a, b, c, buffer, bytes, (i - 1) * hLen);
    }
    return bytes;
  }

  /**
   * keySize is in bits and is truncated to whole bytes. For example, 100 bits gives 12 bytes.
   */
  public c_2 a(int keySize) {
    int bytesNeeded = keySize / 8;
    byte[] bytes = generateBytes(bytesNeeded);
    return new org.a.b.f.a_2(bytes, 0, bytesNeeded);
  }

  public c_2 b(int keySize) {
    return (a(keySize));
  }
}
