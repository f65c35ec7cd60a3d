/*
 * Multipart request body that reports upload progress. writeTo wraps the destination stream in a
 * CountingOutputStream, which forwards each write and then passes the running byte total to the
 * listener. The three constructors mirror those of MultipartEntity and each one stores a listener
 * that every write will call.
 */
package com.brirara.message.testchatactivity.https;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class CustomMultipartEntity extends MultipartEntity {

    // 上传进度监听
    private final ProgressListener listener;

    public CustomMultipartEntity(final HttpMultipartMode mode, String boundary,
            final Charset charset, final ProgressListener listener) {
        super(mode, boundary, charset);
        this.listener = listener;
    }

    public CustomMultipartEntity(final HttpMultipartMode mode,
            final ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }

    public CustomMultipartEntity(final ProgressListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // A new counter is made for each writeTo call, so if the entity is written twice (for
        // example on a retry), the reported total starts again from zero.
        super.writeTo(new CountingOutputStream(outstream, this.listener));
    }

    public static interface ProgressListener {
        void transferred(long num);
    }

    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        /**
         * Cumulative bytes written: the listener receives the total, not the size of each write. A
         * write of 4096 bytes followed by one of 1000 reports 4096, then 5096.
         */
        private long transferred;

        public CountingOutputStream(final OutputStream out,
                final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        /**
         * Overrides FilterOutputStream's array write, which would otherwise write one byte at a
         * time, and forwards the block in a single call. The listener runs on the writing thread
         * after each block.
         */
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            this.transferred += len;
            // A null listener makes this throw after the bytes have already been written.
            this.listener.transferred(this.transferred);
        }

        public void write(int b) throws IOException {
            out.write(b);
            this.transferred++;
            this.listener.transferred(this.transferred);
        }
    }
}
