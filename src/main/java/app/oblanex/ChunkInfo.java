package app.oblanex;

import androidx.annotation.VisibleForTesting;

/** A value class containing information about one chunk. */
@VisibleForTesting
public final class ChunkInfo {

  public final long offset;

  public final int length;

  /**
   * offset is a long, so it can exceed the int range that bounds length.
   */
  public ChunkInfo(long offset, int length) {
    this.offset = offset;
    this.length = length;
  }
}
