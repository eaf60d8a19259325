/*
 * Turns a request for one chunk of a slice into a readable stream. It gets the service from the
 * provider, asks it to open the chunk as a task, and waits for that task. It then wraps the
 * returned file descriptor in a stream that closes the descriptor when the stream is closed. A
 * null descriptor, a failed task or an interrupted wait each ends in a ChunkException tagged with
 * the session id.
 */
package app.oblanex;

import android.os.ParcelFileDescriptor;

import common.SliceProvider;
import tasks.Task;
import tasks.TaskUtils;

import java.io.InputStream;
import java.util.concurrent.ExecutionException;

/** Opens chunk-streams using the given {@code SliceService}. */
public final class ChunkStreamOpener {

  public final SliceProvider serviceProvider;

  public ChunkStreamOpener(SliceProvider serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  /** Opens the chunk stream on the provided SliceService. */
  public final InputStream openChunkStream(
      int sessionId, String pack, String sliceId, int chunkNumber) {
    // The provider is asked again on each call, and the cast throws if it yields anything other
    // than a SliceService.
    SliceService service = (SliceService) serviceProvider.get();
    Task fdTask =
        service.openSlice(sessionId, pack, sliceId, chunkNumber);
    try {
      // Blocks the calling thread until the open task finishes or fails.
      ParcelFileDescriptor fd =
          (ParcelFileDescriptor) TaskUtils.await(fdTask);

      if (fd == null || fd.getFileDescriptor() == null) {
        throw new ChunkException(
            String.format(
                "Corrupted ParcelFileDescriptor, session %s packName %s sliceId %s, chunkNumber %s",
                sessionId, pack, sliceId, chunkNumber),
            sessionId);
      }
      return new ParcelFileDescriptor.AutoCloseInputStream(fd);
    } catch (ExecutionException e) {
      // The task's own failure is kept as the cause.
      throw new ChunkException(
          String.format(
              "Error opening chunk file, session %s packName %s sliceId %s, chunkNumber %s",
              sessionId, pack, sliceId, chunkNumber),
          e,
          sessionId);
    } catch (InterruptedException e) {
      throw new ChunkException(
          "Extractor was interrupted while waiting for chunk file.", e, sessionId);
    }
  }
}
