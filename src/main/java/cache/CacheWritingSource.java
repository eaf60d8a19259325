/*
 * Copies a byte stream into a cache while it is read: each read fills the caller's buffer from the
 * upstream source and copies those same bytes into the cache sink. The aborted flag ensures that
 * closing the sink at end of stream, or aborting the editor, happens at most once.
 */
package cache;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import ji.Util;
import ui.Buffer;
import ui.BufferedSink;
import ui.BufferedSource;
import ui.Source;
import ui.Timeout;

public final class CacheWritingSource implements Source {
    public final BufferedSource source;
    public final CacheRequest editor;
    public final BufferedSink sink;
    /**
     * Set once the cache write has ended, either by closing the sink or by aborting the editor, so
     * that neither happens twice.
     */
    public boolean aborted;

    public CacheWritingSource(BufferedSource source, CacheRequest editor, BufferedSink sink) {
        this.source = source;
        this.editor = editor;
        this.sink = sink;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long bytesRead;
        try {
            bytesRead = this.source.read(sink, byteCount);
        } catch (IOException e) {
            if (!this.aborted) {
                this.aborted = true;
                this.editor.abort();
            }
            throw e;
        }

        if (bytesRead == -1L) {
            if (!this.aborted) {
                this.aborted = true;
                this.sink.close();
            }

            return -1L;
        } else {
            // Mirror the bytes just read into the cache sink
            sink.copyTo(this.sink.buffer(), sink.size() - bytesRead, bytesRead);
            this.sink.emitCompleteSegments();
            return bytesRead;
        }
    }

    @Override
    public Timeout timeout() {
        return this.source.timeout();
    }

    @Override
    public void close() throws IOException {
        // If the stream has not ended and the discard call returns false within 100 ms, the editor
        // is aborted; the upstream source is closed either way.
        if (!this.aborted && !Util.discard(this, 100, TimeUnit.MILLISECONDS)) {
            this.aborted = true;
            this.editor.abort();
        }

        this.source.close();
    }
}
