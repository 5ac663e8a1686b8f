/*
 * Reports upload progress of an OkHttp request body by routing its bytes through a counting sink.
 * writeTo wraps the given sink, lets the wrapped body write into a buffer over that counter, then
 * flushes. Content type and length are passed through unchanged.
 */
package de.hp24.account.backup;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps a request body and reports to the listener how many of its bytes have been written, on
 * the thread that writes the request.
 */
public class CountingRequestBody extends RequestBody
{
    private final RequestBody delegate;
    private final Listener listener;

    public CountingRequestBody(RequestBody delegate, Listener listener)
    {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType()
    {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException
    {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException
    {
        // Read once per write so every progress call reports the same total; an unknown length
        // comes through as OkHttp's -1.
        final long contentLength = contentLength();
        // A new counting sink is made on each writeTo call, so a repeated write counts again from
        // zero.
        CountingSink countingSink = new CountingSink(sink, contentLength);
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        delegate.writeTo(bufferedSink);
        // Without this flush, bytes still held in the buffer would not reach the counting sink and
        // the last progress calls would be missing.
        bufferedSink.flush();
    }

    private final class CountingSink extends ForwardingSink
    {
        private final long contentLength;
        private long bytesWritten;

        CountingSink(Sink delegate, long contentLength)
        {
            super(delegate);
            this.contentLength = contentLength;
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException
        {
            super.write(source, byteCount);
            // The count grows only after the underlying write returned, so a failed write reports
            // nothing.
            bytesWritten += byteCount;
            listener.onRequestProgress(bytesWritten, contentLength);
        }
    }

    public interface Listener
    {
        void onRequestProgress(long bytesWritten, long contentLength);
    }
}
