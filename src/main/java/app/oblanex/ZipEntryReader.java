package app.oblanex;

import androidx.annotation.Nullable;

import java.util.Arrays;

/** For consuming chunks of bytes from an asset pack, and parsing them into ZipEntries. */
public final class ZipEntryReader {

  /**
   * Count of the current entry's header bytes held in buffer so far.
   */
  public int bufferPos;

  public long localHeaderSignature;

  public long compressedSize;

  public int nameLength;

  public int entryLength;

  public int compressionMethodCode;

  public boolean headerInvalid;

  @Nullable public String fileName;

  /**
   * Starts at 4096 bytes and only ever grows, by doubling, when one header needs more room.
   */
  public byte[] buffer = new byte[4096];

  public ZipEntryReader() {
    reset();
  }

  /** Reads a bytes from data into the buffer. Starts at the given offset and up to length bytes. */
  public final int appendToBuffer(int requiredLength, byte[] data, int offset, int length) {
    // Returns 0 if the buffer already holds requiredLength bytes, the number copied if this call
    // fills it, or -1 if all of length was taken and still more is needed.
    if (bufferPos >= requiredLength) {
      return 0;
    }
    // Example: with bufferPos 10, requiredLength 30 and length 100, 20 bytes are copied and 20 is
    // returned.
    int readLength = Math.min(length, requiredLength - bufferPos);
    System.arraycopy(data, offset, buffer, bufferPos, readLength);
    bufferPos += readLength;

    if (bufferPos >= requiredLength) {
      return readLength;
    }
    return -1;
  }

  /** Consumes some bytes from data, parsing them into a zip entry if enough data has been seen. */
  public final int consumeBytes(byte[] data, int bufferPos, int bufferLength) {
    // Read enough bytes for header.
    int headerReadLength = appendToBuffer(30, data, bufferPos, bufferLength);
    if (headerReadLength == -1) {
      return -1;
    }
    // -1 means the fixed 30-byte header is not decoded yet, so across split calls it is decoded
    // once per entry.
    if (localHeaderSignature == -1L) {
      localHeaderSignature = ProtoMessage.readUnsignedInt(buffer, 0);
      // Any other signature marks the header invalid; the other fields stay unread and entryLength
      // stays 30.
      if (localHeaderSignature != 67324752L) {
        headerInvalid = true;
      } else {
        headerInvalid = false;
        compressedSize = ProtoMessage.readUnsignedInt(buffer, 18);
        compressionMethodCode = ProtoMessage.readUnsignedShort(buffer, 8);
        nameLength = ProtoMessage.readUnsignedShort(buffer, 26);
        int extraFieldLength = ProtoMessage.readUnsignedShort(buffer, 28);
        // Example: a 10-byte name and a 4-byte extra field give an entryLength of 44.
        entryLength = 30 + nameLength + extraFieldLength;
        if (buffer.length < entryLength) {
          int length = buffer.length;
          // Doubles until the header fits, so an entryLength of 5000 grows 4096 to 8192.
          do {
            length += length;
          } while (length < entryLength);
          byte[] temp = Arrays.copyOf(buffer, length);
          buffer = temp;
        }
      }
    }
    // Read more bytes for the name and extra fields.
    int nameExtraReadLength =
        appendToBuffer(entryLength, data, bufferPos + headerReadLength, bufferLength - headerReadLength);
    if (nameExtraReadLength == -1) {
      return -1;
    }
    int readLength = headerReadLength + nameExtraReadLength;

    if (!headerInvalid && fileName == null) {
      // Decoded once per entry with the platform default charset.
      fileName = new String(buffer, 30, nameLength);
    }

    return readLength;
  }

  public final ZipEntry toZipEntry() {
    // An incomplete header yields a partial record and keeps state for resuming; a complete one
    // resets for the next entry.
    if (bufferPos < entryLength) {
      return new ZipEntryRecord(
          fileName,
          compressedSize,
          compressionMethodCode,
          true,
          headerInvalid,
          Arrays.copyOf(buffer, bufferPos));
    }
    ZipEntryRecord zipEntry =
        new ZipEntryRecord(
            fileName,
            compressedSize,
            compressionMethodCode,
            false,
            headerInvalid,
            Arrays.copyOf(buffer, entryLength));
    reset();
    return zipEntry;
  }

  /** Returns the required length to be able to construct a ZipEntry. */
  public final int getRequiredLength() {
    return entryLength;
  }

  public final void reset() {
    bufferPos = 0;
    nameLength = -1;
    localHeaderSignature = -1L;
    headerInvalid = false;
    entryLength = 30;
    compressedSize = -1L;
    compressionMethodCode = -1;
    fileName = null;
  }
}
