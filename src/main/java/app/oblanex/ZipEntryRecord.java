package app.oblanex;

import androidx.annotation.Nullable;

import java.util.Arrays;

/**
 * Holds one parsed zip local entry, with value-based equals, hashCode and toString. Equality works
 * against any ZipEntry through its accessors and compares header bytes by content, and the hash
 * mixes the same fields so equal records hash alike.
 */
public final class ZipEntryRecord extends ZipEntry {

  @Nullable
  public final String name;

  public final long size;

  public final int compressionMethod;

  public final boolean isPartial;

  public final boolean isEndOfArchive;

  @Nullable
  public final byte[] headerBytes;

  public ZipEntryRecord(
      @Nullable String name,
      long size,
      int compressionMethod,
      boolean partial,
      boolean endOfArchive,
      @Nullable byte[] headerBytes) {
    this.name = name;
    this.size = size;
    this.compressionMethod = compressionMethod;
    this.isPartial = partial;
    this.isEndOfArchive = endOfArchive;
    // The array is stored as given, not copied, so later writes to it show through this record and
    // change its hash.
    this.headerBytes = headerBytes;
  }

  @Override
  public final int getCompressionMethod() {
    return compressionMethod;
  }

  @Override
  public final long getSize() {
    return size;
  }

  @Override
  @Nullable
  public final String getName() {
    return name;
  }

  @Override
  public final boolean isEndOfArchive() {
    return isEndOfArchive;
  }

  @Override
  public final boolean isPartial() {
    return isPartial;
  }

  @Override
  @Nullable
  public final byte[] getHeaderBytes() {
    return headerBytes;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ZipEntry) {
      ZipEntry other = (ZipEntry) o;
      // Names compare null-safely. Arrays.equals compares header bytes by content and treats two
      // null arrays as equal.
      return (name == null ? other.getName() == null : name.equals(other.getName()))
          && size == other.getSize()
          && compressionMethod == other.getCompressionMethod()
          && isPartial == other.isPartial()
          && isEndOfArchive == other.isEndOfArchive()
          // other may be another ZipEntry implementation, so fall back to its accessor.
          && Arrays.equals(
          headerBytes,
          other instanceof ZipEntryRecord
              ? ((ZipEntryRecord) other).headerBytes
              : other.getHeaderBytes());
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Each field is XORed in after a multiply by 1000003, so the order of fields changes the
    // result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name == null ? 0 : name.hashCode();
    h$ *= 1000003;
    // Folds the high and low 32 bits of the long together, as Long.hashCode does.
    h$ ^= (int) (size ^ (size >>> 32));
    h$ *= 1000003;
    h$ ^= compressionMethod;
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
    h$ ^= isPartial ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= isEndOfArchive ? 1231 : 1237;
    h$ *= 1000003;
    // Hashes the array by content, and a null array hashes to 0, which matches the content-based
    // check in equals.
    h$ ^= Arrays.hashCode(headerBytes);
    return h$;
  }

  @Override
  public final String toString() {
    // Arrays.toString gives "null" for a null array.
    String byteArrayMap = Arrays.toString(headerBytes);
    return "ZipEntry{"
        + "name="
        + name
        + ", size="
        + size
        + ", compressionMethod="
        + compressionMethod
        + ", isPartial="
        + isPartial
        + ", isEndOfArchive="
        + isEndOfArchive
        + ", headerBytes="
        + byteArrayMap
        + "}";
  }
}
